/* Stand-in for AndroidX's FragmentManager (AndroidX comes only as AARs, which this Maven build
 * can't load): hands on to the platform's fragment manager. */
package androidx.fragment.app;

public class FragmentManager {
    public final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }
}
