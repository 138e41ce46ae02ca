/* Stand-in for AndroidX's FragmentTransaction (AndroidX comes only as AARs, which this Maven build
 * can't load): the platform's transaction under the shrunk names the SDK's files use: a(id, f) add,
 * b(f) hide, c(f) show, b() commit. */
package androidx.fragment.app;

public class FragmentTransaction {
    public final android.app.FragmentTransaction transaction;

    public FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public FragmentTransaction a(int containerViewId, Fragment fragment) {
        transaction.add(containerViewId, fragment);
        return this;
    }

    public FragmentTransaction b(Fragment fragment) {
        transaction.hide(fragment);
        return this;
    }

    public FragmentTransaction c(Fragment fragment) {
        transaction.show(fragment);
        return this;
    }

    public int b() {
        return transaction.commit();
    }
}
