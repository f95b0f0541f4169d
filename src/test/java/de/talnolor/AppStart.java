package de.talnolor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import de.talnolor.android.R;

/**
 * Starts the app as its launcher does (the manifest's application, then its launcher activity)
 * and prints what the first screen shows: the title, the side drawer's entries and the bottom
 * bar's tabs. A screenshot of the screen and one with the drawer open go to target/.
 * Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws IOException {
        standin.StandIns.startAll();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("de.talnolor.android", "de.talnolor.main.TalnolorApp");
        // setup() takes the activity through create, start, resume and visible, so it is on screen
        // when returned.
        Activity activity = Robolectric.buildActivity(de.talnolor.main.TalnolorApp.class, launcher).setup().get();
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("Title: " + activity.getTitle());
        screenshot(root, "target/app-start.png");
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        View list = activity.findViewById(R.id.drawer_list);
        // openDrawer expects the DrawerLayout's sliding child, so the list's parent is passed;
        // false skips the animation, so one idle leaves the drawer fully open.
        drawer.openDrawer((View) list.getParent(), false);
        ShadowLooper.idleMainLooper();
        screenshot(root, "target/app-start-drawer.png");
        System.out.println("Drawer:");
        print(list, "  ");
        View bar = activity.findViewById(R.id.bottom_navigation_container);
        System.out.println("Bottom bar:");
        print(bar, "  ");
    }

    private static void print(View view, String indent) {
        // Only shown, non-empty TextViews print; the children of every ViewGroup are still
        // visited, all with the same indent, so nesting does not show in the output.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private static void screenshot(View root, String path) throws IOException {
        // The root is measured and laid out at exactly 1080×1920 px before drawing, so the PNG
        // always has that size; the class's native graphics mode makes the drawing produce real
        // pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory and its folder must already exist, or
        // FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream(new File(path))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + path);
    }
}
