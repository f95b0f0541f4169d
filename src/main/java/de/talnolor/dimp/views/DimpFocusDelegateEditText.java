/*
 * EditText whose input connection moves focus to the view on the left when delete is pressed on an
 * empty field. Soft-keyboard single-character deletes are turned into DEL key events, so every
 * backspace reaches sendKeyEvent, where the empty check and focus move happen.
 */
package de.talnolor.dimp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import app.core.FocusDelegateTextWatcher;

public class DimpFocusDelegateEditText extends AppCompatEditText {
    public DimpFocusDelegateEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new FocusDelegateTextWatcher(this));
    }

    @Override
    public final InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Wraps whatever connection the superclass creates, so every keyboard input passes through
        // the overrides below.
        return new FocusDelegateInputConnection(super.onCreateInputConnection(outAttrs));
    }

    public final class FocusDelegateInputConnection extends InputConnectionWrapper {

        public FocusDelegateInputConnection(InputConnection target) {
            // true makes the wrapper mutable, letting its target be replaced later.
            super(target, true);
        }

        @Override
        public final boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // a single backspace is delivered as key events so sendKeyEvent can move the focus
            if (beforeLength == 1 && afterLength == 0) {
                // Because of &&, the UP event is sent only if the DOWN event returned true.
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) &&
                        sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            } else {
                // Any other deletion, such as (2, 0) or a forward delete, passes through
                // unchanged.
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        }

        @Override
        public final boolean sendKeyEvent(KeyEvent event) {
            // Checking only ACTION_DOWN moves focus once per press; getText() is the enclosing
            // field's text.
            if (event.getAction() == KeyEvent.ACTION_DOWN &&
                    event.getKeyCode() == KeyEvent.KEYCODE_DEL && getText().length() == 0) {
                // focusSearch returns null when no focusable view lies to the left, and focus then
                // stays here.
                View desiredFocus = focusSearch(View.FOCUS_LEFT);
                if (desiredFocus != null) {
                    desiredFocus.requestFocus(View.FOCUS_LEFT);
                }
            }
            // The event is forwarded even after focus has moved.
            return super.sendKeyEvent(event);
        }
    }
}
