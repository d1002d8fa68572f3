/*
 * Shows a grid of photos taken from the app's assets and lists them from string-array resources.
 * Tapping a cell opens a detail screen, and a long press offers "set as wallpaper" or "share". The
 * context menu stores the action in the group id and the adapter position in the item id, and
 * onContextItemSelected reads both back. Setting a wallpaper may first ask for storage-write
 * permission, with onRequestPermissionsResult resuming from selectedItemId. It then either streams
 * the asset to WallpaperManager or copies it into public Pictures storage and hands a MediaStore
 * URI to a chooser. The wallpaperPending flag is shared with a receiver that shows a success toast
 * on the next wallpaper-changed broadcast.
 */
package com.lanmemex.ideas.appp1;

import android.Manifest;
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

public class Gallery46381 extends AndromoActivity implements ItemClickListener {
	/**
	 * Computed once when the class loads and read by both this activity and the static
	 * ThumbnailHolder when it builds the context menu.
	 */
	private static boolean wallpaperEnabled = !DeviceUtils.isWallpaperDisabled();
	private static boolean shareEnabled = true;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	GalleryAdapter galleryAdapter;
	int categoryId = -1;
	private int selectedItemId;
	private boolean wallpaperPending = false;
	/**
	 * An inner class, so it reads and clears this activity's wallpaperPending; it is registered in
	 * onCreate and must be unregistered in onDestroy.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	private int itemSize = 0;
	private int columnCount = 0;
	/**
	 * 0 selects a single-column list, 1 a grid; any other value falls back to the list, and the
	 * spacing decoration below is added only for the grid.
	 */
	private int layoutType = 1;
	/**
	 * Set to 2 before the rationale dialog so that its request uses the same code that
	 * onRequestPermissionsResult handles.
	 */
	int permissionRequestCode;
	private static AndromoActivity.AndromoFeatureChecker sharedHelper = new AndromoActivity.AndromoFeatureChecker();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// The receiver lives for the whole activity, from here until onDestroy, so a wallpaper
		// change finishing while the activity is paused still clears the flag.
		registerReceiver(wallpaperReceiver, wallpaperFilter);
		if (categoryId == -1) {
			categoryId = AdConfig.getCategoryId(this);
		}
		setToolbarTitle(R.string.Gallery46381_activity_title);
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if (recyclerView != null) {
			Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
			// Worked example: on a 1000x1500 display, min(333, 500) gives 333 and 1000/333 gives 3
			// columns. Because 3 < 3.003, the count rises to 4, and itemSize becomes 1000/4 = 250.
			// On 1080x1920 the division is exact, so this gives 3 columns of 360.
			itemSize = Math.min(display.getWidth()/3, display.getHeight()/3);
			columnCount = display.getWidth()/itemSize; // how many thumbnails fit in a row
			// The int quotient is compared with the real quotient; when the width does not divide
			// evenly, one column is added so cells shrink rather than leaving a gap.
			if (columnCount < (double) display.getWidth() / itemSize)
				columnCount++;
			// Recomputed from the final column count so that columnCount * itemSize never exceeds
			// the display width.
			itemSize = display.getWidth() / columnCount;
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
			// This activity is passed as the ItemClickListener, so a tap in any cell comes back to
			// onItemClick with that cell's adapter position.
			galleryAdapter = new GalleryAdapter(this, itemSize, this);
			if (layoutType == 1) {
			 	recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(galleryAdapter);
	    }
		// Loaded after the grid is set up; onDelayedAdLoad loads into the same container again.
		AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
	}

	@Override
	protected boolean isParentReachable() {
		return sharedHelper.isFeatureEnabled(this, "material");
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery46381_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public void onItemClick(int position) {
		try {
			// The detail activity is looked up by name at run time; if the class cannot be found,
			// the tap has no effect.
			Class c = Class.forName("com.lanmemex.ideas.appp1.Gallery46381_Content");
			Intent intent = new Intent(this, c);
			// If the detail activity is already on the back stack, the activities above it are
			// cleared instead of a second copy being stacked.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			ActivityLauncher.launch(this, intent);
		} catch (ClassNotFoundException e) {
		}
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id holds the adapter position written in onCreateContextMenu; -1 matches
		// RecyclerView's NO_POSITION, and that case goes to the superclass.
		int menuId = item.getItemId();
		if (menuId == -1) {
			return super.onContextItemSelected(item);
		}
		// The group id selects the action: 1 is wallpaper and 3 is share, matching the groups
		// added in ThumbnailHolder.onCreateContextMenu.
		switch (item.getGroupId()) {
		case 1:
			// Set as wallpaper
			if (wallpaperEnabled) {
				// Both values are saved before any branch, because the dialog callback and the
				// later permission result read them instead of the menu item.
				permissionRequestCode = 2;
				selectedItemId = menuId;
				if (ContextCompat.checkSelfPermission(Gallery46381.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
						!= PackageManager.PERMISSION_GRANTED) {
					if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery46381.this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						String message = getString(R.string.file_save_permission_request);
						DialogInterface.OnClickListener okClickListener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The same listener serves both buttons, so only the positive
								// button goes on to request the permission.
								if (which != DialogInterface.BUTTON_POSITIVE)
									return;
								ActivityCompat.requestPermissions(Gallery46381.this,
										new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
										permissionRequestCode);
							}
						};
						new AlertDialog.Builder(Gallery46381.this)
								.setMessage(message)
								.setPositiveButton(android.R.string.ok, okClickListener)
								.setNegativeButton(android.R.string.cancel, okClickListener)
								.create().show();
					} else {
						// The literal 2 equals permissionRequestCode and the case handled in
						// onRequestPermissionsResult.
						ActivityCompat.requestPermissions(this,
								new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
					}
				} else {
					setAsWallpaper(selectedItemId);
				}
			}
			return true;

		// Consumed without doing anything.
		case 2:
			return true;

		case 3:
			// Share via
			if (shareEnabled) {
				Intent shareIntent = null;
				if (shareEnabled) {
					shareIntent = new Intent(android.content.Intent.ACTION_SEND);
					shareIntent.setType("image/jpeg");
					// menuId is the adapter position, so it picks the asset from the photo list.
					String photoPath = getPhotoPath(menuId);
					if (photoPath != "") {
						shareIntent.putExtra(
								Intent.EXTRA_STREAM,
								Uri.parse("content://"
										+ "com.lanmemex.ideas.appp1.provider.FileAssetProvider"
										+ "/" + photoPath));
						shareIntent = Intent.createChooser(
								shareIntent,
								getString(R.string.share_using));
					} else {
						shareIntent = null;
					}
				}
				if (shareIntent != null) {
					startActivity(shareIntent);
				}
			}
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

	private Uri prepareImageUri(int position, boolean forWallpaper) {
		String fullPhotoPath = getPhotoPath(position);
		if (fullPhotoPath == "") {
			return null;
		}
		String savePath = "";
		Uri result = null;
		Uri path = Uri.parse(fullPhotoPath);
		if (path != null) {
			String fileName = path.getLastPathSegment();
			String newFileName = "";
			// An asset name without a dot gets the default extension.
			String extension = fileName.lastIndexOf(".") < 0 ? ".jpg" : fileName.substring(fileName.lastIndexOf("."));
			// Wallpaper copies are always named "wallpaper" plus the extension, so repeated
			// wallpaper picks become wallpaper.jpg, wallpaper1.jpg and so on through
			// uniqueFileUrl.
			if (forWallpaper) {
				if (!(fileName == null || "".equals(fileName))) {
					newFileName = "wallpaper";
					extension = fileName.lastIndexOf(".") < 0 ? ".jpg" : fileName.substring(fileName.lastIndexOf("."));

				} else {
					newFileName = "wallpaper";
					extension = ".jpg";
				}
			} else {
				if (!(fileName == null || "".equals(fileName))) {
					newFileName = fileName;
				} else {
					newFileName = "image";
					extension = ".jpg";
				}
			}
			File dir = null;
			// From Froyo on, the platform's public Pictures directory is used; older devices build
			// the same Pictures/Dresses path from the storage root.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				dir = new File(Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
						File.separator + "Dresses");
			} else {
				dir = new File(Environment.getExternalStorageDirectory()
						+ File.separator + "Pictures" + File.separator
						+ "Dresses");
			}
			if (!dir.exists()) {
				dir.mkdirs();
			}
			savePath = dir.getAbsolutePath();
			if (savePath != null) {
				savePath = uniqueFileUrl(savePath, newFileName, extension);
			}
			if (savePath != null) {
				result = Uri.parse(savePath);
				File targetFile = null;
				if (result != null) {
					targetFile = new File(result.getPath());
				}
				if (targetFile != null) {
					try {
						// openFd works only on assets stored uncompressed in the package;
						// otherwise it throws an IOException, which is handled by the catch below.
						copyAssetToFile(getResources().getAssets()
								.openFd(fullPhotoPath), targetFile);
						// The scan broadcast gets MediaStore to index the new file, which the
						// wallpaper path later looks up by its DATA column.
						sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
					} catch (IOException e) {
						e.printStackTrace();
						targetFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		return result;
	}

	private static String uniqueFileUrl(String savePath, String fileName,
			String extension) {
		String candidate = fileName + extension;
		File testFile = new File(savePath, candidate);
		int num = 0;
		while (testFile.exists()) {
			num++;
			candidate = fileName + num + extension;
			testFile = new File(savePath, candidate);
		}
		return "file://" + savePath + File.separator + candidate;
	}

	/**
	 * Copies in 8 KB chunks and closes both streams in finally. The IOException is rethrown after
	 * logging so that the caller's catch can delete the partial file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor asset, File target)
			throws IOException {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try {
			in = new BufferedInputStream(asset.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(target));
			byte[] buf = new byte[8192];
			int len;
			// read returns -1 at end of stream; only len bytes are written because the last chunk
			// is usually shorter than the buffer.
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
	 * Maps an adapter position to an asset path, or "" when that array entry is empty; the
	 * position must be within the array's bounds or the lookup throws.
	 */
	private String getPhotoPath(int position) {
		String path = "";
		// The adapter lists a different array (photo_index_files), so both arrays must share
		// length and order for a position to mean the same photo in each.
		String[] photoFiles = getResources().getStringArray(R.array.Gallery46381_photo_files);
		if (!photoFiles[position].equals("")) {
			path = "Gallery46381/gallery_392474_385992_46381/" + photoFiles[position];
		}
		return path;
	}

	private void setAsWallpaper(int position) {
		if (wallpaperEnabled) {
			// On devices before Gingerbread without chooser support, the asset is written straight
			// to the wallpaper without copying it to storage.
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
					&& !WallpaperHelper.supportsChooser()) {
				String fullPhotoPath = getPhotoPath(position);
				if (fullPhotoPath != "") {
					try {
						// Set before setStream so the wallpaper-changed broadcast that follows
						// finds it true and the receiver shows the success toast; it is reset if
						// the stream cannot be opened or set.
						wallpaperPending = true;
						InputStream wallpaperStream = getResources()
								.getAssets().open(fullPhotoPath);
						try {
							WallpaperManager.getInstance(this).setStream(
									wallpaperStream);
						} finally {
							wallpaperStream.close();
						}
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();
					}
				}
			} else if (wallpaperEnabled) {
				// imageUri is null when the position has no photo, but the check just below stops
				// it being dereferenced in that case.
				Uri imageUri = prepareImageUri(position, wallpaperEnabled);
				String fullPhotoPath = getPhotoPath(position);
				if (fullPhotoPath != "") {
					File imageFile = new File(imageUri.getPath());
					String filePath = imageFile.getAbsolutePath();
					Uri contentUri = null;
					ContentResolver cr = getContentResolver();
					// Looks for an existing MediaStore row whose DATA column equals the copied
					// file's absolute path, so a repeat copy reuses its media id.
					Cursor cursor = cr
							.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									new String[] { MediaStore.Images.Media._ID },
									MediaStore.Images.Media.DATA + "=? ",
									new String[] { filePath }, null);
					if (cursor != null && cursor.moveToFirst()) {
						// Worked example: id 42 gives EXTERNAL_CONTENT_URI with "/42" appended.
						int id = cursor.getInt(cursor
								.getColumnIndex(MediaStore.MediaColumns._ID));
						contentUri = Uri
								.withAppendedPath(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										String.valueOf(id));
					} else if (imageFile.exists()) {
						// If no row exists yet but the file is on disk, a new row pointing at the
						// file is inserted, and its returned URI is used instead.
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, filePath);
						contentUri = getContentResolver()
								.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										values);
					}
					if (cursor != null) {
						cursor.close();
					}
					if (contentUri != null) {
						// ATTACH_DATA with an image type lets the user pick any app that accepts
						// images, such as a wallpaper setter; the grant flags let that app open
						// the content URI.
						Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
						wallpaperIntent.setDataAndType(contentUri, "image/*");
						wallpaperIntent.putExtra("mimeType", "image/*");
						wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
								| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						Intent chooserIntent = Intent.createChooser(wallpaperIntent,
								getString(R.string.set_as_chooser_title));
						// NEW_TASK lets the chooser start in its own task.
						chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivityTitleForAnalytics();
						try {
							startActivity(chooserIntent);
						} catch (ActivityNotFoundException anfe) {
							if (WallpaperHelper.hasFallback()) {
								WallpaperHelper.showFallback(this);
							} else {
								try {
								if (fullPhotoPath != "") {
									try {
										wallpaperPending = true;
										InputStream wallpaperStream = getResources()
												.getAssets().open(fullPhotoPath);
										try {
											WallpaperManager.getInstance(this).setStream(
													wallpaperStream);
										} finally {
											wallpaperStream.close();
										}
										getActivityTitleForAnalytics();
									} catch (IOException e) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper,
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
		}
	}

	/**
	 * Shows a toast only when this activity started the change; wallpaper changes made elsewhere
	 * arrive with wallpaperPending false and are ignored.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}

	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Code 2 is the storage request from the wallpaper menu; on a grant, the saved
		// selectedItemId resumes setAsWallpaper, and a denial or an empty result does nothing.
		switch (requestCode) {
		case 2:
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setAsWallpaper(selectedItemId);
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
	}

	/**
	 * Binds one square thumbnail per entry of the photo_index_files array, loading images through
	 * ImageCache, and hands taps and context menus to ThumbnailHolder.
	 */
	public static final class GalleryAdapter extends
			RecyclerView.Adapter {
		private final LayoutInflater inflater;
		private int itemSize;
		private ImageCache imageCache = null;
		int filesArrayId = R.array.Gallery46381_photo_index_files;
		String[] photoFiles;
		Resources resources;
		private ItemClickListener listener;

		public GalleryAdapter(Context context, int itemSize, ItemClickListener listener) {
			this.inflater = LayoutInflater.from(context);
			this.imageCache = ImageCache.getInstance(context);
			this.resources = context.getResources();
			this.photoFiles = resources.getStringArray(filesArrayId);
			this.itemSize = itemSize;
			this.listener = listener;
		}

		@Override
		public int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
			if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
				// Uses the same asset folder prefix as getPhotoPath.
				String imagePath = "Gallery46381/gallery_392474_385992_46381/" + photoFiles[position];
				ImageLoadTask task = new ImageLoadTask(thumbnailHolder.thumbnail, imagePath);
				// The tag marks which path this recycled view is waiting for; on a cache hit the
				// drawable is set at once and the tag cleared, otherwise loading is left to the
				// task handed to the cache.
				thumbnailHolder.thumbnail.setTag(imagePath);
				BitmapDrawable cached = imageCache.getDrawable(imagePath, task);
				if (cached != null) {
					thumbnailHolder.thumbnail.setImageDrawable(cached);
					thumbnailHolder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(view, itemSize, listener);
		}

		/**
		 * Handles taps by reporting the adapter position to the listener, and long presses by
		 * building the wallpaper/share menu.
		 */
		public static final class ThumbnailHolder extends RecyclerView.ViewHolder
				implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			private ItemClickListener listener;

			public ThumbnailHolder(View itemView, int itemSize, ItemClickListener listener) {
				super(itemView);
				this.listener = listener;
				itemView.setOnClickListener(this);
				// The context-menu listener is attached only when at least one of the two actions
				// is enabled.
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Makes each thumbnail a square of itemSize pixels, so the columns computed in
					// onCreate fill the display width.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
				}
			}

			@Override
			public void onClick(View view) {
				if (listener != null) {
					// The position may be -1 while the adapter is changing; it is passed on
					// unchanged.
					final int position = getAdapterPosition(); // gets item position
					listener.onItemClick(position);
				}
			}

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					// Group 1 marks the wallpaper action, and the item id carries the position
					// that onContextItemSelected reads back as menuId.
					menu.add(1 , position, 0,
							R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, position, 0,
							R.string.photo_context_menu_share);
				}
			}
		}
	}
}
