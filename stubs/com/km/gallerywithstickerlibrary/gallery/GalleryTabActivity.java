// Stand-in for the maker's gallery library (com.km.gallerywithstickerlibrary): the single-photo
// picker. It shows the image files in external storage's DCIM and Pictures folders in a grid under
// the title it is given; a tap returns that file's absolute path as "path" with RESULT_OK, Back
// returns nothing. GalleryMultiSelectionActivity reuses the grid.
package com.km.gallerywithstickerlibrary.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GalleryTabActivity extends Activity {
	protected final List<File> images = new ArrayList<File>();
	protected LinearLayout root;
	protected GridView grid;
	private int cellSize;
	private final LruCache<String, Bitmap> thumbs = new LruCache<String, Bitmap>(60);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		float density = getResources().getDisplayMetrics().density;
		cellSize = (int) (110 * density);
		findImages();

		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);
		TextView title = new TextView(this);
		String text = getIntent().getStringExtra(GalleryConstants.TITLE);
		title.setText(text != null ? text : "Choose An Image");
		title.setTextColor(Color.WHITE);
		title.setTextSize(18);
		title.setGravity(Gravity.CENTER);
		int pad = (int) (10 * density);
		title.setPadding(pad, pad, pad, pad);
		root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		if (images.isEmpty()) {
			TextView empty = new TextView(this);
			empty.setText("No pictures found in DCIM or Pictures.");
			empty.setTextColor(Color.LTGRAY);
			empty.setGravity(Gravity.CENTER);
			root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		}
		grid = new GridView(this);
		grid.setNumColumns(GridView.AUTO_FIT);
		grid.setColumnWidth(cellSize);
		grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		grid.setVerticalSpacing((int) (2 * density));
		grid.setHorizontalSpacing((int) (2 * density));
		grid.setAdapter(new ImageAdapter());
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onImageTapped(position);
			}
		});
		root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, images.isEmpty() ? 0f : 1f));
		setContentView(root);
	}

	/** Returns the tapped file's path to the caller. */
	protected void onImageTapped(int position) {
		Intent data = new Intent();
		data.putExtra("path", images.get(position).getAbsolutePath());
		setResult(RESULT_OK, data);
		finish();
	}

	/** Whether the cell at position is drawn as selected (the single picker selects nothing). */
	protected boolean isSelected(int position) {
		return false;
	}

	private void findImages() {
		File storage = Environment.getExternalStorageDirectory();
		collect(new File(storage, Environment.DIRECTORY_DCIM));
		collect(new File(storage, Environment.DIRECTORY_PICTURES));
		Collections.sort(images, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
	}

	private void collect(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				if (!file.getName().startsWith(".")) {
					collect(file);
				}
			} else if (file.getName().toLowerCase().matches(".*\\.(jpe?g|png|webp|bmp|gif)")) {
				images.add(file);
			}
		}
	}

	private Bitmap thumbnail(File file) {
		Bitmap bitmap = thumbs.get(file.getPath());
		if (bitmap != null) {
			return bitmap;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= cellSize && options.outHeight / (sample * 2) >= cellSize) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		bitmap = BitmapFactory.decodeFile(file.getPath(), options);
		if (bitmap != null) {
			thumbs.put(file.getPath(), bitmap);
		}
		return bitmap;
	}

	private class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView cell = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(GalleryTabActivity.this);
			cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
			cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cell.setImageBitmap(thumbnail(images.get(position)));
			int border = isSelected(position) ? cellSize / 12 : 0;
			cell.setPadding(border, border, border, border);
			cell.setBackgroundColor(isSelected(position) ? 0xFF2196F3 : Color.DKGRAY);
			cell.setContentDescription(images.get(position).getName());
			return cell;
		}
	}
}
