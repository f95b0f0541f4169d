package app.core;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a screen's tooltips one after another next to their views. Each tooltip (screen key and
 * index) shows once; the shown ones are remembered in the "tooltips" store.
 */
public class TooltipBuilder {
    /** A queued tooltip. */
    public final class Tooltip {
        final int index;
        final View anchor;
        public final String text;

        Tooltip(int index, View anchor, String text) {
            this.index = index;
            this.anchor = anchor;
            this.text = text;
        }

        /** Whether the tooltip is still to be shown. */
        public boolean isActive(Context context) {
            return queue.contains(this) && !shownStore.contains(key(index));
        }
    }

    /** Told when a shown tooltip is closed. */
    public interface DismissListener {
        void onTooltipDismissed();
    }

    public DismissListener dismissListener;

    public final Context context;
    public final String screenKey;
    private final KeyValueStore shownStore;
    private final List<Tooltip> queue = new ArrayList<>();
    private PopupWindow popup;

    public TooltipBuilder(Context context, String screenKey) {
        this.context = context;
        this.screenKey = screenKey;
        this.shownStore = PreferenceStore.getStore("tooltips");
    }

    /** Queues a tooltip; one already shown, or without a view, is left out. */
    public void addTooltip(int index, View anchor, String text) {
        if (anchor == null || shownStore.contains(key(index))) {
            return;
        }
        for (Tooltip tooltip : queue) {
            if (tooltip.index == index) {
                return;
            }
        }
        queue.add(new Tooltip(index, anchor, text));
    }

    /** Shows the queued tooltip with the lowest index, unless one is showing. */
    public void showNextTooltip() {
        if (isShowing() || queue.isEmpty()) {
            return;
        }
        Tooltip next = queue.get(0);
        for (Tooltip tooltip : queue) {
            if (tooltip.index < next.index) {
                next = tooltip;
            }
        }
        queue.remove(next);
        if (next.anchor.getWindowToken() == null) {
            return;
        }
        shownStore.putString(key(next.index), "1");
        showAt(next.anchor, next.text);
    }

    /** The queued tooltips. */
    public List<Tooltip> getTooltips() {
        return new ArrayList<>(queue);
    }

    /** Shows the next queued tooltip. */
    public void show() {
        showNextTooltip();
    }

    /** Shows a text as a tooltip at once, e.g. after a tap that explains itself. */
    public void show(String text) {
        hide();
        View anchor = null;
        if (context instanceof android.app.Activity) {
            anchor = ((android.app.Activity) context).getWindow().getDecorView();
        }
        if (anchor != null && anchor.getWindowToken() != null) {
            popup = createPopup(text);
            popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    public void hide() {
        if (popup != null) {
            PopupWindow current = popup;
            popup = null;
            current.dismiss();
        }
    }

    private void showAt(View anchor, String text) {
        popup = createPopup(text);
        popup.setOnDismissListener(() -> {
            if (dismissListener != null) {
                dismissListener.onTooltipDismissed();
            }
            showNextTooltip();
        });
        popup.showAsDropDown(anchor);
    }

    private PopupWindow createPopup(String text) {
        TextView view = (TextView) LayoutInflater.from(context).inflate(de.talnolor.android.R.layout.haf_view_tooltip, null, false);
        view.setText(text);
        PopupWindow window = new PopupWindow(view, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        view.setOnClickListener(v -> window.dismiss());
        return window;
    }

    private String key(int index) {
        return screenKey + "." + index;
    }
}
