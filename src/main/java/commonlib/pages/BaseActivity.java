/*
 * Base activity that runs full screen, binds ButterKnife views each time a layout is set and
 * offers long toast helpers.
 */
package commonlib.pages;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.ButterKnife;

public class BaseActivity extends AppCompatActivity {
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void showToastRes(int resId) {
        // Looks the text up from a string resource and shows it as a long toast.
        showToast(getString(resId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding needs the inflated layout, so it follows super.setContentView; subclass code
        // that runs after calling super sees bound fields.
        ButterKnife.bind(this);
    }
}
