// Stand-in for the maker's gallery library (com.km.gallerywithstickerlibrary): the sticker picker.
// It shows the stand-in's placeholder stickers (res/drawable/sticker_placeholder_N.png) in a grid; a
// tap selects or unselects one. Done writes the selected stickers out as PNG files and returns them
// as the ArrayList<String> "StickerpathList" with RESULT_OK, each a "file://" URI, the form in which
// the callers hand them to the image loader. Back returns nothing. Extras: "back_button",
// "done_button", "top_bar" (drawables).
package com.km.gallerywithstickerlibrary.sticker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.today.tour.photo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class StickerCategoryActivity extends Activity {
	private static final int[] STICKERS = { R.drawable.sticker_placeholder_1, R.drawable.sticker_placeholder_2,
			R.drawable.sticker_placeholder_3, R.drawable.sticker_placeholder_4, R.drawable.sticker_placeholder_5,
			R.drawable.sticker_placeholder_6 };

	private final ArrayList<Integer> selected = new ArrayList<Integer>();
	private GridView grid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		float density = getResources().getDisplayMetrics().density;
		final int cellSize = (int) (90 * density);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);

		LinearLayout topBar = new LinearLayout(this);
		topBar.setGravity(Gravity.CENTER_VERTICAL);
		setBackground(topBar, getIntent().getIntExtra("top_bar", 0), Color.DKGRAY);
		Button back = new Button(this);
		back.setText("Back");
		setBackground(back, getIntent().getIntExtra("back_button", 0), Color.GRAY);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topBar.addView(back);
		TextView title = new TextView(this);
		title.setText("Stickers");
		title.setTextColor(Color.WHITE);
		title.setGravity(Gravity.CENTER);
		topBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		Button done = new Button(this);
		done.setText("Done");
		setBackground(done, getIntent().getIntExtra("done_button", 0), Color.GRAY);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDone();
			}
		});
		topBar.addView(done);
		root.addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		grid = new GridView(this);
		grid.setNumColumns(GridView.AUTO_FIT);
		grid.setColumnWidth(cellSize);
		grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return STICKERS.length;
			}

			@Override
			public Object getItem(int position) {
				return STICKERS[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView cell = convertView instanceof ImageView ? (ImageView) convertView
						: new ImageView(StickerCategoryActivity.this);
				cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
				cell.setScaleType(ImageView.ScaleType.FIT_CENTER);
				cell.setImageResource(STICKERS[position]);
				cell.setBackgroundColor(selected.contains(position) ? 0xFF2196F3 : Color.BLACK);
				cell.setContentDescription("sticker " + (position + 1));
				return cell;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (selected.contains(position)) {
					selected.remove(Integer.valueOf(position));
				} else {
					selected.add(position);
				}
				((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
			}
		});
		root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(root);
	}

	private void setBackground(View view, int drawable, int fallbackColor) {
		view.setBackgroundColor(fallbackColor);
		if (drawable != 0) {
			view.setBackgroundResource(drawable);
		}
	}

	private void onDone() {
		if (selected.isEmpty()) {
			Toast.makeText(this, "Select a sticker.", Toast.LENGTH_SHORT).show();
			return;
		}
		File base = getExternalFilesDir(null);
		File dir = new File(base != null ? base : getFilesDir(), "stickers");
		dir.mkdirs();
		ArrayList<String> uris = new ArrayList<String>();
		for (int position : selected) {
			File file = new File(dir, "sticker_" + (position + 1) + ".png");
			try {
				if (!file.exists()) {
					copy(getResources().openRawResource(STICKERS[position]), file);
				}
				uris.add("file://" + file.getAbsolutePath());
			} catch (IOException e) {
				Toast.makeText(this, "Could not write the sticker: " + e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
		Intent data = new Intent();
		data.putStringArrayListExtra("StickerpathList", uris);
		setResult(RESULT_OK, data);
		finish();
	}

	private static void copy(InputStream in, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} finally {
			out.close();
			in.close();
		}
	}
}
