package com.obroza.watch.subtitle;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The phone's part for the tests and the start: storage, launching, reading and tapping rows. */
final class Phone {
    private Phone() {
    }

    /** Points the phone's external storage at root and grants the storage permission. */
    static void mount(File root) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Launches the activity that the app last started, as Android would. */
    static ActivityController<MovieActivity> openMovie(MainActivity main) {
        // Takes the intent off the queue, so a second call would not see it again.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(MovieActivity.class, intent).setup();
    }

    /** The rows that the list shows once it is measured and laid out. */
    static List<View> rows(RecyclerView list) {
        // Runs pending main-thread work first, so adapter changes posted by the last tap are in
        // the list before it is laid out.
        ShadowLooper.idleMainLooper();
        // The 4000 px height lets many rows be laid out at once; only laid-out children are
        // returned, so rows below that height are left out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** The texts of a row's text views, joined by " | ". */
    static String text(View row) {
        if (row instanceof TextView) return ((TextView) row).getText().toString();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
            if (b.length() > 0) b.append(" | ");
            b.append(text(((ViewGroup) row).getChildAt(i)));
        }
        return b.toString();
    }

    static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) texts.add(text(row));
        return texts;
    }

    /** Taps the row that shows name. */
    static void tap(RecyclerView list, String name) {
        for (View row : rows(list)) {
            // The name must be the whole first text of the row, so "a" does not match a row
            // starting "a.srt | ". A row that is a lone text view never matches.
            if (text(row).startsWith(name + " | ")) {
                row.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row " + name + " in " + texts(list));
    }

    /** Touches row index of a list with a touch listener: a tap, or a long press. */
    static void touch(RecyclerView list, int index, boolean longPress) {
        View row = rows(list).get(index);
        // Five pixels into the row's top left corner, so the touch lands on this row and not on
        // its neighbour.
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Lets two seconds pass while the finger is held, past the long-press timeout, so the
        // listener sees a long press before the up event.
        if (longPress) ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Writes a subtitle file in MS949, as the parsers read it. */
    static File write(File dir, String name, String text) throws IOException {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes("MS949"));
        }
        return f;
    }
}
