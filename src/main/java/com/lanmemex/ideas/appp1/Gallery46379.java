/*
 * Shows the bundled asset photos as a grid of square thumbnails and lets the user open a photo,
 * share it, or set it as wallpaper from a long-press context menu. onCreate sizes the cells from
 * the display, attaches a ThumbnailAdapter to the RecyclerView and registers a receiver for
 * wallpaper-changed broadcasts. Each context menu entry carries the adapter position as its item
 * id, and onContextItemSelected routes on the entry's group. The wallpaper entry goes through a
 * storage permission check, possibly resumed later in onRequestPermissionsResult through
 * pendingItemId, before setAsWallpaper copies the asset to public storage and offers an
 * attach-data chooser. When the image is written directly through WallpaperManager, the
 * wallpaperPending flag lets the receiver show a success toast.
 */
package com.lanmemex.ideas.appp1;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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

public class Gallery46379 extends AndromoActivity implements ItemClickListener {
	/**
	 * Read by ThumbnailHolder to decide whether a context menu is attached and whether the share
	 * entry is added to it.
	 */
	private static boolean shareEnabled = true;
	/**
	 * Evaluated once when the class loads; it gates the wallpaper menu entry, the wallpaper branch
	 * of onContextItemSelected and all of setAsWallpaper.
	 */
	private static boolean wallpaperEnabled = !DeviceUtils.isWallpaperDisabled();
	private static AndromoActivity.AndromoFeatureChecker activityHelper = new AndromoActivity.AndromoFeatureChecker();
	int categoryId = -1;
	ThumbnailAdapter adapter;
	protected RecyclerView recycler;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * Keeps the menu position across the asynchronous permission request so
	 * onRequestPermissionsResult can resume with the same photo.
	 */
	private int pendingItemId;
	/**
	 * Set to 2 before each request, matching the case handled in onRequestPermissionsResult.
	 */
	int permissionRequestCode;

	private int selectedPosition = -1;

	// A success message is only shown once a wallpaper change broadcast is received
	// after a wallpaper was set through the WallpaperManager
	private boolean wallpaperPending = false;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
	 * activity.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	/**
	 * Both values are computed from the display in onCreate; the final cell width is passed to the
	 * adapter.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;

	private int layoutMode = 1; // 0 = linear layout, 1 = grid view

	/**
	 * Streams the asset through an 8 KiB buffer until read returns -1. Errors are printed and
	 * rethrown so the caller can delete the partial file and report the failure.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File toFile) throws IOException {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			byte[] buffer = new byte[8 * 1024];
			inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(toFile));
			int bytesRead;
			while ((bytesRead = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, bytesRead);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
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

	// Method to copy file from assets to given location
	private Uri copyImageToGallery(int position, boolean isWallpaper) {
		Uri saveUri = null;
		// Get the URI for asset to copy
		String uri = getPhotoPath(position);
		if (uri != "") {
			Uri assetUri = Uri.parse(uri);
			if (assetUri != null) {
				// Try and get a filename from the end of the URI, if we can't manage to find one, we'll use
				// either wallpaper.jpg or image.jpg for wallpaper/normal saves respectively
				String fileName = assetUri.getLastPathSegment();
				// Takes the extension from the last dot, so "dress.png" gives ".png" and a name
				// without a dot falls back to ".jpg".
				String extension = fileName.lastIndexOf(".") < 0 ? ".jpg" : fileName.substring(fileName.lastIndexOf("."));
				// Wallpaper copies are always named "wallpaper" with the source extension, so
				// repeated saves become wallpaper.png, wallpaper1.png and so on through
				// uniqueFilePath.
				if (isWallpaper) {
					if (fileName == null || fileName.equals("")) {
						fileName = "wallpaper";
						extension = ".jpg";
					} else {
						// Keep the original extension, but always name the file "wallpaper"
						extension = fileName.lastIndexOf(".") < 0 ? ".jpg" : fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					}
				} else {
					if (fileName == null || fileName.equals("")) {
						fileName = "image";
						extension = ".jpg";
					}
				}

				// Generate the save directory - this tends to have different paths/requirements between Android versions
				File storagePath;
				// Both branches end in a "Dresses" folder under Pictures; only the way the
				// Pictures root is found differs.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					storagePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Dresses");
				} else {
					storagePath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Dresses");
				}
				if (!storagePath.exists()) {
					storagePath.mkdirs();
				}

				String saveString = storagePath.getAbsolutePath();

				if (saveString != null) {
					saveString = uniqueFilePath(saveString, fileName, extension);
				}
				if (saveString != null) {
					saveUri = Uri.parse(saveString);
				}
				File saveFile = null;
				if (saveUri != null) {
					saveFile = new File(saveUri.getPath());
				}
				if (saveFile != null) {
					try {
						// The scan broadcast is sent only after a complete copy, so the gallery
						// indexes the finished file.
						copyAssetToFile(getResources().getAssets().openFd(uri), saveFile);
						// Notify system to add image to Gallery
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, saveUri));
					} catch (IOException e) {
						e.printStackTrace();
						// Removes the partial file so a broken image is not left in the gallery
						// folder.
						saveFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}

		return saveUri;
	}

	private static String uniqueFilePath(String dirPath, String fileName, String fileExt) {
		File newFile = new File(dirPath, fileName + fileExt);
		int fileCounter = 0;
		while (newFile.exists()) {
			fileCounter++;
			newFile = new File(dirPath, fileName + fileCounter + fileExt);
		}
		return "file://" + dirPath + File.separator + newFile.getName();
	}

	private String getPhotoPath(int position) {
		// Reads the full-size file list, not the thumbnail list the adapter counts; position is
		// used directly as an index into it.
		String[] photoFiles = getResources().getStringArray(R.array.Gallery46379_photo_files);
		if (!photoFiles[position].equals("")) {
			return "Gallery46379/gallery_392474_385992_46379/" + photoFiles[position];
		}
		// An empty string means no photo at this position; every caller checks for "" before using
		// the path.
		return "";
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")

	/* Set the selected photo as the wallpaper, resorting to the simplest method possible on older devices */
	private void setAsWallpaper(int position) {
		if (wallpaperEnabled) {
			// The chooser path runs on Gingerbread and later or when WallpaperHelper reports
			// chooser support; other devices get the direct WallpaperManager write in the else
			// branch.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.supportsChooser()) {
				if (wallpaperEnabled) {
					String photoPath = getPhotoPath(position);
					if (photoPath != "") {
						// Copying to public storage gives the image a real file that MediaStore
						// can index, so other apps get a content URI instead of an asset path.
						Uri imageCopyUri = copyImageToGallery(position, wallpaperEnabled);
						File savedFile = new File(imageCopyUri.getPath());
						String path = savedFile.getAbsolutePath();
						// Reuses an existing MediaStore row matched on the file path; if none is
						// found but the file exists, a new row is inserted. For example, a matched
						// id of 42 gives the images URI with "/42" appended.
						Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[]{MediaStore.Images.ImageColumns._ID},
								MediaStore.Images.ImageColumns.DATA + "=? ",
								new String[]{path}, null);
						Uri imageUri = null;
						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
							imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else if (savedFile.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, path);
							imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (cursor != null) {
							cursor.close();
						}

						if (imageUri != null) {
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(imageUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							// Lets the app picked in the chooser read and write the MediaStore
							// entry.
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							// Needed when the chooser is started outside an existing task.
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							try {
								getActivityTitleForAnalytics();
								startActivity(chooser);
							} catch (android.content.ActivityNotFoundException ex) {
								// No activity could handle the chooser, so fall back to the helper
								// or set the wallpaper directly from the asset stream
								if (WallpaperHelper.hasFallback()) {
									WallpaperHelper.showFallback(this);
								} else {
									try {
										String mediaPath = getPhotoPath(position);
										if (mediaPath != "") {
											// The flag is raised before writing so the resulting
											// broadcast triggers the success toast, and it is
											// cleared on IOException so a later unrelated change
											// shows nothing.
											wallpaperPending = true;
											InputStream stream = getResources().getAssets().open(mediaPath);
											WallpaperManager manager = WallpaperManager.getInstance(this);
											try {
												// The stream is closed in finally, whether or not
												// setStream throws.
												manager.setStream(stream);
											} finally {
												stream.close();
											}
											getActivityTitleForAnalytics();
										}
									} catch (IOException e) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									} catch (NullPointerException ne) {
										// ignored
									}
								}
							}
						}
					}
				}
			} else {
				// Devices without chooser support set the wallpaper straight from the asset
				// stream, with the same pending-flag handling as the fallback.
				try {
					String mediaPath = getPhotoPath(position);
					if (mediaPath != "") {
						wallpaperPending = true;
						InputStream stream = getResources().getAssets().open(mediaPath);
						WallpaperManager manager = WallpaperManager.getInstance(this);
						try {
							manager.setStream(stream);
						} finally {
							stream.close();
						}
						getActivityTitleForAnalytics();
					}
				} catch (IOException e) {
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@Override
	public final void onItemClick(int position) {
		try {
			// Looks up the detail activity by name; if the class cannot be found the click is
			// silently dropped.
			Class<?> clazz = Class.forName("com.lanmemex.ideas.appp1.Gallery46379_Content");
			Intent contentIntent = new Intent(this, clazz);
			contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The detail screen receives the adapter position under "index_position"; CLEAR_TOP
			// reuses an instance already on the stack.
			contentIntent.putExtra("index_position", position);
			ActivityLauncher.launch(this, contentIntent);
		} catch (ClassNotFoundException e) {
			// Content activity not available, ignore the click
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery46379_activity_title);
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
		// The parent chain comes from a shared resource array, not from this class.
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		// Up navigation to the parent is available only when the "material" feature check passes.
		return activityHelper.isFeatureEnabled(this, "material");
	}

	/**
	 * Whether the toolbar should be enabled for this activity.
	 */
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	@TargetApi(Build.VERSION_CODES.FROYO)
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public boolean onContextItemSelected(MenuItem item) {
		// Defaults to true, so group 2 and disabled wallpaper or share entries still report the
		// item as handled.
		boolean result = true;

		// Retrieve item ID from the menu click, if it fails we can stop immediately
		int itemID = item.getItemId();
		// The item id is the adapter position set in onCreateContextMenu, so it doubles as the
		// photo index.
		if (itemID != -1) {
			String photoPath = "";
			switch (item.getGroupId()) {
				case 1: // Wallpaper
					if (wallpaperEnabled) {
						// Check for Write External Storage permission, if we don't have it request it
						this.permissionRequestCode = 2;
						pendingItemId = itemID;
						int checkWritePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
						if (checkWritePermission != PackageManager.PERMISSION_GRANTED) {
							// In the rationale dialog only OK starts the request; Cancel leaves
							// the wallpaper unset and nothing is retried.
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								String permissionMessage = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener permissionDialogInterface = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										switch (which) {
											case DialogInterface.BUTTON_NEUTRAL:
												break;
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery46379.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
												break;
											case DialogInterface.BUTTON_NEGATIVE:
												break;
										}
									}
								};
								AlertDialog.Builder permissionDialogBuilder = new AlertDialog.Builder(this);
								permissionDialogBuilder.setMessage(permissionMessage)
										.setPositiveButton(android.R.string.ok, permissionDialogInterface)
										.setNegativeButton(android.R.string.cancel, permissionDialogInterface)
										.create().show();
							} else {
								ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
							}
						} else {
							// With permission already granted the wallpaper is set immediately,
							// using the same field the permission callback would use.
							setAsWallpaper(pendingItemId);
						}
						result = true;
					}
					break;
				case 2: // Not handled, kept separate from the default fallback
					break;
				case 3:
					Intent intent = null;
					if (shareEnabled) {
						if (shareEnabled) {
							intent = new Intent(Intent.ACTION_SEND);
							// The MIME type is always image/jpeg, whatever the asset's extension.
							String mimeType = "image/jpeg";
							intent.setType(mimeType);
							photoPath = getPhotoPath(itemID);
							if (photoPath != "") {
								// The stream URI points the receiving app at the file asset
								// provider authority with the asset path appended, so no copy is
								// made for sharing.
								intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.lanmemex.ideas.appp1.provider.FileAssetProvider/" + photoPath));
								intent = Intent.createChooser(intent, getString(R.string.share_using));
							} else {
								// An empty photo path leaves no intent, so nothing is started and
								// the result stays true.
								intent = null;
							}
						}

						if (intent != null) {
							startActivity(intent);
							result = true;
						}
					}
					break;
				default:
					// We didn't recognise the menu group, so fall back to normal behavior
					result = super.onContextItemSelected(item);
			}
		} else {
			result = super.onContextItemSelected(item);
		}

		return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registration here pairs with unregisterReceiver in onDestroy; moving either side would
		// leak the receiver or unregister it twice.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		this.registerReceiver(wallpaperReceiver, filter);

		// The category is fetched only while it still holds the -1 sentinel.
		if (categoryId == -1) {
			categoryId = AdConfig.getCategoryId(this);
		}

		setToolbarTitle(R.string.Gallery46379_activity_title);

		recycler = (RecyclerView) findViewById(R.id.recycler);
		if (recycler != null) {
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Cells start at a third of the shorter screen side, then the column count is rounded
			// up so cells fill the width exactly. For a 1000x1920 display: min(333, 640) = 333,
			// 1000/333 = 3 but 1000/333.0 ≈ 3.003, so 4 columns and a cell width of 250.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;
			if (columnCount < (double)display.getWidth() / thumbnailSize) {
				columnCount++;
			}
			thumbnailSize = display.getWidth() / columnCount;
			recycler.setHasFixedSize(true);
			// layoutMode is fixed at 1 above, so the grid manager with the computed column count
			// is the one used.
			switch(layoutMode) {
				case 0: // Linear
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1: // Grid view
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default: // Fall back to linear if the mode is invalid
					layoutManager = new LinearLayoutManager(this);
					break;
			}
			recycler.setLayoutManager(layoutManager);
			adapter = new ThumbnailAdapter(this, thumbnailSize, this);
			if (layoutMode == 1) {
				// Spacing is added only in grid mode; the linear layout gets none.
				recycler.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}
			recycler.setAdapter(adapter);
		}
		// Ads load here and again in onDelayedAdLoad, both into the same container.
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdLoader.load(this, adLayout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdLoader.load(this, adLayout);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate.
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
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only code 2 is handled here; a denial or an empty result array, as from a cancelled
		// request, leaves the wallpaper unset.
		switch (requestCode) {
			case 2:
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(pendingItemId);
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

	/**
	 * Sets the content view for the activity.
	 */
	@Override
	protected void setContentView() {
		// This layout must contain the recycler and contentAdLayout views that onCreate looks up.
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Builds one square cell per entry of the thumbnail index array and fills each from the shared
	 * ImageCache.
	 */
	public static final class ThumbnailAdapter extends RecyclerView.Adapter {

		public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

			ImageView thumbnail = null;
			private ItemClickListener listener;

			public ThumbnailHolder(View itemView, int cellWidth, ItemClickListener listener) {
				super(itemView);
				this.listener = listener;
				itemView.setOnClickListener(this);
				// The context menu is attached only when at least one of its two actions is
				// enabled.
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Width and height are both the cell width from onCreate, keeping thumbnails
					// square.
					LinearLayout.LayoutParams thumbParams = new LinearLayout.LayoutParams(cellWidth, cellWidth);
					thumbnail.setLayoutParams(thumbParams);
				}
			}

			@Override
			public final void onClick(View v) {
				if (listener != null) {
					// getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a layout
					// update is pending; the value is passed on unchanged.
					int itemPosition = getAdapterPosition();
					listener.onItemClick(itemPosition);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					// Group ids 1 and 3 match the switch in onContextItemSelected, and the item id
					// carries the position.
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}

		private ImageCache imageLoader = null;
		private final LayoutInflater inflater;
		String[] photoFiles;
		Resources resources;
		/**
		 * The thumbnail list; its length sets the item count, while full-size paths come from a
		 * separate array in the activity.
		 */
		int photoArrayId = R.array.Gallery46379_photo_index_files;
		private int thumbnailSize;
		private ItemClickListener listener;

		public ThumbnailAdapter(Context context, int width, ItemClickListener listener) {
			this.inflater = LayoutInflater.from(context);

			imageLoader = ImageCache.getInstance(context);

			this.resources = context.getResources();
			photoFiles = resources.getStringArray(photoArrayId);
			thumbnailSize = width;
			this.listener = listener;
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ThumbnailHolder thumbnailHolder = ((ThumbnailHolder)holder);
			if (thumbnailHolder != null) {
				if (thumbnailHolder.thumbnail != null) {
					// Prepare and set image loader
					String photoPath = "Gallery46379/gallery_392474_385992_46379/" + photoFiles[position];
					ImageLoadTask loadTask = new ImageLoadTask(thumbnailHolder.thumbnail, photoPath);
					thumbnailHolder.thumbnail.setTag(photoPath);
					BitmapDrawable loadImage = imageLoader.getDrawable(photoPath, loadTask);
					if (loadImage != null) {
						thumbnailHolder.thumbnail.setImageDrawable(loadImage);
						thumbnailHolder.thumbnail.setTag(null);
					}
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
			View thumbnailView = layoutInflater.inflate(R.layout.index_grid_entry, parent, false);
			// Each holder gets the adapter's cell width and click listener; the view is inflated
			// without attaching it to the parent.
			return new ThumbnailHolder(thumbnailView, thumbnailSize, listener);
		}
	}

	// Simple receiver for handling wallpaper-changed broadcasts
	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Toasts only for a wallpaper this activity wrote directly, then resets the flag so
			// later changes from elsewhere stay silent.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}
