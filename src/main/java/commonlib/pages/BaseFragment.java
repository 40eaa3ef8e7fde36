/*
 * A fragment base that binds ButterKnife views to the fragment once its view exists and unbinds
 * them when the view is destroyed. It also has helpers that show a long toast from a string or a
 * string resource.
 */
package commonlib.pages;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public class BaseFragment extends Fragment {
    private Unbinder unbinder;

    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    public void showToastRes(int resId) {
        showToast(getString(resId));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        // The null check covers a destroy with no binding. Clearing the field keeps a repeated
        // call from unbinding again.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }
}
