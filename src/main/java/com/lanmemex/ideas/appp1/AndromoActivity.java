package com.lanmemex.ideas.appp1;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import java.util.Arrays;

/**
 * Base of the app's screens. onCreate lets the screen set its content view through the
 * setContentView() hook, then sets up the action bar: hidden when the toolbar is off, with Up
 * when the parent is reachable. Up finishes a detail screen and opens the parent class otherwise.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /** Tells whether a feature is named in R.array.enabled_features. */
    public static class AndromoFeatureChecker {
        public boolean isFeatureEnabled(Context context, String feature) {
            return Arrays.asList(context.getResources().getStringArray(R.array.enabled_features)).contains(feature);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (!isToolbarEnabled()) {
                actionBar.hide();
            }
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            if (isDetailActivity()) {
                finish();
                return true;
            }
            try {
                Intent parent = new Intent(this, Class.forName(getParentClassNamesArray()[0]));
                parent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(parent);
                finish();
                return true;
            } catch (ClassNotFoundException e) {
                return false;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int titleId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleId);
        }
    }

    /** Called when an ad may be loaded after the screen is shown; the ad service is a stand-in. */
    public void onDelayedAdLoad() {
    }

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();
}
