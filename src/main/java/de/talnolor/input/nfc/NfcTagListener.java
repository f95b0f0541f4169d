/*
 * Turns NFC foreground dispatch of NDEF-discovered tags on and off for the screen's activity.
 * Construction fails unless isNfcEnabled passes and the screen context supplies an app.
 * updateForegroundDispatch enables dispatch at once when the activity's state is at least RESUMED.
 * Otherwise it registers a single ActivityResumeListener, whose ON_RESUME handler repeats the
 * call. stopForegroundDispatch drops that listener, removes the NDEF actions from the screen's
 * intent dispatcher and disables dispatch when the activity is resumed. NdefDiscoveryListener
 * unpacks NDEF messages from a delivered intent.
 */
package de.talnolor.input.nfc;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Parcelable;

import de.talnolor.main.TalnolorApp;

import app.shared.base.AppConfig;
import app.shared.base.IntentDispatcher;
import app.shared.base.IntentListener;
import app.shared.base.ScreenContext;
import app.shared.input.nfc.NfcLocationInput;
import app.shared.util.DebugUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

@SuppressLint("MissingPermission")
public class NfcTagListener {
    public android.nfc.NfcAdapter adapter;
	public ScreenContext talnolorContext;
	public Context appContext;
	public IntentListener ndefListener;
	public ActivityResumeListener resumeListener;
    public NfcLocationInput locationInput;
	
    /**
     * Throws NfcSetupException when NFC is unusable and IllegalArgumentException when the context
     * has no app; the NFC check runs first, so a context that fails both reports the NFC error.
     */
    public NfcTagListener(ScreenContext context, NfcLocationInput input) {
        this.talnolorContext = context;
		this.appContext = context.getContext();
		this.locationInput = input;
        if (!isNfcEnabled(talnolorContext.getContext())) {
            throw new NfcSetupException("LocationInputNFC created without enabled NFC-Support!");
        }
        if (context.getApp() == null)
            throw new IllegalArgumentException("TalnolorContext MUST provide TalnolorApp!");
        this.adapter = android.nfc.NfcAdapter.getDefaultAdapter(appContext);
        this.ndefListener = new NdefDiscoveryListener();
    }

    /**
     * True only when all three checks pass, in this order: the app holds the NFC permission, the
     * NFC_ENABLED setting is true (default false), and the device has an NFC adapter that is
     * switched on.
     */
    public static boolean isNfcEnabled(Context context) {
        if (context.getPackageManager().checkPermission(Manifest.permission.NFC, context.getPackageName()) != PackageManager.PERMISSION_GRANTED)
            return false;

        boolean settings = AppConfig.instance.getBoolean("NFC_ENABLED", false);
        if (!settings)
			return false;

        NfcManager manager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
        android.nfc.NfcAdapter adapter = manager.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled())
            return false;
        return true;
    }
	
    public final void updateForegroundDispatch() {
        // A state at or above RESUMED means dispatch can be enabled now; earlier states defer to
        // the resume listener.
        if (talnolorContext.getActivity().g.c.compareTo(Lifecycle.State.RESUMED) >= 0) {
            // we can register our listener now
            IntentFilter[] filters;
            // SINGLE_TOP delivers a scanned tag to a running TalnolorApp at the top instead of
            // starting a new instance.
            Intent intent = new Intent(appContext, TalnolorApp.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Matching tags are delivered as an intent aimed at TalnolorApp.
            PendingIntent pending = PendingIntent.getActivity(appContext, 0, intent, 0);
            String[] actions = getNdefActions();
            filters = new IntentFilter[actions.length];
            for (int i = 0; i < actions.length; i++) {
				IntentFilter filter = new IntentFilter(actions[i]);
                try {
                    // Accepting any MIME type lets every NDEF_DISCOVERED intent through whatever
                    // its payload type; the checked exception is rethrown unchecked.
                    filter.addDataType("*/*");
                } catch (IntentFilter.MalformedMimeTypeException e) {
                    throw new RuntimeException("LocationInputNFC.createIntentFilter failed!", e);
                }
                filters[i] = filter;
            }
            // The tech list has one inner array, and Android matches a tag only if it supports
            // every tech in an inner array, so this entry needs NfcA, NfcB, NfcF and NfcV
            // together.
            adapter.enableForegroundDispatch(talnolorContext.getActivity(), pending, filters, new String[][]{new String[]{android.nfc.tech.NfcA.class.getName(),
					android.nfc.tech.NfcB.class.getName(), android.nfc.tech.NfcF.class.getName(), android.nfc.tech.NfcV.class.getName()}});
        } else if (resumeListener == null) {
            // we should wait for the resume of the activity
            this.resumeListener = new ActivityResumeListener();
            // The resumeListener null check makes repeated calls before resume register only one
            // listener.
            talnolorContext.getActivity().g.a(resumeListener);
        }
    }
	
	public void stopForegroundDispatch() {
		if (resumeListener != null)
			talnolorContext.getActivity().g.b_4.g(resumeListener);
		// Cleared whether or not a listener was pending, so a later updateForegroundDispatch
		// before resume registers a fresh one.
		resumeListener = null;
		
		// Each NDEF action is removed from the dispatcher's listeners by its action string.
		String[] actions = getNdefActions();
        for (String action : actions) {
			((IntentDispatcher) talnolorContext.getIntentDispatcher()).listeners.remove(action);
		}
		
		// Disabling is tried only in the same resumed state that updateForegroundDispatch needs to
		// enable it.
		if (talnolorContext.getActivity().g.c.compareTo(Lifecycle.State.RESUMED) >= 0)
			adapter.disableForegroundDispatch(talnolorContext.getActivity());
	}
	
	/**
	 * Returns a new one-element array on each call; its length sizes the filter array.
	 */
	public final String[] getNdefActions() {
        return new String[]{NfcAdapter.ACTION_NDEF_DISCOVERED};
    }
	
	/**
	 * if the activity resumes we have to update the foreground dispatch
	 */
	public class ActivityResumeListener implements LifecycleObserver {
		/**
		 * only called on resume
		 */
		@OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
		public void onResume() {
			updateForegroundDispatch();
		}
	}
	
	/**
	 * Created as ndefListener in the constructor; reads the NDEF messages out of a delivered
	 * intent.
	 */
	public class NdefDiscoveryListener implements IntentListener {
        @Override
        public void onIntent(Intent intent) {
            // Any other action leaves messages null, and the intent is ignored.
            boolean isNdef = NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction());
			NdefMessage[] messages = null;
			if (isNdef) {
                // Each parcelable in the extra is cast to NdefMessage; a missing extra leaves
                // messages null.
                Parcelable[] parcelables = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
		        if (parcelables != null) {
			        messages = new NdefMessage[parcelables.length];
			        for (int i = 0; i < parcelables.length; i++)
				        messages[i] = (NdefMessage) parcelables[i];
				}
			}
			if (messages != null) {
                if (DebugUtils.isLoggingEnabled())
				    for (NdefMessage msg : messages)
					    msg.toString();
			}
        }
    }
	
    /**
     * Unchecked, so the constructor can throw it without a throws clause.
     */
    public static class NfcSetupException extends RuntimeException {
		public NfcSetupException(String message) {
			super(message);
		}
	}
}
