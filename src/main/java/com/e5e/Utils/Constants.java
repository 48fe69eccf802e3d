/*
 * Shared constants: the file the camera writes when a page asks for a photo upload, and the push
 * server address. Host and port are read once, at class load, from the system properties push.host
 * and push.port, with defaults.
 */
package com.e5e.Utils;

import android.os.Environment;

public class Constants {
    /**
     * 拍照上传时相机写入的文件
     */
    public static final String TMP_PATH_WEB = Environment.getExternalStorageDirectory().getPath() + "/zfyc_upload.jpg";

    /**
     * 推送服务器，可用 -Dpush.host / -Dpush.port 指向本机
     */
    public static String PUSH_HOST = System.getProperty("push.host", "app.example");
    public static int PUSH_PORT = Integer.getInteger("push.port", 9501);
}
