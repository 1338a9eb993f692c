/*
 * Stand-in for the support library's android.support.v4.app.Fragment: the platform's Fragment, so
 * that a fragment added with an activity's FragmentManager attaches and gets its lifecycle.
 */
package android.support.v4.app;

/**
 * Unlike the support library's Fragment, this one is a platform Fragment.
 */
public class Fragment extends android.app.Fragment {
}
