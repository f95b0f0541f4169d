/*
 * Checkable LinearLayout that builds an icon and a label in code and flips its checked state on
 * each click. setChecked stores the state, refreshes the drawable state and tells the listener,
 * but only on a real change; onCreateDrawableState then adds state_checked, and since both
 * children duplicate the parent's state, selectors on them follow the button.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A toggle button made of an icon and an optional label; a click flips its checked state, which
 * also shows in the drawable state of the button and its children.
 */
public class ComplexToggleButton extends LinearLayout implements Checkable {

    /** Called when the checked state changes. */
    public interface OnCheckedChangeListener {
        /**
         * Gets the new state; called from setChecked, so also for changes made in code, not only
         * for clicks.
         */
        void onCheckedChanged(ComplexToggleButton button, boolean isChecked);
    }

    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    public final ImageView imageView;
    public final TextView textView;
    private boolean checked;
    private OnCheckedChangeListener checkedChangeListener;

    public ComplexToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComplexToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setFocusable(true);
        // The button keeps its own drawable state instead of copying its parent's.
        setDuplicateParentStateEnabled(false);

        imageView = new ImageView(context);
        imageView.setDuplicateParentStateEnabled(true);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        textView = new TextView(context);
        textView.setDuplicateParentStateEnabled(true);
        textView.setGravity(Gravity.CENTER);
        // The label stays hidden until setText gives it non-empty text.
        textView.setVisibility(View.GONE);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setImageDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    @Override
    public boolean performClick() {
        // Toggling before super.performClick means a click listener already sees the new checked
        // state.
        toggle();
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the same value returns here, so neither the drawable state nor the listener is
        // touched.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        refreshDrawableState();
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is asked for, which mergeDrawableStates needs to append state_checked.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }
}
