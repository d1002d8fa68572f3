/*
 * Shows a grid of bundled photos from the app's assets and lets the user open one, share it or set
 * it as wallpaper. The adapter loads thumbnails through a shared image cache, and a tap opens a
 * detail screen at that position. A long press builds a context menu whose group ids come back to
 * onContextItemSelected. Setting a wallpaper first needs storage permission, which may pass
 * through a rationale dialog and onRequestPermissionsResult before setAsWallpaper runs. That step
 * copies the asset into the public Pictures folder, registers it with MediaStore and offers a
 * system chooser, or sets the wallpaper directly with a broadcast receiver confirming success.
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

public class Gallery46384 extends AndromoActivity implements ItemClickListener {

    /**
     * Shared by all instances and used only by isParentReachable to test the "material" feature.
     */
    private static AndromoActivity.AndromoFeatureChecker featureChecker = new AndromoActivity.AndromoFeatureChecker();

    private static boolean shareEnabled = true;

    /**
     * Evaluated once when the class loads; it gates both wallpaper paths and the wallpaper context
     * menu entry.
     */
    private static boolean wallpaperEnabled = !DeviceUtils.isWallpaperDisabled();

    /**
     * -1 means not yet resolved; onCreate then fills it from AdConfig.
     */
    int categoryId = -1;

    private int selectedPosition = -1;

    /**
     * Set by setWallpaperDirectly and cleared by WallpaperChangeReceiver or by a failed set, so a
     * success toast appears only for a change this screen started.
     */
    private boolean wallpaperPending = false;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Square thumbnail edge in pixels, derived from the display in onCreate and passed to the
     * adapter.
     */
    private int thumbnailSize = 0;

    private int columnCount = 0;

    /**
     * 1 selects a grid; 0 or any other value falls back to a single-column list.
     */
    private int layoutType = 1;

    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Request code used by the rationale dialog; it is set to 2, the value
     * onRequestPermissionsResult checks.
     */
    int permissionRequestCode;

    /**
     * Remembers which photo the user picked so the wallpaper can be set after the permission
     * result arrives.
     */
    private int pendingWallpaperPosition;

    PhotoAdapter adapter;

    protected RecyclerView recyclerView;

    private Uri copyToPictures(int position, boolean forWallpaper) {
        File targetFile = null;
        Uri targetUri;
        File picturesFolder;
        String assetPath = getAssetPath(position);
        if (assetPath.equals("")) {
            return null;
        }
        Uri assetUri = Uri.parse(assetPath);
        if (assetUri != null) {
            String lastPathSegment = assetUri.getLastPathSegment();
            // The extension keeps the final dot, so "beach.png" gives ".png", while "beach" with
            // no dot falls back to ".jpg".
            String extension = lastPathSegment.lastIndexOf(".") < 0 ? ".jpg" : lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
            String baseName = lastPathSegment;
            if (forWallpaper) {
                if (lastPathSegment != null && !"".equals(lastPathSegment)) {
                    extension = lastPathSegment.lastIndexOf(".") < 0 ? ".jpg" : lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                    baseName = "wallpaper";
                } else {
                    baseName = "wallpaper";
                    extension = ".jpg";
                }
            } else if (lastPathSegment == null || "".equals(lastPathSegment)) {
                baseName = "image";
                extension = ".jpg";
            }
            // API 8 and later ask the platform for the public Pictures directory; older versions
            // build the same path by hand from external storage.
            if (Build.VERSION.SDK_INT >= 8) {
                picturesFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Dresses");
            } else {
                picturesFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Dresses");
            }
            // The folder is created on first use, so later saves only add files.
            if (!picturesFolder.exists()) {
                picturesFolder.mkdirs();
            }
            String absolutePath = picturesFolder.getAbsolutePath();
            String targetUrl = absolutePath;
            if (absolutePath != null) {
                targetUrl = buildUniqueFileUrl(absolutePath, baseName, extension);
            }
            if (targetUrl != null) {
                targetUri = Uri.parse(targetUrl);
                if (targetUri != null) {
                    targetFile = new File(targetUri.getPath());
                }
            } else {
                targetUri = null;
            }
            if (targetFile != null) {
                try {
                    // After the bytes are written, the media scanner broadcast makes the new file
                    // visible to gallery apps. On an IOException the partial file is deleted and a
                    // toast is shown.
                    copyAssetToFile(getResources().getAssets().openFd(assetPath), targetFile);
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri));
                } catch (IOException e) {
                    e.printStackTrace();
                    targetFile.delete();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
            return targetUri;
        }
        return null;
    }

    // Appends a counter to the name until no file with that name exists in the directory.
    private static String buildUniqueFileUrl(String directory, String name, String extension) {
        String fileName = name + extension;
        File file = new File(directory, fileName);
        int i = 0;
        while (file.exists()) {
            i++;
            fileName = name + i + extension;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Streams the asset into the file in 8 KB chunks. Any read, write or close failure is printed
     * and rethrown so copyToPictures can clean up.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int bytesRead = inputStream.read(buffer);
                if (bytesRead == -1) {
                    break;
                }
                outputStream.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // The input is closed before the output. Closing the buffered output also flushes its
            // remaining bytes, so a failure there is rethrown as well.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Streams the asset straight to WallpaperManager without the chooser. This is used on old
     * platforms and as the last fallback when no chooser app exists.
     */
    private void setWallpaperDirectly(int position) {
        if (!wallpaperEnabled) {
            return;
        }
        String assetPath = getAssetPath(position);
        if (assetPath.equals("")) {
            return;
        }
        // The flag is raised before setStream, since the system's wallpaper-changed broadcast may
        // arrive while the call is still running.
        this.wallpaperPending = true;
        try {
            InputStream inputStream = getResources().getAssets().open(assetPath);
            try {
                WallpaperManager.getInstance(this).setStream(inputStream);
            } finally {
                inputStream.close();
            }
            getActivityTitleForAnalytics();
        } catch (IOException e) {
            // A failed open or set lowers the flag again, so a later unrelated wallpaper change
            // shows no toast.
            this.wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Maps a grid position to its full-size asset path through the photo_files array. An empty
     * entry gives "", which every caller checks before going on. A position outside the array
     * throws.
     */
    private String getAssetPath(int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery46384_photo_files);
        return !photoFiles[position].equals("") ? "Gallery46384/gallery_392474_385992_46384/" + photoFiles[position] : "";
    }

    /**
     * Offers the photo to any app that accepts ACTION_ATTACH_DATA, such as wallpaper or contact
     * pickers. It does this through a MediaStore content Uri, falling back to a direct wallpaper
     * set when needed.
     */
    private void setAsWallpaper(int position) {
        if (!wallpaperEnabled) {
            return;
        }
        // Below API 9, unless WallpaperHelper reports chooser support, the wallpaper is set
        // directly and no file is copied.
        if (Build.VERSION.SDK_INT < 9 && !WallpaperHelper.supportsChooser()) {
            setWallpaperDirectly(position);
            return;
        }
        if (wallpaperEnabled) {
            String assetPath = getAssetPath(position);
            if (assetPath.equals("")) {
                return;
            }
            // wallpaperEnabled is always true here, so the copy is saved under the "wallpaper"
            // base name.
            Uri copiedUri = copyToPictures(position, wallpaperEnabled);
            File file = new File(copiedUri.getPath());
            String absolutePath = file.getAbsolutePath();
            // Looks up the copied file by its absolute path to reuse an existing MediaStore row
            // and its _ID.
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{absolutePath}, null);
            Uri contentUri = null;
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (file.exists()) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.DATA, absolutePath);
                contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            }
            if (cursor != null) {
                cursor.close();
            }
            // Without a content Uri there is nothing to hand to other apps, so the method stops
            // quietly.
            if (contentUri == null) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(contentUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            // The grant flags let whichever app is picked open the image Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
            // NEW_TASK lets the chooser start regardless of how this activity was launched.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivityTitleForAnalytics();
            try {
                startActivity(chooser);
            } catch (ActivityNotFoundException e) {
                if (WallpaperHelper.hasFallback()) {
                    WallpaperHelper.showFallback(this);
                    return;
                }
                try {
                    setWallpaperDirectly(position);
                } catch (NullPointerException ignored) {
                }
            }
        }
    }

    @Override
    public final void onItemClick(int position) {
        try {
            Intent intent = new Intent(this, Class.forName("com.lanmemex.ideas.appp1.Gallery46384_Content"));
            // CLEAR_TOP reuses an existing detail screen in the task instead of stacking another
            // one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail screen reads the selected photo index from "index_position".
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery46384_activity_title);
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
    public boolean onContextItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // An id of -1 comes from a holder with no adapter position, so the base class handles it.
        if (itemId == -1) {
            return super.onContextItemSelected(menuItem);
        }
        switch (menuItem.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    // The position and request code are saved before any permission prompt,
                    // because the result arrives later in onRequestPermissionsResult.
                    this.permissionRequestCode = 2;
                    this.pendingWallpaperPosition = itemId;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // If the user declined before, a dialog explains why and asks again only
                        // when they press OK. Cancel ends the flow with no request.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    // Any button other than the positive one dismisses the dialog
                                    // without asking for the permission.
                                    if (which != DialogInterface.BUTTON_POSITIVE) {
                                        return;
                                    }
                                    ActivityCompat.requestPermissions(Gallery46384.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery46384.this.permissionRequestCode);
                                }
                            };
                            new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
                            return true;
                        }
                        // First-time request. The wallpaper is set only after a grant arrives with
                        // code 2.
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        return true;
                    }
                    // The permission is already granted, so the wallpaper flow runs at once.
                    setAsWallpaper(this.pendingWallpaperPosition);
                }
                return true;
            // Group 2 is never added to the menu here; it is consumed without action.
            case 2:
                return true;
            case 3:
                // Share sends a content Uri that points the app's FileAssetProvider at the asset
                // path, so no copy to storage is needed. An empty asset entry means nothing is
                // started.
                if (shareEnabled) {
                    Intent intent = null;
                    if (shareEnabled) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String assetPath = getAssetPath(itemId);
                        if (!assetPath.equals("")) {
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.lanmemex.ideas.appp1.provider.FileAssetProvider/" + assetPath));
                            intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                    }
                    if (intent != null) {
                        startActivity(intent);
                        return true;
                    }
                }
                return true;
            default:
                return super.onContextItemSelected(menuItem);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(this.wallpaperReceiver, intentFilter);
        if (this.categoryId == -1) {
            this.categoryId = AdConfig.getCategoryId(this);
        }
        setToolbarTitle(R.string.Gallery46384_activity_title);
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display defaultDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Fit at least three thumbnails across the shorter side, then stretch them to fill the width.
            this.thumbnailSize = Math.min(defaultDisplay.getWidth() / 3, defaultDisplay.getHeight() / 3);
            // If the division truncated, one more column is added. For example, on a 1000×1800
            // display: min(333, 600)=333, 1000/333=3 but 3.003 > 3 gives 4 columns, and then
            // 1000/4=250 px thumbnails. A 1080-wide display gives 3 columns of 360 px.
            this.columnCount = defaultDisplay.getWidth() / this.thumbnailSize;
            if (this.columnCount < (double) defaultDisplay.getWidth() / this.thumbnailSize) {
                this.columnCount++;
            }
            this.thumbnailSize = defaultDisplay.getWidth() / this.columnCount;
            recyclerView.setHasFixedSize(true);
            switch (this.layoutType) {
                case 0:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    this.layoutManager = new GridLayoutManager(this, this.columnCount);
                    break;
                default:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(this.layoutManager);
            this.adapter = new PhotoAdapter(this, this.thumbnailSize, this);
            // Spacing applies only in grid mode; the list layout gets none.
            if (this.layoutType == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(this.adapter);
        }
        // Loads the banner into contentAdLayout; onDelayedAdLoad repeats this when the base
        // activity defers ads.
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
        // Pairs with the registration in onCreate; without it the activity would leak the
        // receiver.
        unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setAsWallpaper(this.pendingWallpaperPosition);
                return;
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
     * Binds thumbnails from the photo_index_files array. A position here is also used by the
     * activity as an index into photo_files, so the two arrays must list photos in the same order.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        int arrayResId;

        String[] fileNames;

        Resources resources;

        private final LayoutInflater inflater;

        private ImageCache imageCache = null;

        private int thumbnailSize;

        private ItemClickListener clickListener;

        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener itemClickListener) {
            // The file names are read once in the constructor, so getItemCount stays fixed while
            // the adapter lives.
            this.arrayResId = R.array.Gallery46384_photo_index_files;
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
            this.fileNames = this.resources.getStringArray(this.arrayResId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = itemClickListener;
        }

        /**
         * Holds one square thumbnail cell. Taps go to the click listener, and long presses build
         * the wallpaper and share menu.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            private ItemClickListener clickListener;

            public PhotoViewHolder(View view, int thumbnailSize, ItemClickListener itemClickListener) {
                super(view);
                this.clickListener = itemClickListener;
                view.setOnClickListener(this);
                // The context menu listener is attached only when at least one menu entry can
                // appear.
                if (Gallery46384.wallpaperEnabled || Gallery46384.shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Fixing each ImageView to thumbnailSize by thumbnailSize keeps the grid cells
                    // square and evenly filling the width.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (this.clickListener == null) {
                    return;
                }
                int adapterPosition = getAdapterPosition();
                this.clickListener.onItemClick(adapterPosition);
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                // For an unbound holder, getAdapterPosition returns RecyclerView.NO_POSITION (-1),
                // which onContextItemSelected hands to the base class.
                int adapterPosition = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery46384.wallpaperEnabled) {
                    contextMenu.add(1, adapterPosition, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery46384.shareEnabled) {
                    contextMenu.add(3, adapterPosition, 0, R.string.photo_context_menu_share);
                }
            }
        }

        @Override
        public final int getItemCount() {
            return this.fileNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) viewHolder;
            if (photoViewHolder == null || photoViewHolder.thumbnail == null) {
                return;
            }
            String resourcePathForThumbnail = "Gallery46384/gallery_392474_385992_46384/" + this.fileNames[position];
            ImageLoadTask imageLoadTask = new ImageLoadTask(photoViewHolder.thumbnail, resourcePathForThumbnail);
            // The view is tagged with the path it should show. When the cache returns a drawable
            // right away, the image is set and the tag is cleared.
            photoViewHolder.thumbnail.setTag(resourcePathForThumbnail);
            BitmapDrawable drawable = this.imageCache.getDrawable(resourcePathForThumbnail, imageLoadTask);
            if (drawable != null) {
                photoViewHolder.thumbnail.setImageDrawable(drawable);
                photoViewHolder.thumbnail.setTag(null);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false), this.thumbnailSize, this.clickListener);
        }
    }

    /**
     * Reacts to the system wallpaper-changed broadcast.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // The toast is shown only when this activity set the wallpaper directly. The flag is
            // then cleared, so later changes by other apps stay silent.
            if (Gallery46384.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery46384.this.wallpaperPending = false;
            }
        }
    }
}
