package de.talnolor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import app.core.JourneyProvider;
import de.talnolor.common.R;
import de.talnolor.data.StyledProductIcon;
import de.talnolor.ui.view.perl.PerlView;

import java.util.Locale;

/**
 * The product icon of a journey: the icon HCI names (drawable haf_&lt;name&gt;), else the icon of
 * the product group (haf_prodgroups_stationtable, "name|class mask|drawable") that its product
 * class belongs to, else the generic product icon.
 */
public class ProductResourceProvider {
    /** Icon in the row size (haf_stationtable_prodicon_maxheight). */
    public static final int ICON_NORMAL = 0;
    /** Icon in the small size (haf_stationtable_prodicon_small). */
    public static final int ICON_SMALL = 1;

    private final Context context;
    private final JourneyProvider journey;

    public ProductResourceProvider(Context context, JourneyProvider journey) {
        this.context = context;
        this.journey = journey;
    }

    /** The name of the drawable to use, or null for the generic icon. */
    public String getDrawableName() {
        String iconName = journey.getProductIconName();
        if (iconName != null && !iconName.isEmpty()) {
            String name = "haf_" + iconName.toLowerCase(Locale.ROOT);
            if (context.getResources().getIdentifier(name, "drawable", context.getPackageName()) != 0) {
                return name;
            }
        }
        int productClass = journey.getProductClass();
        if (productClass != 0) {
            for (String group : context.getResources().getStringArray(R.array.haf_prodgroups_stationtable)) {
                String[] parts = group.split("\\|");
                if (parts.length >= 3) {
                    try {
                        if ((Integer.parseInt(parts[1].trim()) & productClass) != 0) {
                            return parts[2].trim();
                        }
                    } catch (NumberFormatException e) {
                        // a malformed group is skipped
                    }
                }
            }
        }
        return null;
    }

    public Drawable getDrawable() {
        return TalnolorTypesKtxKt.asProductDrawable(getDrawableName(), context);
    }

    /**
     * The icon drawn into a bitmap whose height is that of the icon type, keeping the icon's
     * aspect ratio; null when there is no icon.
     */
    public Bitmap getBitmap(int iconType) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        int height = context.getResources().getDimensionPixelSize(iconType == ICON_SMALL
                ? R.dimen.haf_stationtable_prodicon_small : R.dimen.haf_stationtable_prodicon_maxheight);
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        int width = intrinsicWidth > 0 && intrinsicHeight > 0 ? Math.max(1, height * intrinsicWidth / intrinsicHeight) : height;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** The style of a change between two rides in the details: the change line's grey. */
    public static StyledProductIcon getChangeResources(Context context) {
        return new StyledProductIcon(null, null, 0, PerlView.DEFAULT_COLOR);
    }
}
