/*
 * Gives every screen fragment a shared lifecycle and a set of helpers. onAttach takes the host
 * activity as a FragmentNavigationHelper and opens the "app_prefs" and "app_settings_prefs"
 * preference files. onCreateView inflates the layout named by getLayoutId, and onViewCreated then
 * passes that view to the initViews hook that subclasses override. The helper, the preferences and
 * the view are kept in fields and returned by the getters, so they are set only after attach or
 * view creation. The other methods wrap the keyboard, image loading, the password pattern and
 * activity restarts.
 */
package apps.prytex.io.fragment;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import apps.prytex.io.activity.DashBoardActivity;
import apps.prytex.io.util.ImageUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseFragment extends Fragment
{

	private static final long ANIMATION_DURATION = 700L;

	/**
	 * Implemented by the host activity; fragments reach navigation, back handling and the shared
	 * progress bar through getHelper.
	 */
	public interface FragmentNavigationHelper
	{
		void addFragment(BaseFragment fragment, int container, boolean clearBackStack, boolean addToBackStack);
		void addFragment(BaseFragment fragment, boolean clearBackStack, boolean addToBackStack);
		void replaceFragment(BaseFragment fragment, int container, boolean clearBackStack, boolean addToBackStack);
		void replaceFragment(BaseFragment fragment, boolean clearBackStack, boolean addToBackStack);
		void onBack();

		void addFragmentwitoutTabbar(BaseFragment fragment, boolean clearBackStack, boolean addToBackStack);

		void popUpFragment();

		void showProgressBar();

		void hideProgressBar();
	}

	public abstract int getLayoutId();

	public String getTitle()
	{
		return "";
	}
	public boolean disableSideMenu() { return false; }
	public FragmentNavigationHelper fragmentHelper;
	private SharedPreferences prefs;
	private SharedPreferences settingsPrefs;
	private View view;

	//region Fragment lifecycle
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// If the host does not implement the interface, the cast fails and the error is only
		// logged; fragmentHelper then stays null, and getHelper returns null.
		try
		{
			fragmentHelper = (FragmentNavigationHelper) context;
		}
		catch (Exception ex)
		{
			Log.d("error", ex.getMessage());
		}
		// Both files are private to the app and are opened again on every attach.
		prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
		settingsPrefs = context.getSharedPreferences("app_settings_prefs", Context.MODE_PRIVATE);

	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		view = inflater.inflate(getLayoutId(), container, false);
		view.setClickable(true); // grabbing clicks from the parent so that the
									// fragments below don't mess with transitions
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Runs after onCreateView, so subclasses can find their views in the given view and can
		// use getHelper and the preferences set in onAttach.
		initViews(view, savedInstanceState);
	}

	/**
	 * Method that subclasses will overwrite to initialize their views
	 * @param view                      view of the fragment
	 * @param savedInstanceState        saved instances
	 */
	public void initViews(View view, Bundle savedInstanceState)
	{
	}

	//endregion

	//region Public Parent view methods
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// By default key events are not consumed; subclasses may override this.
		return false;
	}

	public FragmentNavigationHelper getHelper()
	{
		return fragmentHelper;
	}

	public View getParentView()
	{
		return view;
	}

	public SharedPreferences getSharedPreferences()
	{
		return prefs;
	}

	public SharedPreferences getUserSettingsSharedPreferences()
	{
		return settingsPrefs;
	}


	public boolean doAnimateAtStart()
		{
			return true;
		}
	//endregion

	public boolean isValidPassword(String password) {
		// Requires at least one digit, one lower-case letter, one upper-case letter and one of the
		// listed symbols, allows no whitespace, and needs a length of at least 4. Example: "Ab1!"
		// matches, "ab1!" fails the upper-case lookahead, and "Ab1! x" fails on the space.
		String PASSWORD_PATTERN =
				"^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[$&+,:~{}_\";=\\\\?@#|/'<>.^*()%!-])(?=\\S+$).{4,}$";

		// The pattern is compiled again on every call.
		Pattern pattern = Pattern.compile(PASSWORD_PATTERN);
		Matcher matcher = pattern.matcher(password);
		return matcher.matches();
}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		hideKeyboard();
	}

	public void hideKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	}

	public void showKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput with SHOW_FORCED shows the keyboard when it is hidden and hides it when
		// it is shown.
		inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	public void showKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	public void hideKeyboard(EditText editText) {
		InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);

	}

	public void loadImage(String imageUrl, ImageView imageView) {
		ImageUtils.loadImage(getActivity(), imageUrl, imageView);
	}

	public void loadResizedImage(String imageUrl, ImageView imageView, int width, int height) {
		ImageUtils.loadResizedImage(getActivity(), imageUrl, imageView, width, height);
	}

	public void loadImage(String imageUrl, ImageView imageView, int width, int height) {
		ImageUtils.loadImage(getActivity(), imageUrl, imageView, width, height);
	}

	public void setCursorVisibility(EditText editText, boolean visibility) {
		editText.setCursorVisible(visibility);
	}

	public void FragmentPopStackDashboardIntent() {
		Intent intent = new Intent(getActivity(), DashBoardActivity.class);
		startActivity(intent);
		// A null name with POP_BACK_STACK_INCLUSIVE pops every entry of the host's android.app
		// fragment back stack before the activity finishes, which leaves the newly started
		// dashboard.
		getActivity().getFragmentManager().popBackStack(null,
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
		getActivity().finish();


	}

	public void ClearBackStack() {
		// Restarts the host with its own launching intent, which discards the current activity and
		// its fragments.
		getActivity().finish();
		startActivity(getActivity().getIntent());
	}

	private void AddActivityandRemoveIntentTransition(Class tClass) {
		Intent intent = new Intent(getActivity(), tClass);

		// FLAG_ACTIVITY_NO_ANIMATION together with overridePendingTransition(0, 0) removes the
		// transition animation on both the new and the current activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(intent, 0);

		getActivity().overridePendingTransition(0, 0);

	}
}
