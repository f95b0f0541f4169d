package app.core;

import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import de.talnolor.app.MainConfig;
import de.talnolor.app.menu.NavigationAction;
import de.talnolor.app.menu.NavigationActionProvider;

/**
 * The main activity's preferences: the stack it opens with (the user's choice in the settings,
 * else the first of SETTINGS_MAIN_STACK_VALUES, else home) and its permission requests.
 */
public class MainStackPreferences extends ComponentContext {
    private static final String STORE = "main_stack";
    private static final String KEY_TAG = "tag";

    public ActivityResultLauncher<String[]> permissionLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
            onPermissionsResult(result);
        });
        qrCodeLauncher = registerForActivityResult(new QrCodeScanContract(), code -> {
            if (code != null) {
                new QrCodeRouter(this).route(code);
            }
        });
    }

    public static NavigationActionHandler getSelectedAction() {
        NavigationActionHandler selected = handlerOf(PreferenceStore.getStore(STORE).getString(KEY_TAG));
        if (selected == null) {
            String[] values = MainConfig.instance.getString("SETTINGS_MAIN_STACK_VALUES", "").split(",");
            selected = handlerOf(values[0].trim());
        }
        return selected != null ? selected : handlerOf("home");
    }

    public static void setSelectedAction(NavigationActionHandler handler) {
        PreferenceStore.getStore(STORE).putString(KEY_TAG, handler.getTag());
    }

    private static NavigationActionHandler handlerOf(String tag) {
        NavigationAction action = NavigationActionProvider.getAction(tag);
        return action instanceof NavigationActionHandler ? (NavigationActionHandler) action : null;
    }

    /** Opens the QR scanner; its code is opened by QrCodeRouter. */
    public ActivityResultLauncher<Void> qrCodeLauncher;

    /**
     * After a permission request: a granted camera permission (asked by the QR menu actions)
     * opens the QR scanner.
     */
    protected void onPermissionsResult(java.util.Map<String, Boolean> result) {
        if (Boolean.TRUE.equals(result.get(android.Manifest.permission.CAMERA))) {
            qrCodeLauncher.launch(null);
        }
    }
}
