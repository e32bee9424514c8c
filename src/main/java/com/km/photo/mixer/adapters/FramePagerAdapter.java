/*
 * prepare builds every page view up front and keeps them in a list, so the pager only adds and
 * removes existing views and never creates them. getCount reflects that list, so until prepare
 * runs the pager sees no pages.
 */
package com.km.photo.mixer.adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per frame picture. The pages take no clicks, so a tap reaches the pager.
 */
public class FramePagerAdapter extends PagerAdapter {
	private final Activity activity;
	private final ArrayList<String> paths;
	private final List<ImageView> pages = new ArrayList<>();

	public FramePagerAdapter(Activity activity, ArrayList<String> paths) {
		this.activity = activity;
		this.paths = paths;
	}

	/** Makes the page views and starts loading their pictures. */
	public void prepare() {
		pages.clear();
		for (String path : paths) {
			ImageView page = new ImageView(activity);
			page.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoader.getInstance().displayImage("file://" + path, page);
			pages.add(page);
		}
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView page = pages.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
