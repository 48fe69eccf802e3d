/*
 * Two separate jobs: checking and requesting the camera permission for an activity, and rendering
 * text as a QR code Bitmap.
 */
package com.e5e.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Process;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

public class QRcodeUtil {
    private static final int REQUEST_CAMERA_PERMISSION = 128;
    /**
     * Reflects only the check made in the last QRcode call. Nothing in this class updates it after
     * the user answers the request, which arrives in the activity's onRequestPermissionsResult
     * with code 128.
     */
    public boolean Permissionstate = false;

    /**
     * 检查相机权限，没有时申请
     */
    public void QRcode(Activity activity) {
        Permissionstate = activity.checkPermission(Manifest.permission.CAMERA, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
        // Runtime permission requests exist only from API 23. Below that, the permission is
        // granted at install or not at all.
        if (!Permissionstate && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
    }

    /**
     * 生成二维码图片
     */
    public static Bitmap CreateQR(String text, int width, int height) {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        // The UTF-8 hint lets non-ASCII text encode, and MARGIN 1 keeps a quiet zone one module
        // wide.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            // The encoder scales the code to the requested size. An encoding failure is printed
            // and gives null.
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        // Pixels are stored row by row. With width 200, pixel (3, 2) sits at index 2 * 200 + 3 =
        // 403.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
