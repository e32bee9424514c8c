/*
 * Lists each file in the auto-collage thumbnail folder in a grid and opens CollageEditingActivity
 * for the tapped one, passing its path as collage_path. The list is rebuilt in onResume, so files
 * moved or deleted on the editing screen drop out when the user comes back.
 */
package com.km.photo.mixer.autocollageservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.facebook.R;
import com.km.photo.mixer.autocollageservice.a.ImageAdapter;

import java.io.File;
import java.util.ArrayList;

public class GridViewImageThumbnails extends Activity {
    private GridView gridView;
    private ArrayList<String> thumbnailPaths;
    private ImageAdapter adapter;
    private String selectedPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.style.Base_TextAppearance_AppCompat_Title_Inverse);
        selectedPath = getIntent().getStringExtra("collage_path");
        thumbnailPaths = new ArrayList<>();
        gridView = (GridView) findViewById(com.today.tour.photo.R.id.gridViewThumnails);
        adapter = new ImageAdapter(this, R.style.Base_Widget_AppCompat_Light_ActionBar_TabBar, thumbnailPaths);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent editIntent = new Intent(GridViewImageThumbnails.this, CollageEditingActivity.class);
                selectedPath = thumbnailPaths.get(position);
                editIntent.putExtra("collage_path", selectedPath);
                startActivity(editIntent);
            }
        });

    }

    @Override
    protected void onResume() {
        // Cleared first so that each resume does not add the same files again.
        thumbnailPaths.clear();

        String saveLocation = android.os.Environment.getExternalStorageDirectory().toString()
                + getString(com.today.tour.photo.R.string.image_path_thumbnail);
        File saveLocationFile = new File(saveLocation);

        // listFiles returns null when the folder does not exist, which leaves the grid empty; its
        // order is not guaranteed, so tiles need not follow creation time.
        File files[] = saveLocationFile.listFiles();
        if (files != null) {
            for (File file : files) {
                thumbnailPaths.add(file.getAbsolutePath());
            }
        }
        adapter.notifyDataSetChanged();
        super.onResume();
    }
}
