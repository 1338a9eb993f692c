/*
 * Stand-in for the support library's AppCompatActivity, under the obfuscated name
 * android.support.v7.app.d_2 that BaseLoginActivity extends: the platform's Activity.
 */
package android.support.v7.app;

import android.app.Activity;

public class d_2 extends Activity {
}
