/*
 * Shows the titles in launcher_titles as a list and, on a tap, starts the activity whose class
 * name sits at the same index in launcher_classes. The two arrays are read separately and matched
 * only by position, so they must stay in the same order and length.
 */
package com.lanmemex.ideas.appp1;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** The app's start: lists the galleries by title and opens the one chosen. */
public class Activity000 extends AppCompatActivity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is built in code with no layout file, so it is the whole content view.
        ListView galleries = new ListView(this);
        galleries.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.launcher_titles)));
        galleries.setOnItemClickListener(this);
        setContentView(galleries);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The tapped row's position indexes launcher_classes directly. Row 0 opens the class
            // named in entry 0.
            String className = getResources().getStringArray(R.array.launcher_classes)[position];
            // Screen starts go through ActivityLauncher rather than startActivity.
            ActivityLauncher.launch(this, new Intent(this, Class.forName(className)));
        } catch (ClassNotFoundException e) {
            // Every entry of launcher_classes names a gallery of this app.
        }
    }
}
