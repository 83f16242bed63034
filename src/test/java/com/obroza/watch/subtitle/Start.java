/*
 * Walks the real app under Robolectric from the command line: it mounts the storage directory,
 * replays each tap through Phone and prints what the screen then shows. After a tap, whether the
 * main activity started another activity decides between reprinting the main list and opening
 * MovieActivity. The shown variable tracks which activity's window is drawn at the end.
 */
package com.obroza.watch.subtitle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start, not a test: runs the real MainActivity with the phone's external storage at
 * -Dstorage, taps the rows named in -Dtaps ("Movies/a.srt" taps Movies, then a.srt), prints each
 * screen and writes a PNG of the last one to -Dpng. The README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void run() throws Exception {
        Phone.mount(new File(System.getProperty("storage")));
        MainActivity main = Phone.startMain();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.mRecyclerView);
        Activity shown = main;
        printMain(main);
        // An absent or empty taps property splits into one empty name, which the next line skips,
        // as it does for doubled slashes; "Movies/a.srt" gives two taps in order.
        for (String name : System.getProperty("taps", "").split("/")) {
            if (name.isEmpty()) continue;
            System.out.println("\n> tap " + name);
            Phone.tap(list, name);
            if (ShadowToast.getLatestToast() != null) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            // Clearing the toast keeps a later tap from printing this tap's message again.
            ShadowToast.reset();
            // Peeking leaves the started intent queued, so openMovie can still take it with
            // getNextStartedActivity.
            if (shadowOf(main).peekNextStartedActivity() == null) {
                shown = main;
                printMain(main);
            } else {
                MovieActivity movie = Phone.openMovie(main).get();
                shown = movie;
                System.out.println("title: " + movie.getSupportActionBar().getTitle());
                for (String row : Phone.texts(movie.recyclerView)) System.out.println("  " + row);
            }
        }
        // The decor view is measured and laid out at the same 480 by 800 as the bitmap, so the
        // drawing fills the image.
        View screen = shown.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Without -Dpng the image goes to screen.png relative to the working directory.
        File png = new File(System.getProperty("png", "screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("\nscreen: " + png.getAbsolutePath());
    }

    private static void printMain(MainActivity main) {
        System.out.println("dirText: " + ((TextView) main.findViewById(R.id.dirText)).getText());
        System.out.println("openView: " + ((TextView) main.findViewById(R.id.openView)).getText());
        for (String row : Phone.texts((RecyclerView) main.findViewById(R.id.mRecyclerView))) System.out.println("  " + row);
    }
}
