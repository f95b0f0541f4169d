/*
 * Reads colors and color lists from the current theme, derives a disabled color from a theme
 * attribute, and logs when a view is used without an AppCompat theme. Attribute lookups share one
 * static one-element array, and a per-thread TypedValue is reused for alpha lookups.
 */
package app.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.R;

public final class ThemeUtils {

    /**
     * A negative attribute id matches the state being off, so this set selects the not-enabled
     * state.
     */
    public static final int[] DISABLED_STATE_SET = {-android.R.attr.state_enabled};
    public static final int[] FOCUSED_STATE_SET = {android.R.attr.state_focused};
    public static final int[] PRESSED_STATE_SET = {android.R.attr.state_pressed};
    public static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    public static final int[] EMPTY_STATE_SET = {};
    /**
     * getThemeColor and getThemeColorStateList overwrite slot 0 before each lookup, so its content
     * lasts only until the next call.
     */
    public static final int[] SCRATCH_STATE_SET = new int[1];
    public static final ThreadLocal<TypedValue> TL_TYPED_VALUE = new ThreadLocal<>();

    /**
     * Only logs an error, and throws nothing, when windowActionBar is missing; the TypedArray is
     * recycled either way.
     */
    public static void checkAppCompatTheme(Context context, View view) {
        TypedArray arr = context.obtainStyledAttributes(R.styleable.AppCompatTheme);
        try {
            if (!arr.hasValue(R.styleable.AppCompatTheme_windowActionBar)) {
                Log.e(
                        "ThemeUtils",
                        "View "
                                + view.getClass()
                                + " is an AppCompat widget that can only be used with a Theme.AppCompat theme (or descendant).");
            }
        } finally {
            arr.recycle();
        }
    }

    /**
     * A stateful list gives its disabled-state color, falling back to its default color. Otherwise
     * the plain theme color is used with its alpha scaled by android:disabledAlpha: alpha 255 and
     * disabledAlpha 0.5 give round(127.5) = 128, passed with the color to qv.c.
     */
    public static int getDisabledThemeColor(int colorEnabledAttrId, Context context) {
        final ColorStateList colorStateList = getThemeColorStateList(colorEnabledAttrId, context);
        if (colorStateList != null && colorStateList.isStateful()) {
            return colorStateList.getColorForState(DISABLED_STATE_SET, colorStateList.getDefaultColor());
        } else {
            TypedValue tv = TL_TYPED_VALUE.get();
            if (tv == null) {
                tv = new TypedValue();
                TL_TYPED_VALUE.set(tv);
            }
            context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, tv, true);
            final float disabledAlpha = tv.getFloat();
            final int color = getThemeColor(context, colorEnabledAttrId);
            return qv.c(color, Math.round(Color.alpha(color) * disabledAlpha));
        }
    }

    /**
     * Returns 0 when the attribute has no color in the theme.
     */
    public static int getThemeColor(Context context, int themeAttr) {
        ThemeUtils.SCRATCH_STATE_SET[0] = themeAttr;
        TypedArray array = context.obtainStyledAttributes(null, SCRATCH_STATE_SET);
        try {
            return array.getColor(0, 0);
        } finally {
            array.recycle();
        }
    }

    public static ColorStateList getThemeColorStateList(int themeAttr, Context context) {
        int[] android_R_attr = SCRATCH_STATE_SET;
        android_R_attr[0] = themeAttr;
        TypedArray typedArray = context.obtainStyledAttributes(null, android_R_attr);
        try {
            int temp;
            ColorStateList colorStateList;
            // A resource id that c60.b resolves wins; otherwise the TypedArray's own list is
            // returned, which is null when the attribute is not set.
            if (typedArray.hasValue(0) && (temp = typedArray.getResourceId(0, 0)) != 0 && (colorStateList = c60.b(temp, context)) != null) {
                return colorStateList;
            }
            return typedArray.getColorStateList(0);
        } finally {
            typedArray.recycle();
        }
    }
}
