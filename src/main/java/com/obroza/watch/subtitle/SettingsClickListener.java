package com.obroza.watch.subtitle;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the given package's page in the system settings, where the permission can be turned on.
 */
public class SettingsClickListener implements DialogInterface.OnClickListener {
    private MainActivity activity;
    private String packageName;

    public SettingsClickListener(MainActivity activity, String packageName) {
        this.activity = activity;
        this.packageName = packageName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A "package:" URI such as package:com.obroza.watch.subtitle opens that app's details
        // page, where storage access can be granted.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null)));
    }
}
