/*
 * Shows one view per label in an adapter-backed grid or list, pairing labels[i] with the image
 * resource icons[i]. The count comes from labels alone, so icons must be at least as long. Each
 * getView call inflates a fresh view and fills in its text and image.
 */
package com.km.photo.mixer.flickr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.R;

public class IconGridAdapter extends BaseAdapter {

    String[] labels;
    Context context;
    int[] icons;
    /**
     * Static, so all adapter instances share it, and each constructor call replaces it with the
     * inflater from its own context.
     */
    private static LayoutInflater inflater = null;

    public IconGridAdapter(Context context, String[] labels, int[] icons) {
        this.labels = labels;
        this.context = context;
        this.icons = icons;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        // The position itself serves as both the item and its id.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = new ViewHolder();
        View rowView;
        rowView = inflater.inflate(R.style.Base_Widget_AppCompat_ActionBar, null);
        holder.label = (TextView) rowView.findViewById(com.today.tour.photo.R.id.textView1);
        holder.icon = (ImageView) rowView.findViewById(com.today.tour.photo.R.id.imageView1);
        holder.label.setText(labels[position]);
        holder.icon.setImageResource(icons[position]);
        return rowView;
    }

    public class ViewHolder {
        TextView label;
        ImageView icon;
    }
}
