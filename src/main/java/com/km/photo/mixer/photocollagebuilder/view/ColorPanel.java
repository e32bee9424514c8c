package com.km.photo.mixer.photocollagebuilder.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.km.photo.mixer.photocollagebuilder.EditScreen;
import com.km.photo.mixer.photocollagebuilder.TabActivity;
import com.today.tour.photo.R;

import java.util.ArrayList;

public class ColorPanel {
	private RelativeLayout container;

	private DisplayImageOptions imageOptions;
	protected ImageLoader imageLoader;
	private ImageAdapter adapter;
	private GridView gridView;
	/**
	 * Drawable ids of the swatches; grid position i maps to entry i, so the adapter count and the
	 * click lookup both depend on this order.
	 */
	private int[] colorResIds;

	public ColorPanel(final Context context, RelativeLayout container) {
		colorResIds = new int[] { R.drawable.color_1, R.drawable.color_2,
				R.drawable.color_3, R.drawable.color_4, R.drawable.color_5,
				R.drawable.color_6, R.drawable.color_7, R.drawable.color_8,
				R.drawable.color_9, R.drawable.color_10, R.drawable.color_11,
				R.drawable.color_12, R.drawable.color_13, R.drawable.color_14,
				R.drawable.color_16 };

		this.container = container;
		// A missing or failing swatch shows the loader drawable; loaded images are cached in
		// memory and on disk.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.loader)
				.showImageOnFail(R.drawable.loader).cacheInMemory(true).cacheOnDisk(true).build();

		imageLoader = ImageLoader.getInstance();
		adapter = new ImageAdapter(container.getContext(), null);

		gridView = (GridView) container.findViewById(R.id.gridview_local_photo);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The resource id travels as a decimal string under the galleryPath extra, flagged
				// as a local photo not taken from a template.
				String color = String.valueOf(colorResIds[position]);
				Intent i = new Intent(context,
						EditScreen.class);

				i.putExtra("galleryPath", color);

				i.putExtra("isLocalPhotos", true);
				i.putExtra("isFromTemplate", false);

				context.startActivity(i);

				// Finishes the activity held in TabActivity's static field once the editor has
				// been started.
				TabActivity.activity.finish();

			}
		});

	}

	public void setVisible(boolean value) {
		container.setVisibility(value ? View.VISIBLE : View.GONE);
	}

	public class ImageAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;

		public ImageAdapter(Context context2, ArrayList<String> previousPaths) {
			this.context = context2;
			this.inflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {
			return colorResIds.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(
						com.facebook.R.style.Base_Widget_AppCompat_Light_ActionBar_TabText,
						null);
			}
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.imageView1);

			imageLoader.displayImage("drawable://" + colorResIds[position], imageView, imageOptions);
			return convertView;
		}
	}
}
