/*
 * The adapter reads EffectsConfig.FRAMES directly, so a grid position is also the array index. The
 * same index picks both the drawable shown and the id sent, which StickerActivity receives as the
 * int extra "frame".
 */
package com.km.photo.mixer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.today.tour.photo.R;

/**
 * Shows the shape styles (EffectsConfig.FRAMES) and opens StickerActivity on the one tapped.
 */
public class StyleChooserActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_style_chooser);
		GridView grid = (GridView) findViewById(R.id.gridStyles);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return EffectsConfig.FRAMES.length;
			}

			@Override
			public Object getItem(int position) {
				return EffectsConfig.FRAMES[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses the recycled view when the grid offers one; this adapter only ever
				// returns ImageViews, so the cast holds.
				ImageView view = convertView != null ? (ImageView) convertView : new ImageView(StyleChooserActivity.this);
				// Each cell fills its column width and is 160 dp high, converted to pixels by the
				// screen density; at density 2 that is 320 pixels.
				view.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT,
						(int) (160 * getResources().getDisplayMetrics().density)));
				view.setScaleType(ImageView.ScaleType.FIT_CENTER);
				view.setImageResource(EffectsConfig.FRAMES[position]);
				return view;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(StyleChooserActivity.this, StickerActivity.class);
				intent.putExtra("frame", EffectsConfig.FRAMES[position]);
				startActivity(intent);
			}
		});
	}
}
