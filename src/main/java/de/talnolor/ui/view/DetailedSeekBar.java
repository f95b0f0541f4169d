/*
 * Wraps a seek bar, its title and its value label, all found by id among children declared in the
 * inflated layout; the view builds none of them itself.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import de.talnolor.spf.R;

/** A seek bar with a title above it and the text of its current value beside the title. */
public class DetailedSeekBar extends LinearLayout {
    private TextView titleText;
    private TextView valueText;
    private SeekBar seekBar;

    public DetailedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once the layout's children exist; until then all three fields are null, so the
        // getter returns null and the setters cannot yet be called.
        titleText = findViewById(R.id.text_seekbar_title);
        valueText = findViewById(R.id.text_seekbar_value);
        seekBar = findViewById(R.id.seekbar_option);
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    public void setValueText(CharSequence text) {
        valueText.setText(text);
    }
}
