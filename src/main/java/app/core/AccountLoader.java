/*
 * Contract for loading a set of items bound to a context and lifecycle owner, handing sets to the
 * onLoaded and onUpdated callbacks, with cancel as its counterpart.
 */
package app.core;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface AccountLoader<T> {
    void load(
            Context context,
            LifecycleOwner lifecycleOwner,
            Function1<? super Set<? extends T>, Unit> onLoaded,
            Function1<? super Set<? extends T>, Unit> onUpdated
    );

    void cancel();
}
