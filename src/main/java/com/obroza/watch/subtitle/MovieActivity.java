/*
 * Shows the subtitles of the file path saved in preferences in a scrolling list, and fills a text
 * view with the nearby lines of a second subtitle list. onStart hands that path to loadSubtitles,
 * which parses a .smi or .srt file into time-stamped entries. When the first and last entries
 * differ in language, loadSubtitles splits the entries into primary and secondary lists; otherwise
 * they replace the primary list. setupAdapter binds one list to the RecyclerView, with mode "1"
 * for primary and "2" for secondary. updateSubtitleText highlights a row of that list and shows
 * the entries of the other list closest in time. Each preference is stored in its own file named
 * after its key.
 */
package com.obroza.watch.subtitle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MovieActivity extends AppCompatActivity {
    TextView subtitleView;
    CheckBox primaryCheckBox;
    CheckBox secondaryCheckBox;
    /**
     * Name of the current file; loadFileList cuts its length off the end of filePath to get the
     * folder, so filePath must end with it.
     */
    String fileName;
    String filePath;
    /**
     * Set by each parse call from whether the subtitle path it builds is a readable file; parseSmi
     * also clears it when no SYNC line is found.
     */
    private boolean hasSubtitleFile;
    /**
     * Names offered by the file chooser: .smi and .srt files in the current folder, other than
     * fileName.
     */
    String[] fileNames;
    private ArrayList<FileEntry> fileList;
    /**
     * First-language entries filled by loadSubtitles; shown in mode "1".
     */
    ArrayList<SubtitleEntry> primarySubtitles;
    /**
     * Second-language entries, filled by the split in loadSubtitles or by loadSecondarySubtitles;
     * shown in mode "2".
     */
    ArrayList<SubtitleEntry> secondarySubtitles;
    private ActionBar actionBar;
    /**
     * Read from preferences in onCreate; a stored 0 is replaced by 5000, which is also saved.
     */
    private int repeatTime;
    SubtitleAdapter adapter;
    int currentIndex = -1;
    /**
     * Row preselected when the file chooser dialog opens.
     */
    int selectedFileIndex = 0;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Same object as layoutManager, cast so clearHighlightsExcept can ask which positions are
     * visible.
     */
    private LinearLayoutManager linearLayoutManager;
    /**
     * isPlayerInstalled matches launcher entries whose package name starts with this string.
     */
    String playerPackage = "com.obroza.watch.movieplayer";
    String playerActivity = "com.obroza.watch.movieplayer.MainActivity";
    LinearLayout linearLayout;
    String lastPath;
    private ImageButton ccButton;
    private ImageButton popButton;
    /**
     * Mode of the list on screen, "1" or "2"; saved under "_arrayDataLocation" when the activity
     * is recreated.
     */
    String listMode;
    RecyclerView recyclerView;

    public MovieActivity() {
        super();
    }

    /**
     * Starts a VIEW intent only when some activity resolves it, so a URI with no handler does
     * nothing instead of throwing ActivityNotFoundException.
     */
    public static void openUri(Context context, String uri_name) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri_name));
        if (intent.resolveActivity(context.getPackageManager()) != null)
            context.startActivity(intent);
    }

    /**
     * Each key gets its own preference file named after the key, so getIntPref must be given the
     * same key to read the value back; commit writes synchronously.
     */
    void saveIntPref(String key, Integer value) {
        SharedPreferences sharedp = getSharedPreferences(key, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Uses the same one-file-per-key scheme as saveIntPref, for string values.
     */
    private void saveStringPref(String key, String value) {
        SharedPreferences sharedp = getSharedPreferences(key, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Opens a dialog with the chosen entry's text in an editable field, next to a translate
     * button. Mode "1" reads the entry from primarySubtitles and mode "2" from secondarySubtitles.
     * An index outside the list shows a toast and returns before the dialog is shown. A null list
     * leaves the field empty, but the dialog still opens.
     */
    final void showEditDialog(final int selectedIndex, final String arrayMode) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.subtitlepop, null);
        alertDialogBuilder.setView(dialogView);
        final EditText edt = (EditText) dialogView.findViewById(R.id.editText);
        Button tranButton = (Button) dialogView.findViewById(R.id.tranBtn);
        if (arrayMode == "1") {
            if (primarySubtitles != null) {
                if (selectedIndex < primarySubtitles.size() && selectedIndex >= 0) {
                    edt.setText(primarySubtitles.get(selectedIndex).getText());
                } else {
                    Toast.makeText(this, "No tapped subtitle", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        } else if (arrayMode == "2") {
            if (secondarySubtitles != null) {
                if (selectedIndex < secondarySubtitles.size() && selectedIndex >= 0) {
                    edt.setText(secondarySubtitles.get(selectedIndex).getText());
                } else {
                    Toast.makeText(this, "No tapped subtitle", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }
        alertDialogBuilder.setNegativeButton("Close", new CloseClickListener(this));
        alertDialogBuilder.create();
        alertDialogBuilder.show();
        // The button belongs to the inflated view that is already shown in the dialog; its
        // listener receives the field, the mode and the index.
        tranButton.setOnClickListener(new TranslateClickListener(this, edt, arrayMode, selectedIndex));
    }

    //get preferences
    final int getIntPref(String key) {
        // Opens the preference file named after the key, as saveIntPref writes it; onCreate and
        // onResume treat the default 0 as unset.
        SharedPreferences prefs = getSharedPreferences(
                key, android.content.Context.MODE_PRIVATE);
        return prefs.getInt(key, 0); //0 is the default value.
    }


    //get preferences
    private String getStringPref(String key) {
        // Uses the same per-key file as saveStringPref; an unset key yields "" rather than null,
        // so filePath.equals in onResume has a non-null argument.
        SharedPreferences prefs = getSharedPreferences(
                key, android.content.Context.MODE_PRIVATE);
        return prefs.getString(key, ""); //empty string is the default value.
    }

    // find primary index for secondary index in multiple lines
    public int findPrimaryIndex(long time) {
        // Scans in order for the first primary entry whose time is at or after the given time. If
        // there is none, it returns the last index, and -1 for an empty list. Example: times 0,
        // 2000, 4000 with a query of 2500 give 2, and a query of 5000 also gives 2.
        int i;
        for (i = 0; i < primarySubtitles.size(); i++) {
            if (primarySubtitles.get(i).getTime() >= time) {
                return i;
            }
        }
        return primarySubtitles.size() - 1;
    }


    /**
     * Reads the .smi file that shares the given path's stem, decoded as MS949. Returns one entry
     * per SYNC block with its start time, the P class as language, and the text with break tags
     * and HTML removed. A block's entry is added only when the next SYNC line is met. A missing or
     * unreadable file ends in the IOException branch with a toast and an empty list.
     */
    public ArrayList<SubtitleEntry> parseSmi(String filePath) {
        // The stem is everything before the last dot, so "dir/a.srt" becomes "dir/a.smi".
        String smiFile = filePath.substring(0, filePath.lastIndexOf(".")) + ".smi";
        File file = new File(smiFile);
        if (file.isFile() && file.canRead()) {
            hasSubtitleFile = true;
        } else {
            hasSubtitleFile = false;
        }

        ArrayList<SubtitleEntry> textFile = new ArrayList<>();
        BufferedReader br;
        String line;
        // Becomes 1 at the first SYNC line, so lines before it, such as a header, are never
        // gathered; it stays 0 for a file with no SYNC line.
        int flag = 0;
        String lang = null;
        String cur = null;
        // -1 means no block is open yet, so the first SYNC line has nothing to flush.
        long startTime = -1;

        try {
            br = new BufferedReader(
                    new InputStreamReader(
                            new FileInputStream(file), "MS949"));

            while ((line = br.readLine()) != null) {
                if (line.contains("<SYNC")) {
                    flag = 1;
                    // Flushes the block opened by the previous SYNC line before starting the new
                    // one.
                    if (startTime != -1) {
                        // Break tags and non-breaking-space entities are removed first;
                        // Html.fromHtml then strips the remaining markup and decodes entities, and
                        // String.valueOf turns the Spanned into a plain String.
                        cur = String.valueOf(Html.fromHtml(cur.replace("<BR>", "")
                                .replace("<br>", "").replace("&NBSP;", "")
                                .replace("&nbsp;", "")));

                        // A block whose text is empty after stripping is dropped.
                        if (!cur.equals("")) {
                            textFile.add(new SubtitleEntry(startTime, cur, lang, Color.WHITE));
                        }
                    }

                    // Expects "<SYNC Start=1500><P Class=KRCC>hello", where the P tag may also
                    // start the next line. That gives start 1500, lang "KRCC" and text "hello". A
                    // non-numeric start throws NumberFormatException.
                    startTime = Integer.parseInt(line.substring(line.indexOf("=") + 1, line.indexOf(">")));
                    line = line.substring(line.indexOf(">") + 1, line.length());
                    // When the P tag sits on the line after SYNC, the next line is read so that
                    // the language and text come from it.
                    if (line.trim().isEmpty()) line = br.readLine();

                    lang = line.substring(line.indexOf("=") + 1, line.indexOf(">"));
                    cur = line.substring(line.indexOf(">") + 1, line.length());
                } else if (flag == 1) {
                    // A continuation line is joined to the text with a single space; tags inside
                    // it are stripped at flush time.
                    cur = cur + " " + line;
                }
            }
            // A readable file without any SYNC line is reported as having no subtitle file.
            if (flag == 0) {
                hasSubtitleFile = false;
            }

            br.close();

        } catch (IOException funErr) {
            System.err.println(funErr);
            Toast.makeText(this, "Cannot read the subtitle file.", Toast.LENGTH_LONG).show();
        }
        return textFile;
    }

    /**
     * Sets every visible row except selectedIndex back to white in the list chosen by mode, and
     * asks the adapter to redraw each row it changes. Rows scrolled off screen keep their colour.
     * Both lists must be non-null, which updateSubtitleText checks before calling.
     */
    public void clearHighlightsExcept(int selectedIndex, String mode) {
        if (linearLayoutManager != null) {
            // Loop through all visible items
            // Both positions are -1 before the list is laid out, and the last one is inclusive.
            for (int i = Math.max(0, linearLayoutManager.findFirstVisibleItemPosition()); i <= linearLayoutManager.findLastVisibleItemPosition(); i++) {
                if (i != selectedIndex) {
                    if (i < primarySubtitles.size() || i < secondarySubtitles.size()) {
                        if (mode == "1") {
                            primarySubtitles.get(i).setColor(Color.WHITE);
                        } else if (mode == "2") {
                            secondarySubtitles.get(i).setColor(Color.WHITE);
                        }
                        adapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    // find secondary index for primary index in multiple lines
    public int findSecondaryIndex(long time) {
        // Mirrors findPrimaryIndex on the secondary list: returns the first entry at or after the
        // time, otherwise the last index, or -1 when the list is empty.
        int i;
        for (i = 0; i < secondarySubtitles.size(); i++) {
            if (secondarySubtitles.get(i).getTime() >= time) {
                return i;
            }
        }
        return secondarySubtitles.size() - 1;
    }


    /**
     * Reads the .srt file that shares the given path's stem, decoded as MS949. Returns one entry
     * per block with its start time in milliseconds, an empty language, and its text lines joined
     * with spaces and tags removed. End times are matched but not kept.
     */
    public ArrayList<SubtitleEntry> parseSrt(String subtitleFile) {
        Pattern START_END_PATTERN = Pattern.compile(
                "([\\d]{2}:[\\d]{2}:[\\d]{2},[\\d]{3})" // start time
                        + ".*"
                        + "([\\d]{2}:[\\d]{2}:[\\d]{2},[\\d]{3})" // end time
        );
        // find() is not anchored, so any line that contains a digit counts as an index line.
        Pattern NUMBERS_ONLY_PATTERN = Pattern.compile("(\\d+)");
        Charset.forName("UTF-8");

        // Uses the same stem rule as parseSmi: "dir/a.smi" becomes "dir/a.srt".
        String srtFile = subtitleFile.substring(0, subtitleFile.lastIndexOf(".")) + ".srt";


        File file = new File(srtFile);
        if (file.isFile() && file.canRead()) {
            hasSubtitleFile = true;
        } else {
            hasSubtitleFile = false;
        }

        ArrayList<SubtitleEntry> subtitles = new ArrayList<>();

        BufferedReader r;
        try {
            r =
                    new BufferedReader(
                            new InputStreamReader(new FileInputStream(file),
                                    "MS949"));
            StringBuilder builder = new StringBuilder();
            String line = r.readLine();

            while (true) {
                // Reset for each block; a block whose timing line does not match keeps start 0.
                long start = 0;
                if (line == null) {
                    break;
                }

                if (!line.isEmpty()) {
                    // this should be line number
                    if (NUMBERS_ONLY_PATTERN.matcher(line).find()) {
                        // Steps past the index line to the timing line.
                        line = r.readLine();
                    }

                    // timestamps
                    Matcher matcher = START_END_PATTERN.matcher(line);
                    if (matcher.find() == true) {
                        String startTime = matcher.group(1);
                        // Only group 1 is used; parseTimestamp turns "00:01:02,500" into 62500.
                        start = parseTimestamp(startTime);
                    }

                    String text = null;
                    // Reads text lines up to a blank line or end of file; the blank separator is
                    // consumed here.
                    while ((text = r.readLine()) != null && text.isEmpty() == false) {
                        text = text == null ? "" : text;
                        builder.append(text);
                        // The condition tests line, which holds the timing line. Unless that line
                        // ends in a space, a space follows every text line, and the step below
                        // trims the final one.
                        if (line.endsWith(" ") == false) builder.append(" ");
                    }
                    // strip the trailing character
                    // (a block with no text gives "")
                    text = builder.length() == 0 ? "" : builder.delete(builder.length() - 1, builder.length())
                            .toString();
                    builder.setLength(0);

                    if (text != null && text.isEmpty() == false) {
                        // strip HTML tags
                        text = text.replaceAll("<[^>]*>", "");
                    }
                    // Every block is added, including one with empty text.
                    subtitles.add(new SubtitleEntry(start, text, "", Color.WHITE));

                    // Reads the line after the blank separator, normally the next block's index.
                    line = r.readLine();
                } else {
                    // Blank lines between or after blocks are skipped.
                    line = r.readLine();
                }
            }
            r.close();

        } catch (IOException e) {
            System.err.println("file error  " + e);
            Toast.makeText(this, "Cannot read the subtitle file.", Toast.LENGTH_LONG).show();
        }
        return subtitles;
    }

    /**
     * Highlights row selectedIndex in the list chosen by mode and fills subtitleView from the
     * other list. Nothing happens unless both lists are non-null and non-empty. If the other list
     * has three or fewer entries, all of them are shown. Otherwise the entry found by time is
     * shown with its neighbours: the first two at index 0, the previous and found entries at the
     * last index, and previous, found and next in between. Example: times 0, 1000, 2000, 3000,
     * 4000 with 1500 selected find index 2 and show the lines at 1000, 2000 and 3000.
     */
    public void updateSubtitleText(int selectedIndex, String arrayMode) {
        if (primarySubtitles == null || secondarySubtitles == null
                || primarySubtitles.size() == 0 || secondarySubtitles.size() == 0) {
            return;
        }
        clearHighlightsExcept(selectedIndex, arrayMode); // Clear the other highlights

        if (arrayMode == "1") { //primary subtitles update
            if (primarySubtitles != null) {
                // selectedIndex is not range-checked, so it must be a valid position in the
                // primary list; the colour differs from the white that clearHighlightsExcept
                // restores.
                primarySubtitles.get(selectedIndex).setColor(0xFFBEF4B2); // Highlight selected item
            }
            if (adapter != null) {
                adapter.notifyItemChanged(selectedIndex);
            }
            if (subtitleView != null && secondarySubtitles != null) {
                // Matches on the start time of the selected primary entry.
                int secondaryIndex = findSecondaryIndex(primarySubtitles.get(selectedIndex).getTime());

                if (secondarySubtitles.size() == 1) {
                    subtitleView.setText(secondarySubtitles.get(0).getText());
                } else if (secondarySubtitles.size() == 2) {
                    subtitleView.setText(secondarySubtitles.get(0).getText()+"\n"+
                            secondarySubtitles.get(1).getText());
                } else if (secondarySubtitles.size() == 3) {
                    subtitleView.setText(secondarySubtitles.get(0).getText()+"\n"+
                            secondarySubtitles.get(1).getText()+"\n"+secondarySubtitles.get(2).getText());
                } else {
                    String text;
                    if (secondaryIndex == 0) {
                        text = secondarySubtitles.get(0).getText() + "\n" + secondarySubtitles.get(1).getText();
                    } else if (secondaryIndex >= secondarySubtitles.size() - 1) {
                        text = secondarySubtitles.get(secondaryIndex - 1).getText() + "\n"
                                + secondarySubtitles.get(secondaryIndex).getText();
                    } else {
                        text = secondarySubtitles.get(secondaryIndex - 1).getText() + "\n"
                                + secondarySubtitles.get(secondaryIndex).getText() + "\n"
                                + secondarySubtitles.get(secondaryIndex + 1).getText();
                    }
                    subtitleView.setText(text);
                }
            }
        } else if (arrayMode == "2") { // secondary subtitles update
            if (secondarySubtitles != null) {
                secondarySubtitles.get(selectedIndex).setColor(0xFFBEF4B2);
            }
            if (adapter != null) {
                adapter.notifyItemChanged(selectedIndex);
            }
            if (subtitleView != null && primarySubtitles != null) {
                // Applies the same neighbour rule as mode "1", with the two lists swapped.
                int primaryIndex = findPrimaryIndex(secondarySubtitles.get(selectedIndex).getTime());

                if (primarySubtitles.size() == 1) {
                    subtitleView.setText(primarySubtitles.get(0).getText());
                } else if (primarySubtitles.size() == 2) {
                    subtitleView.setText(primarySubtitles.get(0).getText()+"\n"+
                            primarySubtitles.get(1).getText());
                } else if (primarySubtitles.size() == 3) {
                    subtitleView.setText(primarySubtitles.get(0).getText()+"\n"+
                            primarySubtitles.get(1).getText()+"\n"+primarySubtitles.get(2).getText());
                } else {
                    String text;
                    if (primaryIndex == 0) {
                        text = primarySubtitles.get(0).getText() + "\n" + primarySubtitles.get(1).getText();
                    } else if (primaryIndex >= primarySubtitles.size() - 1) {
                        text = primarySubtitles.get(primaryIndex - 1).getText() + "\n"
                                + primarySubtitles.get(primaryIndex).getText();
                    } else {
                        text = primarySubtitles.get(primaryIndex - 1).getText() + "\n"
                                + primarySubtitles.get(primaryIndex).getText() + "\n"
                                + primarySubtitles.get(primaryIndex + 1).getText();
                    }
                    subtitleView.setText(text);
                }
            }

        }
    }

    /**
     * Parses the subtitle file at the given path into primarySubtitles and, for a two-language
     * file, secondarySubtitles. An unreadable file, an empty parse or a type other than smi or srt
     * leaves both lists as they were.
     */
    public void loadSubtitles(String fillFilePath) {
        int isLoadedNormal = 0;

        // Needs at least three characters after the last dot: "a.srt" gives "srt", and only the
        // first three characters of a longer extension are used to rebuild the path.
        String movieFileType = fillFilePath.substring(fillFilePath.lastIndexOf(".") + 1,
                fillFilePath.lastIndexOf(".") + 4);
        String subtitleFilePath = fillFilePath.substring(0, fillFilePath.lastIndexOf(".")) + "." +
                movieFileType;

        File file = new File(subtitleFilePath);
        ArrayList<SubtitleEntry> parsed = null;
        if (file.isFile() && file.canRead()) {
            parsed = new ArrayList<>();
            // The check ignores case, but each parser then builds its own lower-case ".smi" or
            // ".srt" path from the stem.
            if (movieFileType.toLowerCase().equals("smi")) {
                parsed.addAll(parseSmi(fillFilePath));
            } else if (movieFileType.toLowerCase().equals("srt")) {
                parsed.addAll(parseSrt(fillFilePath));
            } else {
                return;
            }

            // Only a readable .smi or .srt file with entries reaches the splitting step.
            isLoadedNormal = parsed.isEmpty() ? 0 : 1;
        }

        // seperate merged subtitles into two lists
        if (isLoadedNormal != 0) {
            // Get the language of the first and last entries
            String firstLang = parsed.get(0).getLang();
            String lastLang = parsed.get(parsed.size() - 1).getLang();
            // Check if the list is a merged subtitle
            if (!firstLang.equals(lastLang)) {
                // The split point is the first entry in the last entry's language. Example:
                // languages KRCC, KRCC, ENCC, ENCC give 2, so entries 0 and 1 go to primary and
                // entries 2 and 3 to secondary.
                int indexToSeperate = 0;
                for (int i = 0; i < parsed.size(); i++) { // Find the first entry
                    // with the language of the last entry
                    if (parsed.get(i).getLang().equals(lastLang)) {
                        indexToSeperate = i;
                        break;
                    }
                }
                // Release the previous primary list
                if (primarySubtitles != null) {
                    // The old lists are emptied before being dropped, so an adapter still holding
                    // one sees no rows until setupAdapter binds the new lists.
                    primarySubtitles.clear();
                    primarySubtitles = null;
                }
                // Release the previous secondary list
                if (secondarySubtitles != null) {
                    secondarySubtitles.clear();
                    secondarySubtitles = null;
                }
                primarySubtitles = new ArrayList<SubtitleEntry>();
                secondarySubtitles = new ArrayList<SubtitleEntry>();
                // Seperate the list into two separate lists
                for (int i = 0; i < indexToSeperate; i++) {
                    // Entries are copied field by field, so colour changes made later do not touch
                    // the objects in parsed.
                    primarySubtitles.add(new SubtitleEntry(parsed.get(i).getTime(),
                            parsed.get(i).getText(), parsed.get(i).getLang(), parsed.get(i).getColor()));
                }

                for (int i = indexToSeperate; i < parsed.size(); i++) {
                    secondarySubtitles.add(new SubtitleEntry(parsed.get(i).getTime(),
                            parsed.get(i).getText(), parsed.get(i).getLang(), parsed.get(i).getColor()));
                }
            } else {
                // The existing list object is reused, so an adapter already bound to
                // primarySubtitles sees the new rows once notified; secondarySubtitles is left
                // unchanged in this branch.
                if (primarySubtitles == null) {
                    primarySubtitles = new ArrayList<SubtitleEntry>();
                }
                // A single-language file replaces the primary list rather than appending to it.
                primarySubtitles.clear();
                primarySubtitles.addAll(parsed);
            }
            // Only the local list is emptied; the entries added by addAll stay in
            // primarySubtitles.
            parsed.clear();
        }


    }

    // display current subtitle adapter
    public void setupAdapter(String arrayMode) {
        // Builds a new adapter on each call, over primarySubtitles for "1" or secondarySubtitles
        // for "2" (matched with equals), and attaches it to the RecyclerView.
        if (adapter != null) {
            adapter = null;
        }
        if ("1".equals(arrayMode)) {
            adapter = new SubtitleAdapter(MovieActivity.this, primarySubtitles);

        } else if ("2".equals(arrayMode)) {
            adapter = new SubtitleAdapter(MovieActivity.this, secondarySubtitles);
        }
        // setup recycler view adapter
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    /**
     * Follows the same path, type and empty-file rules as loadSubtitles, but writes only
     * secondarySubtitles. For a two-language file it keeps the entries before the split point,
     * those in the first language. For a single-language file the whole list replaces the
     * secondary contents in place.
     */
    public void loadSecondarySubtitles(String filePath) {
        int isLoadedNormal = 0;

        String movieFileType = filePath.substring(filePath.lastIndexOf(".") + 1,
                filePath.lastIndexOf(".") + 4);
        String subtitleFilePath = filePath.substring(0, filePath.lastIndexOf(".")) + "."
                + movieFileType;

        File file = new File(subtitleFilePath);
        ArrayList<SubtitleEntry> parsed = null;
        if (file.isFile() && file.canRead()) {
            parsed = new ArrayList<>();
            if (movieFileType.toLowerCase().equals("smi")) {
                parsed.addAll(parseSmi(filePath));
            } else if (movieFileType.toLowerCase().equals("srt")) {
                parsed.addAll(parseSrt(filePath));
            } else {
                return;
            }

            isLoadedNormal = parsed.isEmpty() ? 0 : 1;
        }

        // Merged subtitles? Separate into two lists
        if (isLoadedNormal != 0) {
            // Get the language of the first and last entries
            String firstLang = parsed.get(0).getLang();
            String lastLang = parsed.get(parsed.size() - 1).getLang();
            // Check if the list is a merged subtitle
            if (!firstLang.equals(lastLang)) {
                int indexToSeperate = 0;
                for (int i = 0; i < parsed.size(); i++) { // Find the first entry
                    // with the language of the last entry
                    if (parsed.get(i).getLang().equals(lastLang)) {
                        indexToSeperate = i;
                        break;
                    }
                }
                // Release the previous secondary list
                if (secondarySubtitles != null) {
                    secondarySubtitles.clear();
                    secondarySubtitles = null;
                }
                secondarySubtitles = new ArrayList<SubtitleEntry>();
                // Keep only the first part of the merged list
                for (int i = 0; i < indexToSeperate; i++) {
                    secondarySubtitles.add(new SubtitleEntry(parsed.get(i).getTime(), parsed
                            .get(i).getText(), parsed.get(i).getLang(), parsed.get(i).getColor()));
                }
            } else {
                if (secondarySubtitles == null) {
                    secondarySubtitles = new ArrayList<SubtitleEntry>();
                }
                secondarySubtitles.clear();
                secondarySubtitles.addAll(parsed);
            }
            parsed.clear();
        }
    }

    /**
     * Converts an "HH:MM:SS,mmm" match found anywhere in the string to milliseconds; no match
     * gives 0. Example: "01:02:03,004" gives 3600000 + 120000 + 3000 + 4 = 3723004. Two-digit
     * fields fit in byte and short, and 99 hours gives 356400000, which is still within int range
     * before the sum widens to long.
     */
    public long parseTimestamp(String timestamp) {
        Pattern TIMESTAMP_PATTERN = Pattern.compile(
                "([\\d]{2})" // 그룹1 - start hours
                        + ":" + "([\\d]{2})" // 그룹2 - start minutes
                        + ":" + "([\\d]{2})" // 그룹3 - start seconds
                        + ",([\\d]{3})" // 그룹4 - start milliseconds
        );
        Matcher matcher = TIMESTAMP_PATTERN.matcher(timestamp);
        long time = 0; // 0 시간으로 초기화

        if (timestamp != null && !timestamp.isEmpty()) {
            if (matcher.find()) {
                // convert the matched fields to milliseconds
                short hours = Short.parseShort(matcher.group(1));
                byte minutes = Byte.parseByte(matcher.group(2));
                byte seconds = Byte.parseByte(matcher.group(3));
                short milliseconds = Short.parseShort(matcher.group(4));

                if (hours > 0) {
                    time += hours * 60 * 60 * 1000;
                }
                if (minutes > 0) {
                    time += minutes * 60 * 1000;
                }
                if (seconds > 0) {
                    time += seconds * 1000;
                }

                time += milliseconds;

            }
        }
        return time;
    }

    /**
     * Rebuilds fileList with the .smi and .srt files in filePath's folder, matched by lower-case
     * suffix, and fileNames with their names except fileName. The folder is filePath with
     * fileName's length cut off, so "/m/a.srt" and "a.srt" give "/m/". An unlistable folder leaves
     * both fields unchanged; an empty folder empties fileList but keeps fileNames.
     */
    public void loadFileList(String filePath) {
        String folderPath = filePath.substring(0, filePath.length() - fileName.length());

        Environment.getExternalStorageState();

        File path = new File(folderPath);


        if (path.listFiles() != null) {
            fileList = new ArrayList<FileEntry>();

            if (path.listFiles().length > 0) {

                File[] file = path.listFiles();
                for (File f : file) {
                    String fileNameTemp = f.getName();
                    long fileSize;
                    // Types: 0 directory, 1 movie, 2 subtitle, 3 other; the switch below adds only
                    // type 2.
                    int fileType = 3; // other file type

                    if (f.isDirectory()) {  // directory
                        fileType = 0;
                    } else { // file
                        if (f.getName().endsWith(".mpg")
                                || f.getName().endsWith(".avi")
                                || f.getName().endsWith(".wmv")
                                || f.getName().endsWith(".asf")
                                || f.getName().endsWith(".mp4")
                                || f.getName().endsWith(".mkv")
                                || f.getName().endsWith(".m4v")
                                || f.getName().endsWith(".3gp")) {  // movie files
                            fileType = 1;
                        } else if (f.getName().endsWith(".smi")
                                || f.getName().endsWith(".srt")) {  // subtitle files
                            fileType = 2;
                        }
                    }
                    // Directories keep size 0; only files are measured.
                    fileSize = 0;
                    if (fileType != 0) {
                        fileSize = f.length();
                    }

                    switch (fileType) {

                        case 2:
                            FileEntry listItem = new FileEntry(fileType, fileNameTemp, fileSize, null);
                            fileList.add(listItem);
                            break;
                    }
                }

                // The current file is skipped below, so the array is cut to the names kept.
                fileNames = new String[fileList.size()];

                int k = 0;
                for (int i = 0; i < fileList.size(); i++) {
                    // Skips the entry named fileName so the open file is not offered; k counts the
                    // names kept.
                    if (fileName.equals(fileList.get(i).getName())) {
                        continue;
                    }
                    fileNames[k++] = fileList.get(i).getName();
                }
                fileNames = java.util.Arrays.copyOf(fileNames, k);
            }
        }
    }

    /**
     * Scans launcher activities for one whose package name starts with playerPackage; any
     * exception during the scan counts as not installed.
     */
    public boolean isPlayerInstalled() {
        PackageManager pm = getPackageManager();
        Intent launchItent = new Intent(Intent.ACTION_MAIN, null);
        launchItent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> appList = pm.queryIntentActivities(launchItent, 0);

        try {
            for (int i = 0; i < appList.size(); i++) {
                if (appList.get(i).activityInfo.packageName.startsWith(playerPackage)) {
                    return true;
                }
            }
            return false;
        } catch (Exception ignore) {
            return false;
        }
    }

    public void showFileChooser() {
        final Context mContext = new ContextThemeWrapper(MovieActivity.this, R.style.AlertDialogTheme);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Choose a subtitle file");
        // Runs before the dialog is built because it refills fileNames, which the choice list
        // shows with selectedFileIndex preselected.
        loadFileList(filePath);

        builder.setSingleChoiceItems(fileNames, selectedFileIndex,
                new FileChoiceListener(this));
        builder.setPositiveButton("OK", new FileOkListener(this));
        builder.setOnCancelListener(new DialogCancelListener(this));
        builder.create();
        builder.show();
    }

    /**
     * Shows a dialog from the app_popup layout; its viewer button and its Cancel button each get a
     * listener that holds this activity.
     */
    public void showPlayerPopup() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Subtitles Players");
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.app_popup, null);
        alertDialogBuilder.setView(dialogView);

        Button btn = (Button) dialogView.findViewById(R.id.viewerBtn);
        btn.setOnClickListener(new ViewerClickListener(this));

        alertDialogBuilder.setNegativeButton("Cancel", new PlayerCancelListener(this));

        alertDialogBuilder.create();
        alertDialogBuilder.show();
    }


    /**
     * Binds views, reads the saved path, name and repeat time, and sets up the list, its touch
     * handling and the buttons. Subtitles are loaded in onStart, which runs after this.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie);

        ccButton = (ImageButton) findViewById(R.id.ccBtn);
        popButton = (ImageButton) findViewById(R.id.popBtn);
        subtitleView = (TextView) findViewById(R.id.twotext);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout3);

        //getting last file path, last file name, repeat time from pref
        filePath = getStringPref("FilePath");
        fileName = getStringPref("FileName");
        repeatTime = getIntPref("repeatTime");
        //setting up repeating time in pref
        if (repeatTime == 0) {
            saveIntPref("repeatTime", 5000);
            repeatTime = 5000;
        }


        //setting up action bar
        actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The saved file name becomes the title; an unset preference gives an empty title.
        actionBar.setTitle(fileName);


        recyclerView = (RecyclerView) findViewById(R.id.mRecyclerView2);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The cast holds because layoutManager was just set to a LinearLayoutManager;
        // clearHighlightsExcept depends on this field.
        linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();


        ccButton.setOnClickListener(new CcButtonListener(this));

        primaryCheckBox = (CheckBox) findViewById(R.id.checkBox1);
        secondaryCheckBox = (CheckBox) findViewById(R.id.checkBox2);
        primaryCheckBox.setOnClickListener(new FirstCheckBoxListener(this));
        secondaryCheckBox.setOnClickListener(new SecondCheckBoxListener(this));

        // Touches on rows go through RecyclerTouchListener, which passes each recognised tap and
        // its row position to the handler.
        recyclerView.addOnItemTouchListener(new MovieActivity.RecyclerTouchListener(MovieActivity.this, recyclerView, new ItemClickHandler(this)));
        popButton.setOnClickListener(new PopButtonListener(this));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_file, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // handles the selected menu item
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu ids open the player dialog or the file chooser; the home arrow enabled in onCreate
        // closes the activity.
        int id = item.getItemId();
        switch (id) {
            case R.id.app:
                showPlayerPopup();
                return true;
            case R.id.openfile:
                showFileChooser();
                return true;
            case android.R.id.home: //toolbar 뒤로가기 리스너
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * On recreation this runs after onStart has reset the mode to "1", so the saved mode rebinds
     * the list that was showing before.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        listMode = savedInstanceState.getString("_arrayDataLocation");
        // recreate the adapter for the saved list
        setupAdapter(listMode);
    }

    /**
     * If filePath equals the path stored on the previous resume, a saved "position" other than 0
     * scrolls the list to that row, highlights it in the primary list and rebinds primary mode.
     * The current path is then stored for the next resume.
     */
    @Override
    protected void onResume() {
        super.onResume();

        final String checkPath = getStringPref("chkFile");
		if (filePath.equals(checkPath)) {
			int index = getIntPref("position");
            if (index != 0) {
				// scroll the subtitle list
				recyclerView.scrollToPosition(index);
                updateSubtitleText(index , "1");
                setupAdapter("1");
			}
		}
        saveStringPref("chkFile", filePath);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the current list mode for onRestoreInstanceState.
        outState.putString("_arrayDataLocation", listMode);
    }

    /**
     * Runs each time the activity becomes visible: it reloads the subtitle file and binds the
     * primary list, so the list mode returns to "1" unless a saved state restores another mode
     * afterwards.
     */
    @Override
    protected void onStart() {
        super.onStart();
        listMode = "1";

        loadSubtitles(filePath);
        setupAdapter(listMode);

        MainActivity.dismissProgressDialog();
    }

    //리스트 항목 터치 시 필요한 선언들
    public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        /**
         * Decides which touch sequences count as taps; onInterceptTouchEvent feeds it only the
         * events that land on a row.
         */
        private GestureDetector gestureDetector;
        private ItemClickListener itemListener;

        public RecyclerTouchListener(final Context context, final RecyclerView recyclerView, final ItemClickListener itemListener) {
            this.itemListener = itemListener;
            gestureDetector = new GestureDetector(context, new GestureListener(this, MovieActivity.this, recyclerView, itemListener));
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
            // Because of short-circuiting, the detector sees only events over a row while a
            // listener is set. Returning false leaves every event to the RecyclerView, so
            // scrolling keeps working alongside tap detection.
            View child = view.findChildViewUnder(e.getX(), e.getY());
            if (child != null && itemListener != null && gestureDetector.onTouchEvent(e)) {
                itemListener.onItemClick(child, view.getChildAdapterPosition(child));
            }
            return false;
        }

        /**
         * Not reached while onInterceptTouchEvent returns false, since the listener never claims
         * the event stream.
         */
        @Override
        public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean aBoolean) {

        }
    }

}
