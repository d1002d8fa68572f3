/*
 * Handles the rationale dialog buttons: OK requests write storage access again with the activity's
 * current request code, and any other button does nothing.
 */
package com.lanmemex.ideas.appp1;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class PermissionRationaleListener implements DialogInterface.OnClickListener {
  /**
   * onRequestPermissionsResult matches this code to resume setting the wallpaper.
   */
  static final int WRITE_PERMISSION_REQUEST_CODE = 2;

  final Gallery46391 activity;

  PermissionRationaleListener(final Gallery46391 activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    switch (which) {
      case DialogInterface.BUTTON_POSITIVE:
        ActivityCompat.requestPermissions(
                activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                activity.permissionRequestCode);
        break;

      default:
        break;
    }
  }
}
