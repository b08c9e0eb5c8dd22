// Stand-in for androidx.fragment.app.Fragment (AndroidX Fragment library, not served here): the
// platform's own android.app.Fragment, so FragmentManager transactions run for real.
package androidx.fragment.app;

/**
 * The real AndroidX Fragment does not extend android.app.Fragment.
 */
public class Fragment extends android.app.Fragment {
}
