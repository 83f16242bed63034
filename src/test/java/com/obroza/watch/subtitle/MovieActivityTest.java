/*
 * Robolectric tests for the subtitle screen, opened by tapping a file in MainActivity's listing.
 * They check the parsing of a two-language SAMI file and of an SRT file, and the tap highlight
 * with its panel of nearby lines, restored on reopening. They also cover the check boxes, the
 * panel toggle, the edit dialog, the chooser that loads a second file, and the intents of the
 * players popup. Each test starts from the Movies folder listed in setUp.
 */
package com.obroza.watch.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MovieActivityTest {
    /**
     * The first four SYNC blocks have class KRCC and the next six have class ENCC. The tests
     * expect the primary list to be 가, 나다, 라 and the secondary list to be one, two, three more,
     * four, five. So the &nbsp; blocks are absent, <br> joins without a space, and a line break
     * joins with one.
     */
    private static final String TWO_LANGUAGES = "<SAMI><BODY>\n"
            + "<SYNC Start=1000><P Class=KRCC>가\n"
            + "<SYNC Start=2000><P Class=KRCC>&nbsp;\n"
            + "<SYNC Start=3000><P Class=KRCC>나<br>다\n"
            + "<SYNC Start=5000>\n<P Class=KRCC>라\n"
            + "<SYNC Start=1000><P Class=ENCC>one\n"
            + "<SYNC Start=2000><P Class=ENCC>two\n"
            + "<SYNC Start=3000><P Class=ENCC>three\nmore\n"
            + "<SYNC Start=4000><P Class=ENCC>four\n"
            + "<SYNC Start=5000><P Class=ENCC>five\n"
            + "<SYNC Start=6000><P Class=ENCC>&nbsp;\n</BODY></SAMI>\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File movies;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        File root = tmp.newFolder("sdcard");
        movies = new File(root, "Movies");
        movies.mkdir();
        Phone.write(movies, "two.smi", TWO_LANGUAGES);
        // Block 2 starts at 01:02:03,456, which is 3600000 + 120000 + 3000 + 456 = 3723456 ms.
        // Block 3 has no text, block 1 has two lines, and block 2 is wrapped in <i> tags.
        Phone.write(movies, "a.srt", "1\n00:00:01,000 --> 00:00:02,000\nhello\nworld\n\n"
                + "2\n01:02:03,456 --> 01:02:04,000\n<i>bye</i>\n\n3\n01:02:05,000 --> 01:02:06,000\n\n\n");
        Phone.mount(root);
        main = Phone.startMain();
        Phone.tap((RecyclerView) main.findViewById(R.id.mRecyclerView), "Movies");
    }

    /**
     * Taps the named row in main's current listing, so the file must be in the listed folder, and
     * returns the controller of the MovieActivity that the tap started.
     */
    private ActivityController<MovieActivity> open(String name) {
        Phone.tap((RecyclerView) main.findViewById(R.id.mRecyclerView), name);
        return Phone.openMovie(main);
    }

    private static List<String> rows(MovieActivity movie) {
        return Phone.texts(movie.recyclerView);
    }

    private static String twoText(MovieActivity movie) {
        return movie.subtitleView.getText().toString();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Runs the looper after the click so that the button's effect can be checked.
     */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void showsEntriesSplitsTwoLanguagesAndReloadsOnce() throws Exception {
        MovieActivity movie = open("two.smi").get();
        // The action bar title is the opened file's bare name.
        assertEquals("two.smi", movie.getSupportActionBar().getTitle());
        // The empty entry is dropped, lines are joined, and the last entry waits for a SYNC that never comes.
        assertEquals(Arrays.asList("가", "나다", "라"), rows(movie));
        assertEquals("three more", movie.secondarySubtitles.get(2).getText());
        assertEquals(5, movie.secondarySubtitles.size());

        ActivityController<MovieActivity> srt = open("a.srt");
        // A full stop and restart after opening must not add entries: the rows below are still
        // three.
        srt.pause().stop().restart().start().resume();
        movie = srt.get();
        // A block with no text gives an empty line, and blank lines after the last block are skipped.
        assertEquals(Arrays.asList("hello world", "bye", ""), rows(movie));
        assertEquals(3723456, movie.primarySubtitles.get(1).getTime());
        // The form with a dot before the milliseconds parses to 0, not 3723456.
        assertEquals(0, movie.parseTimestamp("1:02:03.456"));

        movie.secondaryCheckBox.performClick();
        // An SRT file fills only the primary list, so the secondary view has no rows.
        assertEquals(0, rows(movie).size());

        Phone.write(movies, "empty.srt", "");
        main.findViewById(R.id.reloadBtn).performClick();
        // After a reload, the new empty file is listed and opens with no rows.
        assertEquals(0, rows(open("empty.srt").get()).size());
    }

    @Test
    public void tapHighlightsShowsNearbyLinesAndIsRestored() {
        MovieActivity movie = open("two.smi").get();
        // The third argument chooses a tap (false) or a long press (true). Row 2 starts at 5000
        // ms. In each case here, the panel holds the secondary lines starting within 1000 ms of
        // the tapped line's time, so 4000 and 5000 qualify and 6000 is gone.
        Phone.touch(movie.recyclerView, 2, false);
        assertEquals("four\nfive", twoText(movie));
        Phone.touch(movie.recyclerView, 0, false);
        assertEquals("one\ntwo", twoText(movie));
        // Only the last tapped row carries the highlight colour, and the others are back to white.
        assertEquals(0xFFBEF4B2, movie.primarySubtitles.get(0).getColor());
        assertEquals(Color.WHITE, movie.primarySubtitles.get(2).getColor());
        Phone.touch(movie.recyclerView, 1, false);
        assertEquals("two\nthree more\nfour", twoText(movie));
        assertEquals(1, movie.currentIndex);

        // After finish and reopen, the saved position restores both the panel text and the
        // highlight on row 1.
        movie.finish();
        movie = open("two.smi").get();
        assertEquals("two\nthree more\nfour", twoText(movie));
        assertEquals(0xFFBEF4B2, movie.primarySubtitles.get(1).getColor());
    }

    @Test
    public void checkBoxesAndCcButtonSwitchWhatIsShown() {
        MovieActivity movie = open("two.smi").get();
        movie.secondaryCheckBox.performClick();
        // The secondary list has five rows, and choosing it unticks the primary box.
        assertEquals(5, rows(movie).size());
        assertFalse(movie.primaryCheckBox.isChecked());
        movie.primaryCheckBox.performClick();
        assertEquals(3, rows(movie).size());
        assertFalse(movie.secondaryCheckBox.isChecked());

        movie.findViewById(R.id.ccBtn).performClick();
        // The cc button toggles the panel between gone and visible.
        assertEquals(View.GONE, movie.linearLayout.getVisibility());
        movie.findViewById(R.id.ccBtn).performClick();
        assertEquals(View.VISIBLE, movie.linearLayout.getVisibility());
    }

    @Test
    public void editDialogChangesTheLine() {
        MovieActivity movie = open("two.smi").get();
        movie.findViewById(R.id.popBtn).performClick();
        // Before any tap there is no line to edit, so a toast explains this.
        assertEquals("No tapped subtitle", ShadowToast.getTextOfLatestToast());

        // A long press on row 1 opens the edit dialog filled with that line's text.
        Phone.touch(movie.recyclerView, 1, true);
        EditText field = (EditText) dialog().findViewById(R.id.editText);
        assertEquals("나다", field.getText().toString());
        field.setText("");
        // An empty field leaves the entry unchanged.
        dialog().findViewById(R.id.tranBtn).performClick();
        assertEquals("나다", movie.primarySubtitles.get(1).getText());
        field.setText("new");
        dialog().findViewById(R.id.tranBtn).performClick();
        // The new text replaces the entry and is shown at once in its row.
        assertEquals(Arrays.asList("가", "new", "라"), rows(movie));
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog().isShowing());

        Phone.touch(movie.recyclerView, 2, false);
        // The pop button edits the last tapped row, which is row 2 here.
        movie.findViewById(R.id.popBtn).performClick();
        assertEquals("라", ((TextView) dialog().findViewById(R.id.editText)).getText().toString());
    }

    @Test
    public void secondFileChooser() {
        MovieActivity movie = open("a.srt").get();
        shadowOf(movie).clickMenuItem(R.id.openfile);
        assertEquals("two.smi", dialog().getListView().getAdapter().getItem(0));
        // The chooser lists the folder's other subtitle files without the open one, and here that
        // is only two.smi.
        assertEquals(1, dialog().getListView().getAdapter().getCount());
        dialog().cancel();
        ShadowLooper.idleMainLooper();
        // Cancelling loads nothing, and the secondary list stays null.
        assertNull(movie.secondarySubtitles);

        shadowOf(movie).clickMenuItem(R.id.openfile);
        // OK without picking a row loads the first listed file, two.smi.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // Of a two-language file, only the first language is kept.
        assertEquals("나다", movie.secondarySubtitles.get(1).getText());
        assertEquals(3, movie.secondarySubtitles.size());
        assertEquals(3, movie.primarySubtitles.size());

        new File(movies, "two.smi").delete();
        movie.secondarySubtitles = null;
        shadowOf(movie).clickMenuItem(R.id.openfile);
        // The listed file was deleted, so OK leaves the secondary list null.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertNull(movie.secondarySubtitles);

        // The shown file is gone from the folder: the others are still listed.
        new File(movies, "a.srt").renameTo(new File(movies, "b.srt"));
        shadowOf(movie).clickMenuItem(R.id.openfile);
        assertEquals("b.srt", dialog().getListView().getAdapter().getItem(0));
    }

    @Test
    public void playersPopupStartsPlayerOrStore() {
        MovieActivity movie = open("two.smi").get();
        Phone.touch(movie.recyclerView, 1, false);
        // Row 1 was tapped, so its 3000 ms start is what the player should receive.
        shadowOf(movie).clickMenuItem(R.id.app);
        dialog().findViewById(R.id.viewerBtn).performClick();
        // Nothing can handle the store link yet, so the button starts nothing.
        assertNull(shadowOf(movie).getNextStartedActivity());

        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + movie.playerPackage));
        shadowOf(movie.getPackageManager()).addResolveInfoForIntent(store, resolveInfo("com.store"));
        // Once a store resolves the market link, the missing player sends the user there.
        dialog().findViewById(R.id.viewerBtn).performClick();
        assertEquals(store.getData(), shadowOf(movie).getNextStartedActivity().getData());

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(movie.getPackageManager()).addResolveInfoForIntent(launcher, resolveInfo(movie.playerPackage));
        // A launcher entry for the player package makes the player count as installed.
        dialog().findViewById(R.id.viewerBtn).performClick();
        Intent player = shadowOf(movie).getNextStartedActivity();
        assertEquals(movie.playerActivity, player.getComponent().getClassName());
        assertEquals(new File(movies, "two.smi").getPath(), player.getStringExtra("subtitlePath"));
        assertEquals(3000, player.getLongExtra("time", 0));
        // The intent carries the opened file's path, the tapped line's time and a repeat time of
        // 5000.
        assertEquals(5000, player.getIntExtra("repeatTime", 0));

        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        // The negative button closes the players popup.
        assertFalse(dialog().isShowing());
    }

    /**
     * Builds a resolve result whose activity belongs to the given package, which is enough for the
     * package manager lookups above.
     */
    private static ResolveInfo resolveInfo(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".MainActivity";
        return info;
    }

    @Test
    public void upArrowFinishesAndRotationKeepsList() {
        ActivityController<MovieActivity> controller = open("two.smi");
        controller.get().secondaryCheckBox.performClick();
        controller.recreate();
        MovieActivity movie = controller.get();
        // Recreation keeps the chosen mode and the five-row secondary list.
        assertEquals("2", movie.listMode);
        assertEquals(5, rows(movie).size());

        shadowOf(movie).clickMenuItem(android.R.id.home);
        // The Up arrow finishes the subtitle screen.
        assertTrue(movie.isFinishing());
    }
}
