package com.lanmemex.ideas.appp1;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Base of the galleries' detail screens: shows the full photo at the "index_position" extra, taken
 * from the gallery's photo_files array under its asset folder. Up and back return to the gallery.
 */
public abstract class PhotoContentActivity extends AndromoActivity {
    private static AndromoActivity.AndromoFeatureChecker featureChecker = new AndromoActivity.AndromoFeatureChecker();
    private final int photoFilesId;
    private final String assetFolder;
    protected ImageView photo;

    protected PhotoContentActivity(int photoFilesId, String assetFolder) {
        this.photoFilesId = photoFilesId;
        this.assetFolder = assetFolder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int position = getIntent().getIntExtra("index_position", 0);
        String photoPath = assetFolder + getResources().getStringArray(photoFilesId)[position];
        photo.setTag(photoPath);
        BitmapDrawable cached = ImageCache.getInstance(this).getDrawable(photoPath, new ImageLoadTask(photo, photoPath));
        if (cached != null) {
            photo.setImageDrawable(cached);
        }
    }

    @Override
    protected void setContentView() {
        photo = new ImageView(this);
        setContentView(photo);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getTitle().toString();
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Content";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /** The gallery this screen was opened from: its class name without "_Content". */
    @Override
    public String[] getParentClassNamesArray() {
        return new String[]{getClass().getName().replace("_Content", "")};
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return featureChecker.isFeatureEnabled(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
}
