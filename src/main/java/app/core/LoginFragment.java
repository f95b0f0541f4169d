/*
 * Login screen that collects a username and password and offers UAE pass, forgot-password and
 * register actions through separate click listeners. newInstance puts the initial username and UAE
 * pass id into the arguments, and onAttach reads them back. A non-null UAE pass id switches the
 * screen into a linking mode that confirms back presses, hides the UAE login group and disables
 * the navigation drawer. The inflated view is cached in rootView and reused when the view is
 * recreated. The static onLoginSuccess is the shared follow-up after a login.
 */
package app.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import de.talnolor.app.menu.navigationactions.Home;
import de.talnolor.spf.R;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.DimpNavigationUtils;
import de.talnolor.utils.DummyTextWatcher;
import de.talnolor.utils.livedata.EventKt;

public class LoginFragment extends Screen {

	/**
	 * The argument keys must match those read in onAttach; either value may be null.
	 */
	public static LoginFragment newInstance(String initialUsername, String UAEPassID) {
		LoginFragment fragment = new LoginFragment();
		Bundle args = new Bundle();
		args.putString("de.talnolor.ui.cloud.INITIAL_USERNAME", initialUsername);
		args.putString("de.talnolor.ui.cloud.UAE_PASS_ID", UAEPassID);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		configured = true;
		Bundle args = getArguments();
		if (args != null) {
			initialUsername = args.getString("de.talnolor.ui.cloud.INITIAL_USERNAME");
			uaePassId = args.getString("de.talnolor.ui.cloud.UAE_PASS_ID");
		}
		// Registered with this fragment as lifecycle owner, so the dispatcher only calls it while
		// the fragment is active and drops it when the fragment is destroyed.
		if (uaePassId != null) {
			requireActivity().getOnBackPressedDispatcher().addCallback(this, backCallback);
		}
		setTitle(R.string.haf_nav_title_login);
	}

	/**
	 * Needs an activity whose content view is present, since the message runnable receives the
	 * android.R.id.content view.
	 */
	public static void onLoginSuccess(Activity activity, ScreenNavigator screenNavigator, int messageID) {
		View rooView = activity.findViewById(android.R.id.content);
		AppUtils.runOnUiThread(new MessageRunnable(messageID, 1, rooView));
		screenNavigator.showHandler(Home.INSTANCE);
		Webbug.updateUserId(activity);
		EventKt.postEvent(HomeFragment.refreshEvents);
		DimpNavigationUtils.updateMenuOnUserChange(activity);
	}

	public String initialUsername;

	public EditText usernameInput;
	public EditText passwordInput;
	public TextInputLayout usernameLayout;
	public TextInputLayout passwordLayout;

	public String uaePassId;
	public ProgressDialog progressDialog;
	public ViewGroup rootView;

	// asks before leaving the screen while a UAE pass is being linked
	public final OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
		@Override
		public final void handleOnBackPressed() {
			AlertDialog.Builder builder = new AlertDialog.Builder(LoginFragment.this.requireContext());
			builder.setTitle(R.string.haf_dimp_uae_link_cancel_title);
			builder.setMessage(R.string.haf_dimp_uae_link_cancel_text);
			builder.setPositiveButton(R.string.haf_cancel, new DialogButtonListener(this, 6));
			builder.setNegativeButton(de.talnolor.android.R.string.haf_back, null);
			builder.show();
		}
	};
	public LoginCallback loginCallback = new LoginCallback() {};

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// The view is inflated only on the first call. Later calls return the same instance after
		// detaching it from its old parent, because a view that still has a parent cannot be added
		// to a new container. Input fields and listeners therefore survive view recreation.
		if (rootView == null) {

			rootView = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout.dimp_screen_login, container, false);

			usernameInput = rootView.findViewById(R.id.input_username);
			if (initialUsername != null) {
				usernameInput.setText(initialUsername);
			}
			usernameLayout = rootView.findViewById(R.id.input_layout_username);
			// Typing in a field clears that field's error message, so a validation error
			// disappears as soon as the user edits.
			if (usernameInput != null && usernameLayout != null) {
				usernameInput.addTextChangedListener(new DummyTextWatcher() {
					@Override
					public void afterTextChanged(Editable editable) {
						usernameLayout.setError(null);
					}
				});
			}

			passwordInput = rootView.findViewById(R.id.input_password);
			passwordLayout = rootView.findViewById(R.id.input_layout_password);
			if (passwordInput != null && passwordLayout != null) {
				passwordInput.addTextChangedListener(new DummyTextWatcher() {
					@Override
					public void afterTextChanged(Editable editable) {
						passwordLayout.setError(null);
					}
				});
			}


			Button loginButton = rootView.findViewById(R.id.button_login);
			loginButton.setOnClickListener(new LoginClickListener(this));

			Button loginUaePassButton = rootView.findViewById(R.id.button_UAE_login);
			// With a UAE pass id the screen is already linking that pass, so the UAE login group
			// is hidden; without one it is shown.
			boolean shouldHideUAEPassGroup = uaePassId != null;
			rootView.findViewById(R.id.group_UAE_login).setVisibility(shouldHideUAEPassGroup ? View.GONE : View.VISIBLE);

			loginUaePassButton.setOnClickListener(new UaePassLoginClickListener(this));

			TextView forgotPasswordButton = rootView.findViewById(R.id.dimp_text_forgot_password);
			forgotPasswordButton.setOnClickListener(new ForgotPasswordClickListener(this));

			Button registerButton = rootView.findViewById(R.id.dimp_button_register);
			registerButton.setOnClickListener(new RegisterClickListener(this));
		} else if (rootView.getParent() != null) {
			// view was already used -> remove from parent
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}

		return rootView;
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// focus the password field if a username is already filled in
		if (initialUsername != null && initialUsername.length() > 0) {
			// Focus moves to the password field, and KeyboardFocusRunnable runs on the main thread
			// 100 ms later.
			if (passwordInput != null) {
				passwordInput.requestFocus();
				Handler handler = new Handler(Looper.getMainLooper());
				handler.postDelayed(new KeyboardFocusRunnable(this), 100);
			}
		}
	}

	@Override
	public final void onResume() {
		super.onResume();

		// Clearing on every resume means a password never remains visible after the user leaves
		// and returns to the screen.
		passwordInput.setText("");
	}

	@Override
	public final boolean supportsNavigationDrawer() {
		// The drawer is offered only outside the UAE linking mode, matching the back-press
		// confirmation set up in onAttach.
		return uaePassId == null;
	}

}
