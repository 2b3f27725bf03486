/*
 * Starts Starter2 under Robolectric with native rendering and advances the main looper until the
 * progress bar is hidden. It then reads the view tree by position: the content view's first child
 * is a frame, whose child 0 is the column of bar and buttons and whose child 1 is the banner slot.
 * After printing each view's visibility, the latest dialog's title and the files copied under
 * games/com.mojang, it draws the decor view into target/screen.png.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.stream.Stream;

/**
 * The start command (README): launches Starter2 under Robolectric as the Android host would, runs
 * the main looper in step with real time until the loading screen is done, then prints what the
 * screen shows and saves it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        // setup() runs create, start and resume, so the views exist and are attached before the
        // wait begins.
        Starter2 activity = Robolectric.buildActivity(Starter2.class).setup().get();
        runUntilLoaded(activity);

        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        // These casts follow the fixed nesting, and a different layout throws ClassCastException
        // here.
        ViewGroup frame = (ViewGroup) root.getChildAt(0);
        ViewGroup column = (ViewGroup) frame.getChildAt(0);
        for (int i = 0; i < column.getChildCount(); i++) {
            View view = column.getChildAt(i);
            // Any child that is not a Button gets the label progress bar, which holds only while
            // the column contains just the bar and the buttons.
            String name = view instanceof Button ? "button \"" + ((Button) view).getText() + "\"" : "progress bar";
            System.out.println(name + ": " + (view.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        }
        ViewGroup bannerSlot = (ViewGroup) frame.getChildAt(1);
        System.out.println("banner slot: " + (bannerSlot.getVisibility() == View.VISIBLE ? "shown" : "hidden")
                + ", " + bannerSlot.getChildCount() + " banner(s)");
        // Null when no dialog was ever built; that case and a dismissed dialog both print none.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("dialog: " + (dialog != null && dialog.isShowing()
                ? "\"" + shadowOf(dialog).getTitle() + "\"" : "none"));
        Path games = new File(activity.getDataDir(), "games/com.mojang").toPath();
        // walk also lists directories, so only regular files are printed, relative to games, e.g.
        // minecraftpe/options.txt.
        try (Stream<Path> files = Files.walk(games)) {
            files.filter(Files::isRegularFile).forEach(f -> System.out.println("copied: " + games.relativize(f)));
        }

        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, so the target folder must
        // already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to target/screen.png");
    }

    /** Runs the main looper in step with real time until the progress bar is hidden, 30 s at most. */
    static void runUntilLoaded(Starter2 activity) throws InterruptedException {
        View progressBar = findProgressBar(activity.findViewById(android.R.id.content));
        // 300 rounds of 100 ms cap the wait at 30 s. If the bar is still visible after that, the
        // loop simply ends and the caller reads the screen as it is.
        for (int i = 0; i < 300 && progressBar.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(100);
            // Sleeping lets background threads run in real time, and idleFor moves the looper
            // clock by the same 100 ms, so tasks they posted, delayed ones included, get run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Searches depth-first in child order and returns the first ProgressBar, or null, which makes
     * runUntilLoaded throw.
     */
    private static View findProgressBar(View view) {
        if (view instanceof ProgressBar) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findProgressBar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
