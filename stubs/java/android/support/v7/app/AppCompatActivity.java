package android.support.v7.app;

import android.app.Activity;
import android.app.FragmentManager;

/**
 * Stand-in for the support library's AppCompatActivity, which is not served here. Only what
 * MainActivity calls: a plain Activity whose "support" fragment manager is the platform's own.
 */
public class AppCompatActivity extends Activity {

    /**
     * Returns the platform fragment manager, unlike the support library's separate one.
     */
    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }
}
