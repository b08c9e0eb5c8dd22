// Stand-in for androidx.fragment.app.FragmentActivity (AndroidX Fragment library, not served here):
// an Activity whose support fragment manager is the platform's own FragmentManager.
package androidx.fragment.app;

import android.app.Activity;
import android.app.FragmentManager;

public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        // AndroidX returns its own androidx.fragment.app.FragmentManager type instead.
        return getFragmentManager();
    }
}
