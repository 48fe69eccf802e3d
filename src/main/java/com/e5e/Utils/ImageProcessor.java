/*
 * Fetches an image over HTTP into a Bitmap, and encodes a Bitmap as PNG bytes.
 */
package com.e5e.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageProcessor {

    /**
     * 下载图片，失败返回null
     */
    public static Bitmap getbitmap(String url) {
        // Any failure, from a malformed URL or timeout to an HTTP error, is logged and gives null.
        // decodeStream can also return null for data that is not an image.
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                // Runs in finally, so the stream and connection are released even when decoding
                // throws.
                in.close();
                conn.disconnect();
            }
        } catch (Exception e) {
            Log.e("ImageProcessor", "getbitmap " + url + ": " + e);
            return null;
        }
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling happens after the bytes are written. When needRecycle is true, the caller must
        // not use bmp afterwards.
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
