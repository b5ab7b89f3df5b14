package com.solveno.dictionnaire.burkina;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command's host: Robolectric plays Android. It starts the launcher activity the
 * manifest declares (its application too), follows the app to the screen it opens, saves a PNG
 * of that screen (-Dstart.png, default target/start-screen.png) and prints its title.
 * Run: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    /**
     * Starts the launcher and returns the activity it leads to, once that one is set up.
     */
    public static Activity start() throws Exception {
        // setup() takes the launcher through create, start and resume.
        Activity activity = Robolectric.buildActivity(AppIntroActivity.class).setup().get();
        // The launcher gets two minutes (120000 ms) to start its next activity before the run
        // fails.
        long end = System.currentTimeMillis() + 120000;
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) == null) {
            if (System.currentTimeMillis() > end)
                throw new IllegalStateException("the launcher opened no screen");
            // The sleep lets background work go on, and idle() then runs what that work posted to
            // the main thread.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        // The intent is passed on so the screen gets the extras put into it.
        Activity opened = Robolectric.buildActivity(screen, next).setup().get();
        // Runs the tasks the screen posted during setup, so their effects show in the drawing.
        shadowOf(Looper.getMainLooper()).idle();
        return opened;
    }

    /**
     * Draws the activity's window into a bitmap the size of the screen.
     */
    public static Bitmap draw(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out at full screen size by hand, so every view has a
        // size and a place before draw().
        root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void run() throws Exception {
        Activity screen = start();
        // The path is made absolute so the printed line shows the full location. mkdirs creates
        // the folder when it is missing.
        File file = new File(System.getProperty("start.png", "target/start-screen.png")).getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored.
            draw(screen).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TextView title = (TextView) screen.findViewById(app.lexicon.res.R.id.txtTitle);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        // Falls back to the activity title when the screen has no txtTitle view.
        System.out.println("Title: " + (title != null ? title.getText() : screen.getTitle()));
        System.out.println("PNG: " + file);
    }
}
