/*
 * Starts a set of view animations together and reports the run as one. start2 applies the shared
 * start delay and interpolator to each item, attaches one shared listener and starts the item's
 * view animation. That listener passes on the first item start and, once every item has ended, the
 * group end, then clears running. stop halts all items early.
 */
package app.core;

import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;

public final class StaggeredAnimationGroup {

    public final ArrayList<AnimatedItem> items;

    public AnimationListener listener;

    public Interpolator interpolator;

    public boolean running;

    public long startDelay;

    public final ItemAnimationListener animationListener;

    public StaggeredAnimationGroup() {
        // A delay of -1 marks it as unset; start2 applies only values of zero or more.
        startDelay = -1;
        this.animationListener = new ItemAnimationListener();
        this.items = new ArrayList<>();
    }

    private final class ItemAnimationListener extends TalnolorUtils {

        private boolean finished;

        private int completedCount;

        ItemAnimationListener() {
            this.finished = false;
            this.completedCount = 0;
        }

        @Override
        public final void onStart() {
            // finished is set by the first item start of a run and cleared when the run ends, so
            // only that first start reaches the group listener.
            if (finished) {
                return;
            }
            finished = true;
            final AnimationListener current = listener;
            if (current != null) {
                current.onStart();
            }
        }

        @Override
        public final void onEnd() {
            ++completedCount;
            // Compared against the current item count. For example, with three items the third
            // onEnd makes the count 3, fires the group end once and resets the counter, the start
            // flag and running.
            if (completedCount == items.size()) {
                final AnimationListener current = listener;
                if (current != null) {
                    current.onEnd();
                }
                completedCount = 0;
                finished = false;
                running = false;
            }
        }

    }

    public final void stop() {
        if (!running) return;
        for (AnimatedItem item : items) {
            item.stop();
        }
        running = false;
    }

    public final void start2() {
        // Ignored while a run is active, so a second call cannot start the items again mid-run.
        if (running) return;
        final int size = items.size();
        for (int i = 0; i < size; ++i) {
            final AnimatedItem item = items.get(i);
            if (startDelay >= 0) {
                item.setStartDelay(startDelay);
            }

            final Interpolator interpolator = this.interpolator;
            if (interpolator != null) {
                final View view = item.viewRef.get();
                // The view is held weakly, so an item whose view has been collected gets no
                // interpolator and is not started.
                if (view != null) {
                    view.animate().setInterpolator(interpolator);
                }
            }

            // Always attached, so the end of the run resets running; the group listener, if any,
            // is read when the items start and end.
            item.addListener(animationListener);
            final View view2 = item.viewRef.get();
            if (view2 != null) {
                view2.animate().start();
            }
        }
        running = true;
    }
}
