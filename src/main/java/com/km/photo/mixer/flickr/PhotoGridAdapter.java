/*
 * Fills a grid with one cell per FlickrPhoto, setting the title text and handing the thumbnail URL
 * to an ImageLoader for the cell's image view. Cells are inflated from the given layout and reuse
 * their child views through a ViewHolder stored as the row's tag.
 */
package com.km.photo.mixer.flickr;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.today.tour.photo.R;

import java.util.ArrayList;

public class PhotoGridAdapter extends ArrayAdapter<FlickrPhoto> {
    public ImageLoader imageLoader;

    private Context context;
    private int layoutRes;
    private ArrayList<FlickrPhoto> photos = new ArrayList<FlickrPhoto>();

    /**
     * The context must be an Activity, because getView casts it to one to get a layout inflater.
     * The list is kept as passed in, and getView reads from it.
     */
    public PhotoGridAdapter(Context context, int layoutRes, ArrayList<FlickrPhoto> photos) {
        super(context, layoutRes, photos);
        imageLoader = new ImageLoader(context);
        this.layoutRes = layoutRes;
        this.context = context;
        this.photos = photos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;

        // A recycled row already carries its holder, so findViewById runs only when a row is first
        // inflated.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutRes, parent, false);

            holder = new ViewHolder();
            holder.title = (TextView) row.findViewById(R.id.text);
            holder.thumbnail = (ImageView) row.findViewById(R.id.image);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        FlickrPhoto photo = photos.get(position);
        holder.title.setText(photo.getTitle());
        // The image is requested on every bind, recycled rows included, so a reused cell gets the
        // URL of its new position.
        imageLoader.displayImage(photo.getThumbnailUrl(), holder.thumbnail);

        return row;
    }

    static class ViewHolder {
        TextView title;
        ImageView thumbnail;

    }

}
