// Stand-in for the maker's gallery library (com.km.gallerywithstickerlibrary): the multi-photo
// picker. Same grid as GalleryTabActivity; a tap selects or unselects a picture (at most the max
// count, default 10). Done returns the selected files' absolute paths, in the order picked, as the
// ArrayList<String> "arrayImage" with RESULT_OK; fewer than the min count (default 1): a toast and
// nothing is returned.
package com.km.gallerywithstickerlibrary.multiselection;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.km.gallerywithstickerlibrary.gallery.GalleryExtras;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;

import java.util.ArrayList;

public class GalleryMultiSelectionActivity extends GalleryTabActivity {
	private final ArrayList<Integer> selected = new ArrayList<Integer>();
	private int minCount;
	private int maxCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		minCount = Math.max(1, getIntent().getIntExtra(GalleryExtras.MIN_SELECT_LIMIT, 1));
		maxCount = getIntent().getIntExtra(GalleryExtras.MAX_SELECT_LIMIT, 10);
		Button done = new Button(this);
		done.setText("Done");
		int doneDrawable = getIntent().getIntExtra(GalleryExtras.DONE_BTN_IMG, 0);
		if (doneDrawable != 0) {
			done.setBackgroundResource(doneDrawable);
		}
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDone();
			}
		});
		root.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onImageTapped(int position) {
		if (selected.contains(position)) {
			selected.remove(Integer.valueOf(position));
		} else if (selected.size() >= maxCount) {
			Toast.makeText(this, "You can select at most " + maxCount + " photos.", Toast.LENGTH_SHORT).show();
			return;
		} else {
			selected.add(position);
		}
		((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
	}

	@Override
	protected boolean isSelected(int position) {
		return selected.contains(position);
	}

	private void onDone() {
		if (selected.size() < minCount) {
			Toast.makeText(this, "Select at least " + minCount + (minCount == 1 ? " photo." : " photos."),
					Toast.LENGTH_SHORT).show();
			return;
		}
		ArrayList<String> paths = new ArrayList<String>();
		for (int position : selected) {
			paths.add(images.get(position).getAbsolutePath());
		}
		Intent data = new Intent();
		data.putExtra("arrayImage", paths);
		setResult(RESULT_OK, data);
		finish();
	}
}
