/*
 * Shows a fixed list of photos bundled as assets in a RecyclerView grid, opens a detail screen
 * when one is tapped, and offers a long-press menu to set a photo as the wallpaper or share it.
 * Each photo's asset path is a resource string array entry appended to a fixed folder prefix. The
 * wallpaper route runs from the context menu through a storage-permission check into
 * setAsWallpaper. That method either streams the asset straight to WallpaperManager or copies it
 * to public storage through exportPhoto, registers it in MediaStore and hands it to a system
 * chooser. pendingPosition carries the chosen item across the asynchronous permission request, and
 * wallpaperPending links the direct-set paths to WallpaperReceiver, which is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.lanmemex.ideas.appp1;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery46380 extends AndromoActivity implements ItemClickListener {

    protected RecyclerView recyclerView;
    /**
     * Built in onCreate from layoutType, either a LinearLayoutManager or a GridLayoutManager with
     * columnCount columns.
     */
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    /**
     * -1 means not yet fetched; onCreate fills it once from AdConfig.
     */
    int categoryId = -1;
    /**
     * Set to 2 before a permission request so the rationale dialog's listener uses the same code
     * that onRequestPermissionsResult handles.
     */
    int permissionRequestCode;

    /**
     * Static because the static nested PhotoViewHolder reads both flags to decide whether to
     * attach a context menu and which items to add.
     */
    private static boolean shareEnabled = true;
    /**
     * Evaluated once when the class loads, so a device-level change to the wallpaper setting is
     * not seen until the process restarts.
     */
    private static boolean wallpaperEnabled = (! DeviceUtils.isWallpaperDisabled());
    /**
     * Shared by every instance; isParentReachable asks it whether the "material" feature is on.
     */
    private static AndromoActivity.AndromoFeatureChecker parentChecker = new AndromoActivity.AndromoFeatureChecker();
    private int lastIndex = -1;
    /**
     * Only the direct setStream paths set this to true, so a wallpaper applied through the
     * chooser's target activity brings no success toast from WallpaperReceiver.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Both values are computed in onCreate from the display size; thumbnailSize is passed to the
     * adapter as each cell's edge length.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    // 0 = list, 1 = grid
    private int layoutType = 1;
    /**
     * Adapter position of the photo chosen from the context menu, kept so it is still known when
     * the permission result arrives later.
     */
    private int pendingPosition;

    /**
     * Takes one of two routes: an asset stream given straight to WallpaperManager, or an exported
     * copy in public storage handed to any app that accepts image data. After the early return,
     * wallpaperEnabled is true, so the else-if branch runs whenever the first condition fails.
     */
    private void setAsWallpaper(int position) {

        // If the wallpaper feature is not enabled return immediately
        if (! wallpaperEnabled) {
            return;
        }

        // The direct route needs both conditions: an API level below 9 and a WallpaperHelper that
        // cannot offer a chooser.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.supportsChooser()) {
            // Below API level 9, set the wallpaper stream directly
            String fileName = getPhotoPath(position);
            if (fileName != "") {
                try {
                    // Set before setStream so the ACTION_WALLPAPER_CHANGED broadcast caused by the
                    // change finds the flag true and shows the success toast.
                    wallpaperPending = true;
                    InputStream in = getResources().getAssets().open(fileName);
                    try {
                        WallpaperManager.getInstance(this).setStream(in);
                    } finally {
                        // Closing in finally releases the asset stream even when setStream throws.
                        in.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else if (wallpaperEnabled) {
            // Handle a wallpaper changer from API level 9+
            String fileName = getPhotoPath(position);
            if (fileName != "") {
                // Export the photo to public storage
                Uri photoUri = exportPhoto(position, wallpaperEnabled);

                // Prepare for MediaStore insert
                File file = new File(photoUri.getPath());
                String path = file.getAbsolutePath();
                String[] projection = {
                        MediaStore.Images.Media._ID
                };
                Uri wallpaperTarget = null;

                // Check if the file is already indexed in MediaStore
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[] {
                                path
                        },
                        null);
                if ((cursor != null) && (cursor.moveToFirst())) {
                    // File is indexed, so get the file's ID and generate a target Uri to it
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    // Builds a content Uri for the row, for example id 42 gives
                    // EXTERNAL_CONTENT_URI followed by "/42".
                    wallpaperTarget = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else {
                    // File is not indexed, so add the file to MediaStore
                    if (file.exists()) {
                        ContentValues values = new ContentValues();
                        // Only the file path is supplied; if insert returns null, wallpaperTarget
                        // stays null and no chooser is opened.
                        values.put(MediaStore.Images.Media.DATA, path);

                        wallpaperTarget = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                }
                // Closed on both branches, whether or not the query found a row.
                if (cursor != null) {
                    cursor.close();
                }

                // Open the system wallpaper setter
                if (wallpaperTarget != null) {
                    // ACTION_ATTACH_DATA with an image type lists the activities that accept an
                    // image to use elsewhere, such as a wallpaper setter.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(wallpaperTarget, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // Grants the chosen app access to the content Uri, which it could not
                    // otherwise open.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));

                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Launch the system wallpaper setter
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        // With no activity to handle the chooser, the helper's fallback is used if
                        // it has one; otherwise the asset is streamed straight to WallpaperManager
                        // as on the old-API route.
                        if (WallpaperHelper.hasFallback()) {
                            // Let the helper set the wallpaper
                            WallpaperHelper.showFallback(this);
                        } else {
                            try {
                                if (fileName != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream in = getResources().getAssets().open(fileName);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(in);
                                        } finally {
                                            in.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e2) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                                // Ignore NPE
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the asset at the given position to a new, uniquely named file under Pictures/Dresses
     * on external storage, asks the media scanner to index it, and returns its file Uri. For a
     * wallpaper, the asset "flower.png" becomes "wallpaper.png", or "wallpaper1.png" if that name
     * is taken. Returns null when the position has no photo path.
     */
    private Uri exportPhoto(int position, boolean isWallpaper) {
        String fileName = getPhotoPath(position);
        if (fileName != "") {
            Uri testUrl = Uri.parse(fileName);
            if (testUrl != null) {
                String originalFilename = testUrl.getLastPathSegment();
                String fileNamePrefix = originalFilename;
                // An asset name without a dot gets the default extension.
                String extension = originalFilename.lastIndexOf(".") < 0 ? ".jpg" : originalFilename.substring(originalFilename.lastIndexOf("."));

                if (isWallpaper) {
                    if (originalFilename != null && !"".equals(originalFilename)) {
                        fileNamePrefix = "wallpaper";
                        extension = originalFilename.lastIndexOf(".") < 0 ? ".jpg" : originalFilename.substring(originalFilename.lastIndexOf("."));
                    } else {
                        // Set some defaults
                        fileNamePrefix = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    // Make sure we have a valid file name if handling an image
                    if (originalFilename == null || "".equals(originalFilename)) {
                        fileNamePrefix = "image";
                        extension = ".jpg"; // Just set a default as we have nothing to go on
                    }
                }

                Uri targetUri = null;
                File targetDir;
                // getExternalStoragePublicDirectory exists from API 8; older versions build the
                // same Pictures path by hand.
                if (Build.VERSION.SDK_INT >= 8) { // FROYO
                    targetDir = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Dresses");
                } else {
                    targetDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Dresses");
                }
                // mkdirs also creates any missing parent folders.
                if (!targetDir.exists()) {
                    targetDir.mkdirs();
                }
                File targetFile = null;
                String targetUrlString = uniqueFileUrl(targetDir.getAbsolutePath(), fileNamePrefix, extension);
                if (targetUrlString != null) {
                    targetUri = Uri.parse(targetUrlString);
                    if (targetUri != null) {
                        targetFile = new File(targetUri.getPath());
                    }
                }
                if (targetFile != null) {
                    try {
                        // openFd needs the asset stored uncompressed in the APK; otherwise it
                        // throws a FileNotFoundException, which the IOException catch below
                        // handles.
                        AssetFileDescriptor imgSrc = getResources().getAssets().openFd(fileName);
                        copyAsset(imgSrc, targetFile);
                        // The scan runs asynchronously, so setAsWallpaper still queries MediaStore
                        // and inserts the row itself rather than relying on the scan.
                        Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri);
                        sendBroadcast(mediaScannerIntent);
                        return targetUri;
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Removes the partial copy so no broken image is left in the public
                        // folder.
                        targetFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                // The copy failed and its partial file is gone, but the target Uri is returned
                // anyway. The caller's file.exists() check guards the MediaStore insert.
                return targetUri;
            }
        }
        return null;
    }

    private static String uniqueFileUrl(String targetDirectory,
                                        String fileName,
                                        String extension) {
        int count = 0;
        String fileNameStr = fileName + extension;
        File test = new File(targetDirectory, fileNameStr);
        while (test.exists()) {
            count++;
            fileNameStr = fileName + count + extension;
            test = new File(targetDirectory, fileNameStr);
        }
        // targetDirectory is absolute, so Uri.parse on the result gives a getPath() equal to the
        // file's absolute path.
        return "file://" + targetDirectory + File.separator + fileNameStr;
    }

    /**
     * Copies the asset's bytes into the file in 8 KB chunks; any read, write or close error is
     * printed and rethrown so the caller can delete the target.
     */
    private static void copyAsset(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] inputBuffer = new byte[8192];
            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));

            int read;
            // read returns -1 at the end of the stream; only the count actually read is written,
            // since the last chunk is usually shorter than the buffer.
            while ((read = in.read(inputBuffer)) != -1) {
                out.write(inputBuffer, 0, read);
            }
        } catch (IOException ioEx) {
            ioEx.printStackTrace();
            throw ioEx;
        } finally {
            // Closing the buffered output stream flushes its remaining bytes, so the file is
            // complete only after this step.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ioEx) {
                ioEx.printStackTrace();
                throw ioEx;
            }
        }
    }

    /**
     * Indexes the full-size photo array, which must list photos in the same order as the thumbnail
     * array the adapter shows, because callers pass adapter positions. An empty entry gives "",
     * which callers treat as no photo. A position outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int position) {
        String baseFolder = "Gallery46380/gallery_392474_385992_46380/";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery46380_photo_files);

        String foundPhoto = "";
        if (!photoFiles[position].equals("")) {
            foundPhoto = baseFolder + photoFiles[position];
        }

        return foundPhoto;
    }

    /**
     * Finds the detail activity by name at runtime and passes the tapped position as
     * "index_position"; if the class cannot be found, the tap does nothing.
     */
    @Override
    public final void onItemClick(int position) {
        try {
            Class<?> contentActivity = Class.forName("com.lanmemex.ideas.appp1.Gallery46380_Content");
            Intent launchIntent = new Intent(Gallery46380.this, contentActivity);
            // CLEAR_TOP closes any activities above an existing instance of the detail screen in
            // this task instead of stacking another copy.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launchIntent.putExtra("index_position", position);
            ActivityLauncher.launch(Gallery46380.this, launchIntent);
        } catch (ClassNotFoundException e) {
            // No content activity to open
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery46380_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The parent screens are listed in a resource array rather than in code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Whether up-navigation to a parent is offered depends on the "material" feature reported
        // by the shared checker.
        return parentChecker.isFeatureEnabled(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Each menu item's id carries the adapter position set in onCreateContextMenu, and its group
     * id picks the action: 1 sets the wallpaper, 3 shares, and 2 does nothing. An id of -1,
     * RecyclerView.NO_POSITION, goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        int index = item.getItemId();
        if (index != -1)
        {
            switch(item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // The request code and position are stored first because the permission
                        // result is delivered later to onRequestPermissionsResult.
                        permissionRequestCode = 2;
                        pendingPosition = index;
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // When the user has declined before, a dialog explains the need; only
                            // its OK button requests the permission, so Cancel ends the flow with
                            // nothing set.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery46380.this,
                                                        new String[] {
                                                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                        },
                                                        permissionRequestCode);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                };
                                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            } else {
                                // The literal 2 matches permissionRequestCode and the case handled
                                // in onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(this,
                                        new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            // With the permission already held, the wallpaper is set at once.
                            setAsWallpaper(pendingPosition);
                        }

                        return true;
                    }
                    // Breaking here reaches the final return true, so a disabled action still
                    // counts as handled.
                    break;
                case 2:
                    break;
                case 3:
                    if (shareEnabled) {
                        Intent gridShareIntent = null;
                        if (shareEnabled) {
                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("image/jpeg");
                            String fileName = getPhotoPath(index);
                            if (fileName != "") {
                                // The share Uri points at the app's asset provider authority
                                // followed by the asset path, so the receiving app reads the photo
                                // through that provider.
                                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.lanmemex.ideas.appp1.provider.FileAssetProvider/" + fileName));
                                gridShareIntent = Intent.createChooser(sharingIntent, getString(R.string.share_using));
                            }
                        }
                        if (gridShareIntent != null) {
                            startActivity(gridShareIntent);
                            return true;
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
        }
        else
        {
            return super.onContextItemSelected(item);
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with the unregister call in onDestroy; the receiver must be live for the whole
        // activity so it can report wallpaper changes.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        // Get the category id
        if (categoryId == -1) {
            categoryId = AdConfig.getCategoryId(this);
        }

        // Set the toolbar title
        setToolbarTitle(R.string.Gallery46380_activity_title);

        // Get the recycler view
        recyclerView = (RecyclerView) this.findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Calculate the thumbnail photo size and column count
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // The preview is a third of the shorter screen side, and the column count is rounded
            // up. For example, 1080x1920 gives preview 360, 3 columns and 360 px thumbnails.
            // 1920x1080 gives preview 360 and 1920/360 = 5.33, rounded up to 6 columns of 320 px.
            int previewSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            this.columnCount = display.getWidth() / previewSize;
            // Rounding up shrinks the thumbnails to fill the width exactly instead of leaving a
            // gap at the right edge.
            if (columnCount < (double)display.getWidth() / (double)previewSize) {
                columnCount++;
            }
            this.thumbnailSize = display.getWidth() / columnCount;

            // Item changes never alter the RecyclerView's own size, so it can skip re-measuring
            // itself.
            recyclerView.setHasFixedSize(true);

            // Set-up the layout manager
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // Create the adapter for the photo grid
            adapter = new PhotoAdapter(this, thumbnailSize, this);

            // Add the item decoration for the grid
            if (layoutType == 1) {
                // The spacing decoration is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        // Load any ad for the current layout
        AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        // Load any ad for the current layout
        AdLoader.load(Gallery46380.this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws, so this relies on the
        // unconditional registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only a granted result continues the flow; a denial or an empty result array from a
            // cancelled request leaves pendingPosition unused.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    setAsWallpaper(pendingPosition);

                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Static nested adapter that binds thumbnail assets by position through the shared ImageCache.
     * Because it is static, it reaches the activity only through the ItemClickListener and the
     * static feature flags.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {

        private ImageCache imageLoader = null;

        /**
         * Forwards taps as adapter positions and builds a context menu whose item id is the
         * position and whose group id is the action, matching onContextItemSelected.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener
        {

            private ItemClickListener listener;

            ImageView image = null;

            public PhotoViewHolder(View itemView, final int previewSize, ItemClickListener listener)
            {
                super(itemView);
                this.listener = listener;

                itemView.setOnClickListener(this);

                // Context menus
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                // Set up the image with the correct size
                image = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (image != null) {
                    // Square cells: the thumbnail gets the same size for its width and height.
                    ViewGroup.LayoutParams lParams = new LinearLayout.LayoutParams(previewSize, previewSize);
                    image.setLayoutParams(lParams);
                }
            }

            @Override
            public void onClick(View view)
            {
                if (listener != null)
                {
                    listener.onItemClick(getAdapterPosition());
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo)
            {
                int position = getAdapterPosition();

                // Set-up the menu
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // ContextMenu.add takes a group id, item id, order and title; the group id 1
                    // here and 3 below are the codes onContextItemSelected switches on.
                    contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        /**
         * The thumbnail asset list; its length sets the item count, and its order must match the
         * full-size array used by getPhotoPath.
         */
        int arrayId = R.array.Gallery46380_photo_index_files;

        private final LayoutInflater inflater;
        private int thumbSize;
        private ItemClickListener listener;
        String[] photoFiles;
        Resources resources;

        public PhotoAdapter(Context context, int size, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            this.imageLoader = ImageCache.getInstance(context);

            resources = context.getResources();

            // Read once when the adapter is built; the list does not change while the adapter
            // exists.
            photoFiles = resources.getStringArray(arrayId);

            thumbSize = size;
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            PhotoViewHolder pHolder = (PhotoViewHolder) holder;

            if (pHolder != null && pHolder.image != null) {
                // The path is stored as the view's tag before the cache lookup and cleared when a
                // drawable comes back at once. A tag still set after binding therefore marks a
                // view whose image was handed to the load task.
                String imagePath = "Gallery46380/gallery_392474_385992_46380/" + photoFiles[position];
                ImageLoadTask task = new ImageLoadTask(pHolder.image, imagePath);
                pHolder.image.setTag(imagePath);
                // A null result means no drawable was ready; the view keeps its tag and the task
                // was given to the cache.
                BitmapDrawable drawable = this.imageLoader.getDrawable(imagePath, task);
                if (drawable != null) {
                    pHolder.image.setImageDrawable(drawable);
                    pHolder.image.setTag(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
            // attachToRoot is false because RecyclerView attaches the item view itself.
            View entryLayout = LayoutInflater.from(container.getContext()).inflate(R.layout.index_grid_entry, container, false);
            return new PhotoViewHolder(entryLayout, thumbSize, listener);
        }
    }

    /**
     * A non-static inner class so it can read and clear the activity's wallpaperPending flag.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The flag limits the toast to changes this activity started by a direct set, and
            // clearing it gives one toast per set.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
