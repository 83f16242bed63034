/*
 * Runs the storage permission flow for MainActivity in two steps. requestStorage checks the
 * current state and then does one of three things: it reports a grant at once, or passes a
 * StorageRequest to onPermissionDenied so a rationale can be shown first, or asks the system.
 * handleResult later maps the system's answer to one of three MainActivity callbacks. Both steps
 * use the same request code, and only answers with that code are handled.
 */
package com.obroza.watch.subtitle;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import permissions.dispatcher.PermissionRequest;

/**
 * Asks for storage access and routes the answer to MainActivity's callbacks.
 */
final class PermissionHelper {
    /**
     * The activity passes this code back from onRequestPermissionsResult, and the tests pass 0.
     */
    private static final int REQUEST_STORAGE = 0;
    private static final String[] PERMISSION_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE};

    private PermissionHelper() {
    }

    static void requestStorage(MainActivity target) {
        if (ContextCompat.checkSelfPermission(target, PERMISSION_STORAGE[0]) == PackageManager.PERMISSION_GRANTED) {
            target.onPermissionGranted();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(target, PERMISSION_STORAGE[0])) {
            // The user refused before without choosing never ask again, so the activity receives a
            // request that it can proceed with or cancel after explaining.
            target.onPermissionDenied(new StorageRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_STORAGE, REQUEST_STORAGE);
        }
    }

    static void handleResult(MainActivity target, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_STORAGE) return;
        // An empty result array counts as a denial; the system returns one when the request is
        // interrupted.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            target.onPermissionGranted();
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(target, PERMISSION_STORAGE[0])) {
            target.onSettingsPermissionDenied();
        } else {
            target.onStoragePermissionDenied();
        }
    }

    /**
     * A deferred request handed to the rationale UI. proceed asks the system again with the same
     * code, and cancel reports a plain denial.
     */
    private static final class StorageRequest implements PermissionRequest {
        private final MainActivity target;

        StorageRequest(MainActivity target) {
            this.target = target;
        }

        @Override
        public void proceed() {
            ActivityCompat.requestPermissions(target, PERMISSION_STORAGE, REQUEST_STORAGE);
        }

        @Override
        public void cancel() {
            target.onStoragePermissionDenied();
        }
    }
}
