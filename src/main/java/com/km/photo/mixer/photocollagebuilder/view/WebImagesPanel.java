/*
 * Fetches a JSON list of remote background images on a background thread, shows their thumbnails
 * in a grid, and on a tap opens the editor with the full-size image URL. The constructor wires up
 * the views and the click listener, then starts the fetch. WebImagesLoader calls fetchImageList,
 * which calls parseJson, off the UI thread. Its onPostExecute then either installs an adapter and
 * shows the grid, or shows a status message instead. The images list and baseUrl are shared
 * between the adapter and the click listener. Both are set only when a load succeeds, which is
 * also the only time the grid gets an adapter and tappable items.
 */
package com.km.photo.mixer.photocollagebuilder.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.km.photo.mixer.photocollagebuilder.EditScreen;
import com.km.photo.mixer.photocollagebuilder.TabActivity;
import com.km.photo.mixer.photocollagebuilder.a.DeviceChecks;
import com.km.photo.mixer.photocollagebuilder.a.ItemGroup;
import com.km.photo.mixer.photocollagebuilder.a.ItemInfo;
import com.today.tour.photo.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebImagesPanel {

	private GridView gridView;
	private TextView messageView;
	private Context context;
	private DisplayImageOptions displayOptions;
	private ImageLoader imageLoader;
	private RelativeLayout container;
	/**
	 * An empty list tells startLoading that a fetch is still needed; a successful load replaces it
	 * with the fetched items.
	 */
	private ArrayList<ItemInfo> images = new ArrayList<ItemInfo>();
	/**
	 * The base prefix put in front of each relative image and thumbnail path. The WebImageAdapter
	 * constructor sets it.
	 */
	private String baseUrl;
	
	public WebImagesPanel(Context context, RelativeLayout container) {
		this.context = context;
		this.container = container;
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.inSampleSize = 2;

		displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.loader)
				.showImageOnFail(R.drawable.loader)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		imageLoader = ImageLoader.getInstance();
		gridView = (GridView) this.container.findViewById(R.id.gridview_web_images);
		messageView = (TextView) this.container.findViewById(R.id.textview_msg);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				// Connectivity is checked when the item is tapped; with no network a toast is
				// shown and no editor starts.
				if(isNetworkAvailable()){
					// The full-size URL joins the base and the item's value field: base "B/" plus
					// value "x.jpg" gives "B/x.jpg".
					String imageUrl = baseUrl+images.get(index).value;
					Intent i = new Intent(WebImagesPanel.this.context,
							EditScreen.class);
					i.putExtra("galleryPath", imageUrl);
					i.putExtra("isLocalPhotos", false);
					i.putExtra("isFromTemplate", false);
					WebImagesPanel.this.context.startActivity(i);
					// Closes the tab activity held in a static field, so the editor takes its
					// place.
					TabActivity.activity.finish();
				}else{
					Toast.makeText(WebImagesPanel.this.context,
							WebImagesPanel.this.context.getString(R.string.lable_check_internet)  , Toast.LENGTH_SHORT)
							.show();
				}				
			}
		});
		startLoading();
	}
	
	public class WebImageAdapter extends BaseAdapter {
		LayoutInflater inflater;
		Context context;
		ArrayList<ItemInfo> images;

		public WebImageAdapter(Context context, String baseUrl, ArrayList<ItemInfo> images) {
			this.context = context;
			inflater = LayoutInflater.from(this.context);
			this.images = images;
			// Sets the outer field so the click listener builds full URLs from the same base used
			// for thumbnails.
			WebImagesPanel.this.baseUrl = baseUrl;
		}

		public ItemInfo getImage(int position) {
			return images.get(position);
		}

		public int getCount() {
			return images.size();
		}

		public Object getItem(int arg0) {
			return getImage(arg0);
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		public View getView(int index, View convertView, ViewGroup arg2) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_web_image, null);
			}
			final ImageView imageView = (ImageView) convertView
					.findViewById(R.id.imageview_web_image);
			// Thumbnails use the item's key field, while full images use its value field.
			String thumbnailUrl = baseUrl+images.get(index).key;
			// The image loader loads each thumbnail asynchronously and caches it in memory and on
			// disk. A loaded image fades in; an empty URI or a failed load shows the loader
			// drawable.
			imageLoader.displayImage(thumbnailUrl, imageView, displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					Animation anim = AnimationUtils.loadAnimation(
							view.getContext(), R.anim.fade_in);
					imageView.setAnimation(anim);
					anim.start();
				}
			});
			return convertView;
		}
	}

	/**
	 * Makes a blocking HTTP request, so it must run off the UI thread. It expects an object with a
	 * string "base" and an array "images" whose entries hold "image" and "thumbnail" strings. A
	 * null response returns null. A JSON error after the group is created returns that group with
	 * items still null.
	 */
	private ItemGroup parseJson(String url) {

		ItemGroup group = null;
		JSONObject jsonObj = null;
		com.km.photo.mixer.b.HttpHelper helper = new com.km.photo.mixer.b.HttpHelper();
		String jsonStr = helper.request(url, 1);
		ArrayList<ItemInfo> images = new ArrayList<ItemInfo>();
		if (jsonStr != null) {
			try {
				jsonObj = new JSONObject(jsonStr);
				group = new ItemGroup();
				// The group name holds the base URL prefix, not a display name.
				group.name = jsonObj.getString("base");
				JSONArray content = jsonObj.getJSONArray("images");
				
				for (int i = 0; i < content.length(); i++) {
					JSONObject c = content.getJSONObject(i);
					String image = c.getString("image");
					String thumb = c.getString("thumbnail");
					ItemInfo obj = new ItemInfo();
					obj.value = image;
					obj.key = thumb;
					images.add(obj);
				}
				group.items = images;
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			Log.e("ServiceHandler", "Couldn't get any data from the url");
		}
		return group;
	}

	/**
	 * A fetch starts only while the list is empty. Calls after a success do nothing, while a
	 * failed load leaves it empty so a later call retries.
	 */
	public void startLoading()
	{
		if(images.size()<1)
		new WebImagesLoader().execute();
	}
	
	public void setVisible(boolean visibilty)
	{
		if(visibilty)
		container.setVisibility(View.VISIBLE);
		else 
		container.setVisibility(View.GONE);
	}
	
	private class WebImagesLoader extends AsyncTask<Void, Void, ItemGroup> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected ItemGroup fetchImageList(Void... arg0) {
			ItemGroup group = null;
			// The fetch happens only when both DeviceChecks conditions hold; otherwise null comes
			// back and is treated as a failure.
			if (DeviceChecks.isAvailable(context) && DeviceChecks.isAllowed()) {
				String url = "https://cdn.collage.example/photomixer/backgrounds.json";
				group = parseJson(url);
			}
			return group;

		}

		@Override
		protected void onPostExecute(ItemGroup group) {
			// Success needs a group with a base, a non-null item list and at least one item;
			// anything else shows the message view.
			if(group!=null && group.name!=null && group.items!=null && group.items.size()>0)
			{	
				String baseUrl = group.name;
				images = group.items;
				WebImageAdapter adapter = new WebImageAdapter(context, baseUrl, images);
				gridView.setVisibility(View.VISIBLE);
				messageView.setVisibility(View.GONE);
				gridView.setAdapter(adapter);
			}else{
				// On failure the message depends on the current network state: a "fetching" text
				// when connected, a "check internet" text otherwise.
				if(isNetworkAvailable())
				{
					messageView.setText(context.getString(R.string.lable_fetching_image));
				}else{
					messageView.setText(context.getString(R.string.lable_check_internet));
				}
				messageView.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
			}
			super.onPostExecute(group);
		}

		@Override
		protected ItemGroup doInBackground(Void... params) {
			// Runs on a worker thread; the result is handed to onPostExecute on the UI thread.
			return fetchImageList(params);
		}
		
	}

	/**
	 * True only when an active network exists and reports itself as connected.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

}
