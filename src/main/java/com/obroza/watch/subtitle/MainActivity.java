/*
 * Lets the user browse storage as a list of folders and files, sorts each entry as folder, video,
 * subtitle or other, and opens a chosen subtitle entry in MovieActivity. listDirectory reads one
 * folder, builds a new entry list and adapter, and records the folder in currentPath.
 * onFileClicked and the button handlers then move to a child, the parent, the storage root or
 * /storage/. The path of the last opened file is saved under the FilePath preference, and on start
 * or reload the list reopens that file's folder. Storage permission is requested in onCreate, and
 * once it is granted the current folder is listed again.
 */
package com.obroza.watch.subtitle;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DividerItemDecoration;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends android.support.v7.app.AppCompatActivity {

    // TextView
    private TextView pathText;
    private TextView openedFileText;

    // Button
    private Button homeButton;
    private Button backButton;
    private Button sdButton;
    private Button openButton;

    // RecyclerView
    private RecyclerView fileList;
    private RecyclerView.LayoutManager layoutManager;
    private FileListAdapter adapter;
    private FileEntry selectedItem;
    /**
     * The folder on screen. It stays null until loadInitialDirectory sets it, and each
     * listDirectory call sets it again.
     */
    private String currentPath = null;

    // List Stack
    private ArrayList<String> historyStack;
    /**
     * historyStack gets a path on each folder click, home move and up move, while forwardStack is
     * emptied on folder clicks and up moves.
     */
    private ArrayList<String> forwardStack;

    /**
     * Holds the entries of the folder on screen in listFiles order. onFileClicked indexes it by
     * adapter position, so it must be the list the current adapter was built from.
     */
    ArrayList<FileEntry> fileItems = new ArrayList<FileEntry>();
    /**
     * Static so that dismissProgressDialog can reach it without an activity instance. It holds the
     * dialog from the latest showProgressDialog call.
     */
    private static ProgressDialog progressDialog;

    // For save preferences
    private void savePreference(String key, String value) {
        // The key is used both as the preferences file name and as the entry key, so each value is
        // kept in its own file. commit writes synchronously, so the value is stored before the
        // next line runs.
        SharedPreferences pref = getSharedPreferences(key, MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    // For load preferences
    String loadPreference(String key) {
        SharedPreferences pref = getSharedPreferences(key, MODE_PRIVATE);
        // Returns an empty string for a key that was never saved, which callers take to mean no
        // file has been opened.
        return pref.getString(key, "");
    }

    public static void dismissProgressDialog() {
        progressDialog.dismiss();
    }

    void onPermissionDenied(final permissions.dispatcher.PermissionRequest permissionResult) {
        showPermissionDialog();
    }

    // Map files into List
    public void listDirectory(String path) {
        String extStatus = Environment.getExternalStorageState();
        boolean canRead = true;
        // A null path means the storage root: the external storage directory with a trailing slash
        // when it is mounted, or else the literal text unmounted.
        if (path == null) {
            if (extStatus.equals(Environment.MEDIA_MOUNTED))
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
            else
                path = "unmounted";
        }

        pathText.setText(path);  // Set directory text.
        currentPath = path;      // Set directory to currentPath

        File dir = new File(path); // Set path to the directory

        // listFiles returns null when the path cannot be listed as a folder. In that case only the
        // path text and currentPath change, and the old rows stay on screen.
        if (dir.listFiles() != null) {
            fileItems = new ArrayList<FileEntry>();

            if (dir.listFiles().length > 0) {
                int filetype;
                long filesize = 0;

                // Type codes are 0 for a folder, 1 for a video extension, 2 for .smi or .srt and 3
                // for anything else. endsWith is case-sensitive, so a name ending in .MP4 gets
                // type 3.
                for (File f : dir.listFiles()) { // Read the list of files under certain directory
                    String filename = f.getName();

                    // determine if this is directory of file
                    if (f.isDirectory()) filetype = 0;
                    else if (f.getName().endsWith(".mpg") || f.getName().endsWith(".avi") || f.getName().endsWith(".wmv") || f.getName().endsWith(".asf") ||
                            f.getName().endsWith(".mp4") || f.getName().endsWith(".mkv") || f.getName().endsWith(".m4v") || f.getName().endsWith(".3gp"))
                        filetype = 1;
                    else if (f.getName().endsWith(".smi") || f.getName().endsWith(".srt")) filetype = 2;
                    else filetype = 3;

                    // determine filesize; a directory keeps the last measured value
                    if (filetype != 0) { // In case of a file
                        // For example, if a folder lists a.srt at 120 bytes, then sub, then b.mp4,
                        // the entry for sub is given size 120.
                        filesize = f.length();
                    }

                    // set and add FileEntyr object to ArrayList.
                    FileEntry item = new FileEntry(filetype, filename, filesize, path);
                    fileItems.add(item);
                }

                // A new adapter is built and attached for each listing, and one listener object is
                // used for both click and long click.
                adapter = new FileListAdapter(fileItems);
                fileList.setAdapter(adapter);
                adapter.refresh();
                ItemLongClickListener listener = new ItemLongClickListener(this);
                adapter.setOnItemClickListener(listener);
                adapter.setOnItemLongClickListener(listener);

            } else {
                // An empty folder gets an empty adapter, and no click listeners are set because
                // there are no rows.
                fileItems.clear();
                adapter = new FileListAdapter(fileItems);
                fileList.setAdapter(adapter);
                adapter.refresh();
            }

            if (historyStack.size() == 0) canRead = false;
            if (forwardStack.size() == 0) canRead = true;
            if (currentPath.equals("/")) canRead = true;
        }
    }

    public void onFileClicked(int position) {
        selectedItem = fileItems.get(position);

        if (selectedItem != null) {
            int fileType = selectedItem.getType();

            if (fileType == 0) { // In case of a folder

                // currentPath ends with a slash here, so the child name can be appended directly.
                // For example, /sdcard/ plus Movies gives /sdcard/Movies/.
                File f = new File(currentPath + selectedItem.getName() + "/");

                if (f.isDirectory() && f.canRead()) {
                    historyStack.add(currentPath);
                    forwardStack.clear();

                    currentPath = f.getAbsolutePath().toString();
                    // getAbsolutePath drops the trailing slash, so the slash is added back to keep
                    // later appends correct.
                    if (!currentPath.endsWith("/")) { currentPath = currentPath + "/"; }

                    listDirectory(currentPath);  // Get the list of movies and subtitles.
                } else {
                    Toast.makeText(this, "Cannot move into the folder", Toast.LENGTH_LONG).show();
                }
            } else if (fileType == 2) { // In case of a file

                // Only type 2 entries (.smi and .srt) start MovieActivity. Clicks on type 1 and
                // type 3 entries do nothing.
                File f = new File(currentPath + selectedItem.getName());

                if (f.isFile() && f.canRead()) {
                    Intent intent = new Intent(this, MovieActivity.class);

                    // Both values are saved before MovieActivity starts. The saved path also
                    // decides which folder opens on the next start or reload.
                    savePreference("FilePath", f.toString());
                    savePreference("FileName", selectedItem.getName());

                    // The dialog cannot be cancelled by the user, so it stays up until
                    // dismissProgressDialog is called.
                    showProgressDialog();
                    startActivity(intent);

                } else {
                    Toast.makeText(this, "Cannot read the movie file.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    public void loadInitialDirectory() {
        pathText = (TextView) findViewById(R.id.dirText);

        String extStatus = Environment.getExternalStorageState();
        String path = null;

        if (path == null) {
            if (extStatus.equals(Environment.MEDIA_MOUNTED))
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
            else
                path = "unmounted";
        }

        File baseDir = new File(path);

        if (loadPreference("FilePath").equals("")) {
            currentPath = path;
        } else {
            String fullPath = loadPreference("FilePath");
            // Keeps everything up to and including the last slash, so /sdcard/Movies/a.srt becomes
            // /sdcard/Movies/ and the last opened file's folder is listed.
            currentPath = fullPath.substring(0, fullPath.lastIndexOf("/") + 1);
        }

        listDirectory(currentPath);
    }

    void onPermissionGranted() {
        // Before onCreate has found the views, onCreate lists the folder itself.
        if (fileList != null) listDirectory(currentPath);
    }

    void onStoragePermissionDenied() {
        showPermissionDialog();
    }

    void onSettingsPermissionDenied() {
        showPermissionDialog();
    }

    public void onButtonClick(View v) {
        switch (v.getId()) {
            // In case of clicking home button
            case R.id.homeBtn:
                // The path text stays empty until a listing has set it, and until then the button
                // does nothing.
                if (pathText.getText().toString().trim().equals("")) return;

                // The folder being left is pushed before the jump to the storage root.
                historyStack.add(currentPath);

                listDirectory(null); // go to the top directory.
                break;

            // In case of clicking reload button
            case R.id.reloadBtn:
                if (pathText.getText().toString().trim().equals("")) return;

                fileItems.clear();
                // Reload does not reread the current folder. It goes back to the last opened
                // file's folder, or to the storage root if none is saved.
                loadInitialDirectory();
                break;

            // In case of clicking up button
            case R.id.backBtn:
                if (pathText.getText().toString().trim().equals("")) return;

                // At the filesystem root there is no parent, so the up button does nothing there.
                if (!currentPath.equals("/")) {
                    File currFile = new File(currentPath);
                    // getParentFile returns null for a path with no parent, such as "unmounted".
                    File parentFile = currFile.getParentFile();

                    if (parentFile != null && parentFile.isDirectory() && parentFile.canRead()) {
                        currentPath = parentFile.getAbsolutePath().toString();
                        // The parent path is pushed before its trailing slash is added back, so it
                        // is stored without the slash.
                        historyStack.add(currentPath);
                        forwardStack.clear();

                        if (!currentPath.endsWith("/")) { currentPath = currentPath + "/"; }

                        listDirectory(currentPath);

                    } else {
                        Toast.makeText(this, "Cannot move into the folder", Toast.LENGTH_LONG).show();
                    }
                }

                break;

            // In case of clicking sdcard button
            case R.id.sdBtn:
                // Lists /storage/ directly and leaves both stacks untouched.
                listDirectory("/storage/");

                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The permission request is asynchronous, so the first listing below may run before access
        // is granted. In that case listFiles returns null, and onPermissionGranted lists it again.
        PermissionHelper.requestStorage(this);

        // The stacks must exist before loadInitialDirectory runs, because listDirectory reads
        // their sizes.
        historyStack = new ArrayList<String>();
        forwardStack = new ArrayList<String>();

        // Get the views
        homeButton = (Button) findViewById(R.id.homeBtn);
        backButton = (Button) findViewById(R.id.backBtn);
        sdButton = (Button) findViewById(R.id.sdBtn);
        openButton = (Button) findViewById(R.id.openBtn);
        openedFileText = (TextView) findViewById(R.id.openView);

        // Shows the last opened file path, if one is saved under FilePath.
        String openPath = loadPreference("FilePath");
        if (!openPath.equals("")) {
            openedFileText.setText(openPath);
        }

        fileList = (RecyclerView) findViewById(R.id.mRecyclerView);
        fileList.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        fileList.setLayoutManager(layoutManager);
        // Adds a divider between rows.
        fileList.addItemDecoration(new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL));

        // Must come after the RecyclerView setup, because listDirectory attaches its adapter to
        // fileList.
        loadInitialDirectory();

        openButton.setOnClickListener(new OpenButtonClickListener(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.handleResult(this, requestCode, grantResults);
    }

    void showPermissionDialog() {
        String packageName = getApplicationContext().getPackageName();
        String appName = getApplicationInfo().loadLabel(getPackageManager()).toString();

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("Alert");
        // The message names the app by its label so the user can find it in system settings. OK
        // only closes the dialog, and Settings is handled by SettingsClickListener with the
        // package name.
        builder.setMessage("You denied a internal storage access." + "Please turn on the permission at" +
                "\"Settings > Applications > [" + appName + "] > Permission.");
        builder.setPositiveButton("OK", null);
        builder.setNegativeButton("Settings", new SettingsClickListener(this, packageName));

        builder.create();
        builder.show();
    }

    public void showProgressDialog() {
        // Each call replaces the static reference, so only the most recent dialog can be closed
        // through dismissProgressDialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Just Wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
