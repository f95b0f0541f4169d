package app.core;

import android.content.Context;

import java.util.Set;

/**
 * Results arrive through two callbacks, onLoaded and onUpdated, each given a set.
 */
public interface AccountLoader<T> {
    void load(
            Context context,
            LifecycleOwner lifecycleOwner,
            OneArgFunction<? super Set<? extends T>, Unit> onLoaded,
            OneArgFunction<? super Set<? extends T>, Unit> onUpdated
    );

    void cancel();
}
