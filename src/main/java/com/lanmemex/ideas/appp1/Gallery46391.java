/*
 * Shows the photos bundled as app assets in a grid of square thumbnails. Tapping a photo opens a
 * detail screen, and a long press offers to share it or to set it as wallpaper. onCreate sizes the
 * cells from the display and connects GalleryAdapter, whose holders send taps to onItemClick and
 * put the pressed position into each context-menu item id. A wallpaper request first checks
 * storage-write permission and keeps the position in selectedPosition until
 * onRequestPermissionsResult resumes it. setAsWallpaper then copies the asset to public storage,
 * finds or adds its media store row and offers it to a chooser, with WallpaperManager streaming as
 * the fallback.
 */
package com.lanmemex.ideas.appp1;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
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
import java.io.OutputStream;

public class Gallery46391 extends AndromoActivity implements ItemClickListener {
  /**
   * Supplies one thumbnail cell per entry of the photo index array. A cell's position is what
   * reaches onItemClick and becomes the context-menu item id.
   */
  public static final class GalleryAdapter extends RecyclerView.Adapter {
    private final LayoutInflater inflater;

    private ImageCache imageCache;

    private ItemClickListener listener;

    Resources resources;

    /**
     * The grid is driven by this index array, but getPhotoPath looks the same positions up in a
     * different array, so a position chosen here indexes both.
     */
    int photoFilesResId = R.array.Gallery46391_photo_index_files;
    String[] photoFiles;

    private int thumbnailSize;

    /**
     * Holds one grid cell and forwards its tap and long-press events to the activity.
     */
    public static final class ThumbnailHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnCreateContextMenuListener {
      ImageView thumbnail = null;

      private ItemClickListener listener;

      public ThumbnailHolder(View itemView, int thumbnailSize, ItemClickListener listener) {
        super(itemView);
        this.listener = listener;
        itemView.setOnClickListener(this);

        // Register for context menu on thumbnail files
        if (wallpaperEnabled || shareEnabled) {
          // The listener is attached only when at least one action is enabled, so a long press
          // never opens a menu that has a header but no entries.
          itemView.setOnCreateContextMenuListener(ThumbnailHolder.this);
        }

        thumbnail = ((ImageView) itemView.findViewById(R.id.thumbnail));
        if (thumbnail != null) {
          // Forces the image to a square of thumbnailSize pixels, the cell width that onCreate
          // computes so the columns fill the screen.
          thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
        }
      }

      @Override
      public final void onClick(final View v) {
        if (listener != null) {
          // The position is read at click time rather than captured at bind time, so a recycled
          // holder reports the item it currently shows.
          int position = getAdapterPosition();
          listener.onItemClick(position);
        }
      }

      @Override
      public final void onCreateContextMenu(
          ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Each menu item's id carries the adapter position and its group id carries the action;
        // onContextItemSelected reads both back to know which photo and which action were chosen.
        int selectedPosition = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
          menu.add(
                  CONTEXT_MENU_GROUP_WALLPAPER,
                  selectedPosition,
                  0,
                  R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
          menu.add(
                  CONTEXT_MENU_GROUP_SHARE,
                  selectedPosition,
                  0,
                  R.string.photo_context_menu_share);
        }
      }
    }

    /**
     * The file-name array is read once here; getItemCount and onBindViewHolder both use this copy
     * for the adapter's lifetime.
     */
    public GalleryAdapter(Context context, int thumbnailSize, ItemClickListener listener) {
      inflater = LayoutInflater.from(context);
      imageCache = ImageCache.getInstance(context);
      resources = context.getResources();

      photoFiles = resources.getStringArray(photoFilesResId);

      this.thumbnailSize = thumbnailSize;
      this.listener = listener;
    }

    @Override
    public final int getItemCount() {
      return photoFiles.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      ThumbnailHolder thumbHolder = (ThumbnailHolder) holder;
      if ((thumbHolder == null) || (thumbHolder.thumbnail == null)) {
        return;
      }

      // Joins the gallery asset folder and the array entry, so an entry a.jpg becomes the folder
      // path followed by /a.jpg. That string is both the cache key and the view tag.
      String photoResourceName = String.format(
              "Gallery46391/gallery_392474_385992_46391/%s",
              photoFiles[position]);
      ImageLoadTask loadTask =
              new ImageLoadTask(thumbHolder.thumbnail, photoResourceName);
      // The tag records the path this view was last bound to; it is cleared below when the cache
      // already holds the image.
      thumbHolder.thumbnail.setTag(photoResourceName);

      BitmapDrawable preloaded =
              imageCache.getDrawable(photoResourceName, loadTask);

      // A non-null result is a cached image and is shown at once. On null, the view keeps its tag,
      // and the load task built for this view and path has been handed to the cache.
      if (preloaded != null) {
        thumbHolder.thumbnail.setImageDrawable(preloaded);
        thumbHolder.thumbnail.setTag(null);
      }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // attachToRoot is false because RecyclerView attaches the item view itself.
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      View itemView = inflater.inflate(R.layout.index_grid_entry, parent, false);
      return new ThumbnailHolder(itemView, thumbnailSize, listener);
    }
  }

  /**
   * Receives every wallpaper change, but acts only while wallpaperPending is set: it shows one
   * success toast and then clears the flag. Wallpapers set through the chooser never set the flag,
   * so they produce no toast here.
   */
  private final class WallpaperChangeReceiver extends BroadcastReceiver {
    // BroadcastReceiver catches changes to wallpaper service
    // Necessary for determining result of setting wallpaper
    @Override
    public final void onReceive(Context context, Intent intent) {
      if (wallpaperPending) {
        Toast.makeText(
                context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                .show();
        wallpaperPending = false;
      }
    }
  }

  /**
   * Group ids placed on context-menu items; onContextItemSelected switches on them and also
   * accepts group 2 as a no-op.
   */
  private static final int CONTEXT_MENU_GROUP_WALLPAPER = 1;
  private static final int CONTEXT_MENU_GROUP_SHARE = 3;
  private static boolean shareEnabled = true;
  /**
   * Evaluated once when the class loads, so it applies to every instance. When it is false, no
   * wallpaper menu entry is added and setAsWallpaper returns at once.
   */
  private static boolean wallpaperEnabled = !DeviceUtils.isWallpaperDisabled();

  private static AndromoActivity.AndromoFeatureChecker featureChecker =
          new AndromoActivity.AndromoFeatureChecker();

  /**
   * -1 marks the id as unset; onCreate replaces it with the configured category.
   */
  int categoryId = -1;

  GalleryAdapter adapter;

  protected RecyclerView.LayoutManager layoutManager;

  private int lastPosition = -1;

  /**
   * Set just before a permission request. PermissionRationaleListener reads it from the activity
   * when the user accepts the rationale dialog.
   */
  int permissionRequestCode;
  /**
   * Keeps the pressed grid position across the asynchronous permission request, so the callback
   * sets the right photo.
   */
  private int selectedPosition;

  /**
   * Set only just before WallpaperManager.setStream. It is cleared by the receiver on success or
   * by the IOException handler on failure.
   */
  private boolean wallpaperPending = false;

  private final BroadcastReceiver wallpaperReceiver =
          new WallpaperChangeReceiver();

  protected RecyclerView recyclerView;

  /**
   * Both stay zero until onCreate derives them from the display width.
   */
  private int thumbnailSize = 0;
  private int columnCount = 0;
  private int layoutType = 1;

  /**
   * Copies the asset at index to a uniquely named file in the public pictures area and returns its
   * file Uri, or null when the index has no photo. After a failed copy the file is deleted, but
   * the Uri is still returned; setAsWallpaper then finds neither a media row nor the file and
   * stops.
   */
  private Uri createImageUri(int index, boolean wallpaper) {
    String photoResourceName = getPhotoPath(index);

    Uri imageUri = null;
    File file = null;

    if (photoResourceName != "") {
      Uri photoUri = Uri.parse(photoResourceName);
      if (photoUri != null) {
        String fileName = photoUri.getLastPathSegment();
        // The extension is taken from the last dot, so a.png gives .png, and a name with no dot
        // gets .jpg.
        String extension = fileName.lastIndexOf(".") < 0 ? ".jpg" : fileName.substring(fileName.lastIndexOf("."));

        // For a wallpaper, the base name becomes wallpaper and the extension is kept, so a.png is
        // saved as wallpaper.png, or wallpaper1.png if that name is taken.
        if (wallpaper) {
          if ((fileName == null) || ("".equals(fileName))) {
            fileName = "wallpaper";
            extension = ".jpg";
          } else {
            extension = fileName.lastIndexOf(".") < 0 ? ".jpg" : fileName.substring(fileName.lastIndexOf("."));
            fileName = "wallpaper";
          }
        } else {
          if ((fileName == null) || ("".equals(fileName))) {
            fileName = "image";
            extension = ".jpg";
          }
        }

        // Determine path for wallpaper/image files
        File filePath;
        // From API 8 the public Pictures directory comes from the platform; older versions build
        // the same layout by hand under external storage.
        if (Build.VERSION.SDK_INT >= 8) {
          filePath =
              new File(
                  Environment.getExternalStoragePublicDirectory(
                      Environment.DIRECTORY_PICTURES),
                  File.separator + "Dresses");
        } else {
          filePath =
              new File(
                  Environment.getExternalStorageDirectory()
                      + File.separator
                      + "Pictures"
                      + File.separator
                      + "Dresses");
        }

        // Create file path if it does not already exist
        if (!filePath.exists()) {
          // The result is ignored. If creation fails, the copy below throws.
          filePath.mkdirs();
        }

        String imagePath = filePath.getAbsolutePath();
        if (imagePath != null) {
          imagePath = buildUniqueFilePath(imagePath, fileName, extension);
        }

        if (imagePath != null) {
          // Create actual file Uri
          imageUri = Uri.parse(imagePath);
          if (imageUri != null) {
            file = new File(imageUri.getPath());
          }
        }

        if (file != null) {
          try {
            // Copy wallpaper to external storage
            copyAssetToFile(getResources().getAssets().openFd(photoResourceName), file);

            // Notify system of new image for gallery
            Intent mediaScanIntent =
                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri);
            // The scan request is not awaited; setAsWallpaper inserts a media store row itself
            // when its query finds none.
            sendBroadcast(mediaScanIntent);
          } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
    }

    return imageUri;
  }

  private static String buildUniqueFilePath(
      String directory, String fileName, String extension) {
    String newFileName = fileName + extension;
    File extFile = new File(directory, newFileName);
    int idx = 0;
    while (extFile.exists()) {
      idx++;
      newFileName = fileName + idx + extension;
      extFile = new File(directory, newFileName);
    }

    return "file://" + directory + File.separator + newFileName;
  }

  /**
   * Streams the asset into outFile in 8 KB chunks and rethrows any IOException after logging it.
   * Closing the buffered output flushes its last bytes, so a write error can first surface in the
   * finally block and is rethrown from there.
   */
  private static void copyAssetToFile(AssetFileDescriptor assetFd, File outFile)
      throws IOException {
    InputStream iStream = null;
    OutputStream oStream = null;

    // Get channels for copying
    try {
      byte[] buf = new byte[8192];
      iStream = new BufferedInputStream(assetFd.createInputStream());
      oStream = new BufferedOutputStream(new FileOutputStream(outFile));

      int noOfBytes = 0;
      // read returns -1 at end of stream. Only noOfBytes bytes are written because the last read
      // may fill just part of buf.
      while ((noOfBytes = iStream.read(buf)) != -1) {
        oStream.write(buf, 0, noOfBytes);
      }
    } catch (IOException ioe) {
      ioe.printStackTrace();
      throw (ioe);
    } finally {
      // Clean up channels and stream
      try {
        if (iStream != null) {
          iStream.close();
        }
        if (oStream != null) {
          oStream.close();
        }
      } catch (IOException ioe1) {
        ioe1.printStackTrace();
        throw (ioe1);
      }
    }
  }

  /**
   * Reads the photo files array on each call and returns "" for a blank entry, which callers check
   * before using the path. An index outside the array throws ArrayIndexOutOfBoundsException.
   */
  private String getPhotoPath(final int index) {
    String resourceName = "";

    String[] photosFiles = getResources().getStringArray(R.array.Gallery46391_photo_files);
    if (!photosFiles[index].equals("")) {
      resourceName =
          String.format(
              "Gallery46391/gallery_392474_385992_46391/%s",
              photosFiles[index]);
    }

    return resourceName;
  }

  /**
   * Copies the photo to storage, gets a media store content Uri for it and offers it to an
   * attach-data chooser. When no chooser can start and the helper has no fallback, it streams the
   * asset into WallpaperManager directly.
   */
  private void setAsWallpaper(final int index) {
    // Set the photo at the given index as wallpaper
    if (!wallpaperEnabled) {
      return;
    }

    // The chooser route is taken on API 9 and up, or when the helper reports chooser support;
    // otherwise the else branch sets the wallpaper from the asset stream.
    if ((Build.VERSION.SDK_INT >= 9) || (WallpaperHelper.supportsChooser())) {
      if (wallpaperEnabled) {
        // Check wallpaper bitmap location
        String photoResourceName = getPhotoPath(index);
        if (photoResourceName != "") {
          // Copy wallpaper from assets to external storage
          Uri imageUri =
              createImageUri(index, wallpaperEnabled);
          File imageFile = new File(imageUri.getPath());

          // Look up image resource in image data store (if it exists)
          String path = imageFile.getAbsolutePath();
          // Looks for an existing row whose DATA column equals the absolute path; a match with _ID
          // 42 gives EXTERNAL_CONTENT_URI with /42 appended.
          Cursor cur =
              getContentResolver()
                  .query(
                      MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                      new String[] {MediaStore.Images.Media._ID},
                      MediaStore.Images.Media.DATA + "=? ",
                      new String[] {path},
                      null);

          Uri pathUri = null;
          if (cur != null && cur.moveToFirst()) {
            int imageId =
                cur.getInt(cur.getColumnIndex(MediaStore.Images.Media._ID));
            pathUri =
                Uri.withAppendedPath(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    String.valueOf(imageId));
          } else if (imageFile.exists()) {
            // Create new image resource in data store
            ContentValues values = new ContentValues();
            // Only the DATA path is supplied; the insert returns the new row's content Uri, or
            // null.
            values.put(MediaStore.Images.Media.DATA, path);
            pathUri =
                getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
          }
          // The cursor is closed whichever branch produced pathUri.
          if (cur != null) {
            cur.close();
          }

          // Set wallpaper using an attach-data chooser
          if (pathUri != null) {
            // ACTION_ATTACH_DATA lets the user pick which app uses the image, for example a
            // wallpaper setter. The grant flags let that app open the content Uri.
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(pathUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent chooserIntent =
                Intent.createChooser(
                    intent, getString(R.string.set_as_chooser_title));

            // Request Android system to create new activity stack
            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivityTitleForAnalytics();

            // Fall back to wallpaper stream set if the chooser cannot be started
            try {
              startActivity(chooserIntent);
              // Returning here skips the fallback, and wallpaperPending stays false on this route.
              return;
            } catch (ActivityNotFoundException anfe) {
              // No activity can handle the chooser
              if (WallpaperHelper.hasFallback()) {
                WallpaperHelper.showFallback(this);
                return;
              } else {
                // Otherwise, attempt to set manually using stream
                try {
                  if (photoResourceName != "") {
                    // Set wallpaper via asset stream
                    wallpaperPending = true;
                    InputStream is = getResources().getAssets().open(photoResourceName);
                    WallpaperManager manager = WallpaperManager.getInstance(this);
                    try {
                      manager.setStream(is);
                    } finally {
                      // The finally block closes the asset stream even when setStream throws.
                      is.close();
                    }

                    getActivityTitleForAnalytics();
                  }
                } catch (IOException ioe2) {
                  // Report failed wallpaper update
                  wallpaperPending = false;
                  Toast.makeText(
                          this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                          .show();
                } catch (NullPointerException npe) {
                  // Ignored
                }
              }
            }
          }
        }
      }
    } else {
      try {
        // Check bitmap location
        String resourceName = getPhotoPath(index);
        if (resourceName != "") {
          // Set wallpaper via asset stream
          wallpaperPending = true;
          InputStream is = getResources().getAssets().open(resourceName);
          WallpaperManager manager = WallpaperManager.getInstance(this);
          try {
            manager.setStream(is);
          } finally {
            is.close();
          }

          getActivityTitleForAnalytics();
        }
      } catch (IOException ioe2) {
        // Report failed wallpaper update
        wallpaperPending = false;
        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
      }
    }
  }

  @Override
  public final void onItemClick(int position) {
    // The detail class is looked up by name; if it cannot be found the tap does nothing. The
    // index_position extra tells it which photo to show, and CLEAR_TOP reuses an existing instance
    // in the stack.
    try {
      // Open the selected photo in the content activity
      Class<?> contentClass =
              Class.forName("com.lanmemex.ideas.appp1.Gallery46391_Content");
      Intent intent = new Intent(this, contentClass);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("index_position", position);
      ActivityLauncher.launch(this, intent);
    } catch (ClassNotFoundException e) {
    }
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery46391_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    // Fixed label reported as this screen's type.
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
    // The parent screen counts as reachable only when the material feature check passes.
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
  public boolean onContextItemSelected(final MenuItem item) {
    // This and the following lines allow you to specify which action should be carried out
    int itemId = item.getItemId();
    // Context items built by ThumbnailHolder use the adapter position as their id. An id of -1
    // matches RecyclerView.NO_POSITION, and such items go to the superclass.
    if (itemId == -1) {
      return super.onContextItemSelected(item);
    }
    switch (item.getGroupId()) {
      case CONTEXT_MENU_GROUP_WALLPAPER:
        // Process wallpaper
        if (wallpaperEnabled) {
          // Check for permission to set wallpaper
          permissionRequestCode = PermissionRationaleListener.WRITE_PERMISSION_REQUEST_CODE;
          // The position is stored before the permission check, so both the immediate path and the
          // later callback use the same value.
          selectedPosition = itemId;
          String permissionToCheck = Manifest.permission.WRITE_EXTERNAL_STORAGE;

          // Check whether the permission is granted
          if (ContextCompat.checkSelfPermission(
                  this, permissionToCheck)
                  != PackageManager.PERMISSION_GRANTED) {
            // If not granted, then check whether to show rationale
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionToCheck)) {
              // Show an explanation to the user *asynchronously*
              // Instead of waiting for the user to respond, it is important to
              // call requestPermissions again
              // The callback (below) will handle actually setting the wallpaper
              String text =
                  getString(R.string.file_save_permission_request);
              PermissionRationaleListener clickListener =
                  new PermissionRationaleListener(this);
              new AlertDialog.Builder(this)
                  .setMessage(text)
                  .setPositiveButton(android.R.string.ok, clickListener)
                  .setNegativeButton(android.R.string.cancel, clickListener)
                  .create()
                  .show();
              // Returning true consumes the item; the wallpaper is set later in
              // onRequestPermissionsResult, and only if access is granted.
              return true;
            } else {
              // No explanation needed, so request permission
              ActivityCompat.requestPermissions(
                  this,
                  new String[] {permissionToCheck},
                  permissionRequestCode);

              // No further action necessary until result is returned
              return true;
            }
          } else {
            // Once permission is granted, set wallpaper
            setAsWallpaper(selectedPosition);
          }
        }
        return true;
      case 2:
        return true;
      case CONTEXT_MENU_GROUP_SHARE:
        // Process share
        if (shareEnabled) {
          Intent selectedIntent = null;
          if (shareEnabled) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            // Check share image location
            String photoResourceName = getPhotoPath(itemId);
            if (photoResourceName != "") {
              // Point to content provider for /asset image
              String path =
                  "content://com.lanmemex.ideas.appp1.provider.FileAssetProvider/"
                      + photoResourceName;
              Uri fileUri = Uri.parse(path);
              shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);

              // Set chooser to allow selection of correct app
              selectedIntent =
                  Intent.createChooser(
                      shareIntent, getString(R.string.share_using));
            }
          }
          if (selectedIntent != null) {
            startActivity(selectedIntent);
          }
        }
        return true;

      default:
        return super.onContextItemSelected(item);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Register receiver for setting wallpaper
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
    // Registered here and unregistered in onDestroy, so the pair stays balanced over the
    // activity's lifetime.
    registerReceiver(wallpaperReceiver, intentFilter);

    if (categoryId == -1) {
      categoryId = AdConfig.getCategoryId(this);
    }

    setToolbarTitle(R.string.Gallery46391_activity_title);

    // Configure recycler view
    recyclerView = (RecyclerView) findViewById(R.id.recycler);
    if (recyclerView != null) {
      // Calculate three columns for grid view
      WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
      Display display = windowManager.getDefaultDisplay();
      // On a 1080x1920 display: min(360, 640) = 360, 1080/360 = 3 columns, and 3.0 is not more
      // than 3, so cells stay 360. On 1920x1080: min(640, 360) = 360, 1920/360 = 5 but 5.33 > 5,
      // so 6 columns.
      thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
      columnCount = display.getWidth() / thumbnailSize;
      double grid = display.getWidth() / (double) thumbnailSize;
      if (columnCount < grid) {
        columnCount++;
      }

      // The size is recomputed so the columns span the width; in the 1920 example, 1920/6 = 320
      // pixels per cell, and any remainder pixels are dropped.
      thumbnailSize = display.getWidth() / columnCount;

      // Fixed size tells RecyclerView that adapter changes do not alter its own dimensions, which
      // saves layout passes.
      recyclerView.setHasFixedSize(true);
      // Layout type 0 is a list, 1 is a grid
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

      // Configure adapter
      adapter = new GalleryAdapter(this, thumbnailSize, this);

      // Add decoration for dividers between grid items
      if (layoutType == 1) {
        // Adds 4.0f spacing between grid cells; list layouts get no decoration.
        RecyclerView.ItemDecoration itemDecoration = new GridSpacingDecoration(this, 4.0f);
        recyclerView.addItemDecoration(itemDecoration);
      }

      // Set adapter for recycler view
      recyclerView.setAdapter(adapter);
    }

    // Load ads into the content ad layout
    AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override public void onDelayedAdLoad() {
    super.onDelayedAdLoad();
    // Loads ads into the same container that onCreate filled.
    AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with the registerReceiver call in onCreate.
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
  public void onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
      case PermissionRationaleListener.WRITE_PERMISSION_REQUEST_CODE:
        // An interrupted request can return an empty array. Only the first result is checked
        // because a single permission was requested.
        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
          setAsWallpaper(selectedPosition);
        }
        return;
      default:
        // Pass to superclass for any unknown permission request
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
    // This layout must supply the recycler and contentAdLayout views that onCreate looks up by id.
    setContentView(R.layout.photo_index_main);
  }
}
