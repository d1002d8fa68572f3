/*
 * Handles clicks on the storage-permission rationale dialog from Gallery46387. The positive button
 * asks for WRITE_EXTERNAL_STORAGE again using the activity's pendingRequestCode, so the answer
 * reaches onRequestPermissionsResult under the same code. Any other button only returns, which
 * drops the pending wallpaper action.
 */
package com.lanmemex.ideas.appp1;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

/**
 * Listener for the permission rationale dialog that requests the storage permission again
 * when the positive button is clicked.
 */
final class PermissionRetryListener implements DialogInterface.OnClickListener {

    final Gallery46387 activity;

    PermissionRetryListener(Gallery46387 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        activity.pendingRequestCode);
                return;
            default:
                return;
        }
    }


}
