/*
 * Feeds a list of local image file paths to an AdapterView. Each row is inflated from the given
 * layout, and its path goes to the shared universal-image-loader singleton, which loads the
 * picture into the row's ImageView. Rows are reused through a ViewHolder kept in the view's tag.
 */
package com.km.photo.mixer.autocollageservice.a;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.today.tour.photo.R;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {
    private Context context;
    private int layoutResId;
    private ImageLoader imageLoader;

    private ArrayList<String> paths;

    public ImageAdapter(Context context, int layoutResID, ArrayList<String> paths) {
        this.layoutResId = layoutResID;
        this.context = context;
        this.paths = paths;
        imageLoader = ImageLoader.getInstance();

    }

    public int getCount() {
        return paths.size();
    }

    public Object getItem(int position) {
        return paths.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View mainView;

        ViewHolder holder;
        // A null convertView means no row is free for reuse. The context must be an Activity
        // because its LayoutInflater is used, and the layout must contain R.id.item_image.
        if (convertView == null) {
            mainView = ((Activity) context).getLayoutInflater().inflate(
                    layoutResId, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) mainView.findViewById(R.id.item_image);
            mainView.setTag(holder);
        } else {
            mainView = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        String path = "file:///" + paths.get(position);
        imageLoader.displayImage(path, holder.imageView);
        return mainView;
    }

    class ViewHolder {
        ImageView imageView;
    }
}
