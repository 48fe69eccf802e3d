/*
 * Checks that the QR bridge call opens the scanner only when camera permission is held, and that
 * scanned text returns to the page as a quoted JavaScript string. With permission, the scanner is
 * built from the captured intent, its text field filled and its button clicked, and its result is
 * handed back to MainActivity by hand.
 */
package com.e5e.zfyc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** QR scan to the page. */
@RunWith(RobolectricTestRunner.class)
public class QrTest {

    @Test
    public void scannedTextReachesThePageQuoted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity activity = AppHost.start();
        AppHost.bridge(activity).startQRcode("cb");
        AppHost.idle();
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        // The scanner screen here is a LinearLayout whose first child is a text field and second a
        // button; the test depends on that order.
        LinearLayout layout = (LinearLayout) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) layout.getChildAt(0)).setText("say \"hi\"");
        layout.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        // Quotes inside the scanned text are escaped, so say "hi" reaches the page as cb("say
        // \"hi\"").
        assertEquals("javascript:cb(\"say \\\"hi\\\"\")", AppHost.lastUrl(activity));
    }

    @Test
    public void withoutCameraPermissionItAsksAndOpensNothing() {
        MainActivity activity = AppHost.start();
        AppHost.bridge(activity).startQRcode("cb");
        AppHost.idle();
        // Drains every activity started for a result; an intent without a component counts as not
        // the scanner.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(CaptureActivity.class.getName(), started.intent.getComponent() == null ? null
                    : started.intent.getComponent().getClassName());
        }
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
