/*
 * Abstraction for registering an activity result contract and callback, returning a launcher that
 * takes input of type I.
 */
package app.core;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

public interface ResultLauncherProvider {
    <I, O> ActivityResultLauncher<I> registerForActivityResult(ActivityResultContract<I, O> resultContract, ActivityResultCallback<O> resultCallback);
}
