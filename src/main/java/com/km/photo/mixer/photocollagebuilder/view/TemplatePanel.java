/*
 * Lists the template PNGs saved in a folder on external storage in a grid, newest first, and opens
 * the template editor for the one that is tapped. The constructor fills the templates list first,
 * then builds the adapter and attaches it to the grid inside the container. The adapter and the
 * click listener both read that same list by position, so grid order always matches list order.
 * Calling loadTemplates later rebuilds the list and refreshes the grid.
 */
package com.km.photo.mixer.photocollagebuilder.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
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
import com.km.photo.mixer.TemplateItem;
import com.km.photo.mixer.photocollagebuilder.EditScreenTemplate;
import com.today.tour.photo.R;

import java.io.File;
import java.io.FilenameFilter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class TemplatePanel {

	private GridView gridView;
	protected ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private RelativeLayout container;
	private ArrayList<TemplateItem> templates;
	private TemplateAdapter adapter;

	public TemplatePanel(final Context context, RelativeLayout container) {
		this.container = container;
		// This runs before the adapter exists, so its refresh step is skipped; the adapter reads
		// the finished list once it is attached.
		loadTemplates(context);
		displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.loader)
				.showImageOnFail(R.drawable.loader)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		imageLoader = ImageLoader.getInstance();
		adapter = new TemplateAdapter(this.container.getContext(), null);
		gridView = (GridView) this.container.findViewById(R.id.gridview_template_photo);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				Intent intent = new Intent(context, EditScreenTemplate.class);
				// The grid position is also the list index, because getCount and getView both work
				// off templates.
				String fullPath = templates.get(index).getPath();
				intent.putExtra("galleryPath",fullPath);
				intent.putExtra("isLocalPhotos", false);
				intent.putExtra("isFromTemplate", true);
				context.startActivity(intent);
			}
		});
	}
	
	/**
	 * Rebuilds the list from scratch. Each PNG is decoded at reduced size, and a file that fails
	 * to decode is left out with no error shown.
	 */
	public void loadTemplates(Context context){
		templates = new ArrayList<TemplateItem>();
		String path = Environment.getExternalStorageDirectory().toString()
				+ context.getString(R.string.image_path_template);
		// Drops the last six characters of the configured path to get the folder that is scanned.
		String folderPath = path.substring(0,path.length()-6);
		File folder = new File(folderPath);
		if (folder.exists()) {
			// The match ignores case, so both "a.png" and "A.PNG" are accepted.
			File[] f = folder.listFiles(new FilenameFilter() {
				public boolean accept(File dir, String filename) {
					return filename.toLowerCase().endsWith(".png");
				}
			});
			// listFiles returns null when the folder cannot be read or is not a directory; the
			// list then stays empty.
			if (f != null){
				Arrays.sort(f, comparator);
				for (int i = 0; i < f.length; i++) {
					BitmapFactory.Options option = new BitmapFactory.Options();
					// A sample size of 2 halves each dimension, so a 1000x800 image decodes to
					// 500x400, a quarter of the pixels.
					option.inSampleSize = 2;
					Bitmap bmp = null;
					try {
						bmp = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(Uri.fromFile(f[i])), null, option);
					} catch (Exception e) {

					}
					if (bmp != null) {
						SimpleDateFormat formatter = new SimpleDateFormat("MMM dd hh:mm aaa");
						DateFormat readFormat =new SimpleDateFormat( "yyyyMMddHHmmss" );
						// the file name holds a timestamp after a six-character prefix
						String title = f[i].getName().substring(6, f[i].getName().lastIndexOf("."));
						try {
							Date date = readFormat.parse( title );
							title = formatter.format(date);
						} catch ( ParseException pe ) {
							
						}
						templates.add(new TemplateItem( bmp, title, f[i].getAbsolutePath()));
					}
				}
			}
		}
		// The adapter is still null when this is called from the constructor.
		if(adapter!=null)
		adapter.notifyDataSetChanged();
		
	}
	
	/**
	 * Sorts by modification time in descending order: a file modified at 200 comes before one
	 * modified at 100, because compare returns a negative value for it.
	 */
	Comparator<File> comparator = new Comparator<File>() {
		@Override
		public int compare(File file1, File file2) {
			Long lastModified1 = file1.lastModified();
			Long lastModified2 = file2.lastModified();
			return lastModified2.compareTo(lastModified1); 
		}
	};
	
	/**
	 * GONE hides the container and also frees its space in the layout.
	 */
	public void setVisible(boolean visibilty)
	{
		if(visibilty)
		container.setVisibility(View.VISIBLE);
		else 
		container.setVisibility(View.GONE);
	}
	
	public class TemplateAdapter extends BaseAdapter {
		LayoutInflater inflater;
		Context context;

		public TemplateAdapter(Context context, ArrayList<String> images) {
			this.context = context;
			inflater = LayoutInflater.from(this.context);
		}

		/**
		 * The count follows the outer list, so after notifyDataSetChanged the grid shows whatever
		 * the last reload found.
		 */
		public int getCount() {
			return templates.size();
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return arg0;
		}

		public View getView(int index, View convertView, ViewGroup arg2) {
			if (convertView == null) {
				convertView = inflater.inflate(com.facebook.R.style.Base_Widget_AppCompat_Light_ActionBar_TabText, null);
			}
			ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			// The bitmap shown is the one decoded during loadTemplates.
			imageView.setImageBitmap(templates.get(index).getBitmap());
			return convertView;
		}
	}

}
