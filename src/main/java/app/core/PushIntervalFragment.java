/*
 * Screen for editing an interval push subscription held in a PushViewModel. newInstance stores the
 * view-model scope name and a subscription trigger. onCreate reads them, rejects a missing scope,
 * obtains the view model and registers a permission launcher that onDestroy unregisters.
 * onCreateView builds the form from the view model: a header from the request's origin and
 * destination, remote-config-driven choices between inline checkboxes and buttons, begin and end
 * buttons observing LiveData, and save and delete actions. ProgressCallback reports loading and
 * errors through a progress dialog.
 */
package app.core;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import de.talnolor.spf.R;
import de.talnolor.ui.view.ComplexButton;
import de.talnolor.ui.view.OptionDescriptionView;
import de.talnolor.utils.ConnectionOptionDescriptionProvider;
import de.talnolor.utils.livedata.BindingUtils;

public class PushIntervalFragment extends Screen {

	/**
	 * Read from the arguments in onCreate; required, since the view model is obtained with it.
	 */
	public String scopeName;
	public PushHandler scopeBindings;
	public AboDialogHelper pushIntervalViews;

	public String subscriptionTrigger;
	public androidx.activity.result.ActivityResultLauncher<String[]> permissionLauncher;

	public PushViewModel viewModel;

	/**
	 * The argument keys must match those read in onCreate.
	 */
	public static PushIntervalFragment newInstance(String scopeName, String subscriptionTrigger) {
		Bundle args = new Bundle();
		args.putString("ScopedViewModels.scopeName", scopeName);
		args.putString("PushIntervalScreen.SubscriptionTrigger", subscriptionTrigger);
		PushIntervalFragment fragment = new PushIntervalFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			scopeName = args.getString("ScopedViewModels.scopeName");
			subscriptionTrigger = args.getString("PushIntervalScreen.SubscriptionTrigger");
		}

		// A fragment created without newInstance, or with a null scope, fails here before any view
		// model or launcher is set up.
		if (scopeName == null) {
			throw new IllegalArgumentException("viewmodelscope needs to be provided");
		}

		viewModel = TalnolorUtils.getScopedViewModelProvider(requireActivity(), this, scopeName).get(PushViewModel.class);

		setTitle(R.string.haf_pushdialog_iv_title);
		configured = true;
		// Registration happens in onCreate, as Activity Result APIs require registering before the
		// fragment is started; the launcher is unregistered in onDestroy.
		permissionLauncher = registerForActivityResult(new ActivityResultContract2(), new ClickCallbackAdapter(this, 24));
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(de.talnolor.android.R.layout
				.haf_screen_push_interval, container, false);

		TextView timeIntervalHeader = rootView.findViewById(R.id.push_interval_header);
		// With no request parameters the header keeps its layout text.
		ConnectionRequest connectionRequest = viewModel.getRequestParams();
		if (connectionRequest != null) {
			String from = connectionRequest.origin.getName();
			String to = connectionRequest.destination.getName();
			timeIntervalHeader.setText(
					getString(R.string.haf_push_interval_header, from, to));
			timeIntervalHeader.setContentDescription(getString(R.string.haf_descr_from_to, from, to));
		}

		TextView timeIntervalNotice = rootView.findViewById(R.id.push_interval_notice);
		Resources resources = getResources();
		// Falls back to 120 when remote config has no value, and the number is inserted into the
		// notice text with String.format.
		int maxInterval = AppSettings.remoteConfigStore.getInt("PUSH_MAX_INTERVALL_MINUTES", 120);
		timeIntervalNotice.setText(String.format(resources.getString(R.string.haf_pushdialog_iv_description), maxInterval));

		// When true, which is the default, weekdays are picked through a button with a summary.
		// When false, the weekday checkboxes are shown inline and bound to the view model.
		boolean fragmentsEnabled = AppSettings.remoteConfigStore.getBoolean("PUSH_WEEKDAYS_ON_SUBSCREEN", true);
		if (!fragmentsEnabled) {
			LinearLayout weekDaysCheckBoxes = rootView.findViewById(R.id.weekday_checkboxes_container);
			weekDaysCheckBoxes.setVisibility(View.VISIBLE);
			TextView weekDaysHeader = weekDaysCheckBoxes.findViewById(R.id.checkboxes_header_text);
			weekDaysHeader.setText(resources.getString(R.string.haf_push_repeat_description));
			CheckboxBinder.bindWeekdays(requireContext(), this,
					weekDaysCheckBoxes, viewModel);
		} else {
			ComplexButton repeatTimesButton = rootView.findViewById(R.id.push_interval_repeat);
			repeatTimesButton.setVisibility(View.VISIBLE);
			CheckboxBinder.WeekdayViewModelFactory factory = new CheckboxBinder.WeekdayViewModelFactory(requireContext(), viewModel);
			// The button's summary is updated by ButtonObserver whenever the factory emits, tied
			// to the view lifecycle.
			factory.observe(getViewLifecycleOwner(), new ButtonObserver(repeatTimesButton, 1));
			repeatTimesButton.setOnClickListener(new RepeatClickListener(this, 0));
		}

		ComplexButton beginTimeButton = rootView.findViewById(R.id.push_interval_begin);
		// Observed with the view lifecycle owner, so the observers stop when the view is destroyed
		// and are added again on the next onCreateView.
		viewModel.intervalBegin.observe(getViewLifecycleOwner(), new ObserverAction3(3,
				this, beginTimeButton));
		beginTimeButton.setOnClickListener(new IntervalClickListener(this, 0));

		ComplexButton endTimeButton = rootView.findViewById(R.id.push_interval_end);
		viewModel.intervalEnd.observe(getViewLifecycleOwner(), new ObserverAction(2, this, endTimeButton));
		endTimeButton.setOnClickListener(new RepeatClickListener(this, 1));

		ComplexButton pushTypeButton = rootView.findViewById(R.id.push_interval_type);

		LinearLayout pushTypeCheckboxes = rootView.findViewById(R.id.type_checkboxes_container);
		String[] types = resources.getStringArray(R.array.haf_push_monitorflags_text_interval_array);
		// With an empty type array neither type control is shown, and the save button is not bound
		// to saveEnabled, so it keeps its layout enabled state.
		if (types.length > 0) {
			// With the default false the type checkboxes are shown inline; true shows a button
			// handled by MonitorFlagsClickListener instead.
			boolean typeDialogEnabled = AppSettings.remoteConfigStore.getBoolean("PUSH_MONITORFLAGS_ON_SUBSCREEN", false);
			if (!typeDialogEnabled) {
				pushTypeCheckboxes.setVisibility(View.VISIBLE);
				TextView pushTypeCheckboxesHeader = pushTypeCheckboxes.findViewById(R.id.checkboxes_header_text);
				pushTypeCheckboxesHeader.setText(resources.getString(R.string.haf_push_monitorflags_description));
				CheckboxBinder.bindMonitorFlags(requireContext(), pushTypeCheckboxes, viewModel);
			} else {
				pushTypeButton.setVisibility(View.VISIBLE);
				pushTypeButton.setOnClickListener(new MonitorFlagsClickListener(this));
			}
			View pushIntervalSaveButton = rootView.findViewById(R.id.push_interval_save);
			BindingUtils.bindEnabled(pushIntervalSaveButton, getViewLifecycleOwner(), viewModel.saveEnabled);
		}

		// The save click is attached whether or not the type controls exist.
		rootView.findViewById(R.id.push_interval_save).setOnClickListener(new IntervalClickListener(this, 1));

		Button deleteButton = rootView.findViewById(R.id.push_interval_delete);
		// Delete is offered only for a subscription that already exists.
		if (!viewModel.isNewAbo()) {
			deleteButton.setVisibility(View.VISIBLE);
			deleteButton.setOnClickListener(new ClickDispatcher3(this, 24));
		}

		OptionDescriptionView optionsDescription = rootView.findViewById(R.id.options_description);
		// The options summary text and its visibility both come from a provider built from the
		// current request parameters.
		ConnectionOptionDescriptionProvider optionDescriptionProvider = new ConnectionOptionDescriptionProvider(getContext(), viewModel.getRequestParams());
		optionsDescription.setDescriptionText(OptionDescriptionView.buildDescription(optionDescriptionProvider, getResources()));
		optionsDescription.setVisibility(OptionDescriptionView.getVisibility(optionDescriptionProvider));

		return rootView;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Null when onCreate threw before registering, such as on a missing scope name.
		if (permissionLauncher != null) {
			permissionLauncher.unregister();
		}
	}

	public class ProgressCallback implements ProgressView {

		public final ProgressDialog dialog;

		public ProgressCallback(ProgressDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public final void showLoading() {
			dialog.show();
			// The content is replaced after show, so the dialog displays the load layout rather
			// than its own message view.
			dialog.setContentView(de.talnolor.android.R.layout.haf_load_view);
		}

		@Override
		public final void showError(CharSequence text) {
			dialog.dismiss();
			Fragment screen = PushIntervalFragment.this;
			// The dialog is always dismissed, but the error alert opens only when the navigator's
			// current screen is this fragment.
			boolean isCurrentScreen = screen == ConfigFlags.getViewNavigator(screen).getScreen();
			if (isCurrentScreen) { // only popup if this is the current screen
				androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(screen.requireContext());
				builder.setTitle(R.string.haf_error_push);
				builder.setMessage(text);
				builder.setNegativeButton(R.string.haf_cancel, null);
				builder.show();
			}
		}
	}

}
