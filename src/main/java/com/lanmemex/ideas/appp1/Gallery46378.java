/*
 * Shows the bundled gallery photos as a RecyclerView of square tiles, opens a detail screen on
 * tap, and offers "set as wallpaper" and "share" on long press. onCreate sizes the tiles from the
 * display and builds a PhotoAdapter, whose ThumbnailHolders send taps back to onItemClick and
 * build a context menu whose item id is the tile's adapter position. onContextItemSelected sends
 * the wallpaper choice through a storage-permission check, storing the position in pendingItemId
 * so onRequestPermissionsResult can resume it. setAsWallpaper then copies the asset to public
 * picture storage and offers a MediaStore Uri to a chooser, or writes the asset stream straight to
 * WallpaperManager. wallpaperPending is shared with WallpaperChangeReceiver, which confirms a
 * direct write once the system reports the change.
 */
package com.lanmemex.ideas.appp1;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Acts as its own ItemClickListener, so the adapter's holders report tile taps back to onItemClick
 * on this activity.
 */
public class Gallery46378 extends AndromoActivity implements ItemClickListener {
    /**
     * Static so the static nested ThumbnailHolder can read them without an activity reference;
     * both are set once in the static initializer below.
     */
    private static boolean shareEnabled;
    private static boolean wallpaperEnabled;
    /**
     * Read only by isParentReachable, which asks it whether the "material" feature is on.
     */
    private static AndromoActivity.AndromoFeatureChecker navigationHelper = new AndromoFeatureChecker();

    static {
        shareEnabled = true;
        // Evaluated once, at class load; every later check in this class reads the stored value
        // rather than asking DeviceUtils again.
        wallpaperEnabled = !DeviceUtils.isWallpaperDisabled();
    }

    // context menu groups
    private static final int MENU_SET_WALLPAPER = 1;
    /**
     * Group ids double as the switch cases in onContextItemSelected, where group 2 is accepted and
     * ignored.
     */
    private static final int MENU_SHARE = 3;

    // layout types
    private static final int LIST_LAYOUT = 0;
    /**
     * Chosen between in onCreate's switch on layoutType, where any other value also yields a
     * LinearLayoutManager.
     */
    private static final int GRID_LAYOUT = 1;

    /**
     * -1 means no category has been set; onCreate replaces it with the value from AdConfig.
     */
    int categoryId = -1;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    private int selectedIndex = -1;
    /**
     * Set true just before a direct WallpaperManager write and cleared either when that write
     * throws IOException or when WallpaperChangeReceiver shows its confirmation.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * activity.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Both are zero until onCreate derives them from the display size.
     */
    private int itemWidth = 0;
    private int columnCount = 0;
    /**
     * The grid is the default.
     */
    private int layoutType = GRID_LAYOUT;
    /**
     * Holds the request code that the rationale dialog's OK button passes to requestPermissions,
     * since the listener runs after onContextItemSelected has returned.
     */
    int permissionRequestCode;

    // request codes
    private static final int REQUEST_WALLPAPER_PERMISSION = 2;
    // this will cache the wallpaper to set for later use, after permission request returns...
    private int pendingItemId;

    // Copies the specified asset into the public "Pictures" folder on the device
    // and returns the file Uri it was copied to
    private Uri copyAssetToGallery(int itemId, boolean isWallpaper) {
        // getPhotoPath returns "" for an index whose file entry is empty, and the method then
        // returns null without touching storage.
        String assetPath = getPhotoPath(itemId);
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            File file = null;
            Uri outputUri = null;
            if (assetUri != null) {
                String filename = assetUri.getLastPathSegment();
                // The extension keeps the dot: "dress.png" gives ".png", and a name with no dot
                // gives ".jpg".
                String extension = filename.lastIndexOf(".") < 0 ? ".jpg" : filename.substring(filename.lastIndexOf("."));
                // Wallpaper copies keep the source extension but always use the base name
                // "wallpaper", so repeated copies become wallpaper.png, wallpaper1.png and so on.
                if (isWallpaper) {
                    if (filename != null && !"".equals(filename)) {
                        extension = filename.lastIndexOf(".") < 0 ? ".jpg" : filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    } else {
                        extension = ".jpg";
                        filename = "wallpaper";
                    }
                } else {
                    // A non-empty name is kept as is; only an empty one is replaced by "image"
                    // with ".jpg".
                    if (filename != null && !"".equals(filename)) {
                    } else {
                        extension = ".jpg";
                        filename = "image";
                    }
                }
                File path;
                // Both branches resolve to the same subfolder of the public Pictures directory;
                // the older branch builds that path by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= 8) {
                    path = new File(
                            Environment
                                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Dresses");
                } else {
                    path = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Dresses");
                }
                // Creates the folder and any missing parents; an existing folder is left
                // unchanged.
                path.mkdirs();
                String folderPath = path.getAbsolutePath();
                String imagePath = null;
                if (folderPath != null) {
                    imagePath = uniqueFilePath(folderPath, filename, extension);
                }
                if (imagePath != null) {
                    outputUri = Uri.parse(imagePath);
                    if (outputUri != null) {
                        file = new File(outputUri.getPath());
                    }
                }
                if (file != null) {
                    try {
                        // copyStream closes both streams itself; the media scanner broadcast
                        // afterwards lets gallery apps and MediaStore index the new file.
                        copyStream(getResources().getAssets().openFd(assetPath), file);
                        sendBroadcast(
                                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The partly written file is removed; outputUri is still returned, so the
                        // caller gets a Uri whose file no longer exists.
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return outputUri;
            }
        }
        return null;
    }

    private static String uniqueFilePath(String path, String base, String ext) {
        String imageNamePrefix = base + ext;
        File file = new File(path, imageNamePrefix);
        int duplicates = 0;
        while (file.exists()) {
            duplicates++;
            imageNamePrefix = base + duplicates + ext;
            file = new File(path, imageNamePrefix);
        }
        return "file://" + path + File.separator + imageNamePrefix;
    }

    // copies a file descriptor specified by the asset file to
    // the file on disk specified by outFile...
    private static void copyStream(AssetFileDescriptor input_afd, File outFile)
            throws IOException {
        // Copies through an 8192-byte buffer until read returns -1, rethrows any IOException after
        // logging it, and closes the input before the output in the finally block.
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(input_afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outFile));

            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrowing lets copyAssetToGallery delete the partial file and show its failure
            // toast.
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
     * Indexes Gallery46378_photo_files with the adapter position, while PhotoAdapter lists
     * Gallery46378_photo_index_files, so the same index picks from each array; an index past the
     * array's end throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int itemId) {
        String[] photoIndexFiles = getResources().getStringArray(
                R.array.Gallery46378_photo_files);
        // An empty entry yields "", which every caller checks before using the path.
        if (!photoIndexFiles[itemId].equals("")) {
            return "Gallery46378/gallery_392474_385992_46378/" + photoIndexFiles[itemId];
        }
        return "";
    }

    private void setAsWallpaper(int itemId) {
        // With wallpaper support off at class load, this method does nothing.
        if (wallpaperEnabled) {
            // let the user choose how to apply the image on API >= 9...
            if (android.os.Build.VERSION.SDK_INT >= 9 || WallpaperHelper.supportsChooser()) {
                if (wallpaperEnabled) {
                    // first copy the asset to the gallery...
                    String assetPath = getPhotoPath(itemId);
                    if (assetPath != "") {
                        // wallpaperEnabled is true on this path, so the copy is always named
                        // "wallpaper" plus the source extension.
                        Uri outputUri = copyAssetToGallery(itemId, wallpaperEnabled);
                        File file = new File(outputUri.getPath());
                        String filePath = file.getAbsolutePath();
                        // then generate a content URI from the output
                        // if the MediaStore knows the file exists at the output path we can use
                        // the content Uri provided there, otherwise we need to create an entry in
                        // the content provider that will reference the image
                        ContentResolver cr = getContentResolver();
                        // Looks for an existing MediaStore row whose DATA column equals the copy's
                        // absolute path, fetching only its _ID.
                        String cursorCols[] = {MediaStore.Images.ImageColumns._ID};
                        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                cursorCols, MediaStore.Images.Media.DATA + "=? ",
                                new String[]{filePath}, null);
                        Uri imageUri = null;
                        // A match becomes a content Uri by appending the id to the images table
                        // Uri, e.g. id 57 gives EXTERNAL_CONTENT_URI + "/57".
                        if (cursor != null && cursor.moveToFirst()) {
                            int imageID = cursor.getInt(cursor
                                    .getColumnIndex(MediaStore.Images.Media._ID));
                            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                            imageUri = Uri.withAppendedPath(baseUri, "" + imageID);
                        } else if (file.exists()) {
                            ContentValues value = new ContentValues();
                            value.put(MediaStore.Images.Media.DATA, filePath);
                            imageUri = getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, value);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        // If neither lookup nor insert produced a Uri, no chooser is shown and the
                        // method ends silently.
                        if (imageUri != null) {
                            // ACTION_ATTACH_DATA with an image type lets the user pick an app to
                            // apply the image; the read and write grants allow that app to open
                            // the content Uri.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(imageUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(intent,
                                    getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();

                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException e) {
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.showFallback(this);
                                } else {
                                    try {
                                        // fallback is to set wallpaper without asking user...
                                        if (assetPath != "") {
                                            try {
                                                // Set before setStream so that the
                                                // ACTION_WALLPAPER_CHANGED broadcast it causes finds
                                                // the flag and shows the success toast.
                                                wallpaperPending = true;
                                                InputStream in_s = getResources().getAssets()
                                                        .open(assetPath);
                                                WallpaperManager wpm = WallpaperManager
                                                        .getInstance(this);
                                                try {
                                                    // The finally block closes the asset stream whether
                                                    // or not setStream throws.
                                                    wpm.setStream(in_s);
                                                } finally {
                                                    in_s.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e1) {
                                                wallpaperPending = false;
                                                // alert the user that we failed!
                                                Toast.makeText(this,
                                                        R.string.failed_to_set_wallpaper,
                                                        Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException npe) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Older devices skip the copy and MediaStore steps entirely and write the asset
                // stream straight to WallpaperManager.
                String assetPath = getPhotoPath(itemId);
                if (assetPath != "") {
                    try {
                        // set the wallpaper directly on older devices...
                        wallpaperPending = true;
                        InputStream in_s = getResources().getAssets().open(assetPath);
                        WallpaperManager wpm = WallpaperManager.getInstance(Gallery46378.this);
                        try {
                            wpm.setStream(in_s);
                        } finally {
                            in_s.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        // alert the user that we failed!
                        Toast.makeText(Gallery46378.this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Static, so it holds no reference to the activity; it maps each position to an asset path and
     * gets thumbnails from the shared ImageCache.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageCache imageLoader = null;
        Resources resources;
        String[] photoFiles;
        /**
         * getItemCount is the length of this array, so it defines which positions exist.
         */
        int photoArrayId = R.array.Gallery46378_photo_index_files;
        /**
         * Side length in pixels of each square thumbnail, passed from onCreate's itemWidth.
         */
        private int itemSize;
        private ItemClickListener clickListener;

        public PhotoAdapter(Context context, int size, ItemClickListener listener) {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayId);
            itemSize = size;
            this.clickListener = listener;
        }

        /**
         * Inflates with the parent for layout params but without attaching, because RecyclerView
         * attaches the view itself.
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View tileView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            // the holder sizes the thumbnail to the item size
            return new ThumbnailHolder(tileView, itemSize, clickListener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every holder comes from onCreateViewHolder, so the cast always sees a
            // ThumbnailHolder.
            ThumbnailHolder itemViewHolder = (ThumbnailHolder) holder;
            if (itemViewHolder != null && itemViewHolder.thumbnail != null) {
                // Uses the same asset folder prefix as getPhotoPath, but the file name comes from
                // the index-files array.
                String photoPath = "Gallery46378/gallery_392474_385992_46378/" +
                        photoFiles[position];
                ImageLoadTask task = new ImageLoadTask(
                        itemViewHolder.thumbnail, photoPath);
                // The tag records which path this view last asked for, and the load task is built
                // for the same view and path.
                itemViewHolder.thumbnail.setTag(photoPath);
                // tag the view with the requested path and hand the task to the loader
                final BitmapDrawable d = imageLoader.getDrawable(photoPath, task);

                if (d != null) {
                    // the drawable is available right away, so show it and clear the tag
                    itemViewHolder.thumbnail.setImageDrawable(d);
                    itemViewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * Static holder that reads the outer class's static flags to decide which menu entries it
         * offers.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public ThumbnailHolder(View view, int size, ItemClickListener listener) {
                super(view);
                clickListener = listener;
                view.setOnClickListener(this);
                // The long-press menu listener is only installed when at least one action is
                // available.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Width and height are both set to size, which makes each thumbnail square.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the layout
                    // is changing, and that value is passed on unchanged.
                    int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v,
                                                  ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes each menu item's id, which onContextItemSelected reads back
                // through getItemId to know the tile.
                int position = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // The group id carries the action, so one position can appear in both entries.
                    menu.add(MENU_SET_WALLPAPER, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(MENU_SHARE, position, 0,
                            R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Loads the detail activity by class name and passes the tapped position as "index_position";
     * if that class is missing, the exception is caught and the tap does nothing.
     */
    @Override
    public final void onItemClick(final int position) {
        try {
            Intent newActivity = new Intent(this,
                    Class.forName("com.lanmemex.ideas.appp1.Gallery46378_Content"));
            // CLEAR_TOP brings back an existing instance of the detail activity on the back stack
            // instead of stacking a second one.
            newActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            newActivity.putExtra("index_position", position);
            ActivityLauncher.launch(this, newActivity);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // Also called from setAsWallpaper after a wallpaper action, where the returned title is
        // not used.
        return getString(R.string.Gallery46378_activity_title);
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
        // The parent screen's class names come from the activity_000_classes string array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Up navigation to the parent is offered only when the "material" feature check passes.
        return navigationHelper.isFeatureEnabled(this, "material");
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
        // The item id is the tile position placed there by ThumbnailHolder; -1 falls through to
        // the base class.
        int index = item.getItemId();
        if (index != -1) {
            // handle the context-menu actions relative to the
            // clicked (long pressed) tile...
            switch (item.getGroupId()) {
                case MENU_SET_WALLPAPER: {
                    if (wallpaperEnabled) {
                        // Both are saved before any request because the grant arrives later in
                        // onRequestPermissionsResult, which reads pendingItemId.
                        this.permissionRequestCode = REQUEST_WALLPAPER_PERMISSION;
                        this.pendingItemId = index;
                        // WRITE_EXTERNAL_STORAGE is needed because copyAssetToGallery writes into
                        // public picture storage.
                        if (ContextCompat.checkSelfPermission(this,
                                WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    WRITE_EXTERNAL_STORAGE)) {
                                // Show an explanation to the user; the permission is
                                // requested again once the user confirms.

                                String message = getString(
                                        R.string.file_save_permission_request);
                                // OK re-requests the permission with the stored request code;
                                // Cancel leaves pendingItemId set but nothing is retried.
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog,
                                                              int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(
                                                        Gallery46378.this,
                                                        new String[]{
                                                                WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                // Nothing to do...
                                                break;
                                        }
                                    }
                                };
                                // the same listener handles both dialog buttons
                                new AlertDialog.Builder(this).setMessage(
                                        message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{WRITE_EXTERNAL_STORAGE},
                                        REQUEST_WALLPAPER_PERMISSION);
                            }
                            // we processed the action and handled therefore return true
                            return true;
                        } else {
                            // With the permission already held, the wallpaper is set at once,
                            // without going through onRequestPermissionsResult.
                            setAsWallpaper(pendingItemId);
                        }
                    }
                }
                break;
                // Group 2 is accepted and consumed without any action.
                case 2:
                    // consumed without any action
                    break;
                case MENU_SHARE: {
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        if (shareEnabled) {
                            // Shares through a content Uri built from the app's FileAssetProvider
                            // authority followed by the asset path, so no file is copied to
                            // storage.
                            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            String photoPath = getPhotoPath(index);
                            if (photoPath != "") {
                                intent.putExtra(Intent.EXTRA_STREAM, Uri
                                        .parse("content://com.lanmemex.ideas.appp1.provider.FileAssetProvider/" + photoPath));
                                shareIntent = Intent.createChooser(intent,
                                        getString(R.string.share_using));
                            }
                        }
                        // An empty asset path leaves shareIntent null, and then no chooser is
                        // started.
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                }
                break;
                default: {
                    // try the base-class menu handling if we got here...
                    return super.onContextItemSelected(item);
                }
            }
            // we processed the action and handled therefore return true
            return true;
        }
        // Items whose id is -1 are left to the base class.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // we need to watch for wallpaper change events so we can notify the user
        // that the wallpaper has been set successfully...
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before any wallpaper can be set from this screen, so no change broadcast is
        // missed.
        registerReceiver(wallpaperReceiver, filter);
        // Only replaces the -1 default, so a category set before this point is kept.
        if (categoryId == -1) {
            // fall back to the configured value if nothing set it yet
            categoryId = AdConfig.getCategoryId(this);
        }
        setToolbarTitle(R.string.Gallery46378_activity_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Without a recycler view in the layout, the grid setup is skipped and only the ad is
        // loaded.
        if (recyclerView != null) {
            // set the item size...
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
                    .getDefaultDisplay();
            // set the item size as a square of a third of the smaller display dimension...
            itemWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // fit as many columns as possible based on the width and item size as not to
            // leave any extra space beyond the last column
            columnCount = display.getWidth() / itemWidth;
            // Worked example: a 1000×1800 display gives min(333, 600) = 333, then 1000/333 = 3
            // columns, but 1000/333.0 ≈ 3.003 is larger, so 4 columns and a final item width of
            // 1000/4 = 250; on 1080×1920 it stays 3 columns of 360.
            if (columnCount < (double) display.getWidth() / itemWidth)
                columnCount++;
            // now the items share the full width equally...
            itemWidth = display.getWidth() / columnCount;
            // Fixed size tells RecyclerView that adapter changes do not change its own dimensions.
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case LIST_LAYOUT:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case GRID_LAYOUT:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // The adapter gets the recomputed width so each tile matches its column, and this
            // activity as the tap listener.
            adapter = new Gallery46378.PhotoAdapter(this, itemWidth, this);
            // Spacing is added only for the grid, as a 4.0F gap between tiles.
            if (layoutType == GRID_LAYOUT) {
                // add spacing between the grid items
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // Loads the content ad now; onDelayedAdLoad loads it again into the same layout.
        AdLoader.load(this, contentAdLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        final LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.load(this, contentAdLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver in onCreate.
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
        // Only the wallpaper request code is handled here; other codes go to the base class.
        switch (requestCode) {
            case REQUEST_WALLPAPER_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, set the pending wallpaper
                    setAsWallpaper(pendingItemId);
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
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
        // The layout supplies R.id.recycler and R.id.contentAdLayout, which onCreate looks up.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Inner rather than static because it reads and clears the activity's wallpaperPending flag.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // check if we have a pending wallpaper set, and if so notify...
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                        .show();
                // Cleared after the toast so a later wallpaper change made elsewhere shows no
                // message; chooser-based sets never raise the flag, so they get no toast here.
                wallpaperPending = false;
            }
        }
    }
}
