/*
 * Shows the bundled gallery photos as square thumbnails read from an asset folder, opens a detail
 * screen on tap, and offers set-as-wallpaper and share on long press. For wallpaper,
 * onContextItemSelected checks the storage permission (request code 2, possibly via the rationale
 * dialog and PermissionRetryListener), then onRequestPermissionsResult or the menu handler calls
 * applyWallpaper. applyWallpaper either streams the asset straight to WallpaperManager or copies
 * it into Pictures/Dresses, registers it in MediaStore and opens a set-as chooser.
 * selectedPosition carries the chosen index across the asynchronous permission round trip, and
 * wallpaperPending tells the receiver registered in onCreate whether to show the success toast.
 */
package com.lanmemex.ideas.appp1;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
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

/**
 * Activity that shows an index of all the photos.
 */
public class Gallery46387 extends AndromoActivity implements ItemClickListener {
    // true if the share option should be enabled in the app
    private static boolean shareEnabled = true;
    // true if the set wallpaper option should be enabled in the app
    private static boolean wallpaperEnabled = !DeviceUtils.isWallpaperDisabled();

    // Helper that decides whether the parent activity can be reached
    private static AndromoFeatureChecker navigationHelper = new AndromoFeatureChecker();
    // Photo adapter to use for displaying all the photos
    PhotoAdapter adapter;
    // The ad category for this activity
    int categoryId = -1;
    // Tracks the selected Wallpaper index when performing a setAs operation
    private int selectedPosition;
    // A pending request code for which grantResult is yet to be received.
    int pendingRequestCode;
    // Recycler view that is used in this activity for displaying the list of photos
    protected RecyclerView recyclerView;
    // Layout manager for managing items displayed in the recycler view for this activity
    protected RecyclerView.LayoutManager layoutManager;
    // Broadcast receiver that gets the wallpaper changed broadcast event. It is required to notify the
    // user when the wallpaper has been set successfully.
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();
    // The calculated size of the thumbnail for each photo item in the photo index.
    private int thumbnailSize = 0;
    // The number of columns in the index screen.
    private int columnCount = 0;
    // Confirms if the wallpaper change request initiated by the user has been fulfilled.
    private boolean wallpaperPending = false;
    // The value 0 indicates this is a linear photo index view mode.
    // The value 1 indicates this is a grid view mode.
    private int layoutMode = 1;
    private int lastSelectedIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register the set wallpaper intent filter to get the callback after setting wallpaper.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so it listens for the whole life of the
        // activity; it also hears wallpaper changes made outside this app, which is why onReceive
        // checks wallpaperPending.
        registerReceiver(wallpaperChangedReceiver, filter);

        // Look up the category id if it has not been set yet.
        if (categoryId == -1) {
            // -1 marks the category id as not yet read, so a value already assigned is kept.
            categoryId = AdConfig.getCategoryId(this);
        }

        // Set the toolbar title.
        setToolbarTitle(R.string.Gallery46387_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Without the recycler view, thumbnail sizing and adapter creation are skipped and adapter
        // stays null.
        if (recyclerView != null) {
            // Get the image thumbnail size for this device configuration and set it to be 1/3rd
            //  the smaller of the width or the height.
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Starts from a third of the shorter side, e.g. 1080x1920 gives min(360, 640) = 360,
            // and 1920x1080 gives min(640, 360) = 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            //Determining number of columns in this
            columnCount = display.getWidth()/thumbnailSize;
            // Rounds the column count up when the width is not an exact multiple: 1920/360 = 5 but
            // 1920/360.0 = 5.33, so it becomes 6, while 1080/360 = 3 stays 3.
            if(columnCount < 1d * display.getWidth()/thumbnailSize){
                columnCount ++;
            }

            //Now that number of columns is determined again take the screen width and determine thumbnail size
            thumbnailSize = display.getWidth()/columnCount;

            // Setup the recycler view.
            recyclerView.setHasFixedSize(true);
            // layoutMode is fixed at 1 in this class, so the grid branch is the one taken; 0 and
            // any other value fall back to a single-column list.
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }            recyclerView.setLayoutManager(layoutManager);
            // The activity passes itself as the ItemClickListener, so taps on a thumbnail end up
            // in onItemClick with the adapter position.
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            if (layoutMode == 1) {
                // Spacing is only added in grid mode, where cells sit side by side.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        // Load the content ad into its layout.
        AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    /**
     * Binds the file names from R.array.Gallery46387_photo_index_files to square thumbnail cells;
     * each view holder forwards taps to the listener and builds the long-press menu, and
     * thumbnails come from the shared ImageCache.
     */
    public static final class PhotoAdapter
            extends RecyclerView.Adapter {

        // All the photo index files in this index.
        String[] photoFiles;
        // Image loader to use for loading the thumbnail images.
        private ImageCache imageLoader = null;
        //Reference to android resources
        Resources resources;
        // Inflater for the item views
        private final LayoutInflater inflater;

        // Resource ID of the photo index file names
        int photoFilesArrayId = R.array.Gallery46387_photo_index_files;

        // The thumbnail size
        private int thumbnailSize;

        private ItemClickListener itemClickListener;

        /**
         * A view holder pattern class for displaying each photo item in the adapter.
         */
        public static final class PhotoViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            /**
             * The image view to use for showing the photo index thumbnails.
             */
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public PhotoViewHolder(View itemView, int size, ItemClickListener listener) {
                super(itemView);
                // Stored per holder so onClick can report the position without reaching back into
                // the adapter.
                clickListener = listener;
                itemView.setOnClickListener(this);
                /* Attach the context menu to this view holder to handle long press events
                * on the photo index items. */
                if (Gallery46387.wallpaperEnabled || Gallery46387.shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
                if(thumbnail != null){
                    // Forces each thumbnail to a size x size square; the params type assumes the
                    // thumbnail sits in a LinearLayout.
                    android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(size, size);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public void onClick(View v) {
                if (clickListener != null){
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the layout is
                    // being updated, and that value is passed on unchanged.
                    int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(
                    ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes the menu item ID, and onContextItemSelected reads
                // it back as the photo index; -1 (no position) is handled there as its own case.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                //The group ID is set to 1 here to handle multiple context menu items for the photo index screen.
                if (Gallery46387.wallpaperEnabled) {
                    // The group ID tells onContextItemSelected which action was chosen: 1 for
                    // wallpaper, 3 for share.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (Gallery46387.shareEnabled) {
                    //The group ID is set to 3 here to handle multiple context menu items for the photo index screen.
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        /**
         * Create a new instance of this adapter. This uses an item click listener to
         * handle when the items in the grid are clicked by the user.
         */
        public PhotoAdapter(
                Context context, int thumbnailSize, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();

            // The name array is loaded once here; getItemCount and onBindViewHolder both index
            // into it, so the grid shows exactly this many entries.
            photoFiles = resources.getStringArray(photoFilesArrayId);
            this.thumbnailSize = thumbnailSize;
            this.itemClickListener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each cell is created with the precomputed thumbnailSize so every item uses the same
            // square dimensions.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(v, thumbnailSize, itemClickListener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder vh = (PhotoViewHolder) holder;

            if (vh != null && vh.thumbnail != null) {
                // Thumbnails use the index-file names under the same asset folder that
                // getPhotoAssetPath uses for full photos.
                String thumbnailId = "Gallery46387/gallery_392474_385992_46387/" + photoFiles[position];

                ImageLoadTask imageLoadTask = new ImageLoadTask(vh.thumbnail, thumbnailId);

                // Tag the view with the asset path until the thumbnail is loaded
                // from the cache.
                vh.thumbnail.setTag(thumbnailId);
                // A drawable already in the cache is applied at once and the tag cleared;
                // otherwise the view keeps the tag with the asset path this holder was last bound
                // to, while imageLoadTask is handed to the cache with the same path.
                BitmapDrawable thumbnailBitmap = imageLoader.getDrawable(thumbnailId, imageLoadTask);
                if (thumbnailBitmap != null) {
                    vh.thumbnail.setImageDrawable(thumbnailBitmap);
                    vh.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Matches the length of the name array read in the constructor.
            return photoFiles.length;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If grantResults is empty, the operation was canceled.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // selectedPosition was stored before the permission was requested, since the
                    // index can't travel through the permission callback.
                    applyWallpaper(selectedPosition);
                }
                return;
            }
            default: {
                // Other request codes are left to the base activity.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Copies the photo file from the asset directory to the user's Pictures directory.
     */
    private Uri copyPhotoToGallery(int index, boolean isSetAsWallpaper) {
        Uri photoUri = null;
        File localDestinationFile = null;

        // An empty path means the index array has an empty entry for this position, and then null
        // is returned without touching storage.
        String photoFilePath = getPhotoAssetPath(index);

        if (photoFilePath != "") {
            // Use the asset path but change the file name to a generic prefix.
            photoUri = Uri.parse(photoFilePath);

            if (photoUri != null) {
                // Figure out the extension for the file.
                String photoName = photoUri.getLastPathSegment();
                // Takes the extension including its dot, e.g. "dress12.png" gives ".png".
                String photoExtension = photoName.lastIndexOf(".") < 0 ? ".jpg" : photoName.substring(photoName.lastIndexOf("."));

                // Set the filename for the asset.
                if (isSetAsWallpaper) {
                    if (photoName == null || "".equals(photoName)) {
                        photoName = "wallpaper";
                        photoExtension = ".jpg";
                    } else {
                        // For wallpaper the base name is replaced but the extension kept, so
                        // "dress12.png" is saved as "wallpaper.png", or as "wallpaper1.png" if
                        // that already exists.
                        photoExtension = photoName.lastIndexOf(".") < 0 ? ".jpg" : photoName.substring(photoName.lastIndexOf("."));
                        photoName = "wallpaper";
                    }
                } else {
                    if (photoName == null || "".equals(photoName)) {
                        photoName = "image";
                        photoExtension = ".jpg";
                    }
                }

                // The public Pictures directory is guaranteed to exist only on
                // API 8 and higher devices.
                File picturesDirectory;
                // From API 8 the public Pictures directory comes from the platform; older devices
                // build the same Pictures/Dresses path under external storage by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Dresses");
                }
                else {
                    picturesDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Dresses");
                }

                // Ensure that the Pictures directory exists.
                if (!picturesDirectory.exists()) {
                    // Creates Dresses and any missing parent folders before a file is written into
                    // it.
                    picturesDirectory.mkdirs();
                }

                // Now that the filename is set, check if this filename has been
                // used before. If so, then choose a unique filename.
                String destLocation = picturesDirectory.getAbsolutePath();
                if (destLocation != null) {
                    destLocation = uniqueFilePath(destLocation, photoName, photoExtension);
                }

                // If a valid filename has been obtained, save photo to this filename.
                // Otherwise no error message will be displayed.
                if (destLocation != null) {
                    photoUri = Uri.parse(destLocation);
                    if (photoUri != null) {
                        localDestinationFile = new File(photoUri.getPath());
                    }
                } else {
                    photoUri = null;
                }

                // Save the photo to the Pictures directory.
                if (localDestinationFile != null) {
                    try {
                        // Copies the raw asset bytes through its file descriptor into the new
                        // file.
                        copyStream(getResources().getAssets().openFd(photoFilePath), localDestinationFile);
                        // Asks the media scanner to index the new file so it appears in gallery
                        // apps.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri));
                    }
                    catch (IOException e) {
                        // A failed copy is logged, its partial file deleted and the user told;
                        // photoUri still names the destination path, which now holds no file.
                        e.printStackTrace();
                        localDestinationFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

            }
        }

        return photoUri;
    }

    /**
     * Finds a unique file path in the given directory for the given file name base
     * and extension by appending an increasing number. Returns the full file path
     * as a file URI string.
     */
    private static String uniqueFilePath(
            String directoryName, String fileNameBase, String fileNameExtension) {
        String suffix = "";
        String separator = "";
        int suffixIndex = 0;
        // Tries the plain name first, e.g. "wallpaper.jpg".
        File file = new File(directoryName, fileNameBase + fileNameExtension);
        while (file.exists()) {
            suffixIndex++;
            suffix = String.valueOf(suffixIndex);
            separator = "";
            // Each collision bumps the number with no separator: wallpaper.jpg, then
            // wallpaper1.jpg, wallpaper2.jpg, until a free name is found.
            file = new File(directoryName, fileNameBase + separator + suffix + fileNameExtension);
        }

        // Builds the result from the same parts as the last File checked, so the returned path is
        // the free one the loop stopped on.
        return ContentResolver.SCHEME_FILE + "://" + directoryName + File.separator
                + fileNameBase + separator + suffix + fileNameExtension;
    }

    /**
     * Copies the given photo file descriptor to the specified destination file.
     *
     * @param inputDescriptor  the input photo file descriptor
     * @param destinationFile  the destination file to copy the photo to
     * @throws IOException Throws IO exception if the photo file cannot be copied from the asset.
     */
    private static void copyStream(AssetFileDescriptor inputDescriptor, File destinationFile)
            throws IOException {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;

        try {
            // Copies in 8 KB chunks, so large photos are never held in memory whole.
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(inputDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(destinationFile));

            while (true) {
                int count = inputStream.read(buffer);
                // read returns -1 only at end of stream; any other count, including a short last
                // chunk, is written as is.
                if (count == -1) {
                    break;
                }
                outputStream.write(buffer, 0, count);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            // Logged and then rethrown, so copyPhotoToGallery still sees the failure and skips the
            // media scan.
            throw e;
        }
        finally {
            // Both streams are closed whether or not the copy succeeded; a failure while closing
            // is logged and rethrown as well.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
            catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    /**
     * Returns the asset path of the photo file by getting the asset directory and then
     * appending the filename.
     * @param photoIndex Index of the photo in the photo index.
     * @return The full asset path of the photo file as a string. Empty string if the photo
     *          index is invalid.
     */
    private String getPhotoAssetPath(int photoIndex) {
        String photoFilePath = "";
        // Indexed by adapter position, which is the same index the menu item ID carries, so
        // photoIndex must lie within this array's bounds.
        String[] photoFilesIndex = getResources().getStringArray(R.array.Gallery46387_photo_files);
        if (!photoFilesIndex[photoIndex].equals("")) {
            photoFilePath = "Gallery46387/gallery_392474_385992_46387/" + photoFilesIndex[photoIndex];
        }
        return photoFilePath;
    }

    /**
     * Sets the given photo as the current wallpaper.
     * @param photoIndex Index of the Wallpaper to load and set as a wallpaper.
     */
    private void applyWallpaper(int photoIndex) {
        // Guards direct callers such as onRequestPermissionsResult, which do not check the flag
        // themselves.
        if (!wallpaperEnabled) {
            return;
        }
        // Older devices without "set as" support get the wallpaper set directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD &&
                !WallpaperHelper.supportsChooser()) {
            String photoAssetPath = getPhotoAssetPath(photoIndex);
            if (photoAssetPath != "") {
                try {
                        // Set before streaming so the wallpaper-changed broadcast that follows is
                        // recognised as this app's request.
                        wallpaperPending = true;
                    // Stream the asset to the wallpaper.
                    InputStream fileInputStream = getResources().getAssets().open(photoAssetPath);
                    try {
                        WallpaperManager.getInstance(this).setStream(fileInputStream);
                    }
                    finally {
                        fileInputStream.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    // setWallpaper failed with an IOException. Unset the pending
                    // flag and display an error message.
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
                }
            }
            return;
        }
        // Copy the asset to the gallery and offer it through a "set as" chooser.
        if (wallpaperEnabled) {
            String photoFilePath = getPhotoAssetPath(photoIndex);
            if (photoFilePath != "") {
                // Copy the file to the gallery and obtain its content uri.
                Uri target = copyPhotoToGallery(photoIndex, wallpaperEnabled);
                File image = new File(target.getPath());
                String imagePath = image.getAbsolutePath();
                // Looks for an existing MediaStore row whose DATA column equals the copied file's
                // absolute path.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] { MediaStore.Images.Media._ID },
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[] { imagePath }, null);
                Uri imageUri = null;
                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    // Builds a content URI from the row ID, e.g. ID 57 gives the external images
                    // URI followed by "/57".
                    imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if (image.exists()) {
                    // With no matching row but the file present, a new row is inserted with just
                    // the file path so the chooser gets a content URI.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, imagePath);
                    imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                if (cursor != null) {
                    cursor.close();
                }
                // With no content URI, because the copy failed and the file was never created, no
                // chooser is shown and nothing else happens.
                if(imageUri != null){
                    // ACTION_ATTACH_DATA with an image type lets apps that can use an image as
                    // wallpaper or contact photo appear in the chooser; the grant flags let the
                    // chosen app open the URI.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(imageUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // Needed to start the chooser as a new task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        // No app can handle the request: the fallbacks are the system wallpaper
                        // picker, then setting the asset directly as on old devices.
                        startActivity(chooser);
                    } catch (ActivityNotFoundException ae){
                        // Check if the wallpaper picker can be launched instead.
                        if (WallpaperHelper.hasFallback()) {
                            // Launch the wallpaper picker for the user to select the wallpaper.
                            WallpaperHelper.showFallback(this);
                        } else {
                            // Apply the selected image directly as a static wallpaper.
                            try {
                                String assetFilePath = getPhotoAssetPath(photoIndex);
                                if (assetFilePath != "") {
                                    try {
                                        // Same flag handling as the old-device path, so the
                                        // receiver shows one success toast.
                                        wallpaperPending = true;
                                        // Stream the asset to the wallpaper.
                                        InputStream fileInputStream = getResources().getAssets().open(assetFilePath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(fileInputStream);
                                        }
                                        finally {
                                            fileInputStream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    }
                                    catch (IOException e2) {
                                        // setWallpaper failed with an IOException. Unset the pending
                                        // flag and display an error message.
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ex){
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * When the wallpaper has been updated, this receiver will be called by the system.
     * It then shows that the wallpaper was successfully set.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {

        /**
         * Receives the broadcast when the wallpaper has changed. If the
         * wallpaper has changed as a result of an action initiated by this app,
         * this method responds by showing a toast that notifies the user
         * that the wallpaper has been changed.
         */
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Toasts only for a change this activity started, then clears the flag so later
            // changes stay silent.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public final void onItemClick(int position){
        try {
            // The detail activity is looked up by name at runtime; if the class can't be found,
            // the tap does nothing.
            Class<?> cls = Class.forName("com.lanmemex.ideas.appp1.Gallery46387_Content");

            Intent intent = new Intent(this, cls);
            // CLEAR_TOP reuses an existing detail activity in the stack instead of stacking
            // another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail screen reads the tapped photo's position from "index_position".
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        }
        catch (ClassNotFoundException ex) {}
    }

    @Override
    protected void setContentView() {
        // Supplies the layout that holds R.id.recycler and R.id.contentAdLayout, which onCreate
        // looks up.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Handles the per-photo context menu: group 1 sets the photo as wallpaper,
     * group 3 shares it.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The group ID selects the action and the item ID is the adapter position set in
        // onCreateContextMenu.
        int groupId = item.getGroupId();
        int itemId = item.getItemId();
        switch(itemId){
            // No photo index item was selected.
            case -1:
                // -1 is the no-position value from getAdapterPosition, so no photo index can be
                // used.
                return super.onContextItemSelected(item);
            // If the user selects on of the photo index items.
            default:
                switch(groupId){
                    //This is for wallpaper
                        case 1:
                        if (!wallpaperEnabled) {
                            break;
                        }

                        // Stays false when the permission is already granted, so the wallpaper is
                        // applied at once below.
                        boolean permissionRequestCreated = false;

                        // Set a pending request Id to be verified later.
                        pendingRequestCode = 2;

                        // Set the index of image being clicked.
                        selectedPosition = itemId;

                        // Check if the permission to write to the pictures directory has been granted or not.
                        if ((ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                            // First, check whether the app should provide a rationale for
                            // the permission.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                // The listener re-requests the permission with pendingRequestCode
                                // when the dialog's positive button is clicked.
                                PermissionRetryListener retryListener = new PermissionRetryListener(this);

                                /* Provide a rationale directly to the user. */
                                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, retryListener)
                                        .setNegativeButton(android.R.string.cancel, retryListener).create().show();
                                // The rationale dialog is now showing, so the wallpaper is applied
                                // later or not at all, depending on the user's answer.
                                permissionRequestCreated = true;
                            } else {
                                // Request this permission if no rationale is needed.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                                // The answer arrives in onRequestPermissionsResult with request
                                // code 2.
                                permissionRequestCreated = true;
                            }

                        }

                        // If a permission request was not created, complete the set wallpaper call.
                        if (!permissionRequestCreated) {
                            // Reached only when the permission was already granted.
                            applyWallpaper(selectedPosition);
                        }
                        break;

                    // Group 2 is never added by the menu, so it does nothing.
                    case 2:
                        break;

                        //This is for sharing/
                    case 3:
                        if (!shareEnabled) {
                            break;
                        }

                        Intent shareIntent = null;

                        if (shareEnabled) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            // The type is always image/jpeg, whatever the asset's extension.
                            shareIntent.setType("image/jpeg");
                            // Share the photo asset.
                            String photoAssetPath = getPhotoAssetPath(itemId);
                            if (photoAssetPath != "") {
                                shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("content://com.lanmemex.ideas.appp1.provider.FileAssetProvider/" + photoAssetPath));
                                // Wrapping the intent in a chooser makes the system show the app
                                // list every time.
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                            else{
                                shareIntent = null;
                            }
                        }
                        // Null when the asset path was empty, in which case no share is started.
                        if(shareIntent != null){
                            this.startActivity(shareIntent);
                        }
                        break;
                    default:
                        // Unknown groups go to the base activity.
                        return super.onContextItemSelected(item);
                }
        }
        // Returning true marks the menu item as handled, so it is not dispatched further.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregister the wallpaper change listener.
        unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed(){
        // Call the default Activity's back pressed to finish this activity.
        super.onBackPressed();
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // The activity title string also serves as the analytics title.
        return getString(R.string.Gallery46387_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    public void onDelayedAdLoad() {
        // Call the default Activity's delayed ad load callback.
        super.onDelayedAdLoad();

        // Load the content ad into its layout.
        AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    protected boolean isParentReachable() {
        // Defers to the shared feature checker, passing this activity and the "material" flag.
        return navigationHelper.isFeatureEnabled(this, "material");
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public String[] getParentClassNamesArray() {
        // Lists the activity classes treated as possible parents of this screen.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
}
