package apps.prytex.io.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import apps.prytex.io.R;
import apps.prytex.io.fragment.BaseFragment;

import java.util.Stack;

/**
 * Base for screens that host fragments. mFragments mirrors the FragmentManager back stack so the
 * current fragment can be found again after a pop. Every push and pop here is paired with a
 * transaction or a popBackStack call, so the two stacks must change together.
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseFragment.FragmentNavigationHelper {
    private final Stack<Fragment> mFragments = new Stack<Fragment>();
    private BaseFragment mCurrentFragment;
    private Dialog dialog;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded before setContentView and initViews, so getPrefs() already returns a value when a
        // subclass's initViews runs.
        prefs = getSharedPreferences("app_prefs", MODE_PRIVATE);
        // The layout is inflated before initViews, so findViewById calls there find the views.
        setContentView(getLayoutId());
        initViews(savedInstanceState);
        pref = getApplicationContext().getSharedPreferences("AegisPref", MODE_PRIVATE);

    }


    public void showProgressDialog(boolean show) {
        if (show) {
            // One dialog instance is created and then reused. Repeated show(true) calls re-show it
            // instead of stacking new dialogs. It is not cancelable, so back cannot dismiss it
            // while a request is running.
            if (dialog == null) {
                dialog = ProgressDialog.show(this, "",
                        "Please wait...", true);
                dialog.setCancelable(false);
            }
            dialog.show();
        } else {
            // Hiding before anything was ever shown does nothing.
            if (null != dialog)
                dialog.dismiss();
        }


    }

    /**
     * Hook run from onCreate once the layout is set. The default does nothing.
     */
    public void initViews(Bundle savedInstanceState) {

    }

    public abstract int getLayoutId();

    public LocalBroadcastManager getLocalBroadcastManager() {
        return LocalBroadcastManager.getInstance(this.getApplicationContext());
    }

    /**
     * Adds a fragment, see {@link #addFragment(BaseFragment, int, boolean, boolean)}.
     *
     * @param fragment        the new fragment to add
     * @param clearBackStack  whether to clear the back stack first
     * @param addToBackStack  whether to add the transaction to the back stack
     */
    @Override
    public void addFragment(BaseFragment fragment, boolean clearBackStack, boolean addToBackStack) {
        addFragment(fragment, android.R.id.content, clearBackStack, addToBackStack);
    }

    @Override
    public void addFragmentwitoutTabbar(BaseFragment fragment, boolean clearBackStack, boolean addToBackStack) {
        addFragment(fragment, R.id.fragment_fullscreen, clearBackStack, addToBackStack);
    }

    /**
     * Adds a fragment to R.id.fragment_container, whatever container id is passed.
     *
     * @param fragment        the new fragment to add
     * @param clearBackStack  whether to clear the back stack first
     * @param addToBackStack  whether to add the transaction to the back stack
     */
    @Override
    public void addFragment(BaseFragment fragment, int containerId, boolean clearBackStack, boolean addToBackStack) {
        // The back stack is cleared before the transaction begins, so the new fragment goes on top
        // of the one kept entry.
        if (clearBackStack) {
            clearFragmentBackStack();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.add(R.id.fragment_container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();

        // mFragments is pushed on every add, including adds that were not put on the
        // FragmentManager back stack.
        mCurrentFragment = fragment;
        mFragments.push(fragment);
        onFragmentBackStackChanged();
    }

    /**
     * Replaces the fragment in R.id.fragment_container.
     *
     * @param fragment        the new fragment to show
     * @param clearBackStack  whether to clear the back stack first
     * @param addToBackStack  whether to add the transaction to the back stack
     */
    @Override
    public void replaceFragment(BaseFragment fragment, boolean clearBackStack, boolean addToBackStack) {
        replaceFragment(fragment, R.id.fragment_container, clearBackStack, addToBackStack);
    }

    /**
     * Replaces the fragment in the given container.
     *
     * @param fragment        the new fragment to show
     * @param containerId     the container to replace the fragment in
     * @param clearBackStack  whether to clear the back stack first
     * @param addToBackStack  whether to add the transaction to the back stack
     */
    @Override
    public void replaceFragment(BaseFragment fragment, int containerId, boolean clearBackStack, boolean addToBackStack) {

        // Any exception is logged and swallowed. If commit throws, mCurrentFragment and mFragments
        // stay unchanged.
        try {
            if (clearBackStack) {
                clearFragmentBackStack();
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(containerId, fragment);
            if (addToBackStack) {
                transaction.addToBackStack(null);
            }
            transaction.commit();
            mCurrentFragment = fragment;
            mFragments.push(fragment);
            onFragmentBackStackChanged();
        } catch (Exception e) {
            Log.d("BaseActivityReplaceFrag", e.toString());
        }

    }

    /**
     * Pops the top fragment unless only one entry is left on the back stack.
     */
    @Override
    public void onBack() {
        // With one entry left, back does nothing, so this path never pops the bottom fragment.
        // popUpFragment finishes the activity in that case instead.
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount() ;
        if(backStackCount == 1){
            return;
        }
        this.getSupportFragmentManager().popBackStack();
        mFragments.pop();
        // The new top becomes current, or null once the stack is empty. The instanceof check
        // guards the cast because the stack holds plain Fragment.
        mCurrentFragment = !mFragments.isEmpty() && mFragments.peek() instanceof BaseFragment ? (BaseFragment) mFragments.peek() : null;
        onFragmentBackStackChanged();
    }

    @Override
    public void popUpFragment() {
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        if(backStackCount == 1){
            finish();
            return;
        }
        this.getSupportFragmentManager().popBackStack();
        mFragments.pop();
        mCurrentFragment = !mFragments.isEmpty() && mFragments.peek() instanceof BaseFragment ? (BaseFragment) mFragments.peek() : null;
        onFragmentBackStackChanged();

    }

    /**
     * Hook called after every push and pop. The default does nothing.
     */
    public void onFragmentBackStackChanged(){

    }

    @Override
    public void showProgressBar(){

    }

    @Override
    public void hideProgressBar(){

    }

    /**
     * Pops all but the first back stack entry and keeps only the first pushed fragment.
     */

    public void clearFragmentBackStack() {

        try {
            FragmentManager fm = getSupportFragmentManager();
            // popBackStack is asynchronous, so the entry count does not drop while this loop runs.
            // With N entries it queues N−1 pops; for example, 4 entries give 3 pops, leaving the
            // first.
            for (int i = 0; i < (fm.getBackStackEntryCount() - 1); ++i) {
                fm.popBackStack();
            }
            // Matches the pops on the tracking stack. Only index 0, the first fragment pushed, is
            // kept.
            if (!mFragments.isEmpty()) {
                Fragment firstFragment = mFragments.get(0);
                mFragments.clear();
                mFragments.push(firstFragment);
            }
        } catch (Exception e) {
            Log.d("ClearfrgtBackStackExcep", e.toString());
        }

    }

    public int getFragmentsCount() {
        return mFragments.size();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is offered to the current fragment first. The activity handles it only when the
        // fragment returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean handled = false;
            if (mCurrentFragment != null) {
                handled = mCurrentFragment.onKeyDown(keyCode, event);
            }

            if (handled)
                return handled;
        }

        return super.onKeyDown(keyCode, event);

    }

    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public BaseFragment getCurrentFragment(){
        return mCurrentFragment;
    }


    public void setCurrentFragment(BaseFragment mCurrentFragment) {
        this.mCurrentFragment = mCurrentFragment;
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    @Override
    protected void onStop() {


        super.onStop();

    }

    public void popBackStack() {
        overridePendingTransition(0, 0);
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry in that manager before the
        // activity finishes.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        finish();
    }

    public void backButoonPressed() {

        // When entries exist, all of them are popped at once, synchronously. Otherwise the user is
        // sent to the dashboard.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            AddActivityandRemoveIntentTransition(DashBoardActivity.class);
            popBackStack();
            finish();
        }


    }

    public void screenInfoDialog(final String screenInfoTxt) {
        AlertDialog.Builder alert = new AlertDialog.Builder(BaseActivity.this);
        alert.setTitle(getResources().getString(R.string.app_name));
        alert.setMessage(screenInfoTxt);

        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Nothing to do; the dialog closes itself.
            }
        });
        alert.show();
    }

    public void AddActivityandRemoveIntentTransition(Class clas) {
        Intent intent = new Intent(this, clas);
        // The no-animation flag together with overridePendingTransition(0, 0) suppresses both the
        // start animation and the window transition.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, 0);
        overridePendingTransition(0, 0);
    }
}
