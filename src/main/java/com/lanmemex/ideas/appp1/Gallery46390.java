/*
 * Shows the bundled asset photos in a scrolling grid and lets the user open one, share it, or set
 * it as wallpaper from a long-press menu. onCreate sizes square thumbnails from the display and
 * hands them to PhotoAdapter, whose view holders send taps back through onItemClick and build a
 * context menu whose group id picks the action and whose item id carries the adapter position. The
 * wallpaper action checks storage permission, keeps the position in pendingPosition, and resumes
 * in onRequestPermissionsResult when permission is asked for. applyWallpaper copies the asset into
 * the public Pictures folder and offers a "set as" chooser, with WallpaperManager as the last
 * resort. wallpaperInProgress is shared with WallpaperReceiver, which lives from onCreate to
 * onDestroy.
 */
package com.lanmemex.ideas.appp1;

import android.Manifest;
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

public class Gallery46390 extends AndromoActivity implements ItemClickListener {
    /**
     * Asset folder prefix; getPhotoPath and the adapter join it with a file name from a string
     * array, e.g. entry "a.jpg" becomes ASSET_PATH + "/a.jpg".
     */
    private static final String ASSET_PATH = "Gallery46390/gallery_392474_385992_46390";
    /**
     * Computed once when the class loads and shared with the static view holder; on tablets it is
     * false, which hides the wallpaper menu entry and makes applyWallpaper do nothing.
     */
    private static boolean wallpaperEnabled = !DeviceUtils.isWallpaperDisabled();
    private static boolean shareEnabled = true;
    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    int categoryId = -1;
    /**
     * Context-menu group ids; onCreateContextMenu adds items under them and onContextItemSelected
     * switches on the group id, while the item id holds the photo position.
     */
    private static final int WALLPAPER_CONTEXT_MENU = 1;
    private static final int SHARE_CONTEXT_MENU = 3;
    private int selectedIndex = -1;
    private boolean wallpaperInProgress = false;

    /**
     * Shared by all instances; isParentReachable asks it about the "material" feature.
     */
    private static final AndromoActivity.AndromoFeatureChecker parentChecker = new AndromoActivity.AndromoFeatureChecker();

    /**
     * Must stay the same instance from registration in onCreate to unregistration in onDestroy,
     * since unregisterReceiver matches by object.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /** Size of each thumbnail */
    private int thumbnailSize = 0;
    /** Number of grid columns */
    private int columnCount = 0;
    /** 0 = list, 1 = grid */
    private int layoutType = 1;
    /**
     * Set to REQUEST_STORAGE before asking for storage permission; the rationale dialog's listener
     * passes it on, so the answer arrives in onRequestPermissionsResult under that code.
     */
    int requestCode;

    /**
     * Reads R.array.Gallery46390_photo_files on every call, while the adapter shows thumbnails
     * from Gallery46390_photo_index_files, so both arrays must list photos in the same order and
     * index must be within bounds. Callers treat an empty result as no photo at that index.
     */
    private String getPhotoPath(int index) {
        String path = "";
        Resources resources = getResources();
        String[] photoFiles = resources.getStringArray(R.array.Gallery46390_photo_files);
        if (!photoFiles[index].equals("")) {
            path = ASSET_PATH + "/" + photoFiles[index];
        }
        return path;
    }

    /**
     * Only acts when wallpaperEnabled. On API 9 and later, or when WallpaperHelper.supportsChooser is
     * true, it saves the photo and hands a content Uri to a "set as" chooser. Otherwise it writes
     * the asset straight into WallpaperManager.
     */
    private void applyWallpaper(int index) {
        String path;
        if (wallpaperEnabled) {
            if (android.os.Build.VERSION.SDK_INT >= 9 || WallpaperHelper.supportsChooser()) {
                if (wallpaperEnabled) {
                    path = getPhotoPath(index);
                    if (path != "") {
                        // Save to disk, then set with intent
                        Uri imageUri = saveToPictures(index, wallpaperEnabled);
                        File file = new File(imageUri.getPath());
                        String filePath = file.getAbsolutePath();
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[] {filePath}, null );
                        imageUri = null;
                        // A matching row gives a Uri built from its _ID, e.g. id 57 becomes
                        // EXTERNAL_CONTENT_URI + "/57". With no row, one is inserted if the file
                        // exists. If both fail, imageUri stays null and nothing is launched.
                        if (cursor != null && cursor.moveToFirst() ) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            imageUri =  Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (file.exists() ) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (imageUri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(imageUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // The grant flags let whichever app the user picks open the content
                            // Uri without holding storage permission itself.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK is added to the chooser intent, which is the one passed to
                            // startActivity.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException e) {
                                // ActivityNotFound exception : Try fallback mode
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.showFallback(this);
                                } else {
                                    try {
                                        if (path != "") {
                                            try {
                                                // Raised before setStream so the
                                                // ACTION_WALLPAPER_CHANGED broadcast that follows
                                                // finds it true and shows the success toast; it is
                                                // lowered on IOException so a later unrelated
                                                // wallpaper change does not toast.
                                                wallpaperInProgress = true; // Will be catched by broadcast
                                                InputStream inputStream = getResources().getAssets().open(path);
                                                try {
                                                    android.app.WallpaperManager.getInstance(this).setStream(inputStream);
                                                } finally {
                                                    inputStream.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e1) {
                                                wallpaperInProgress = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException ne) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Direct path for builds below API 9 when WallpaperHelper.supportsChooser is false:
                // the asset stream goes straight to WallpaperManager, with no copy on disk.
                path = getPhotoPath(index);
                if (path != "") {
                    try {
                        wallpaperInProgress = true; // Will be catched by broadcast
                        InputStream inputStream = getResources().getAssets().open(path);
                        try {
                            android.app.WallpaperManager.getInstance(this).setStream(inputStream);
                        } finally {
                            inputStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperInProgress = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

            }
        }


    }

    private Uri saveToPictures(int index, boolean wallpaper) {
        String inputPath = getPhotoPath(index);
        Uri sourceUri = null;
        Uri finalUri = null;
        if (inputPath != "") {
            sourceUri = Uri.parse(inputPath);
        }

        if (sourceUri != null) {
            /** Get the filename and extension from source */
            String filename = sourceUri.getLastPathSegment();
            // The extension is everything from the last dot on, e.g. "b.png" gives ".png"; a name
            // without a dot gets the default extension.
            int pos = filename.lastIndexOf(".");
            String extension = pos < 0 ? ".jpg" : filename.substring(pos);

            if (wallpaper)
            {
                if (filename == null || "".equals(filename)) {
                    filename = "wallpaper";
                    extension = ".jpg";
                }
                else {
                    pos = filename.lastIndexOf(".");
                    extension = pos < 0 ? ".jpg" : filename.substring(pos);
                    filename = "wallpaper";
                }
            }
            else {
                if (filename == null || "".equals(filename)) {
                    filename = "image";
                    extension = ".jpg";
                }
            }
            File target = null;
            /** Get the destination directory and make sure its exists */
            File targetDir = null;
            // Both branches resolve to a "Dresses" folder inside the external Pictures directory;
            // API 8 added getExternalStoragePublicDirectory, so older builds assemble the path by
            // hand.
            if (android.os.Build.VERSION.SDK_INT >= 8) {
                targetDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Dresses");
            } else {
                targetDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Dresses");
            }

            if (!targetDir.exists()) {
                // mkdirs also creates any missing parent folders.
                targetDir.mkdirs()
                ;
            }
            /** Create a unique name, adding an index if the file already exists */
            String fileUri = targetDir.getAbsolutePath();
            if (fileUri != null) {
                fileUri = uniqueFileUri(fileUri, filename, extension);
            }

            if (fileUri != null) {
                finalUri = Uri.parse(fileUri);
                if (finalUri != null) {
                    target = new File(finalUri.getPath());
                }
            }
            if (target != null) {
                try {
                    /** actual copy from asset dir to public directory */
                    AssetFileDescriptor inputFd = getResources().getAssets().openFd(inputPath);
                    copyStream(inputFd, target);
                    // Asks the media scanner to index the new file, so galleries and the
                    // MediaStore query in applyWallpaper can see it.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScanIntent.setData(finalUri);
                    sendBroadcast(mediaScanIntent);
                }  catch (IOException e) {
                    e.printStackTrace();
                    target.delete();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
        return finalUri;
    }

    /**
     * Appends a rising counter until no file of that name exists, e.g. with wallpaper.jpg and
     * wallpaper1.jpg present it returns ".../wallpaper2.jpg". It never returns null.
     */
    private static String uniqueFileUri(String dirUri, String fileName, String extension) {
        String currentFileName = fileName + extension;
        File currentFile = new File(dirUri, currentFileName);
        int indice = 0;
        while (currentFile.exists()) {
            currentFileName = fileName + (++indice) + extension;
            currentFile = new File(dirUri, currentFileName);
        }
        return "file://" + dirUri + File.separator + currentFileName;
    }


    /**
     * Copies the asset in 8 KB chunks until read returns -1 at end of stream. Errors are printed
     * and rethrown to saveToPictures. Closing the buffered output in finally also flushes its last
     * partial chunk, so skipping close would leave a truncated file. The descriptor itself is not
     * closed here.
     */
    private static void copyStream(AssetFileDescriptor fd, File output) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(fd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(output));

            final byte[] buffer = new byte[8192];
            int n = 0;

            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch(IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    protected void setContentView() {
        // The layout must contain R.id.recycler and R.id.contentAdLayout, which onCreate looks up.
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Names of the parent activities are read from resources rather than fixed in code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() { return false;}

    @Override
    protected boolean isParentReachable() {
        // Whether the parent is reachable depends on parentChecker finding the "material" feature.
        return parentChecker.isFeatureEnabled(this, "material");
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // Used for the toolbar title too, so changing the string resource renames the screen in
        // both places.
        return getString(R.string.Gallery46390_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers the wallpaper receiver right after super.onCreate so it is in place before any
        // wallpaper can be set from this screen; onDestroy unregisters it.
        super.onCreate(savedInstanceState);

        // Register broadcastReceiver for wallpaper
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);

        // -1 marks the category id as not yet loaded, so AdConfig is asked only once.
        if (categoryId == -1) {
            categoryId = AdConfig.getCategoryId(this);
        }
        setToolbarTitle(R.string.Gallery46390_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Picks a square size so at least three thumbnails fit across the shorter side, then
            // widens the column count to cover the width. For a 1000x1800 display: min(333, 600) =
            // 333, 1000/333 = 3 but 1000/333.0 is about 3.003, so columns become 4 and size 1000/4
            // = 250. For 1080x1920 the division is exact, giving 3 columns of 360.
            thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
            columnCount = display.getWidth()/thumbnailSize;
            if (columnCount < (double)display.getWidth()/thumbnailSize) {
                columnCount ++;
            }
            thumbnailSize = display.getWidth()/columnCount;

            recyclerView.setHasFixedSize(true);
            // layoutType 1 gives a grid with columnCount columns; 0 and any other value fall
            // through to a vertical list.
            switch (layoutType) {
                default:
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            if (layoutType==1) {
                // The 4.0f spacing decoration is added only in grid mode.
                GridSpacingDecoration decoration = new GridSpacingDecoration(this, 4.0f);
                recyclerView.addItemDecoration(decoration);
            }
            recyclerView.setAdapter(adapter);
        }
        // Ads are loaded here and again from onDelayedAdLoad into the same container.
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.load(this, contentAdLayout);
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
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.load(this, contentAdLayout);
    }

    @Override
    public final void onItemClick(int index) {
        Intent intent;
        try {
            Class destinationClass =  Class.forName("com.lanmemex.ideas.appp1" + ".Gallery46390_Content");
            intent = new Intent(this, destinationClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            ActivityLauncher.launch(this, intent);
    } catch (ClassNotFoundException e) {
            // Nothing, the activity is not here
        }
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int contextMenuItemId = item.getItemId();
        // An item id of -1 carries no photo position, so the base class handles it.
        if (contextMenuItemId == -1) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case WALLPAPER_CONTEXT_MENU:
            {
                if (wallpaperEnabled) { // Stop processing if wallpaper is disabled, just in case this code is called afterwards
                    // The position is stored before any permission request so
                    // onRequestPermissionsResult can resume with the same photo.
                    requestCode = REQUEST_STORAGE;
                    pendingPosition = contextMenuItemId;
                    /** Check Permission */
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // When the system says a rationale should be shown, a message is shown
                        // first and permission is requested only if the positive button is
                        // pressed; any other button drops the pending wallpaper.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Show an expanation asynchronously
                            String message = getString(R.string.file_save_permission_request);
                            android.content.DialogInterface.OnClickListener okClickListener = new android.content.DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE: {
                                            ActivityCompat.requestPermissions(Gallery46390.this,
                                                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    requestCode);
                                        }
                                        break;
                                        default: {}
                                        break;

                                    }
                                }
                            };
                            new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, okClickListener).setNegativeButton(android.R.string.cancel, okClickListener).create().show();
                        }
                        else {
                            // Ask system permission
                            ActivityCompat.requestPermissions(this,
                                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    REQUEST_STORAGE);
                        }
                    }
                    else {
                        // Perform action
                        applyWallpaper(pendingPosition);
                    }
                }
                return true;
            }
            // Group 2 is consumed without any action.
            case 2:
            {
                return true;
            }
            case SHARE_CONTEXT_MENU:
            {
                // The share Uri points at the app's FileAssetProvider with the asset path
                // appended, so the asset is streamed without copying to storage. The type is
                // always image/jpeg whatever the file extension. The event is reported as handled
                // even when no share intent is started.
                if (shareEnabled) {
                    Intent shareIntent = null;
                    if (shareEnabled) {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String path = getPhotoPath(contextMenuItemId);
                        Uri shareUri = null;
                        if (path != "" )
                        {
                            shareUri = Uri.parse("content://com.lanmemex.ideas.appp1.provider.FileAssetProvider/" + path);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                            // Create intent to show the chooser dialog
                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                        else {
                            shareIntent = null;
                        }
                    }
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                        return true;
                    }
                }
                return true;
            }
            default: {
                return super.onContextItemSelected(item);
            }
        }
    }

    /**
     * Request code of the storage permission request; onRequestPermissionsResult resumes the
     * wallpaper action under it.
     */
    private static final int REQUEST_STORAGE = 2;
    /**
     * Adapter position waiting for the storage permission answer; read by applyWallpaper once
     * permission is granted.
     */
    private int pendingPosition;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    applyWallpaper(pendingPosition);

                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
            }
        }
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
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }
    /**
     * Loads the thumbnail file names once at construction, so the item count stays fixed while the
     * activity lives. It is static, so it reaches the activity only through the ItemClickListener
     * it is given.
     */
    static final public class PhotoAdapter extends RecyclerView.Adapter {
        private ImageCache imageCache = null;
        private final LayoutInflater inflater;
        String[] photoFiles;
        int arrayResId = R.array.Gallery46390_photo_index_files;
        Resources resources;
        private int thumbnailSize;
        private ItemClickListener clickListener;

        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = resources.getStringArray(arrayResId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            if (viewHolder !=null && viewHolder.thumbnail != null) {
                // The tag records which path this possibly recycled view now expects, and it is
                // cleared once a cached drawable has been set directly; when the cache returns
                // null the view is left to the ImageLoadTask passed to imageCache.get.
                String photoPath = ASSET_PATH + "/" + photoFiles[position];
                ImageLoadTask imageLoadTask = new ImageLoadTask(viewHolder.thumbnail, photoPath);
                viewHolder.thumbnail.setTag(photoPath);

                BitmapDrawable drawable = imageCache.getDrawable(photoPath, imageLoadTask);
                if (drawable != null) {
                    viewHolder.thumbnail.setImageDrawable(drawable);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the item view itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            return new PhotoViewHolder(itemView, thumbnailSize, clickListener);
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener listener;

            /**
             * The context-menu listener is attached only when at least one menu action is enabled.
             * The thumbnail is forced to a thumbnailSize square with LinearLayout params, so its
             * parent in index_grid_entry must be a LinearLayout.
             */
            public PhotoViewHolder(View itemView, int thumbnailSize, ItemClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the
                    // adapter is updating; that value is passed on unchanged.
                    int pos = getAdapterPosition();
                    listener.onItemClick(pos);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    // Group id selects the action and item id carries the position;
                    // onContextItemSelected relies on both.
                    contextMenu.add(WALLPAPER_CONTEXT_MENU, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    contextMenu.add(SHARE_CONTEXT_MENU, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Not static, so it can read and reset the activity's wallpaperInProgress. Lowering the flag
     * after the toast means only one success message appears for each wallpaper set through
     * WallpaperManager here.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperInProgress) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperInProgress = false;
            }
        }
    }
}
