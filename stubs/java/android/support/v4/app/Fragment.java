/*
 * Stand-in for the support library's android.support.v4.app.Fragment (not served here): Glide
 * 3.7.0 names it in its with(...) overloads, so it must be on the class path. Nothing uses it.
 */
package android.support.v4.app;

/**
 * Empty, unlike the support library's Fragment with its full lifecycle.
 */
public class Fragment {
}
