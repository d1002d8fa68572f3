/*
 * Shows the bundled photo assets as a scrollable grid of square thumbnails, opens a detail screen
 * when one is tapped, and offers a long-press menu to set a photo as wallpaper or share it. The
 * wallpaper path checks the storage write permission first. It then copies the asset into a public
 * Pictures/Dresses folder and registers that copy with MediaStore. Finally it offers an "attach
 * data" chooser, or falls back to writing the asset straight into WallpaperManager. The
 * wallpaperPending flag links the direct write to WallpaperChangeReceiver, which shows the success
 * toast. selectedPosition and permissionRequestCode carry the chosen photo across the asynchronous
 * permission request.
 */
package com.lanmemex.ideas.appp1;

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

public class Gallery46383 extends AndromoActivity implements ItemClickListener {
    /**
     * Static so the nested static PhotoViewHolder can read it; it gates both the share menu entry
     * and the share handling in onContextItemSelected.
     */
    private static boolean allowShare = true;
    /**
     * Worked out once, when the class loads, from DeviceUtils; it gates the wallpaper menu entry,
     * the menu handling and setAsWallpaper itself.
     */
    private static boolean allowWallpaper = !DeviceUtils.isWallpaperDisabled();
    private static AndromoActivity.AndromoFeatureChecker featureChecker = new AndromoActivity.AndromoFeatureChecker();
    PhotoAdapter adapter;
    /**
     * Set to 2 before any permission request, so that onRequestPermissionsResult can recognise the
     * reply by matching 2.
     */
    int permissionRequestCode;
    /**
     * Set true just before WallpaperManager.setStream and cleared on failure or by
     * WallpaperChangeReceiver, so only wallpaper changes started here produce the success toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    private int columnCount = 0;
    /**
     * 1 selects a GridLayoutManager with spacing decoration; 0 or any other value selects a
     * vertical LinearLayoutManager.
     */
    private int layoutType = 1;
    private int selectedIndex = -1;
    /**
     * Photo index saved from the context menu so that setAsWallpaper can run later from
     * onRequestPermissionsResult, after the user answers the permission dialog.
     */
    private int selectedPosition;
    private int thumbnailSize = 0;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    int categoryId = -1;

    private Uri prepareImageUri(int index, boolean forWallpaper) {
        String lPath = getPhotoPath(index);
        Uri imageUri = null;
        if (lPath != "") {
            imageUri = Uri.parse(lPath);
            if (imageUri != null) {
                String imageFileName = imageUri.getLastPathSegment();
                // This runs before the null checks below. A last segment with no "." gets the
                // default extension; a null segment throws here before the fallback can apply.
                String imageFileExt = imageFileName.lastIndexOf(".") < 0 ? ".jpg" : imageFileName.substring(imageFileName
                        .lastIndexOf("."));
                // Wallpaper copies always take the base name "wallpaper" and keep the source
                // extension, so an asset "x.png" becomes wallpaper.png, then wallpaper1.png on the
                // next call, and so on.
                if (forWallpaper) {
                    if (imageFileName == null || "".equals(imageFileName)) {
                        imageFileName = "wallpaper";
                        imageFileExt = ".jpg";
                    } else {
                        imageFileExt = imageFileName.lastIndexOf(".") < 0 ? ".jpg" : imageFileName.substring(imageFileName
                                .lastIndexOf("."));
                        imageFileName = "wallpaper";
                    }
                } else {
                    if (imageFileName == null || "".equals(imageFileName)) {
                        imageFileName = "image";
                        imageFileExt = ".jpg";
                    }
                }
                File storageDir = null;
                // Both branches resolve to the same Pictures/Dresses folder; the public-directory
                // call is used only on API 8 and later.
                if (Build.VERSION.SDK_INT >= 8) {
                    storageDir = new File(Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Dresses");
                } else {
                    storageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Dresses");
                }
                // The folder must exist before uniqueFileUri checks for names in it and before
                // FileOutputStream can create the target file.
                if (!storageDir.exists()) {
                    storageDir.mkdirs();
                }
                String baseFolder = storageDir.getAbsolutePath();
                if (baseFolder != null) {
                    baseFolder = uniqueFileUri(baseFolder, imageFileName, imageFileExt);
                }
                if (baseFolder != null) {
                    imageUri = Uri.parse(baseFolder);
                    if (imageUri != null) {
                        storageDir = new File(imageUri.getPath());
                    } else
                        storageDir = null;
                } else {
                    imageUri = null;
                    storageDir = null;
                }
                if (storageDir != null) {
                    try {
                        // openFd works only on assets stored uncompressed; a compressed asset
                        // makes it throw, which lands in the catch below.
                        copyAsset(getResources().getAssets().openFd(lPath), storageDir);
                        // Tells the media scanner about the new file so it appears in gallery apps
                        // and in MediaStore queries.
                        this.sendBroadcast(new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
                        return imageUri;
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        storageDir.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return imageUri;
    }

    private static String uniqueFileUri(String storageDir, String imageFileName,
                                        String imageFileExt) {
        String candidateFilename = imageFileName + imageFileExt;
        int dupIndex = 0;
        File inUseFile = new File(storageDir, candidateFilename);
        while (inUseFile.exists()) {
            ++dupIndex;
            candidateFilename = imageFileName + dupIndex + imageFileExt;
            inUseFile = new File(storageDir, candidateFilename);
        }
        return "file://" + storageDir + File.separator + candidateFilename;
    }

    /**
     * Streams the asset into dst in 8 KB chunks and closes both streams in finally. Any
     * IOException is rethrown, so prepareImageUri can delete the partial file.
     */
    private static void copyAsset(AssetFileDescriptor src, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }


        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Turns a position into an asset path under the gallery's asset folder. For example, entry
     * "a.jpg" becomes "Gallery46383/gallery_392474_385992_46383/a.jpg". An empty entry stays
     * empty, and callers treat that as "no photo". An index past the array's end throws, because
     * no bounds check is made.
     */
    private String getPhotoPath(int index) {
        String[] photoFiles = getResources()
                .getStringArray(R.array.Gallery46383_photo_files);
        String path = photoFiles[index];
        if (!path.equals("")) {
            path = "Gallery46383" + "/" + "gallery_392474_385992_46383" + "/"
                    + path;
        } else {
            path = "";
        }
        return path;
    }

    /**
     * The chooser path is used on API 9 and later, or when WallpaperHelper reports chooser
     * support; otherwise the else branch writes the asset directly to WallpaperManager. The whole
     * method does nothing while allowWallpaper is false.
     */
    private void setAsWallpaper(int index) {
        if (allowWallpaper) {
            if (Build.VERSION.SDK_INT >= 9 || WallpaperHelper.supportsChooser()) {
                if (allowWallpaper) {
                    String lPath = getPhotoPath(index);
                    if (lPath != "") {
                        Uri imageUri = prepareImageUri(index, allowWallpaper);
                        File imageFile = new File(imageUri.getPath());
                        Uri imageContentUri = null;
                        String filePath = imageFile.getAbsolutePath();
                        // Looks for an existing MediaStore row whose DATA column equals the copied
                        // file's path. If one is found, its _ID gives a content Uri; otherwise a
                        // new row is inserted for the file if it exists on disk.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ",
                                new String[]{filePath}, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            imageContentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (imageFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            imageContentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        } else {
                            imageContentUri = null;
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        // The chooser receives a content Uri rather than the file Uri, with read
                        // and write grants, so the receiving app can open the image through the
                        // content resolver.
                        if (imageContentUri != null) {
                            final String mimeType = "image/*";
                            final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(imageContentUri, mimeType);
                            intent.putExtra("mimeType", mimeType);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            final Intent picker = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chooser start as its own task.
                            picker.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(picker);
                            } catch (ActivityNotFoundException activityError) {
                                // Reached when no activity can handle ACTION_ATTACH_DATA:
                                // WallpaperHelper's fallback is used if one exists, otherwise the
                                // wallpaper is set directly from the asset.
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.showFallback(this);
                                } else {
                                    // No app handles "set as": set the wallpaper directly from the asset
                                    try {
                                        if (lPath != "") {
                                            try {
                                                // Raised before setStream so the
                                                // ACTION_WALLPAPER_CHANGED broadcast it causes is
                                                // recognised by WallpaperChangeReceiver; it is
                                                // cleared again in the catch if the asset cannot be
                                                // read.
                                                wallpaperPending = true;
                                                InputStream ims = getResources().getAssets().open(lPath);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(ims);
                                                } finally {
                                                    ims.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e) {

                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Direct path for platforms without chooser support: the asset stream goes
                // straight into WallpaperManager, with the same pending-flag and toast handling as
                // the fallback above.
                String lPath = getPhotoPath(index);
                if (lPath != "") {
                    try {
                        wallpaperPending = true;
                        InputStream ims = getResources().getAssets().open(lPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(ims);
                        } finally {
                            ims.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    public final void onItemClick(int index) {
        try {
            Class<?> cls = Class
                    .forName("com.lanmemex.ideas.appp1.Gallery46383_Content");
            Intent intent = new Intent(this, cls);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery46383_activity_title);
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
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // The parent screen is reachable only when the "material" feature is enabled.
        return featureChecker.isFeatureEnabled(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu item id carries the photo index, set by PhotoViewHolder.onCreateContextMenu,
        // and the group id picks the action: 1 sets the wallpaper, 3 shares, and 2 is consumed
        // with no action. An id of -1 comes from a holder with no adapter position and is passed
        // to the superclass.
        boolean handled = false;
        final int photoIndex = item.getItemId();
        if (photoIndex != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (allowWallpaper) {
                        // Three cases follow. If permission is already granted, the wallpaper is
                        // set at once. If Android asks for a rationale, a dialog is shown and the
                        // request is made only after OK. Otherwise the request is made directly,
                        // and the answer arrives in onRequestPermissionsResult.
                        permissionRequestCode = 2;
                        selectedPosition = photoIndex;
                        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            setAsWallpaper(selectedPosition);
                        }
                        else if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                // Only the positive button requests the permission; cancel leaves
                                // the wallpaper unset, with no further action.
                                DialogInterface.OnClickListener approvalListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery46383.this,
                                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }
                                };
                                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
                                AlertDialog alert = alertBuilder.setMessage(message)
                                        .setPositiveButton(android.R.string.ok, approvalListener)
                                        .setNegativeButton(android.R.string.cancel, approvalListener)
                                        .create();
                                alert.show();
                            } else {
                                ActivityCompat.requestPermissions(this,
                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                            }
                        }
                    // Marked handled even when the wallpaper is disabled or the permission is
                    // still pending, so the superclass never sees group 1.
                    handled = true;
                    break;
                case 2:
                    handled = true;
                    break;
                case 3:
                    if (allowShare) {
                        Intent shareIntent = null;
                        if (allowShare) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String lPath = getPhotoPath(photoIndex);
                            if (lPath != "") {
                                // Sharing points at a content-provider Uri built from the asset
                                // path, so no file copy and no storage permission is needed,
                                // unlike the wallpaper path.
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.lanmemex.ideas.appp1.provider.FileAssetProvider/" + lPath));
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    handled = true;
                    break;
                default:
                    handled = super.onContextItemSelected(item);
                    break;
            }
        } else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver registered here is unregistered in onDestroy, so the pair spans the
        // activity's whole lifetime.
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        // categoryId starts at -1, so the configured category is fetched only once per instance.
        if (categoryId == -1) {
            categoryId = AdConfig.getCategoryId(this);
        }
        setToolbarTitle(R.string.Gallery46383_activity_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            // Aims for thumbnails a third of the shorter screen side, rounds the column count up,
            // then widens the thumbnails to fill the width. For a 1000x1800 screen: min(333, 600)
            // = 333; 1000/333 = 3, and 3 < 3.003, so there are 4 columns; 1000/4 gives 250 px
            // thumbnails. For 1080x1920, there are exactly 3 columns of 360 px.
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                columnCount = columnCount + 1;
            }
            thumbnailSize = display.getWidth() / columnCount;
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            if (layoutType == 1) {
                // Spacing is added only to the grid layout; the linear layout has no decoration.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        // Ads go into contentAdLayout here, and again when onDelayedAdLoad fires.
        AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate.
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
                                           String permissions[], int[] grantResults) {
        // Code 2 matches permissionRequestCode. grantResults is empty when the request is
        // cancelled, which the length check covers, and the saved selectedPosition picks the
        // photo.
        if (requestCode == 2) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setAsWallpaper(selectedPosition);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Inner, non-static class so it can read and clear the activity's wallpaperPending. Clearing
     * the flag limits the toast to one per wallpaper set started here; wallpaper changes made by
     * other apps are ignored.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Builds one thumbnail cell for each entry of the photo index array. Positions are also used
     * as indexes into the full photo array by getPhotoPath, so both arrays are read by the same
     * position.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private int thumbnailSize;
        Resources resources;
        int photoArrayRes = R.array.Gallery46383_photo_index_files;
        String[] photoFiles;
        private ImageCache imageCache = null;
        private ItemClickListener clickListener;

        public PhotoAdapter(Context anContext, int intThumbSize,
                            ItemClickListener listener) {
            inflater = LayoutInflater.from(anContext);
            imageCache = ImageCache.getInstance(anContext);
            resources = anContext.getResources();
            photoFiles = resources.getStringArray(photoArrayRes);
            thumbnailSize = intThumbSize;
            clickListener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * The view is tagged with the asset path before the cache lookup. A drawable the cache
         * already holds is shown at once and the tag cleared. A null result leaves the tag set,
         * and the ImageLoadTask for that view and path is handed to the cache.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int positionIndex) {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            if (photoHolder != null) {
                if (photoHolder.thumbnail != null) {
                    String filePath = "Gallery46383" + "/"
                            + "gallery_392474_385992_46383" + "/"
                            + photoFiles[positionIndex];
                    ImageLoadTask lImageLoadTask = new ImageLoadTask(
                            photoHolder.thumbnail, filePath);
                    photoHolder.thumbnail.setTag(filePath);
                    BitmapDrawable d = imageCache.getDrawable(filePath, lImageLoadTask);
                    if (d != null) {
                        photoHolder.thumbnail.setImageDrawable(d);
                        photoHolder.thumbnail.setTag(null);
                    }
                }

            }
        }

        @Override
        public final PhotoViewHolder onCreateViewHolder(ViewGroup parent,
                                                        int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.index_grid_entry, parent, false);
            // Each holder receives the computed thumbnailSize, so every cell's image is a square
            // of that side.
            return new PhotoViewHolder(v, thumbnailSize, clickListener);
        }

        public static final class PhotoViewHolder extends
                RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public PhotoViewHolder(View itemView, int intThumbSize,
                                   ItemClickListener listener) {
                super(itemView);
                clickListener = listener;
                itemView.setOnClickListener(this);
                // The long-press menu is attached only when at least one of its two actions is
                // allowed.
                if (allowWallpaper || allowShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(intThumbSize, intThumbSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition returns -1 (NO_POSITION) when the holder is not bound to
                    // an item, and that value is passed through to onItemClick unchanged.
                    final int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                                                  ContextMenu.ContextMenuInfo menuInfo) {
                // The photo index becomes each item's id, and the group ids 1 and 3 are what
                // onContextItemSelected switches on.
                final int photoIndex = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (allowWallpaper) {
                    menu.add(1, photoIndex, 0,
                            R.string.photo_context_menu_wallpaper);
                }
                if (allowShare) {
                    menu.add(3, photoIndex, 0,
                            R.string.photo_context_menu_share);
                }
            }
        }
    }
}
