/*
 * Robolectric tests for the file browser screen. Each test builds a storage tree in a temporary
 * folder and starts MainActivity through the Phone helper. It then checks the path label, the
 * sorted row texts, toasts, dialogs and started activities after taps, long presses and button
 * clicks. The tests also cover reopening the last file through preferences, unmounted storage, and
 * the storage permission flow through grant, never ask again and rationale. Rows are compared as
 * "name | size bytes" strings.
 */
package com.obroza.watch.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File root;
    private File movies;

    @Before
    public void setUp() throws Exception {
        // The tree is sdcard/ holding Movies/ and notes.txt (3 bytes). Movies/ holds a.srt (38
        // bytes: "1\n" is 2, the time line with its newline is 30, "hello\n" is 6) and clip.mp4 (5
        // bytes).
        root = tmp.newFolder("sdcard");
        movies = new File(root, "Movies");
        movies.mkdir();
        Phone.write(movies, "a.srt", "1\n00:00:01,000 --> 00:00:02,000\nhello\n");
        Phone.write(movies, "clip.mp4", "12345");
        Phone.write(root, "notes.txt", "abc");
        // Each start lists this root unless a saved path points somewhere else.
        Phone.mount(root);
    }

    private static String label(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static List<String> rows(MainActivity main) {
        List<String> rows = Phone.texts((RecyclerView) main.findViewById(R.id.mRecyclerView));
        // The rows are sorted because the listing's own order is never asserted.
        Collections.sort(rows);
        return rows;
    }

    @Test
    public void startListsStorageRootWithNamesAndSizes() {
        MainActivity main = Phone.startMain();
        // The path label ends with a slash, which the listing code relies on when it joins names.
        assertEquals(root.getAbsolutePath() + "/", label(main, R.id.dirText));
        // No file has been opened yet, so the open label is empty.
        assertEquals("", label(main, R.id.openView));
        // A folder listed before any file gets size 0.
        assertEquals(Arrays.asList("Movies | 0 bytes", "notes.txt | 3 bytes"), rows(main));
    }

    @Test
    public void startListsFolderOfLastOpenedFile() {
        String last = new File(movies, "a.srt").getPath();
        // commit writes synchronously, so the saved path is in place before the activity reads it
        // at start.
        RuntimeEnvironment.getApplication().getSharedPreferences("FilePath", 0).edit().putString("FilePath", last).commit();
        MainActivity main = Phone.startMain();
        // The listing begins in the saved file's folder, and the open label shows the full saved
        // path.
        assertEquals(movies.getPath() + "/", label(main, R.id.dirText));
        assertEquals(last, label(main, R.id.openView));
    }

    @Test
    public void tappingFoldersAndFilesReactsByType() {
        MainActivity main = Phone.startMain();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.mRecyclerView);
        // A file of the "other" type does nothing: no activity starts and no toast appears.
        Phone.tap(list, "notes.txt");
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());

        Phone.tap(list, "Movies");
        // Tapping a folder moves into it and relists it, with the sizes worked out in setUp.
        assertEquals(movies.getPath() + "/", label(main, R.id.dirText));
        assertEquals(Arrays.asList("a.srt | 38 bytes", "clip.mp4 | 5 bytes"), rows(main));

        Phone.tap(list, "clip.mp4");
        // A video file starts nothing from this screen.
        assertNull(shadowOf(main).getNextStartedActivity());

        Phone.tap(list, "a.srt");
        // A subtitle tap saves the path and the bare name under separate keys before MovieActivity
        // starts.
        assertEquals(new File(movies, "a.srt").getPath(), main.loadPreference("FilePath"));
        assertEquals("a.srt", main.loadPreference("FileName"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MovieActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void tappingVanishedEntriesGivesToasts() {
        MainActivity main = Phone.startMain();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.mRecyclerView);
        Phone.tap(list, "Movies");
        // The file is deleted after the listing was built, so its row remains and the tap has to
        // find the file gone.
        new File(movies, "a.srt").delete();
        Phone.tap(list, "a.srt");
        assertEquals("Cannot read the movie file.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Back returns to the root, whose listing still shows the Movies row.
        main.findViewById(R.id.backBtn).performClick();
        new File(movies, "clip.mp4").delete();
        // File.delete removes only an empty folder, so clip.mp4 is deleted first.
        movies.delete();
        Phone.tap(list, "Movies");
        assertEquals("Cannot move into the folder", ShadowToast.getTextOfLatestToast());
        // A failed move keeps the current folder in the path label.
        assertEquals(root.getAbsolutePath() + "/", label(main, R.id.dirText));
    }

    @Test
    public void navigationButtons() {
        MainActivity main = Phone.startMain();
        Phone.tap((RecyclerView) main.findViewById(R.id.mRecyclerView), "Movies");

        // Back moves to the parent of the listed folder.
        main.findViewById(R.id.backBtn).performClick();
        assertEquals(root.getAbsolutePath() + "/", label(main, R.id.dirText));
        main.findViewById(R.id.sdBtn).performClick();
        // sdBtn jumps to /storage/ whatever root is mounted.
        assertEquals("/storage/", label(main, R.id.dirText));
        main.findViewById(R.id.homeBtn).performClick();
        // homeBtn returns to the mounted storage root.
        assertEquals(root.getAbsolutePath() + "/", label(main, R.id.dirText));

        main.getSharedPreferences("FilePath", 0).edit().putString("FilePath", movies + "/a.srt").commit();
        // Reload reads the saved path again, so a path stored after start moves the listing to
        // that file's folder.
        main.findViewById(R.id.reloadBtn).performClick();
        assertEquals(movies.getPath() + "/", label(main, R.id.dirText));

        // An empty path label means nothing was listed yet: the buttons do nothing.
        ((TextView) main.findViewById(R.id.dirText)).setText(" ");
        main.findViewById(R.id.homeBtn).performClick();
        // The label is unchanged, which shows that the home button did nothing.
        assertEquals(" ", label(main, R.id.dirText));
    }

    @Test
    public void unmountedStorageButtonsDoNotCrash() {
        // The state is set before start, so the activity finds storage unmounted and the path
        // label shows the state string.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        MainActivity main = Phone.startMain();
        assertEquals("unmounted", label(main, R.id.dirText));
        main.findViewById(R.id.reloadBtn).performClick();
        main.findViewById(R.id.backBtn).performClick();
        // The state string is no folder, so moving back from it fails with the toast.
        assertEquals("Cannot move into the folder", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openButtonReopensLastFile() {
        MainActivity main = Phone.startMain();
        main.findViewById(R.id.openBtn).performClick();
        // A fresh start has no saved path, so the open button only explains this and starts
        // nothing.
        assertEquals("No subtitle file was opened yet", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        main.getSharedPreferences("FilePath", 0).edit().putString("FilePath", movies + "/a.srt").commit();
        main.findViewById(R.id.openBtn).performClick();
        // With a saved path, the open button shows the progress dialog and starts the subtitle
        // screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(MovieActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void longPressShowsPathAndSizeInEveryListing() {
        MainActivity main = Phone.startMain();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.mRecyclerView);
        Phone.tap(list, "Movies");
        for (android.view.View row : Phone.rows(list)) {
            // The long press goes through the row view's own long-click listener, which also
            // checks that the rows of a folder moved into keep that wiring.
            if (Phone.text(row).startsWith("clip.mp4")) row.performLongClick();
        }
        // The toast joins the folder path, the name, a newline and the size.
        assertEquals(movies.getPath() + "/clip.mp4\n5 bytes", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void permissionGrantedLaterListsTheFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Denied before start and with no rationale, requestStorage takes the branch that asks the
        // system.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        // On a phone nothing could be read before the grant.
        Phone.write(root, "late.srt", "abc");
        // Request code 0 matches PermissionHelper's code, so the grant reaches
        // onPermissionGranted, which lists the root again, now including late.srt at 3 bytes.
        main.onRequestPermissionsResult(0, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(rows(main).contains("late.srt | 3 bytes"));
    }

    @Test
    public void permissionDenialsShowDialogWithSettings() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Phone.startMain();
        // Clears anything started at launch so that the next started activity is the settings
        // page.
        shadowOf(main).clearNextStartedActivities();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED};

        // Never ask again
        main.onRequestPermissionsResult(0, storage, denied);
        // A denial with no rationale goes to onSettingsPermissionDenied, whose dialog offers the
        // settings page on its negative button.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs queued main-thread work so the button's effect has happened before the check.
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data is a package URI built from the app's own package name.
        assertEquals("package:com.obroza.watch.subtitle", settings.getDataString());

        // Denied once, and the rationale at the next start
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        main.onRequestPermissionsResult(0, storage, denied);
        Dialog second = ShadowDialog.getLatestDialog();
        assertFalse(second == dialog);
        assertTrue(second.isShowing());
        // A new start now takes the rationale branch of requestStorage and shows another dialog.
        Phone.startMain();
        assertFalse(ShadowDialog.getLatestDialog() == second);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
