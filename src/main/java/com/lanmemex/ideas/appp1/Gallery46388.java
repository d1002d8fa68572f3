/*
 * Shows a grid of photo thumbnails listed in a string-array resource and bundled as app assets,
 * and opens a detail screen when one is tapped. A long-press menu offers to set the photo as
 * wallpaper or to share it. For the wallpaper, the code first gets storage permission. It then
 * copies the asset into the public Pictures folder and finds or inserts its MediaStore row. Next
 * it fires a "set as" chooser, and if no app can take it, it falls back to streaming the asset
 * into WallpaperManager. The fields pendingPosition and permissionRequestCode carry the chosen
 * item across the permission round trip. The flag wallpaperSetPending links a wallpaper request to
 * the wallpaper-changed receiver that shows the success toast.
 */
package com.lanmemex.ideas.appp1;

import android.Manifest;
import android.app.Dialog;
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
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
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
 * Implements ItemClickListener so each grid cell's view holder can hand taps back to onItemClick.
 */
public class Gallery46388 extends AndromoActivity implements ItemClickListener {

	/**
	 * Set in onCreate from layoutType: a grid for 1, a vertical list otherwise.
	 */
	protected RecyclerView.LayoutManager layoutManager;

	protected RecyclerView recyclerView;

	/**
	 * Created in onCreate only when the layout contains the recycler view.
	 */
	GalleryAdapter adapter;
	
	int categoryId = -1;

	private int lastIndex = -1;

	private Uri getPhotoUri (int pos, boolean forWallpaper)
	{
		String imagePath = getAssetPath(pos);
		Uri result = null;

		if (imagePath != "") {

			// find the suffix, use it
			File destFile = null;
			Uri src = Uri.parse(imagePath);
			if (src != null) {
				String filename = src.getLastPathSegment();
				// An asset name without a dot gets the default suffix.
				String suffix = filename.lastIndexOf(".") < 0 ? ".jpg" : filename.substring(filename.lastIndexOf("."));
				String namePart;

				// Wallpaper copies are all named "wallpaper" plus the asset's suffix, so
				// "beach.png" becomes "wallpaper.png", then "wallpaper1.png" and so on.
				if (forWallpaper) {

					if (filename != null && !"".equals(filename))
					{
						suffix = filename.lastIndexOf(".") < 0 ? ".jpg" : filename.substring(filename.lastIndexOf("."));
						namePart = "wallpaper";
					}
					else
					{
						namePart = "wallpaper";
						suffix = ".jpg";
					}

				} else {

					if (filename != null && !"".equals(filename))
					{
						namePart = filename;
					}
					else
					{
						namePart = "image";
						suffix = ".jpg";
					}

				}

				File dir;

				// Put the image in the Pictures collection on 2.2 and above
				if (Build.VERSION.SDK_INT >= 8) {
					dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 
							File.separator + "Dresses");
				} else {
					dir = new File(Environment.getExternalStorageDirectory() + 
							File.separator + "Pictures" + 
							File.separator + "Dresses");
				}

				// Creates the folder tree on first use so the copy below has somewhere to write.
				if (!dir.exists())
				{
					dir.mkdirs();
				}

				String path = dir.getAbsolutePath();
				if (path != null) {
					path = uniqueFilePath(path, namePart, suffix);
				}

				if (path != null) {

					result = Uri.parse(path);

					if (result != null) {
						destFile = new File(result.getPath());
					}

				}

				if (destFile != null) {

					try {

						AssetFileDescriptor afd = getResources().getAssets().openFd(imagePath);
						copyAssetToFile(afd, destFile);

						// Asks the media scanner to index the new file so gallery apps see it and
						// the MediaStore lookup in setAsWallpaper can find it.
						sendBroadcast(
								new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, 
										result));

					} catch (IOException e) {

						e.printStackTrace();
						destFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();

					}
				}
			}
		}

		return result;
	}

	private static String uniqueFilePath (String dir, String namePart, String suffix)
	{
		String fileName = namePart + suffix;
		File dest = new File(dir, fileName);

		int i = 0;
		while (dest.exists())
		{
			i++;
			fileName = namePart + i + suffix;
			dest = new File(dir, fileName);
		}

		return "file://" + dir + File.separator + fileName;
	}

	/**
	 * Streams the asset into dest through an 8 KB buffer until read returns -1. Any IOException is
	 * logged and rethrown so the caller can delete the partial file. The buffered output is
	 * flushed when it is closed in the finally block, so a failure at close time also reaches the
	 * caller.
	 */
	private static void copyAssetToFile (AssetFileDescriptor src, File dest) throws IOException {

		InputStream inStream = null;
		OutputStream outStream = null;

		try
		{

			byte[] buffer = new byte[8192];

			inStream = new BufferedInputStream(src.createInputStream());
			outStream = new BufferedOutputStream(new FileOutputStream(dest));

			int numRead;
			while ((numRead = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, numRead);
			}

		}

		catch (IOException e)
		{

			e.printStackTrace();

			throw e;

		} finally {

			try {

				if (inStream != null) {
					inStream.close();
				}

				if (outStream != null) {
					outStream.close();
				}

			} catch (IOException e)
			{

				e.printStackTrace();

				throw e;

			}
		}

	}

	/**
	 * Uses the full-size file list (photo_files), not the thumbnail list the adapter reads, so the
	 * two arrays must list photos in the same order. pos must be inside the array, or the lookup
	 * throws.
	 */
	private String getAssetPath (int pos) {	

		String result = "";

		String[] assetNames = getResources().getStringArray(
				R.array.Gallery46388_photo_files);

		// An empty entry leaves the result empty.
		if (!assetNames[pos].equals("")) {

			// The same asset folder prefix is used by the adapter when it loads thumbnails.
			result = "Gallery46388/gallery_392474_385992_46388/" + assetNames[pos];

		}

		return result;		

	}

	/**
	 * Does nothing unless wallpaper support is enabled. Before API 9, when the helper has no
	 * chooser, the asset is streamed straight into WallpaperManager. Otherwise the photo is copied
	 * to storage and given a MediaStore content URI, which is offered through an
	 * ACTION_ATTACH_DATA chooser. If no activity can take the chooser, the code uses the helper's
	 * fallback or the direct stream.
	 */
	private void setAsWallpaper (int pos)
	{
		if (wallpaperEnabled) {

			if (Build.VERSION.SDK_INT < 9 && !WallpaperHelper.supportsChooser())
			{
				// Old, deprecated set-as-wallpaper method

				String imagePath = getAssetPath(pos);

				if (imagePath != "") {

					try
					{

						// Set before setStream so the wallpaper-changed broadcast it triggers
						// shows the success toast. It is cleared on failure so a later, unrelated
						// wallpaper change shows no toast.
						wallpaperSetPending = true;

						InputStream src = getResources().getAssets().open(imagePath);
						try
						{
							WallpaperManager.getInstance(this).setStream(src);
						} finally
						{
							src.close();
						}

						getActivityTitleForAnalytics();

					} catch (IOException e)
					{
						wallpaperSetPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}

				}

			} else {

				// Newer set-as-wallpaper methods

				if (wallpaperEnabled) {

					String imagePath = getAssetPath(pos);

					if (imagePath != "") {

						// forWallpaper receives wallpaperEnabled, which is true on this path, so
						// the copy gets a "wallpaper" file name.
						Uri photoUri = getPhotoUri(pos, wallpaperEnabled);
						File photoFile = new File(photoUri.getPath());
						String photoPath = photoFile.getAbsolutePath();

						ContentResolver cr = getContentResolver();
						// Looks for an existing MediaStore row whose DATA column matches the
						// copied file's absolute path.
						Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
								new String[] {BaseColumns._ID },
								MediaStore.MediaColumns.DATA + "=? ",
								new String[] {photoPath}, null);

						Uri imageUri = null;

						if (cur != null && cur.moveToFirst()) {

							// Already have it, so set as wallpaper
							int id = cur.getInt(cur.getColumnIndex(BaseColumns._ID));
							// Builds the row's content URI by appending its _ID to the external
							// images URI.
							imageUri = Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
							
						} else if (photoFile.exists()) {

							// Not in scanner yet, but file exists so insert it.
							ContentValues values = new ContentValues();
							values.put(Images.Media.DATA, photoPath);
							// insert returns the new row's URI, or null, in which case no chooser
							// is launched.
							imageUri = cr.insert(Images.Media.EXTERNAL_CONTENT_URI, values);

						}

						if (cur != null) {
							cur.close();
						}

						if (imageUri != null) {

							// ATTACH_DATA with an image type lets the user pick any app that
							// accepts a "set as" image. The grant flags let that app open the
							// content URI.
							Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
							attachIntent.setDataAndType(imageUri, "image/*");
							attachIntent.putExtra("mimeType", "image/*");
							attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

							Intent chooser = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							getActivityTitleForAnalytics();

							try {

								startActivity(chooser);

							} catch (ActivityNotFoundException e) {

								// Couldn't send intent, so let's try to handle
								// this in spite of it all and set it up as
								// wallpaper the old fashioned way

								if (WallpaperHelper.hasFallback()) {

									// The helper supplies its own fallback UI, so the direct
									// stream below is used only when it has none.
									WallpaperHelper.showFallback(this);

								} else {
									try
									{

										if (imagePath != "") {

											try
											{

												// Same pending-flag handling as the pre-API 9 path
												// above.
												wallpaperSetPending = true;

												InputStream src = getResources().getAssets().open(imagePath);
												try
												{
													WallpaperManager.getInstance(this).setStream(src);
												} finally
												{
													src.close();
												}

												getActivityTitleForAnalytics();

											} catch (IOException e2)
											{
												wallpaperSetPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}

										}

									} catch (NullPointerException e2)
									{
										// We'll just have to silently give up; nothing much can be done
									}

								}
							}
						}
					}
				}
			}
		}
	}

	// Flag set when the wallpaper set intent is fired off; used to only show the message once
	private boolean wallpaperSetPending = false;

	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

	/**
	 * Shows one success toast for each pending request, then clears the flag so later wallpaper
	 * changes made elsewhere stay silent.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}

	}

	/**
	 * Resolves the detail activity by class name at run time and passes the tapped adapter
	 * position as "index_position". When that class is absent, the tap is ignored.
	 */
	@Override
	public void onItemClick(int position) 
	{
		try {

			Class detailActivity = Class.forName("com.lanmemex.ideas.appp1.Gallery46388_Content");
			Intent intent = new Intent(this, detailActivity);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			ActivityLauncher.launch(this, intent);	

		} catch (ClassNotFoundException e) {

			// Screen doesn't exist; ignore request.

		}

	}

	/**
	 * Binds one square cell for each entry of the thumbnail file list, so the item count is that
	 * list's length. Positions also index the full-size list in getAssetPath.
	 */
	public final static class GalleryAdapter extends RecyclerView.Adapter {

		private final LayoutInflater inflater;

		private ItemClickListener listener;

		/**
		 * Shared cache from ImageCache.getInstance; it returns a drawable when it has one ready.
		 */
		private ImageCache imageCache = null;

		String[] photoFiles;

		// Identifier of the array resource that lists the thumbnail image files
		int photoFilesArrayId = R.array.Gallery46388_photo_index_files;

		private int itemSize;

		Resources resources;

		public GalleryAdapter (Context context, int itemSize, ItemClickListener listener) {

			inflater = LayoutInflater.from(context);			

			this.imageCache = ImageCache.getInstance(context);

			this.resources = context.getResources();
			this.photoFiles = resources.getStringArray(photoFilesArrayId);
			this.itemSize = itemSize;

			this.listener = listener;

		}

		@Override
		public int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

			GalleryViewHolder galleryHolder = (GalleryViewHolder)holder;

			if (galleryHolder != null && galleryHolder.thumbnail != null) {

				// Thumbnails live in the same asset folder as the full-size photos.
				String imagePath = "Gallery46388/gallery_392474_385992_46388/" + photoFiles[position];				

				ImageLoadTask imageLoadTask = new ImageLoadTask(galleryHolder.thumbnail, imagePath);
				// Tags the view with the path it expects. On a cache hit the drawable is shown at
				// once and the tag is cleared; on a null result the view keeps the tag and its
				// current image.
				galleryHolder.thumbnail.setTag(imagePath);				

				BitmapDrawable thumb = imageCache.getDrawable(imagePath, imageLoadTask);

				if (thumb != null)
				{
					galleryHolder.thumbnail.setImageDrawable(thumb);
					galleryHolder.thumbnail.setTag(null);
				}

			}

		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			View itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);

			return new GalleryViewHolder(itemView, itemSize, listener);

		}

		/**
		 * Sizes the thumbnail to itemSize by itemSize and forwards clicks to the listener. It adds
		 * the long-press menu only when wallpaper or share is enabled.
		 */
		public final static class GalleryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

			ImageView thumbnail = null;

			private ItemClickListener listener;

			public GalleryViewHolder (final View itemView, int itemSize, ItemClickListener listener) {

				super(itemView);

				this.listener = listener;

				itemView.setOnClickListener(this);

				if (Gallery46388.wallpaperEnabled || Gallery46388.shareEnabled) {

					itemView.setOnCreateContextMenuListener(this);

				}

				thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);

				if (thumbnail != null) {

					LinearLayout.LayoutParams itemViewLayout = 
							new LinearLayout.LayoutParams(itemSize, itemSize);
					thumbnail.setLayoutParams(itemViewLayout);

				}

			}

			@Override
			public void onClick(View v) {

				if (this.listener != null) {
					// getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is
					// being removed or rebound.
					final int position = this.getAdapterPosition();
					this.listener.onItemClick(position);
				}

			}

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

				// The position is stored as the menu item id, because onContextItemSelected has no
				// other way to learn which photo was pressed.
				final int position = this.getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);

				// Group ids 1 (wallpaper) and 3 (share) are the cases matched in
				// onContextItemSelected.
				if (Gallery46388.wallpaperEnabled) 
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);

				if (Gallery46388.shareEnabled) 
					menu.add(3, position, 0, R.string.photo_context_menu_share);

			}

		}

	}

	private static boolean shareEnabled = true;

	/**
	 * Read once when the class loads; both the view holder and the activity check it.
	 */
	private static boolean wallpaperEnabled = (!DeviceUtils.isWallpaperDisabled());	

	private static AndromoActivity.AndromoFeatureChecker featureChecker = new AndromoActivity.AndromoFeatureChecker();

	@Override
	protected String getActivityTitleForAnalytics () {
		return getString(R.string.Gallery46388_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics () {
		return "Photo Index";
	}

	@Override
	protected boolean getHandleCustomWindowColor () {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray ()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity () {
		return false;
	}

	@Override
	protected boolean isParentReachable () {

		// The parent screen is reachable only when the "material" feature is enabled.
		return featureChecker.isFeatureEnabled(this, "material");

	}

	@Override
	protected boolean isToolbarEnabled () {
		return true;
	}

	@Override
	public void onBackPressed() {

		// Handle normally

		super.onBackPressed();

	}

	/**
	 * Request code 2 is the one handled in onRequestPermissionsResult. pendingPosition keeps the
	 * chosen photo until permission is granted.
	 */
	int permissionRequestCode;
	private int pendingPosition;

	@Override
	public boolean onContextItemSelected (MenuItem item) {

		// The item id holds the adapter position set in onCreateContextMenu. An id of -1 (no
		// position) falls through to the base class.
		final int position = item.getItemId();

		if (position != -1) {

			switch (item.getGroupId()) {

			case 1:
				if (wallpaperEnabled) {
					permissionRequestCode = 2;
					pendingPosition = position;

					// Once permission is granted, the wallpaper is set at once. Otherwise a
					// rationale dialog is shown first when the system asks for one. In both cases
					// the result comes back through onRequestPermissionsResult.
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							// Explain to the user why we need to write to the device's storage
							String message = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Only the OK button requests the permission; Cancel just
									// closes the dialog and nothing is set.
									switch (which) {
									case Dialog.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Gallery46388.this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
										break;
									}
								}
							};
							new AlertDialog.Builder(this).setMessage(message)
									.setPositiveButton(android.R.string.ok, listener)
									.setNegativeButton(android.R.string.cancel, listener).create().show();
						} else {
							ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);                            
						}
					} else {
						setAsWallpaper(pendingPosition);
					}
				}
				break;

			// No menu item in this screen uses group 2; it is consumed with no action.
			case 2:
				break;

			case 3:

				Intent intent = null;

				if (shareEnabled) {

					intent = new Intent(Intent.ACTION_SEND);

					intent.setType("image/jpeg");

					String imagePath = getAssetPath(position);

					if (imagePath != "") {

						final String authority = "com.lanmemex.ideas.appp1.provider.FileAssetProvider";
						// The content URI is the provider authority followed by the asset path, so
						// the receiving app reads the file through that provider instead of
						// through storage.
						Uri imageUri = Uri.parse("content://" + authority + "/" + imagePath);
						intent.putExtra(Intent.EXTRA_STREAM, imageUri);

						intent = Intent.createChooser(intent, getString(R.string.share_using));

					} else {

						intent = null;

					}

				}

				if (intent != null) {
					startActivity(intent);
				}

				break;

			default:
				return super.onContextItemSelected(item);
			}

			return true;

		}

		return super.onContextItemSelected(item);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Registered before any wallpaper request can be made, so the success toast is never
		// missed.
		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(this.wallpaperReceiver, wallpaperFilter);

		// -1 means no category has been read yet.
		if (this.categoryId == -1) {
			this.categoryId = AdConfig.getCategoryId(this);
		}

		setToolbarTitle(R.string.Gallery46388_activity_title);

		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if (recyclerView != null) {

			Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			// The cell is a third of the shorter screen side, rounded so whole columns fill the
			// width. For a 1920x1080 screen: min(640, 360) = 360, then 1920/360 = 5 columns. Since
			// 5 < 5.33, this rises to 6, and itemSize becomes 1920/6 = 320.
			itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			spanCount = display.getWidth() / itemSize;
			if (spanCount < (double)display.getWidth() / (double)itemSize)
				spanCount++;
			itemSize = display.getWidth() / spanCount;

			// use this setting to improve performance if you know that changes
			// in content do not change the layout size of the RecyclerView
			recyclerView.setHasFixedSize(true);

			// pick the layout manager for the configured layout type
			switch (layoutType) {
			// layoutType is fixed at 1, so the grid branch is the one taken.
			case 0:
				layoutManager = new LinearLayoutManager(this);
				break;
			case 1:
				layoutManager = new GridLayoutManager(this, spanCount);
				break;
			default:
				layoutManager = new LinearLayoutManager(this);
			}
			recyclerView.setLayoutManager(layoutManager);

			adapter = new GalleryAdapter(this, itemSize, this);

			if (layoutType == 1)
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			recyclerView.setAdapter(adapter);
		}

		// Loads ads into the content ad container; onDelayedAdLoad repeats this load.
		AdLoader.load(this, 
				(LinearLayout)findViewById(R.id.contentAdLayout));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);

	}

	@Override
	public void onDelayedAdLoad ()
	{

		super.onDelayedAdLoad();

		AdLoader.load(this, 
				(LinearLayout)findViewById(R.id.contentAdLayout));

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Pairs with the registration in onCreate.
		unregisterReceiver(this.wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Only request code 2 is handled here. When the permission is granted, the wallpaper flow
	 * resumes with pendingPosition; when it is denied, nothing happens.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

		switch (requestCode) {

		case 2:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setAsWallpaper(pendingPosition);
			}
			break;

		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}

	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	/**
	 * Worked out in onCreate from the screen size, then passed to the adapter for square cells.
	 */
	private int itemSize = 0;

	private int spanCount = 0;

	/**
	 * 1 selects the grid layout with spacing; 0 or any other value selects a plain list.
	 */
	private int layoutType = 1;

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
		// Supplies the layout whose recycler and contentAdLayout views are looked up in onCreate.
		setContentView(R.layout.photo_index_main);
	}

}
