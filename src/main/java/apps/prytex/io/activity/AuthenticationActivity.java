package apps.prytex.io.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import apps.prytex.io.R;
import apps.prytex.io.fragment.LoginFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Login screen host: LoginFragment is its root, ForgotUsernameFragment goes on top of it.
 */
public class AuthenticationActivity extends BaseActivity {

    /**
     * Texts of the alert pushes not yet seen, listed in the inbox notification.
     */
    public static final List<String> alertsList = new ArrayList<>();

    public static Intent startNewIntent(Context context) {
        return new Intent(context, AuthenticationActivity.class);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        addFragment(new LoginFragment(), false, true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_authentication;
    }

    @Override
    public void onBackPressed() {
        popUpFragment();
    }
}
