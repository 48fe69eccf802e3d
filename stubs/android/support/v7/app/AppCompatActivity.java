/*
 * Stand-in for appcompat-v7's AppCompatActivity: the library is served only as AARs with resources
 * that this Maven build can't link, and the app uses nothing of it beyond an Activity.
 */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
