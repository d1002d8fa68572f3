/*
 * Shows a grid of photo thumbnails from one asset folder, opens a detail activity when one is
 * tapped, and offers set-as-wallpaper and share from a long-press context menu. onCreate sizes
 * square thumbnails from the display and attaches PhotoAdapter, whose holders report taps through
 * ItemClickListener.onItemClick and store the adapter position as the context menu item id.
 * onContextItemSelected dispatches on the group id: group 1 passes through the storage permission
 * check into setAsWallpaper, and group 3 builds a share intent. setAsWallpaper either streams the
 * asset straight into WallpaperManager or copies it to public storage, finds or inserts its
 * MediaStore row and offers an ACTION_ATTACH_DATA chooser. A wallpaper-changed receiver shows a
 * success toast only while wallpaperSetPending is set.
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
 * Works as both the activity and the adapter's ItemClickListener, so holder taps come back to
 * onItemClick on this instance.
 */
public class Gallery46382 extends AndromoActivity implements ItemClickListener
{

    /**
     * Static so the static nested ThumbnailHolder can read it; together with canSetWallpaper it
     * decides whether a long press builds a menu at all.
     */
    private static boolean canShare = true;

    /**
     * Evaluated once, when the class is loaded, and never changed afterwards. It gates both the
     * wallpaper menu entry and every branch of setAsWallpaper.
     */
    private static boolean canSetWallpaper = !DeviceUtils.isWallpaperDisabled();

    /**
     * One checker is shared by every instance of the activity; isParentReachable is its only use
     * here.
     */
    private static AndromoActivity.AndromoFeatureChecker parentChecker = new AndromoActivity.AndromoFeatureChecker();

    /**
     * A value of -1 means no category has been read yet, and onCreate then fills it from AdConfig.
     */
    int categoryId = -1;

    private int selectedIndex = -1;
    /**
     * Set to true just before a wallpaper stream is written, and set back to false on IOException
     * so a failed write never produces the success toast. WallpaperChangeReceiver reads it and
     * clears it after showing the toast.
     */
    private boolean wallpaperSetPending = false;

    // Receiver for system notifications that the wallpaper has changed
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    /**
     * A layoutType of 1 selects a grid with spacing decoration, and any other value selects a
     * vertical list. thumbnailSize and spanCount stay 0 until onCreate computes them from the
     * display.
     */
    private int thumbnailSize = 0, spanCount = 0, layoutType = 1;

    // Activity title reported to analytics
    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery46382_activity_title);
    }

    // Activity type reported to analytics
    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo Index";
    }

    /**
     * Return the class names of elements displayed by this activity.
     * These are used by the parent checker.
     *
     * @return the parent class names
     */
    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    // Set the layout for this activity
    @Override
    protected void setContentView()
    {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Looks up the content activity class by name at run time. If the class cannot be found, the
     * tap is ignored without any message to the user.
     */
    @Override
    public void onItemClick(int index)
    {
        // Load the photo content activity
        String className = null;
        Class<?> cls = null;
        try
        {
            className = "com.lanmemex.ideas.appp1.Gallery46382_Content";
            cls = Class.forName(className);

            // Launch the content activity
            Intent intent = new Intent(this, cls);
            // If an instance of the content activity is already in the back stack, it is brought
            // forward and the activities above it are cleared, so repeated taps do not stack
            // copies.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The content activity receives the adapter position under "index_position". That
            // position can be -1 when the holder has no adapter position.
            intent.putExtra("index_position", index);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e)
        {
        }
    }

    // View and activity initialization
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver stays active while the
        // activity is paused behind a wallpaper chooser. The two calls must remain paired, because
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(wallpaperReceiver, filter);


        if (categoryId == -1)
        {
            // The category id is read only when no value has been set yet.
            categoryId = AdConfig.getCategoryId(this);
        }

        // Set other properties
        setToolbarTitle(R.string.Gallery46382_activity_title);

        // Layout stuff
        // The recycler view
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // When the layout has no recycler view, the grid setup is skipped, but the content ad
        // below still loads.
        if (recyclerView != null)
        {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // The thumbnail size starts at one third of the smaller screen dimension, and
            // spanCount is how many of those fit across the width.
            Display display = wm.getDefaultDisplay();

            // Set the thumbnail size to 1/3 of the smaller screen dimension
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // The span count is equal to the screen width / thumbnail width
            spanCount = display.getWidth() / thumbnailSize;
            // Update the thumbnail size to have exact sizes
            if (spanCount < ((double) display.getWidth()) / ((double) thumbnailSize))
            {
                // When the width is not an exact multiple of the size, one extra column is added.
                // For example, with a width of 1000 and a height of 1500, the size is min(333,
                // 500) = 333, 1000 / 333 = 3, and 3 is less than 3.003, so spanCount becomes 4.
                spanCount++;
            }
            // The size is then recomputed so the columns fill the width. In the 1000-wide example
            // this gives 1000 / 4 = 250. For a 1080x1920 screen it gives 360 with 3 columns,
            // because 1080 / 360 divides exactly.
            thumbnailSize = display.getWidth() / spanCount;

            // Make use of fixed-size
            recyclerView.setHasFixedSize(true);

            // There are different options for layout types. Select according to parameter
            switch (layoutType)
            {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    // The span count computed above sets the number of grid columns, and each
                    // cell's thumbnail is thumbnailSize pixels square.
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            // Assign the layout manager to the recycler view
            recyclerView.setLayoutManager(layoutManager);

            // Add an adapter
            adapter = new PhotoAdapter(this, thumbnailSize, this);

            // Grid layout requires a decorator
            if (layoutType == 1)
            {
                // The spacing decoration is added only for the grid layout; the list layout gets
                // none.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            // Set the adapter
            recyclerView.setAdapter(adapter);
        }

        // Content ad load
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.contentAdLayout);
        // The content ad is requested here, and again from onDelayedAdLoad when the base activity
        // triggers that callback.
        AdLoader.load(this, adContainer);
    }

    @Override
    public void onDelayedAdLoad()
    {
        // The base activity's delayed-load logic runs first, and then the same content ad request
        // as in onCreate is repeated.
        super.onDelayedAdLoad();

        // Content ad load
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.load(this, adContainer);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }


    /**
     * These back, menu and lifecycle overrides only delegate to the base activity and add no
     * behavior of their own.
     */
    @Override
    public void onBackPressed()
    {

        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Adapter that shows the gallery thumbnails.
     */
    public final static class PhotoAdapter extends RecyclerView.Adapter
    {
        private final LayoutInflater inflater;
        /**
         * Uses the application-wide ImageCache instance, so thumbnails cached here can be shared
         * with other screens using the same cache.
         */
        private ImageCache imageLoader = null;
        private int thumbnailSize;
        private ItemClickListener listener;
        String[] photoFiles;
        Resources resources;
        /**
         * This array holds the thumbnail file names, while getPhotoPath reads
         * Gallery46382_photo_files for the full-size images. Both are indexed by the same adapter
         * position, so the two arrays must list photos in the same order, and the full-size array
         * must be at least as long.
         */
        int photoFilesResId = R.array.Gallery46382_photo_index_files;

        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener listener)
        {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            // The names are read once at construction, so the item count is fixed for the
            // adapter's lifetime.
            this.photoFiles = resources.getStringArray(photoFilesResId);
            this.thumbnailSize = thumbnailSize;
            this.listener = listener;
        }

        @Override
        public int getItemCount()
        {
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
        {
            ThumbnailHolder holder = (ThumbnailHolder) viewHolder;
            if ((holder != null) && (holder.thumbnail != null))
            {
                // The asset path is the two fixed folder names followed by the thumbnail file name
                // at this position.
                String assetPath = "Gallery46382" + File.separator + "gallery_392474_385992_46382" + File.separator + photoFiles[position];
                ImageLoadTask task = new ImageLoadTask(holder.thumbnail, assetPath);
                // The view's tag is set to the requested path before the cache lookup and cleared
                // once a cached drawable has been applied. A tag is therefore left in place only
                // when the cache returned nothing and the load task was handed over.
                holder.thumbnail.setTag(assetPath);
                // When this returns null, no placeholder is set here, so a recycled view keeps its
                // previous drawable until the task supplies a new one.
                BitmapDrawable thumbnail = imageLoader.getDrawable(assetPath, task);
                if (thumbnail != null)
                {
                    // If we have a cached thumbnail, use it
                    holder.thumbnail.setImageDrawable(thumbnail);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.index_grid_entry, parent, false);
            // Each holder receives the adapter's thumbnail size, so every cell is square.
            return new ThumbnailHolder(view, thumbnailSize, listener);
        }

        /**
         * Sends taps to the ItemClickListener and builds the long-press menu, using the holder's
         * current adapter position as the menu item id.
         */
        public final static class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public ThumbnailHolder(View v, int thumbnailSize, ItemClickListener listener)
            {
                super(v);
                clickListener = listener;
                // Set the click listener
                v.setOnClickListener(this);
                // If the wallpaper or share options are available, set the context menu listener
                if (canSetWallpaper || canShare)
                    v.setOnCreateContextMenuListener(this);
                // Obtain the thumbnail
                thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
                // Set the thumbnail size
                if (thumbnail != null)
                {
                    // Forces the thumbnail to a square of the computed size, whatever size the
                    // inflated layout declares.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public void onClick(View v)
            {
                if (clickListener != null)
                {
                    // RecyclerView returns -1 (NO_POSITION) here when the holder is no longer
                    // bound to a position. That value is passed on to the listener unchanged.
                    int position = this.getAdapterPosition();

                    clickListener.onItemClick(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo)
            {
                // First, determine the position
                int position = this.getAdapterPosition();

                // Create a group header
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);

                // Create the entries within the menu
                if (canSetWallpaper)
                {
                    // Group 1 means wallpaper and group 3 means share, the ids
                    // onContextItemSelected switches on. The item id carries the photo position,
                    // so a -1 position makes the selection fall through to the superclass.
                    contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare)
                {
                    contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

    }

    /**
     * A non-static inner class, so it can read and clear the activity's wallpaperSetPending flag.
     * Any wallpaper change that arrives while the flag is set counts as success, whichever app
     * made it.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Alert the user
            if (wallpaperSetPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }

    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }


    @Override
    protected boolean isParentReachable()
    {
        // The string "material" is passed to the parent checker as it stands.
        return parentChecker.isFeatureEnabled(this, "material");
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        return super.onOptionsItemSelected(item);
    }

    /**
     * Item selected in the context menu invoked by a long press
     */
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // The item id holds the adapter position of the photo
        int position = item.getItemId();
        // -1 matches the NO_POSITION value a holder can report, and in that case the selection is
        // left to the superclass.
        if (position != -1)
        {
            // Group 1 sets the wallpaper and group 3 shares. Group 2 is accepted but does nothing,
            // and any other group goes to the superclass.
            switch (item.getGroupId())
            {
                case 1:
                    // Set the photo as the wallpaper
                    if (canSetWallpaper)
                    {
                        // The request code and position are kept in fields because the permission
                        // result arrives later in onRequestPermissionsResult, which reads
                        // selectedPosition back.
                        permissionRequestCode = 2;
                        selectedPosition = position;
                        // Writing the photo to storage requires the storage permission
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        {
                            // When the system asks for a rationale, a dialog with the permission
                            // message is shown first. The permission request is made only from
                            // that dialog's listener.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            {
                                String message = getString(R.string.file_save_permission_request);
                                final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        // Any button other than the positive one ends the flow
                                        // without requesting the permission, so the wallpaper is
                                        // not set.
                                        if (which != DialogInterface.BUTTON_POSITIVE)
                                        {
                                            return;
                                        }
                                        ActivityCompat.requestPermissions(Gallery46382.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                    }
                                };
                                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                                // Returning true marks the menu item as handled even though the
                                // wallpaper is set later, and only if the permission is granted.
                                return true;
                            }
                            // The literal 2 matches permissionRequestCode and the case 2 branch of
                            // onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            return true;
                        }
                        // Reached only when the storage permission is already granted, so the
                        // wallpaper is set immediately.
                        setAsWallpaper(selectedPosition);
                    }
                    break;
                case 2:
                    break;
                case 3:
                    // Share the photo
                    if (canShare)
                    {
                        Intent intent = null;
                        if (canShare)
                        {
                            intent = new Intent(android.content.Intent.ACTION_SEND);

                            // The MIME type is always image/jpeg, whatever the asset's extension.
                            intent.setType("image/jpeg");
                            String uriString = getPhotoPath(position);
                            if (uriString != "")
                            {
                                // The asset path from getPhotoPath is appended to the provider
                                // authority URI, and the receiving app reads the photo through
                                // that URI.
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.lanmemex.ideas.appp1.provider.FileAssetProvider/" + uriString));
                                // Wrapping the intent in a chooser lets the user pick a target app
                                // each time.
                                intent = Intent.createChooser(intent, getString(R.string.share_using));

                            } else
                            {
                                intent = null;
                            }
                        }
                        // Actually share the item
                        if (intent != null)
                        {
                            startActivity(intent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    // The permission request code
    int permissionRequestCode;
    private int selectedPosition;

    /**
     * Only request code 2, the wallpaper storage request, is handled here; every other code goes
     * to the base activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Determine which type of request was made
        switch (requestCode)
        {
            case 2:
                // If the permission was granted, invoke setAsWallpaper again
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
                {
                    // Set as wallpaper
                    setAsWallpaper(selectedPosition);
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    /**
     * Before API level 9, and unless WallpaperHelper forces the chooser, the asset is streamed
     * straight into WallpaperManager. Otherwise the photo is copied to storage and offered to
     * other apps through a chooser, falling back to the direct stream when no chooser can be
     * shown.
     */
    private void setAsWallpaper(int position)
    {
        if (canSetWallpaper)
        {
            if ((Build.VERSION.SDK_INT < 9) && !WallpaperHelper.supportsChooser())
            {
                String uriString = getPhotoPath(position);
                if (uriString != "")
                {
                    try
                    {
                        // The flag is set before setStream so that the wallpaper-changed broadcast
                        // finds it set and shows the success toast.
                        wallpaperSetPending = true;
                        // Get a stream to the full-size image to write to the wallpaper
                        InputStream stream = getResources().getAssets().open(uriString);
                        try
                        {
                            WallpaperManager.getInstance(this).setStream(stream);
                        } finally
                        {
                            stream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException ex)
                    {
                        // Unable to write the wallpaper
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (canSetWallpaper)
            {
                String uriString = getPhotoPath(position);
                if (uriString != "")
                {
                    Uri dest = copyPhotoToStorage(position, canSetWallpaper);
                    File destFile = new File(dest.getPath());
                    String filePath = destFile.getAbsolutePath();
                    final String[] imageColumns = {MediaStore.Images.Media._ID};
                    final String imageOrderBy = null;
                    // Searches MediaStore for an existing image row whose DATA column equals the
                    // copied file's path, so a photo already indexed is reused rather than
                    // inserted again.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageColumns, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, imageOrderBy);
                    Uri uri = null;
                    if ((cursor != null) && cursor.moveToFirst())
                    {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        // Builds a content URI from the row id. For example, id 42 gives the
                        // external images URI with "/42" appended.
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (destFile.exists())
                    {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        // When no row exists yet but the file was written, a new row is inserted
                        // with just the path, and the URI that insert returns is used.
                        uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                    // When neither the lookup nor the insert produced a URI, nothing further
                    // happens and no message is shown.
                    if (uri != null)
                    {
                        Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);

                        // Specifying the image type lets image viewer/crop activities offer themselves in the chooser
                        wallpaperIntent.setDataAndType(uri, "image/*");
                        // The MIME type is given both as the intent type and as a "mimeType"
                        // extra, and the grant flags let the chosen app open the content URI.
                        wallpaperIntent.putExtra("mimeType", "image/*");
                        wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent choose = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK starts the chooser in its own task.
                        choose.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();
                        try
                        {
                            startActivity(choose);
                        } catch (ActivityNotFoundException anf)
                        {
                            // No activity can handle the chooser: fall back to writing the wallpaper directly
                            if (WallpaperHelper.hasFallback())
                            {
                                // When no activity can handle the chooser, WallpaperHelper's
                                // handler is used if it is available. Otherwise the asset is
                                // written straight into WallpaperManager, as on the older-API
                                // branch.
                                WallpaperHelper.showFallback(this);
                            }
                            else
                            {
                                try
                                {
                                    if (uriString != "")
                                    {
                                        try
                                        {
                                            // Set before the direct write for the same reason as
                                            // in the older-API branch.
                                            wallpaperSetPending = true;
                                            // Get a stream to the full-size image to write to the wallpaper
                                            InputStream stream = getResources().getAssets().open(uriString);
                                            try
                                            {
                                                WallpaperManager.getInstance(this).setStream(stream);
                                            } finally
                                            {
                                                stream.close();
                                            }
                                            getActivityTitleForAnalytics();
                                        } catch (IOException ex)
                                        {
                                            // Unable to write the wallpaper
                                            wallpaperSetPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException npe)
                                {
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    private Uri copyPhotoToStorage(int position, boolean writeWallpaper)
    {
        String uriString = getPhotoPath(position);
        File destFile = null;
        Uri destUri = null;

        if (uriString != "")
        {
            Uri uri = Uri.parse(uriString);
            if (uri != null)
            {
                // Format the file name
                String pathName = uri.getLastPathSegment();
                // The suffix is taken from the last dot and includes the dot, for example ".jpg".
                String suffix = pathName.lastIndexOf(".") < 0 ? ".jpg" : pathName.substring(pathName.lastIndexOf("."));
                if (writeWallpaper)
                {
                    if ((pathName != null) && !"".equals(pathName))
                    {
                        suffix = pathName.lastIndexOf(".") < 0 ? ".jpg" : pathName.substring(pathName.lastIndexOf("."));
                        pathName = "wallpaper";
                    } else
                    {
                        pathName = "wallpaper";
                        suffix = ".jpg";
                    }
                } else
                {
                    if ((pathName == null) || "".equals(pathName))
                    {
                        pathName = "image";
                        suffix = ".jpg";
                    }
                }

                File documentFolder;
                // API level 8 and above use the system Pictures directory. Older releases build
                // the same location by hand under the external storage root. Both paths end in the
                // same app subfolder.
                if (Build.VERSION.SDK_INT >= 8)
                {
                    documentFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Dresses");
                } else
                {
                    documentFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Dresses");
                }
                // Create any directories in the path
                if (!documentFolder.exists())
                    documentFolder.mkdirs();

                // Build a file URI
                String fileUri = documentFolder.getAbsolutePath();
                if (fileUri != null)
                    fileUri = buildUniqueFileUri(fileUri, pathName, suffix);
                if (fileUri != null)
                {
                    // Convert the file URI string to a uri object
                    destUri = Uri.parse(fileUri);
                    if (destUri != null)
                    {
                        destFile = new File(destUri.getPath());
                    }
                }

                // Write the file and notify the media scanner
                try
                {
                    if (destFile != null)
                    {
                        // Write the content
                        copyAssetToFile(getResources().getAssets().openFd(uriString), destFile);

                        // After, send a broadcast to the system to reload the media
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
                    }
                } catch (IOException ex)
                {
                    // A failed copy is logged, its partial file deleted and the user told, and
                    // destUri is still returned. setAsWallpaper then inserts a MediaStore row only
                    // if the file exists.
                    ex.printStackTrace();
                    destFile.delete();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
        return destUri;
    }

    // Find a file name in the folder that is not taken yet
    private static String buildUniqueFileUri(String rawPath, String fileName, String extension)
    {
        // Build a path name based on the counter number
        String path = fileName + extension;
        // Tries the plain name first and then appends a counter starting at 1. With the name
        // "wallpaper" and the extension ".jpg", it checks wallpaper.jpg, then wallpaper1.jpg, then
        // wallpaper2.jpg, and keeps the first name that does not exist.
        File destFile = new File(rawPath, path);
        int counter = 0;

        // Try further names while the file exists
        while (destFile.exists())
        {
            // Update the counter
            counter++;

            // Update the path name
            path = fileName + counter + extension;

            // Rebuild the file
            destFile = new File(rawPath, path);
        }
        return "file://" + rawPath + File.separator + path;
    }

    private static void copyAssetToFile(AssetFileDescriptor src, File destFile) throws IOException
    {
        InputStream is = null;
        OutputStream os = null;
        try
        {
            // Data is copied in 8 KB chunks through buffered streams.
            byte[] buf = new byte[8192];

            // Open the input and output streams
            is = new BufferedInputStream(src.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(destFile));

            // Read and write to the output file
            int len;
            // read returns -1 at the end of the asset, and each chunk writes only the len bytes
            // actually read.
            while ((len = is.read(buf)) != -1)
            {
                os.write(buf, 0, len);
            }
        } catch (IOException ex)
        {
            ex.printStackTrace();
            // The exception is logged and then rethrown, so the caller still sees the failure, and
            // the finally block still runs.
            throw ex;
        } finally
        {
            try
            {
                // Both streams are closed whether or not the copy succeeded, the input first. A
                // failure while closing is logged and rethrown.
                if (is != null)
                    is.close();
                if (os != null)
                    os.close();
            } catch (IOException ex2)
            {
                ex2.printStackTrace();
                throw ex2;
            }
        }
    }

    /**
     * Rebuilds the full-size asset path for a position on every call. The position must be a valid
     * index into Gallery46382_photo_files, and an empty entry gives "", which callers treat as no
     * photo.
     */
    private String getPhotoPath(int position)
    {
        String uriString = "";
        String[] photoFileNames = getResources().getStringArray(R.array.Gallery46382_photo_files);
        if (!photoFileNames[position].equals(""))
        {
            // Uses the same folder prefix as the thumbnails, but the file name comes from the
            // full-size array.
            uriString = "Gallery46382" + File.separator + "gallery_392474_385992_46382" + File.separator + photoFileNames[position];
        }
        return uriString;
    }

}
