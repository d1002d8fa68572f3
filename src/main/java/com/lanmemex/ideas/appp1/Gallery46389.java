/*
 * Shows a grid of photo thumbnails stored in the app's assets, opens a detail screen when one is
 * tapped, and offers a long-press menu to set a photo as wallpaper or share it. onCreate sizes the
 * thumbnails from the display and connects a RecyclerView to PhotoAdapter. The adapter's view
 * holders send taps to onItemClick and build the context menu, and onContextItemSelected acts on
 * the group id of the chosen entry. Setting a wallpaper needs storage write permission, so the
 * chosen position is kept in selectedPosition and onRequestPermissionsResult resumes
 * setAsWallpaper after a grant. setAsWallpaper either writes the asset straight to
 * WallpaperManager or exports it to public storage and hands it to a "set as" app;
 * wallpaperPending together with a registered receiver turns the later wallpaper-changed broadcast
 * into a success toast.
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

/**
 * Activity that lists the photos; it implements ItemClickListener itself, so PhotoAdapter's view
 * holders report taps straight to onItemClick.
 */
public class Gallery46389 extends AndromoActivity implements ItemClickListener {

    // The feature checker instance used to check the availability of features in this app
    private static AndromoActivity.AndromoFeatureChecker featureChecker = new AndromoActivity.AndromoFeatureChecker();
    /**
     * Computed once, when the class loads. It is static so the static nested ThumbnailViewHolder
     * can read it, and it controls both the wallpaper menu entry and every branch of
     * setAsWallpaper.
     */
    private static boolean wallpaperSupported = !DeviceUtils.isWallpaperDisabled();
    /**
     * Always true as written, so the share entry is always added and the context menu listener is
     * always installed.
     */
    private static boolean shareSupported = true;

    /**
     * -1 means not yet set; onCreate replaces it with the category from AdConfig.
     */
    int categoryId = -1;
    private int lastIndex = -1;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter photoAdapter;

    /**
     * Set to true just before a direct WallpaperManager write and back to false on failure or once
     * the receiver has shown its toast. The success toast therefore appears only for a change this
     * activity started.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Adapter position of the photo chosen from the context menu. It is kept in a field so the
     * permission callback, which arrives later, can pass it to setAsWallpaper.
     */
    private int selectedPosition;
	/**
	 * Set to 2 before the permission request. It must equal the case label in
	 * onRequestPermissionsResult, or the wallpaper action is not resumed after a grant.
	 */
	int permissionRequestCode;
	/**
	 * Side length in pixels of each square thumbnail, worked out in onCreate from the display
	 * size.
	 */
	private int itemSize = 0;
	private int columnCount = 0;
	/**
	 * 1 selects a GridLayoutManager with spacing decoration; 0 or any other value selects a
	 * vertical LinearLayoutManager.
	 */
	private int layoutType = 1;

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery46389_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    /**
     * Whether this activity applies a custom window color.
     * @return true if activity color will be changed, false otherwise.
     */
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
        // The parent screen is reachable only when the feature checker reports the "material"
        // feature as enabled for this app.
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

    private Uri exportPhoto(int position, boolean isWallpaper) {
        Uri result = null;

        String srcPath = getPhotoPath(position);
        if ("" != srcPath) {
            Uri srcUri = Uri.parse(srcPath);
            if (null != srcUri) {
                String srcFileName = srcUri.getLastPathSegment();
                // A file name with no dot gets the default extension.
                String exportExtension = srcFileName.lastIndexOf(".") < 0 ? ".jpg" : srcFileName.substring(srcFileName.lastIndexOf("."));
                String exportBaseName;
                if (isWallpaper) {
                    if (null == srcFileName || "".equals(srcFileName)) {
                        exportBaseName = "wallpaper";
                        exportExtension = ".jpg";
                    } else {
                        exportBaseName = "wallpaper";
                        exportExtension = srcFileName.lastIndexOf(".") < 0 ? ".jpg" : srcFileName.substring(srcFileName.lastIndexOf("."));
                    }

                } else {
                    if (null == srcFileName || "".equals(srcFileName)) {
                        exportBaseName = "image";
                        exportExtension = ".jpg";
                    } else {
                        // Generate a unique filename using the original filename
                        exportBaseName = srcFileName;
                    }
                }
                File exportFileDir;
                // API 8 and newer use the platform's public Pictures directory; older builds build
                // the same path by hand from the storage root.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                    exportFileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Dresses");
                } else {
                    exportFileDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Dresses");
                }

                // The folder and any missing parents are created before uniqueFileUri runs,
                // because that method only tests whether candidate files exist.
                if (!exportFileDir.exists()) {
                    exportFileDir.mkdirs();
                }

                String exportPath = exportFileDir.getAbsolutePath();
                File exportFile = null;
                Uri exportUri = null;

                if (null != exportPath) {
                    exportPath = uniqueFileUri(exportPath, exportBaseName, exportExtension);
                }

                if (null != exportPath) {
                    exportUri = Uri.parse(exportPath);
                    if (null != exportUri) {
                        exportFile = new File(exportUri.getPath());
                    }
                }

                // Copy the asset to the new location
                if (null != exportFile) {
                    try {
                        // AssetManager.openFd works only for assets stored uncompressed in the
                        // package. Otherwise it throws an IOException, and the catch below deletes
                        // the partly written file and shows a toast.
                        AssetFileDescriptor assetFileDescriptor = getResources().getAssets().openFd(srcPath);
                        copyAssetToFile(assetFileDescriptor, exportFile);
                        // Asking the media scanner to index the copy lets gallery apps see it, and
                        // lets setAsWallpaper's MediaStore query find an existing row.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportUri));
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                        exportFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                // Assigned after the copy attempt, so a failed copy still returns the planned Uri;
                // setAsWallpaper checks photoFile.exists() before it inserts a new MediaStore row.
                result = exportUri;
            }
        }

        return result;
    }

    private static String uniqueFileUri(String path, String filename, String extension) {
        String exportFileName = filename + extension;
        File exportFile = new File(path, exportFileName);
        int fileIndex = 0;
        while (exportFile.exists()) {
            fileIndex++;
            exportFileName = filename + fileIndex + extension;
            exportFile = new File(path, exportFileName);
        }
        return "file://" + path + File.separator + exportFileName;
    }

    /**
     * Streams the asset into file in 8 KB chunks. Each IOException is printed and thrown again, so
     * exportPhoto's catch performs the cleanup; both streams are closed in the finally block.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {

        InputStream in = null;
        OutputStream out = null;

        final int bufferSize = 8192;

        try {
            byte[] buffer = new byte[bufferSize];

            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));

            // Transfer bytes from in to out
            int len;
            // read returns -1 at the end of the stream. Only len bytes are written because the
            // last chunk is usually shorter than the buffer.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        } finally {
            try {if (in != null) {in.close();}} catch (IOException ioe) {ioe.printStackTrace(); throw ioe;}
            try {if (out != null) {out.close();}} catch (IOException ioe) {ioe.printStackTrace(); throw ioe;}
        }
    }

    /**
     * Looks up the file name by index in Gallery46389_photo_files and adds the asset folder
     * prefix. An empty entry gives "", which callers treat as "no photo". The grid's position,
     * counted over Gallery46389_photo_index_files, is used directly as the index here, so the two
     * arrays are matched by index.
     */
    private String getPhotoPath(int photoIndex) {
        String result = "";

        String[] photoFiles = getResources().getStringArray(R.array.Gallery46389_photo_files);
        String photoFilename = photoFiles[photoIndex];
        if (!"".equals(photoFilename)) {
            result = "Gallery46389/gallery_392474_385992_46389/" + photoFilename;
        }

        return result;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;
        // The item id carries the adapter position and the group id carries the action, as set by
        // ThumbnailViewHolder.onCreateContextMenu. An id of -1, which is RecyclerView's
        // NO_POSITION, goes to the superclass.
        int menuItemIndex = item.getItemId();
        if (-1 == menuItemIndex) {
            result = super.onContextItemSelected(item);
        } else {
            switch (item.getGroupId()) {
            case 1:
                // Set Wallpaper
                if (wallpaperSupported) {
                    // onRequestPermissionsResult must test for the same request code to resume the
                    // wallpaper action.
                    permissionRequestCode = 2;
                    // Stored before the permission check so that a grant arriving later in
                    // onRequestPermissionsResult still knows which photo to use.
                    selectedPosition = menuItemIndex;

                    // Check permissions
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        // We have permission, so do the operation
                        setAsWallpaper(selectedPosition);
                    } else {
                        // Android returns true here when the user has denied the permission before
                        // without choosing "don't ask again", so an explanation dialog is shown
                        // first and the request is made only after OK is pressed.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // Runs later on the UI thread, so it reads permissionRequestCode
                                        // as it is when the button is pressed.
                                        ActivityCompat.requestPermissions(Gallery46389.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // Do nothing
                                        break;
                                    }
                                }
                            };
                            new AlertDialog.Builder(this)
                                    .setMessage(getString(R.string.file_save_permission_request))
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener)
                                    .create()
                                    .show();
                        } else {
                            // Ask the user for the permission directly
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }
                    }
                }
                break;
            // Group 2 is consumed without any action.
            case 2:
                break;
            case 3:
                // Shares the asset without copying it: the stream extra names the app's
                // FileAssetProvider authority followed by the asset path. The intent is wrapped in
                // a chooser so the user picks the receiving app.
                if (shareSupported) {
                    Intent shareIntent = null;
                    if (shareSupported) {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String photoPath = getPhotoPath(menuItemIndex);
                        if ("" != photoPath) {
                            shareIntent.putExtra(Intent.EXTRA_STREAM,
                                    Uri.parse("content://com.lanmemex.ideas.appp1.provider.FileAssetProvider/" + photoPath));
                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        } else {
                            shareIntent = null;
                        }
                    }
                    if (null != shareIntent) {
                        startActivity(shareIntent);
                    }
                }
                break;
            default:
                // Any other group is left to the superclass.
                result = super.onContextItemSelected(item);
                break;
            }
        }
        return result;
    }

    /**
     * Uses one of two strategies. Before Gingerbread, and when WallpaperHelper reports no chooser,
     * the asset is streamed straight into WallpaperManager. Otherwise the photo is exported to
     * public storage, an existing MediaStore row is found or a new one inserted, and an
     * ACTION_ATTACH_DATA chooser lets another app apply it. If no app can take that intent,
     * WallpaperHelper's fallback runs, or the asset is again streamed directly.
     */
    private void setAsWallpaper(int photoIndex) {
        if (wallpaperSupported) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.supportsChooser()) {
                // Set the wallpaper straight from the asset
                String photoPath = getPhotoPath(photoIndex);
                if ("" != photoPath) {
                    try {
                        // Raised before setStream so the WALLPAPER_CHANGED broadcast this causes
                        // finds the flag set; it is cleared on failure so a later unrelated change
                        // shows no toast.
                        wallpaperPending = true;

                        InputStream inputStream = getResources().getAssets().open(photoPath);

                        try {
                            WallpaperManager.getInstance(this).setStream(inputStream);
                        } finally {
                            // Closing in finally releases the asset stream even when setStream
                            // throws.
                            inputStream.close();
                        }

                        getActivityTitleForAnalytics();
                    } catch (IOException ioe) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return;
            }
            if (wallpaperSupported) {
                // Update the media store to ensure that the photo file is included
                String photoPath = getPhotoPath(photoIndex);
                if ("" != photoPath) {
                    Uri photoUri;
                    Uri exportUri = exportPhoto(photoIndex, wallpaperSupported);
                    File photoFile = new File(exportUri.getPath());
                    String absPath = photoFile.getAbsolutePath();

                    // Looks for a MediaStore row whose DATA column equals the exported file's
                    // absolute path, so an existing row is reused instead of a second one being
                    // inserted.
                    Cursor photoCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] { MediaStore.Images.Media._ID },
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[] { absPath },
                            null);
                    if (photoCursor != null && photoCursor.moveToFirst()) {
                        // The content Uri is built by appending the row id to the external images
                        // table Uri.
                        int photoId = photoCursor.getInt(photoCursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(photoId));
                    } else if (photoFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, absPath);

                        // A row is inserted only when the exported file actually exists on disk.
                        photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        photoUri = null;
                    }
                    // The cursor is closed on every branch, once photoUri has been decided.
                    if (photoCursor != null) {
                        photoCursor.close();
                    }

                    if (null != photoUri) {
                        // ACTION_ATTACH_DATA with an image type lets the user choose a "set as"
                        // handler. The grant flags give that app read and write access to the
                        // content Uri, and the "mimeType" extra repeats the type for receivers
                        // that read it from there.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(photoUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // Added so the chooser can also be started from a context that is not an
                        // activity.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();

                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException anfe) {
                            // Runs only when no activity can handle the chooser.
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.showFallback(this);
                            } else {
                                try {
                                    if ("" != photoPath) {
                                        try {
                                            // Same flag handling as the direct path above, so the
                                            // receiver's toast confirms this fallback too.
                                            wallpaperPending = true;

                                            InputStream inputStream = getResources().getAssets().open(photoPath);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(inputStream);
                                            } finally {
                                                inputStream.close();
                                            }

                                            getActivityTitleForAnalytics();
                                        } catch (IOException ioe) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException npe) {
                                    // ignored
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The superclass's onCreate runs first and calls the overridden setContentView, so
        // findViewById below can find R.id.recycler.
        super.onCreate(savedInstanceState);

		// Registered for the lifetime of the activity and unregistered in onDestroy; that pairing
		// must be kept, because unregistering a receiver that was never registered throws
		// IllegalArgumentException.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);
		
		
        if (-1 == categoryId) {
            categoryId = AdConfig.getCategoryId(this);
        }

        setToolbarTitle(R.string.Gallery46389_activity_title);

		
		// Initialize the RecyclerView
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if (null != recyclerView) {
			// Size the thumbnails so that about three fit across the smaller screen side

            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // For example, a 1080x1920 display gives min(360, 640) = 360 and 3 columns of 360 px.
            // A 1000x1920 display gives 333, and 1000/333 = 3 is less than 3.003, so there are 4
            // columns of 250 px. A 1920x1080 display gives 360, and 1920/360 rounds up from 5.33
            // to 6 columns of 320 px.
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = (display.getWidth() / itemSize);
            if (columnCount < ((double) display.getWidth() / itemSize)) {
                columnCount += 1;
            }
            // Recomputed from the final column count, so columnCount × itemSize never exceeds the
            // display width; at most a few pixels remain because of integer division.
            itemSize = (display.getWidth() / columnCount);

			// Tells RecyclerView that adapter changes do not change its own size, so it can skip
			// remeasuring itself.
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
	                break;
	        }
	        recyclerView.setLayoutManager(layoutManager);
	        photoAdapter = new PhotoAdapter(this, itemSize, this);
	        if (layoutType == 1) {
	            // The spacing decoration applies only to the grid layout.
	            recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
	        }
	        recyclerView.setAdapter(photoAdapter);
		}

        //Set up the banner ad view
        AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        //Set up the banner ad view
        AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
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
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
        // The request code 2 matches the permissionRequestCode sent with the permission request;
        // selectedPosition still holds the photo picked from the menu.
        case 2: {
            // An empty result array means the request was interrupted. Only the first result is
            // checked because a single permission was requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setAsWallpaper(selectedPosition);
            }
        } break;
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

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
	public final void onItemClick(int position) {

		// Create the detail intent
		try {
		    // The detail class is looked up by name when the user taps; if it cannot be found, the
		    // tap does nothing.
		    Class<?> detailActivityClass = Class.forName("com.lanmemex.ideas.appp1.Gallery46389_Content");
		    Intent detailIntent = new Intent(this, detailActivityClass);
		    // If the detail activity is already in the task, the activities above it are cleared
		    // instead of a second copy being stacked.
		    detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    // The tapped grid position is passed under the key "index_position".
		    detailIntent.putExtra("index_position", position);
				
		    // Display the detail
		    ActivityLauncher.launch(this, detailIntent);
		} catch (ClassNotFoundException cnfe) {
			// no detail activity for this entry
		}
	}
    

    /**
     * Non-static inner class, so it can read and clear the activity's wallpaperPending flag.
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

    /**
     * Static adapter that reads the thumbnail file names once, in its constructor, from
     * Gallery46389_photo_index_files. Its item count is the length of that array, and each cell
     * binds a thumbnail through ImageCache.
     */
    public final static class PhotoAdapter
    extends RecyclerView.Adapter {

		private final LayoutInflater inflater;
		private int thumbnailSize;
		private ItemClickListener clickListener;
		Resources resources;
		String[] photoFiles;
		private ImageCache imageCache = null;
		int photoFilesResId = R.array.Gallery46389_photo_index_files;
		
		public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener clickListener) {
		    inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);
			resources = context.getResources();
			// Read once; later changes to the array resource are not seen by an adapter that
			// already exists.
			photoFiles = resources.getStringArray(photoFilesResId);
			this.thumbnailSize = thumbnailSize;
			this.clickListener = clickListener;
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ThumbnailViewHolder thumbnailHolder = (ThumbnailViewHolder) holder;
	        if (null != thumbnailHolder) {
	            if (null != thumbnailHolder.thumbnail) {
	                // get the image cropped for the specified width and height
	                String assetPath = "Gallery46389/gallery_392474_385992_46389/" + photoFiles[position];
	                ImageLoadTask task = new ImageLoadTask(thumbnailHolder.thumbnail, assetPath);
	                
	                // The view is tagged with its asset path before the cache lookup, and the tag
	                // is cleared when a cached drawable is set right away. A non-null tag
	                // therefore marks a view whose image was not returned by the lookup.
	                thumbnailHolder.thumbnail.setTag(assetPath);
	                
	                // The cache receives the load task together with the path; when it returns
	                // null, the thumbnail is not set here.
	                BitmapDrawable cachedImage = imageCache.getDrawable(assetPath, task);
	                if (null != cachedImage) {
	                	thumbnailHolder.thumbnail.setImageDrawable(cachedImage);
	                    thumbnailHolder.thumbnail.setTag(null);
	                }
	            }
	        }
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			// Inflates from the parent's context; each holder gets the thumbnail size and the
			// click listener that were passed to the adapter.
			View itemLayoutView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);

			// create a new view
			return new ThumbnailViewHolder(itemLayoutView, thumbnailSize, clickListener);
		}

        /**
         * Holder for one grid cell. It sends taps to the listener with the holder's adapter
         * position and builds the long-press menu whose group ids onContextItemSelected handles.
         */
        public static final class ThumbnailViewHolder
        extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnCreateContextMenuListener {
        	ImageView thumbnail = null;
        	private ItemClickListener clickListener;

            public ThumbnailViewHolder(View view, int photoWidth, ItemClickListener clickListener) {
                super(view);
                this.clickListener = clickListener;
                
				view.setOnClickListener(this);

	            // The context menu listener is installed only when at least one menu action is
	            // available.
	            if (wallpaperSupported || shareSupported) {
	            	view.setOnCreateContextMenuListener(this);
	            }

	            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
	            if (thumbnail != null) {
	            	// Makes the thumbnail a square whose side is the itemSize worked out in
	            	// onCreate.
	            	thumbnail.setLayoutParams(new LinearLayout.LayoutParams(photoWidth, photoWidth));
	            }
            }
            
			@Override
			public final void onClick(View v) {
				if (null != clickListener) {
					// The adapter position is read at the time of the click, so it reflects any
					// moves made since the holder was bound.
					int position = getAdapterPosition();
					clickListener.onItemClick(position);
				}
			}
            
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // Get the menu args
                int menuItemIndex = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperSupported) {
                    // Wallpaper menu option
                    menu.add(1, menuItemIndex, 0, R.string.photo_context_menu_wallpaper);
                }                	   
                
                if (shareSupported) {
                        // Share menu option
                        menu.add(3, menuItemIndex, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    
}
