/*
 * Shows a grid of photos bundled as app assets, opens a detail screen for a tapped photo, and
 * offers a long-press menu to set a photo as wallpaper or share it. onCreate sizes square
 * thumbnails from the display and attaches PhotoIndexAdapter, whose view holders report taps back
 * through ItemClickListener and build the context menu with the adapter position as each item id.
 * Choosing wallpaper stores that position in selectedPosition, may ask for storage-write
 * permission, and then setAsWallpaper copies the asset to a public pictures folder, links it to a
 * MediaStore row and offers an attach-data chooser. The receiver registered in onCreate and
 * unregistered in onDestroy reads wallpaperInProgress, which is set only on the direct
 * WallpaperManager paths, so its success toast follows only those.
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

public class Gallery46386 extends AndromoActivity implements ItemClickListener {
	/**
	 * -1 marks the id as not yet known; onCreate then reads it from AdConfig.
	 */
	int categoryId = -1;

	protected RecyclerView recycler;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoIndexAdapter adapter;
							
	// request code used for the WRITE_EXTERNAL_STORAGE permission request
	int requestCode;
	private int idxPendingWallpaperSet = -1;
	/**
	 * Set to true just before a direct WallpaperManager stream set; cleared by
	 * WallpaperChangeReceiver after its toast, or on an IOException during the set.
	 */
	private boolean wallpaperInProgress = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

	/**
	 * Both sizes stay 0 until onCreate finds the recycler and computes them from the display.
	 */
	private int thumbnailSize = 0;
	private int spanCount = 0;

	/**
	 * Adapter position picked from the context menu, kept so onRequestPermissionsResult can still
	 * set that wallpaper after the permission dialog returns.
	 */
	private int selectedPosition;
	
	// determine the validity of certain features
	private static boolean shareEnabled = true;
	/**
	 * Static, so it is evaluated once when the class loads; the static nested view holder reads it
	 * as well.
	 */
	private static boolean wallpaperEnabled = !DeviceUtils.isWallpaperDisabled(); 
	
	/**
	 * Used by isParentReachable to test the "material" feature.
	 */
	private static AndromoActivity.AndromoFeatureChecker parentChecker = new AndromoActivity.AndromoFeatureChecker();
	
	// RecyclerView layout types
	private int layoutType = 1;
	
	// Adapter class for image grid view
	public static final class PhotoIndexAdapter extends RecyclerView.Adapter {
		private ImageCache thumbnailCache = null;
		
		Resources resources;
		private final LayoutInflater inflater;
		String[] photoFiles;
		/**
		 * File names used for thumbnails; getAssetPath reads the separate Gallery46386_photo_files
		 * array for the full image, and both are indexed by the same adapter position.
		 */
		int photoArrayRes = R.array.Gallery46386_photo_index_files;
		private int thumbSize;
		private ItemClickListener clickListener;
			
		public PhotoIndexAdapter(Context context, int thumbSize, ItemClickListener clickListener) {
			inflater = LayoutInflater.from(context);
			thumbnailCache = ImageCache.getInstance(context);
			resources = context.getResources();
			// Read once here, so getItemCount returns a fixed count for the adapter's lifetime.
			photoFiles = resources.getStringArray(photoArrayRes);
			this.thumbSize = thumbSize;
			this.clickListener = clickListener;
		}
		
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// process layout from XML with a LayoutInflator
			View gridView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			
			// Every holder gets the same thumbSize, so all grid cells are the same square.
			return new PhotoViewHolder(gridView, thumbSize, clickListener);

		}
		
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
			if(viewHolder != null && viewHolder.thumbnail != null) {
				// Same folder prefix that getAssetPath uses for the full-size files.
				String assetName = "Gallery46386/gallery_392474_385992_46386/" + photoFiles[position];
				ImageLoadTask t = new ImageLoadTask(viewHolder.thumbnail, assetName);
				// tag the view with the asset being loaded into it
				viewHolder.thumbnail.setTag(assetName);
				// set to a cached version synchronously if it exists; otherwise null
				BitmapDrawable cacheBitmap = thumbnailCache.getDrawable(assetName, t);
				// A cache hit shows the drawable at once and clears the tag set above; on a miss
				// the tag keeps the asset name given to the load task.
				if(cacheBitmap != null) {
					viewHolder.thumbnail.setImageDrawable(cacheBitmap);
					viewHolder.thumbnail.setTag(null);
				}
			}
		}
									
		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}
		
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;

			private ItemClickListener listener; 
			/**
			 * Holds the activity as listener, so a tap ends up in Gallery46386.onItemClick with
			 * this holder's position.
			 */
			public PhotoViewHolder(final View view, int thumbSize, final ItemClickListener clickListener) {
				super(view);

				listener = clickListener;
				view.setOnClickListener(this);

				// only need a listener if it will actually do something
				if(wallpaperEnabled || shareEnabled) {
					view.setOnCreateContextMenuListener(this);
				}
				thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
				if(thumbnail != null) {
					// Forces the thumbnail to a thumbSize by thumbSize square in pixels.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
				}
			}
			
			@Override
			public final void onClick(View view) {
				if(listener != null) {
					// Can return RecyclerView.NO_POSITION (-1) while the adapter updates. That
					// value is passed on to onItemClick unchanged.
					int position = getAdapterPosition();
					listener.onItemClick(position);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// May be NO_POSITION (-1); onContextItemSelected passes an item id of -1 to the
				// superclass instead of acting on it.
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if(wallpaperEnabled) {
					// Group 1 means wallpaper and group 3 means share in onContextItemSelected;
					// the item id carries the adapter position.
					menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
				}
				if(shareEnabled) {
					menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
				}
			}
							
		}
			
	}

	// Broadcast receiver for when the wallpaper is modifed; used to notify the user when modification has occurred
	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Broadcasts that arrive while no direct set is running show nothing.
			if(wallpaperInProgress) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperInProgress = false;
			}
		}
		
	}
					
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		IntentFilter f = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, f);

		// initialize category ID
		if (categoryId == -1) {
			categoryId = AdConfig.getCategoryId(this);
		}
		setToolbarTitle(R.string.Gallery46386_activity_title);
		
		recycler = (RecyclerView) findViewById(R.id.recycler);
		if (recycler != null) {
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Example for a 1000x1920 display: min(333, 640) = 333, spanCount = 1000 / 333 = 3,
			// and 3 < 3.003 adds one for 4 columns, so thumbnailSize = 1000 / 4 = 250. On
			// 1080x1920 the division is exact: 3 columns of 360.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			spanCount = display.getWidth() / thumbnailSize;
			if(spanCount < ((double) display.getWidth() / (double) thumbnailSize)) {
				spanCount += 1;
			}
			thumbnailSize = display.getWidth() / spanCount;
			recycler.setHasFixedSize(true);

			// set layout manager
			switch(layoutType) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, spanCount);
					break;
				default:
					// Default to linear layout manager
					layoutManager = new LinearLayoutManager(this);
					break;
			}

    		recycler.setLayoutManager(layoutManager);

			adapter = new PhotoIndexAdapter(this, thumbnailSize, this);
			// Spacing is added only for the grid layout.
			if (layoutType == 1) {
				float spacing = 4.0F;
				GridSpacingDecoration itemDecoration = new GridSpacingDecoration(this, spacing);
				recycler.addItemDecoration(itemDecoration);
			}

			recycler.setAdapter(adapter);
		}

		AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));		
	}
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}
	
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery46386_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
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
		// The parent screen counts as reachable only when the "material" feature is enabled.
		return parentChecker.isFeatureEnabled(this, "material");
	}

    @Override
	protected boolean isToolbarEnabled() {
		return true;
	}

    @Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	protected void onResume() {
		super.onResume();
	}
	
	protected void onPause() {
		super.onPause();
	}
	
	protected void onStart() {
		super.onStart();
	}
	
	protected void onStop() {
		super.onStop();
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
	public void onBackPressed() {
		super.onBackPressed();
	}

	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Code 2 is the request code set by the wallpaper menu item; if permission is granted the
		// saved position is set, and a denial does nothing.
		switch (requestCode) {
			case 2:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(selectedPosition);
				}
			break;

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
	}


	/**
	 * Skips silently when wallpaper is disabled. The main branch goes through a file copy,
	 * MediaStore and a chooser; the fallback branches stream the asset straight into
	 * WallpaperManager.
	 */
	private void setAsWallpaper(int position) {
		if (!wallpaperEnabled) {
			return;
		}
		if(Build.VERSION.SDK_INT >= 9 || WallpaperHelper.supportsChooser()) {
			if(wallpaperEnabled) {
				String assetName = getAssetPath(position);
				if(assetName != "") {

					// Copies the asset to external storage, giving other apps a real file to read.
					Uri uri = prepareImageUri(position, wallpaperEnabled);
					File file = new File(uri.getPath());
					String path = file.getAbsolutePath();

					// Looks for an existing MediaStore row with exactly this path; with none and
					// the file present, a row holding only the DATA column is inserted. For row id
					// 42 the result is EXTERNAL_CONTENT_URI with "/42" appended.
					Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
							new String[] {path}, null);

					Uri contentUri = null;
					if (cursor != null && cursor.moveToFirst()) {
						int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
						contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					} else {
						if (file.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, path);
							contentUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
					}
					if (cursor != null) {
						cursor.close();
					}

					if (contentUri != null) {
						// ATTACH_DATA with read and write grants lets the chosen app open the
						// content URI; NEW_TASK is added to the chooser itself.
						Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(contentUri, "image/*");
						intent.putExtra("mimeType", "image/*");
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivityTitleForAnalytics();
						try {
							startActivity(chooser);
						} catch (ActivityNotFoundException e) {
								// no activity can take the image: launch the helper if available,
								// otherwise set the wallpaper directly
								if(WallpaperHelper.hasFallback()) {
									WallpaperHelper.showFallback(this);
								} else {
									try {
										if(assetName != "") {
											// Raised before the stream is set, so the
											// wallpaper-changed broadcast produces the success
											// toast.
											wallpaperInProgress = true;
											InputStream is = getResources().getAssets().open(assetName);
											WallpaperManager wm = WallpaperManager.getInstance(this);
											try {
												wm.setStream(is);
											} finally {
												is.close();
											}
											getActivityTitleForAnalytics();
										}
									} catch (IOException e2) {
										wallpaperInProgress = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									} catch (NullPointerException e2) {
										// ignore
									}
								}
						}
					}
				}
			}

		} else {
			// Older path: no copy or chooser, the asset stream is set directly.
			String assetName = getAssetPath(position);
			if(assetName != "") {
				try {
					wallpaperInProgress = true;
					InputStream is = getResources().getAssets().open(assetName);
					WallpaperManager wm = WallpaperManager.getInstance(this);
					try {
						wm.setStream(is);
					} finally {
						is.close();
					}
					getActivityTitleForAnalytics();
				} catch (IOException e) {
					wallpaperInProgress = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}

		}

	}

	/**
	 * Returns an empty string for a blank array entry; an index outside the array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String getAssetPath(int index) {
		String assetPath = "";
		String[] photoFiles = getResources().getStringArray(R.array.Gallery46386_photo_files);
		if(!photoFiles[index].equals("")) {
			assetPath = "Gallery46386/gallery_392474_385992_46386/" + photoFiles[index];
		}
		return assetPath;
	}


	/**
	 * Returns null when the asset path is empty or no output file name could be built. A failed
	 * copy deletes its partial file, tells the user and still returns the Uri of the uncopied file.
	 */
	private Uri prepareImageUri(int position, boolean asWallpaper) {
		Uri outputUri = null;
		String inputPath = getAssetPath(position);
		if(inputPath != "") {
			Uri inputUri = Uri.parse(inputPath);
			if(inputUri != null) {
				String filename = inputUri.getLastPathSegment();
				// A name without a dot gets the default extension.
				String ext = filename.lastIndexOf(".") < 0 ? ".jpg" : filename.substring(filename.lastIndexOf("."));
				// For wallpaper the base name is replaced and only the extension is kept, e.g.
				// "beach.png" becomes "wallpaper.png"; otherwise the original name is kept.
				if(asWallpaper) {
					if(filename == null || "".equals(filename)) {
						filename = "wallpaper";
						ext = ".jpg";
					} else {
						ext = filename.lastIndexOf(".") < 0 ? ".jpg" : filename.substring(filename.lastIndexOf("."));
						filename = "wallpaper";
					}
				} else {
					if(filename == null || "".equals(filename)) {
						filename = "image";
						ext = ".jpg";
					}
				}

				File parentFolder;
				// API 8 and later use the public Pictures directory; older builds form the same
				// kind of path by hand, and both end in a Dresses subfolder.
				if (Build.VERSION.SDK_INT >= 8){
					parentFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Dresses");
				} else {
					parentFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Dresses");
				}

				// The result of mkdirs is not checked. If the folder cannot be made, the copy
				// below fails with an IOException.
				if (!parentFolder.exists()) parentFolder.mkdirs();
				String absPath = parentFolder.getAbsolutePath();
				String uniqueFilename = (absPath != null) ? uniqueFileUri(absPath, filename, ext) : null;
				outputUri = (uniqueFilename != null) ? Uri.parse(uniqueFilename) : null;

				File outputFile = (outputUri != null) ? new File(outputUri.getPath()) : null;
				if (outputFile != null) {
					try {
						AssetFileDescriptor afd = getResources().getAssets().openFd(inputPath);
						copyAsset(afd, outputFile);
						// Asks the media scanner to index the new file so it appears to gallery
						// apps.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri));
					} catch (IOException e) {
						e.printStackTrace();
						outputFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		return outputUri;
	}

	private static String uniqueFileUri(String parentUri, String inputFilename, String ext) {
		File file;
		String base = inputFilename;
		String filename = base + ext;
		file = new File(parentUri, filename);
		for (int i = 1; file.exists(); i++) {
			filename = base + i + ext;
			file = new File(parentUri, filename);
		}
		return "file://" + parentUri + File.separator + filename;
	}

	/**
	 * Copies the asset in 8 KB chunks; read or write errors are printed and rethrown to
	 * prepareImageUri, which deletes the partial file.
	 */
	private static void copyAsset(AssetFileDescriptor afd, File outputFile) throws IOException {
		InputStream fis = null;
		OutputStream fos = null;
		try {
			fis = new BufferedInputStream(afd.createInputStream());
			fos = new BufferedOutputStream(new FileOutputStream(outputFile));
			byte[] buf = new byte[8192];
			int count = 0;
			while ((count = fis.read(buf)) != -1) {
				fos.write(buf, 0, count);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Closing the buffered output stream also writes its last buffered bytes; errors while
			// closing are printed and rethrown too.
			try {
				if (fis != null) fis.close();
				if (fos != null) fos.close();
			} catch (IOException ie) {
				ie.printStackTrace();
				throw ie;
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id is the adapter position set in onCreateContextMenu; -1 falls through to the
		// superclass.
		final int idx = item.getItemId();
		if(idx != -1) {
			switch(item.getGroupId()) {
			case 1:
				if (wallpaperEnabled) {
					// Request code 2 matches the case handled in onRequestPermissionsResult.
					this.requestCode = 2;
					selectedPosition = idx;
					int perm = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
					if (perm != PackageManager.PERMISSION_GRANTED) {
						// Shows an explanation first when Android suggests one; both dialog
						// buttons share onOK, and only the positive button makes the request.
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String message = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener onOK = new DialogInterface.OnClickListener() {
								// request the permission when the user accepts; otherwise simply exit the dialog
								public void onClick(DialogInterface dialog, int i) {
									switch (i) {
										case DialogInterface.BUTTON_POSITIVE:
											ActivityCompat.requestPermissions(Gallery46386.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
										break;
									}
								}
							};
							new AlertDialog.Builder(this)
									.setMessage(message)
									.setPositiveButton(android.R.string.ok, onOK)
									.setNegativeButton(android.R.string.cancel, onOK)
									.create()
									.show();
							return true;
						}
						ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, this.requestCode);
						return true;
					}
					// Permission is already held, so the wallpaper is set at once.
					setAsWallpaper(selectedPosition);
				}
				break;

			case 2:
				break;

			case 3:
				if(shareEnabled) {
					Intent shareIntent = null;
					if(shareEnabled) {
						shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("image/jpeg");
						String assetName = getAssetPath(idx);

						if(assetName != "") {
							// Shares through a content URI made of the provider authority and the
							// asset path, with no file copy; the MIME type is image/jpeg whatever
							// the file's extension.
							shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.lanmemex.ideas.appp1.provider.FileAssetProvider/" + assetName));
							shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
						} else {
							shareIntent = null;
						}
					}
					if(shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				break;

			default:
				return super.onContextItemSelected(item);
			}

		} else {
			return super.onContextItemSelected(item);
		}
		
		// Every handled group reports the item as consumed.
		return true;
	}

	@Override
	public void onItemClick(int position) {
		try {
			// The detail activity is looked up by name; if the class cannot be found the tap does
			// nothing. The position travels as the "index_position" extra.
			Class cls = Class.forName("com.lanmemex.ideas.appp1.Gallery46386_Content");
			Intent intent = new Intent(this, cls);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			ActivityLauncher.launch(this, intent);
		} catch (ClassNotFoundException e) {
			// ignore
		}
	}
}
