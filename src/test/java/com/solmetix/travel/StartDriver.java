/*
 * Walks the launch flow StartActivity, GuideActivity, MainActivity in Robolectric with native
 * graphics, handing each activity the intent its predecessor started. After each screen settles,
 * show prints the text of every visible TextView, depth first, and writes a PNG of the decor view.
 * Real sleeps give work off the main looper time to finish before the looper is idled, and the
 * two-second idleFor advances the clock so that delayed work on the start screen, such as starting
 * the next activity, can run.
 */
package com.solmetix.travel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): runs the launcher as a user starts it, StartActivity → GuideActivity →
 * MainActivity, printing what each screen shows and saving a picture of it under target/screens/.
 * The default test run leaves it out.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartDriver extends AppTest {

    @Test
    public void start() throws Exception {
        Activity start = Robolectric.buildActivity(StartActivity.class, launcher()).setup().get();
        // The sleep gives background threads real time; the idle then runs whatever they posted to
        // the main looper.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        show(start, "start");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Activity guide = Robolectric.buildActivity(GuideActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        show(guide, "guide");
        ViewPager pager = (ViewPager) guide.findViewById(com.ralvibex.R.id.viewpager);
        // Jumps straight to the last page, where the start button is then clicked, without smooth
        // scrolling.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        show(guide, "guide-last");
        guide.findViewById(com.ralvibex.R.id.start).performClick();

        Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(guide).getNextStartedActivity()).setup().get();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        show(main, "main");
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /**
     * Width and height come from the laid-out decor view, and createBitmap throws if either is 0,
     * so show must run after setup has laid out the window.
     */
    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + activity.getClass().getSimpleName() + " (" + name + ")");
        print(root);
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory; mkdirs creates target/screens on first
        // use.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("    picture: " + file);
    }

    private static void print(View view) {
        // A hidden view is skipped together with its whole subtree, so the text of views that are
        // not shown is never printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("    " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
