/*
 * Stand-in for the support library's AppCompatActivity, which BaseLoginActivity extends: the
 * platform's Activity.
 */
package android.support.v7.app;

import android.app.Activity;

/**
 * Plain Activity: no support action bar and no AppCompat theme check, which the library's class
 * enforces.
 */
public class AppCompatActivity extends Activity {
}
