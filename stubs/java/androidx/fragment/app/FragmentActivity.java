/* Stand-in for AndroidX's FragmentActivity (AndroidX comes only as AARs, which this Maven build
 * can't load): a platform activity whose fragment manager works on the platform's fragments. */
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    /**
     * This stub returns a new wrapper on each call, while AndroidX returns the same manager every
     * time.
     */
    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }

    @Override
    public void onAttachFragment(android.app.Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof Fragment) {
            onAttachFragment((Fragment) fragment);
        }
    }

    public void onAttachFragment(Fragment fragment) {
    }
}
