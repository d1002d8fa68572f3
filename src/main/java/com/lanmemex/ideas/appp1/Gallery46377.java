/*
 * Shows a grid of images stored as app assets and lets the user open one in a detail screen, share
 * it, or set it as wallpaper from a long-press context menu. PhotoAdapter builds ThumbnailHolder
 * views that report taps back through ItemClickListener to onItemClick, and each context-menu item
 * carries the adapter position as its item id so onContextItemSelected knows which image to act
 * on. The wallpaper action checks the storage-write permission first and keeps the position in
 * selectedPosition so onRequestPermissionsResult can resume after the user answers. setAsWallpaper
 * either streams the asset straight into WallpaperManager or copies it to shared storage, finds or
 * adds it in MediaStore and offers an attach-data chooser. A receiver registered in onCreate and
 * unregistered in onDestroy confirms a direct wallpaper change only when wallpaperPending was set
 * first.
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

public class Gallery46377 extends com.lanmemex.ideas.appp1.AndromoActivity implements ItemClickListener {

    /**
     * Item id that getAdapterPosition yields while the adapter is updating; such menu items are
     * passed to the superclass instead of being handled here.
     */
    private static final int NO_ID = -1;
    /**
     * Context-menu group ids that pick the action in onContextItemSelected; the item id within
     * each group is the image position.
     */
    private static final int EXPORT_WALL = 1;
    private static final int EXPORT_SHARE = 3;
    private static final int ORDER_BASE = 0;
    /**
     * Request code for the storage permission; the same value is kept in permissionRequestCode so
     * the dialog listener can pass it on.
     */
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 2;

    /**
     * -1 means no category yet, so onCreate asks AdConfig for one.
     */
    int categoryId = -1;

    private int lastIndex = -1;

    /**
     * Set to true just before WallpaperManager.setStream and cleared on failure or by
     * WallpaperChangeReceiver, so only a change made here produces the success toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    /**
     * Static so the static nested ThumbnailHolder can read them; wallpaperEnabled is computed
     * once, when the class is loaded.
     */
    private static boolean shareEnabled = true;
    private static boolean wallpaperEnabled = !DeviceUtils.isWallpaperDisabled();

    /**
     * Request code handed to ActivityCompat.requestPermissions, including from the rationale
     * dialog's listener.
     */
    int permissionRequestCode;
    /**
     * Position waiting for the permission result; onRequestPermissionsResult reads it because that
     * callback gets only the request code, not the position.
     */
    private int selectedPosition;

    /**
     * Square thumbnail edge in pixels, computed from the display size in onCreate and passed to
     * PhotoAdapter.
     */
    private int columnWidth = 0;

    // numberOfColumns specifies the number of columns to use for the layout
    private int numberOfColumns = 0;

    /**
     * 1 selects a grid with spacing; 0 or any other value selects a single-column list.
     */
    private int layoutType = 1;

    /**
     * Copies the asset at index into the public Pictures/Dresses folder under a name not yet taken
     * and returns its file URI, or null when the index has no path. If the copy fails the partial
     * file is deleted and the user told, but the URI is still returned, so callers must check that
     * the file exists.
     */
    private Uri buildImageUri(int index, boolean emulateWallpaper) {
        // getImagePath returns an empty string for a blank array entry; that case returns null at
        // the end.
        String imagePath = getImagePath(index);
        if (!imagePath.equals("")) {
            Uri uri = Uri.parse(imagePath);

            if (uri != null) {
                Uri saved = null;

                // For "Gallery46377/.../a.png" the last segment is "a.png", giving the extension
                // ".png".
                String fileName = uri.getLastPathSegment();
                // A segment with no "." gets the default extension.
                String fileExt = fileName.lastIndexOf(".") < 0 ? ".jpg" : fileName.substring(fileName.lastIndexOf("."));
                String imageName = "image";

                // For a wallpaper copy the base name becomes "wallpaper" and the asset's extension
                // is kept, so repeated copies become wallpaper.png, wallpaper1.png and so on.
                if (emulateWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        fileExt = fileName.lastIndexOf(".") < 0 ? ".jpg" : fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                    else {
                        fileName = "wallpaper";
                        fileExt = ".jpg";
                    }
                }
                else if (fileName == null || "".equals(fileName)) {
                    fileName = imageName;
                    fileExt = ".jpg";
                }

                File picturesFolder;

                // API level 8 added getExternalStoragePublicDirectory; older versions build the
                // same Pictures/Dresses path by hand.
                if (Build.VERSION.SDK_INT >= 8) {
                    picturesFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        File.separator + "Dresses");
                }
                else {
                    picturesFolder = new File(Environment.getExternalStorageDirectory() +
                        File.separator + "Pictures" + File.separator + "Dresses");
                }

                if (!picturesFolder.exists()) {
                    picturesFolder.mkdirs();
                }

                String absolutePath = picturesFolder.getAbsolutePath();
                if (absolutePath != null) {
                    String uniqueFileName = buildUniqueFilePath(absolutePath, fileName, fileExt);

                    if (uniqueFileName != null) {
                        saved = Uri.parse(uniqueFileName);
                    }
                    else {
                        saved = null;
                    }
                }
                else {
                    saved = null;
                }

                File file = null;
                if (saved != null) {
                    file = new File(saved.getPath());
                }

                if (file != null) {
                    try {
                        // openFd looks the asset up by its path relative to the assets folder, the
                        // same string getImagePath built.
                        copyAsset(getResources().getAssets().openFd(imagePath), file);
                        // Asks the media scanner to index the new file so it appears in MediaStore
                        // and in gallery apps.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, saved));
                        return saved;
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                return saved;
            }
        }

        return null;
    }

    private static String buildUniqueFilePath(String absolutePath, String targetFileNameNoExtension, String targetFileExtensionWithDot) {
        String fname = targetFileNameNoExtension + targetFileExtensionWithDot;
        File file = new File(absolutePath, fname);
        for (int i = 1; file.exists(); i++) {
            fname = targetFileNameNoExtension + i + targetFileExtensionWithDot;
            file = new File(absolutePath, fname);
        }
        return "file://" + absolutePath + File.separator + fname;
    }

    /**
     * Copies the whole asset to dst through buffered streams in 8 KB chunks; any read or write
     * failure is logged and rethrown to the caller after the streams are closed.
     */
    private static void copyAsset(AssetFileDescriptor afd, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] data = new byte[8192];
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));

            // read returns -1 at end of stream, and only the bytesRead bytes filled on each pass
            // are written.
            for (int bytesRead; (bytesRead = in.read(data)) != -1;) {
                out.write(data, 0, bytesRead);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the buffered output stream flushes its last partial buffer to the file, so
            // the copy is complete only once close succeeds.
            try {
                if (in != null) {
                    in.close();
                }

                if (out != null) {
                    out.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Supplies one square thumbnail per entry of the photo index array; the same position must
     * name the same image in the full-size array that getImagePath reads, or taps and menu actions
     * act on a different picture.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {
        private ImageCache imageLoader = null;
        private final LayoutInflater inflater;
        int photoFilesResId = R.array.Gallery46377_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private int thumbSize;
        private ItemClickListener itemClickListener;

        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener container) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesResId);
            thumbSize = thumbnailSize;
            itemClickListener = container;
        }

        @Override
        public final int getItemCount() {
            // One cell per entry, blank entries included.
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
        {
            ThumbnailHolder holder = (ThumbnailHolder) viewHolder;

            if (holder != null && holder.thumbnail != null) {
                // The thumbnail path is the asset folder plus the entry from the index array.
                final String imagePath = "Gallery46377/gallery_392474_385992_46377" + '/' + photoFiles[position];

                ImageLoadTask task = new ImageLoadTask(holder.thumbnail, imagePath);
                // Remember which image this view is waiting for
                holder.thumbnail.setTag(imagePath);

                // When the cache already holds the drawable it is shown at once and the tag is
                // cleared, so the view no longer counts as waiting for a load.
                BitmapDrawable cachedImage = imageLoader.getDrawable(imagePath, task);
                if (cachedImage != null) {
                    holder.thumbnail.setImageDrawable(cachedImage);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            // Every holder gets the same square size and the same click listener, which is the
            // activity.
            return new ThumbnailHolder(view, thumbSize, itemClickListener);
        }

        /**
         * Wraps one grid cell; the context menu is attached only when wallpaper or share is
         * enabled, so a long press does nothing when both are off.
         */
        public static final class ThumbnailHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnCreateContextMenuListener
        {

            private ItemClickListener clickListener;
            ImageView thumbnail = null;

            public ThumbnailHolder(View view, int thumbSize, ItemClickListener itemClickListener) {
                super(view);
                clickListener = itemClickListener;
                view.setOnClickListener(this);

                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView)view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Fixes the thumbnail to a thumbSize by thumbSize square so every cell matches
                    // the computed column width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // getAdapterPosition can be NO_POSITION (-1) while the adapter is updating;
                    // onItemClick gets it unchanged.
                    int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id, so a holder that is not bound yields
                // NO_ID and the selection goes to the superclass.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    // Each action is added only while its flag is on, and a header with no items
                    // is shown if both are off.
                    menu.add(EXPORT_WALL, position, ORDER_BASE, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(EXPORT_SHARE, position, ORDER_BASE, R.string.photo_context_menu_share);
                }
            }

        }

    }

    protected RecyclerView recyclerView;

    protected RecyclerView.LayoutManager layoutManager;

    private static AndromoFeatureChecker navHelper = new AndromoFeatureChecker();

    PhotoAdapter adapter;

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery46377_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * The index must lie within the full-size photo array; a blank entry gives an empty string,
     * which every caller treats as nothing to do.
     */
    private String getImagePath(int index) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery46377_photo_files);
        if (!photoFiles[index].equals("")) {
            return "Gallery46377/gallery_392474_385992_46377" + '/' + photoFiles[index];
        }
        return "";
    }

    /**
     * Shares through a content URI whose path is the asset path under the app's FileAssetProvider
     * authority, so no file copy is made; the type is always image/jpeg whatever the extension.
     * Returns null for a blank entry, and the caller then starts nothing.
     */
    private Intent buildShareImageIntent(int position) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        String imagePath = getImagePath(position);
        if (!imagePath.equals("")) {
            intent.putExtra(Intent.EXTRA_STREAM,
                Uri.parse("content://com.lanmemex.ideas.appp1.provider.FileAssetProvider/" + imagePath));
            return Intent.createChooser(intent, getString(R.string.share_using));
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean consumed = false;

        // The item id holds the adapter position that onCreateContextMenu stored.
        final int position = item.getItemId();
        if (position != NO_ID) {
            switch(item.getGroupId()) {
                case EXPORT_WALL:
                    if (wallpaperEnabled) {
                        // Both values are saved before any asynchronous request, because the
                        // permission result may arrive after this method has returned.
                        permissionRequestCode = WRITE_EXTERNAL_STORAGE_REQUEST_CODE;

                        selectedPosition = position;

                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                            // True after an earlier denial; the dialog then explains the need and
                            // asks again only if the user taps OK, while Cancel leaves everything
                            // unchanged.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String permissionSummary = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery46377.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                                break;

                                            case DialogInterface.BUTTON_NEGATIVE:
                                                // Do nothing
                                                break;
                                        }
                                    }
                                };

                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setMessage(permissionSummary).setPositiveButton(android.R.string.ok, dialogClickListener)
                                    .setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
                            }
                            else {
                                // First request, or the user chose not to be asked again; in that
                                // case the system may deny at once and nothing is set.
                                ActivityCompat.requestPermissions(this,
                                    new String[]{
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    },
                                    permissionRequestCode);
                            }
                        }
                        else {
                            // Permission already held, so the wallpaper is set straight away.
                            setAsWallpaper(selectedPosition);
                        }
                    }
                    // The selection is reported as handled even when wallpaper is disabled, so it
                    // never reaches the superclass.
                    consumed = true;
                    break;

                // Group id 2 is consumed without any action.
                case 2:
                    consumed = true;
                    break;

                case EXPORT_SHARE:
                    if (shareEnabled) {
                        Intent shareImageIntent = (shareEnabled ? (buildShareImageIntent(position)) : null);

                        if (shareImageIntent != null) {
                            startActivity(shareImageIntent);
                        }
                    }
                    consumed = true;
                    break;

                default:
                    // Unknown groups are left to the superclass.
                    return super.onContextItemSelected(item);
            }
        }
        else {
            return super.onContextItemSelected(item);
        }

        return consumed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered first so a wallpaper change after setAsWallpaper can be confirmed; onDestroy
        // unregisters this same receiver.
        IntentFilter pendingIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, pendingIntentFilter);

        // Look up the category id if none is set yet
        if (categoryId == -1) {
            categoryId = AdConfig.getCategoryId(this);
        }

        setToolbarTitle(R.string.Gallery46377_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            // Worked example at 1000x1920 pixels: the column width is min(333, 640) = 333 and the
            // integer count is 1000 / 333 = 3.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            numberOfColumns = display.getWidth() / columnWidth;
            // Continuing the example, 1000 / 333.0 is about 3.003, which is more than 3, so the
            // count is raised to 4 and the width below becomes 1000 / 4 = 250. At 1080x1920 the
            // division is exact, giving 3 columns of 360.
            double columnsCountBasedOnAvailableWidth = (double)display.getWidth() / columnWidth;

            if (numberOfColumns < columnsCountBasedOnAvailableWidth) {
                numberOfColumns++;
            }

            // Recomputed so the columns fill the whole width exactly.
            columnWidth = display.getWidth() / numberOfColumns;

            // The cells never change size with their content, so the list does not have to be
            // remeasured when items change.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                // Use GridLayoutManager
                case 1:
                    layoutManager = new GridLayoutManager(this, numberOfColumns);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this, columnWidth, this);

            // The spacing decoration is added only for the grid layout.
            if (layoutType == 1) {
                int spacing = 4;

                GridSpacingDecoration itemDecoration = new GridSpacingDecoration(this, spacing);
                recyclerView.addItemDecoration(itemDecoration);
            }

            recyclerView.setAdapter(adapter);
        }

        // Loads an ad into the content ad container; onDelayedAdLoad repeats this into the same
        // container.
        AdLoader.load(this, (LinearLayout)findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.load(this, (LinearLayout)findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return navHelper.isFeatureEnabled(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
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
        switch (requestCode) {
            case WRITE_EXTERNAL_STORAGE_REQUEST_CODE: {
                // Only the first result is checked because exactly one permission was requested; a
                // denial or a cancelled request with empty results does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the position saved in onContextItemSelected.
                    setAsWallpaper(selectedPosition);
                }

                break;
            }

            default:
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

    @Override
    public final void onItemClick(int position)
    {
        try {
            // The detail screen is looked up by class name; if that class cannot be found, the tap
            // does nothing.
            Class<?> clazz = Class.forName("com.lanmemex.ideas.appp1.Gallery46377_Content");

            Intent imageDetailIntent = new Intent(this, clazz);

            // Add currently selected photo number to the intent.
            imageDetailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail screen reads the position under this key and receives -1 if the holder
            // was not bound.
            imageDetailIntent.putExtra("index_position", position);

            ActivityLauncher.launch(this, imageDetailIntent);
        }
        catch (ClassNotFoundException e2) {
            // Do nothing
        }
    }

    /**
     * Takes the direct path only on API levels below 9 without chooser support; otherwise it
     * copies the image to shared storage and offers the system "set as" chooser, falling back to
     * WallpaperHelper or to the direct path when no app can handle it.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < 9 && !WallpaperHelper.supportsChooser()) {
                String imagePath = getImagePath(position);
                if (!imagePath.equals("")) {
                    try {
                        // Flag the change so the broadcast receiver confirms it when the wallpaper changed intent arrives
                        wallpaperPending = true;

                        // The asset is streamed directly into the wallpaper, and the stream is
                        // closed in the finally block even when setStream throws.
                        InputStream inputStream = getResources().getAssets().open(imagePath);
                        try {
                            WallpaperManager.getInstance(this).setStream(inputStream);
                        }
                        finally {
                            inputStream.close();
                        }

                        getActivityTitleForAnalytics();
                    }
                    catch (IOException e) {
                        // Cleared on failure so an unrelated later wallpaper change does not show
                        // the success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else {
                Uri uri = null;

                if (wallpaperEnabled) {
                    String imagePath = getImagePath(position);
                    if (!imagePath.equals("")) {
                        boolean emulateWallpaper = wallpaperEnabled;
                        // Copies the asset to Pictures/Dresses under a "wallpaper" name; the URI
                        // can be null when the entry is blank.
                        uri = buildImageUri(position, emulateWallpaper);
                    }
                }

                if (wallpaperEnabled && uri != null) {
                    File picFile = new File(uri.getPath());

                    String picPath = picFile.getAbsolutePath();

                    // Looks the copy up in MediaStore by its absolute path to get a content URI
                    // that other apps can open.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                        MediaStore.Images.Media._ID },
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[]{picPath}, null);

                    Uri uripic = null;

                    // An existing row, for example from an earlier scan, is reused by appending
                    // its id to the images URI.
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));

                        uripic = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

                    }
                    else if (picFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, picPath);
                        uripic = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }

                    if (cursor != null) {
                        cursor.close();
                    }

                    if (uripic != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uripic, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Lets the receiving app read the content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // Starts the chooser in a new task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();

                        try {
                            startActivity(chooserIntent);
                        }
                        catch (ActivityNotFoundException e) {
                            // Do fallback operation for wallpaper.
                            if (WallpaperHelper.hasFallback()) {
                                // When WallpaperHelper offers a fallback, it handles the wallpaper
                                // and the direct path below is skipped.
                                WallpaperHelper.showFallback(this);
                            }
                            else {
                                try {
                                    String imagePath = getImagePath(position);
                                    if (!imagePath.equals("")) {
                                        try {
                                            // Flag the change so the broadcast receiver confirms it when the wallpaper changed intent arrives
                                            wallpaperPending = true;

                                            InputStream inputStream = getResources().getAssets().open(imagePath);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(inputStream);
                                            }
                                            finally {
                                                inputStream.close();
                                            }

                                            getActivityTitleForAnalytics();
                                        }
                                        catch (IOException e2) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                catch (NullPointerException npe) {
                                    // Ignored
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives every wallpaper change while registered, but shows the toast only when this
     * activity set the flag, then clears it so each change made here is confirmed once.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

}
