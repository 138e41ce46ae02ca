/* Stand-in for AndroidX's Fragment (AndroidX comes only as AARs, which this Maven build can't load):
 * a platform fragment under the shrunk names the SDK's files use: a(inflater, container, state)
 * makes its view, a(view, state) runs once the view is made, o() is the activity, A() the view and
 * m() the context. */
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        a(view, savedInstanceState);
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void a(View view, Bundle savedInstanceState) {
    }

    public final Activity o() {
        return getActivity();
    }

    public final View A() {
        return getView();
    }

    public final Context m() {
        return getContext();
    }
}
