/*
 * Pages through the frame images listed in the "filePathList" extra, sorted case-insensitively,
 * with thumbnails of the neighbouring pages beside the pager and navigation that wraps between the
 * last and first pages. A touch that causes no scroll counts as a click and opens the portrait or
 * landscape editor, chosen from the FrameCache entry at the same index. The touch listener and
 * onPageScrolled share the scrolling flag, while the page listener keeps lastPage and pageState to
 * decide when to wrap. After a pause, onResume rebuilds the adapter and returns to selectedIndex.
 */
package com.km.photo.mixer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ads.helper.AdsInitilizer;
import com.facebook.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.km.photo.mixer.adapters.FramePagerAdapter;
import com.km.photo.mixer.flickr.FlickrActivity;
import com.km.photo.mixer.freecollage.bean.FrameCache;
import com.km.photo.mixer.freecollage.bean.FrameItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FrameSelectionScreen extends Activity {
	private ViewPager pager;
	FramePagerAdapter pagerAdapter;
	ArrayList<String> filePaths;
	private ImageView nextImage;
	private ImageView prevImage;
	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	private boolean isCollage;
	private int frameCategory;
	private boolean isForPaste = false;
	boolean paused;
	AdView adView = null;
	private List<FrameItem> frames;
	int selectedIndex;
	private boolean scrolling;
	private int lastPage;
	private int pageState;

	private void setupPager() {
		pagerAdapter = new FramePagerAdapter(this, filePaths);
		pagerAdapter.prepare();
		pager.setAdapter(pagerAdapter);
		updatePreviews();
	}

	/**
	 * Loads the previous and next paths around the current page, wrapping both ways. With five
	 * paths, page 0 shows path 4 and path 1, page 2 shows 1 and 3, and page 4 shows 3 and 0.
	 */
	public void updatePreviews() {
		String previewBitmap;
		if (pager.getCurrentItem() == 0) {
			previewBitmap = "file://" + filePaths.get(filePaths.size() - 1);
			imageLoader.displayImage(previewBitmap, prevImage);
			Log.e("Stage", "One");
		}
		else {
			previewBitmap = "file://" + filePaths.get(pager.getCurrentItem() - 1);
			imageLoader.displayImage(previewBitmap, prevImage);
			Log.e("Stage", "two");

		}
		if (pager.getCurrentItem() >= filePaths.size() - 1) {
			// On the last page the next slot is cleared before the first path loads into it, and
			// the previous slot is loaded again with the second-to-last path.
			nextImage.setImageResource(0);
			previewBitmap = "file://" + filePaths.get(filePaths.size() - 2);
			String nextBitmap = "file://" + filePaths.get(0);
			imageLoader.displayImage(previewBitmap, prevImage);
			imageLoader.displayImage(nextBitmap, nextImage);
			Log.e("Stage", "three");

		}
		else {
			Log.e("FrameSelection", "index" + pager.getCurrentItem());
			previewBitmap = "file://" + filePaths.get(pager.getCurrentItem() + 1);
			imageLoader.displayImage(previewBitmap, nextImage);
			Log.e("Stage", "four");
		}

	}

	// Open Lanscape or Portrait Editor
	public void openEditor() {
		Intent toEdit;
		selectedIndex = pager.getCurrentItem();

		// A frame narrower than it is tall goes to EditScreen; square or wider frames go to
		// EditLandscapeScreen.
		if (frames.get(selectedIndex).getWidth() < frames.get(selectedIndex).getHeight()) {
			toEdit = new Intent(this, EditScreen.class);
		}
		else {

			toEdit = new Intent(this, EditLandscapeScreen.class);
		}

		// selectedIndex is kept here so onResume can return to this page after the editor closes.
		toEdit.putExtra("frameindex", selectedIndex);
		toEdit.putExtra("isCollage", isCollage);
		toEdit.putExtra("filePath", filePaths.get(selectedIndex));
		toEdit.putStringArrayListExtra("filePathList", filePaths);
		startActivity(toEdit);
	}

	@Override
	public void onBackPressed() {
		if (AdsInitilizer.isSdkInitilized(getApplication()))
			AdsInitilizer.showInterstitialAd();
		super.onBackPressed();
	}

	public void onClickSearch(View view) {
		Intent toFlickr = new Intent(this, FlickrActivity.class);
		toFlickr.putExtra("isCollage", isCollage);
		toFlickr.putExtra("frame_category", frameCategory);
		toFlickr.putExtra("isForPaste", isForPaste);

		startActivity(toFlickr);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.style.Base_TextAppearance_AppCompat_Subhead_Inverse);
		adView = (AdView)findViewById(R.layout.com_facebook_smart_device_dialog_fragment);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		Intent intent = getIntent();
		isForPaste = intent.getBooleanExtra("paste_photo", false);
		isCollage = intent.getBooleanExtra("isCollage", false);
		frameCategory = intent.getIntExtra("frame_category", 101);

		pager = (ViewPager)findViewById(com.today.tour.photo.R.id.pager);
		nextImage = (ImageView)findViewById(com.today.tour.photo.R.id.imgView_nextImage);
		prevImage = (ImageView)findViewById(com.today.tour.photo.R.id.imgView_prevImage);

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
				// The state is handled before pageState is updated, so isSettling sees the
				// previous state: the wrap happens when the pager turns idle straight from a state
				// other than settling, such as dragging.
				onPageStateChanged(state);
				pageState = state;
			}

			private void onPageStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					wrapIfIdle();
				}
			}

			private void wrapIfIdle() {
				if (!isSettling()) {
					jumpToEdge();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Marks that the pager moved, so the ACTION_UP ending this gesture is not treated
				// as a click.
				scrolling = true;
				updatePreviews();
			}

			private boolean isSettling() {
				return pageState == ViewPager.SCROLL_STATE_SETTLING;
			}

			@Override
			public void onPageSelected(int position) {
				lastPage = position;
			}

			// Wrap around when reaching either end of the pager
			private void jumpToEdge() {
				// Jumps without animation, from page 0 to the last page or from the last page to
				// page 0; pages in between are left alone.
				int counts = pager.getAdapter().getCount() - 1;
				if (lastPage == 0) {
					pager.setCurrentItem(counts, false);

				}

				else if (lastPage == counts) {

					pager.setCurrentItem(0, false);
				}
			}
		});
		pager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					scrolling = false;
					break;
				// A touch with no scroll between down and up calls performClick, which reaches the
				// click listener below and opens the editor; returning false lets the pager still
				// handle the touch.
				case MotionEvent.ACTION_UP:
					if (!scrolling) {
						v.performClick();
						scrolling = false;
					}
					break;
				}
				return false;
			}
		});
		pager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openEditor();
			}
		});

		Intent listIntent = getIntent();
		Bundle bundle = listIntent.getExtras();
		filePaths = bundle.getStringArrayList("filePathList");
		// The raw Comparator casts both sides to String and compares them ignoring case, so
		// "A.png" sorts before "b.png".
		Collections.sort(filePaths, new Comparator() {
			public int compareNames(String object1, String object2) {
				return object1.compareToIgnoreCase(object2);
			}

			@Override
			public int compare(Object object1, Object object2) {
				return compareNames((String)object1, (String)object2);
			}
		});
		frames = FrameCache.frames;
		setupPager();
		if (AdsInitilizer.isSdkInitilized(getApplication()))
			AdsInitilizer.showInterstitialAd();

	}

	@Override
	public void onDestroy() {

		if (filePaths.size() > 0)
			filePaths.clear();
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}

	public void onNext(View view) {
		// Both buttons wrap with animation: next from the last page goes to page 0, and previous
		// from page 0 goes to the last page.
		if (pager.getCurrentItem() == filePaths.size() - 1) {
			pager.setCurrentItem(0);
		}
		else
			pager.setCurrentItem(pager.getCurrentItem() + 1);
		if (AdsInitilizer.isSdkInitilized(getApplication()))
			AdsInitilizer.showInterstitialAd();

	}

	@Override
	public void onPause() {
		if (adView != null)
			adView.pause();
		paused = true;
		super.onPause();
	}

	public void onPrevious(View view) {
		if (pager.getCurrentItem() == 0) {
			pager.setCurrentItem(filePaths.size() - 1);
		}
		else
			pager.setCurrentItem(pager.getCurrentItem() - 1);
		if (AdsInitilizer.isSdkInitilized(getApplication()))
			AdsInitilizer.showInterstitialAd();

	}

	@Override
	public void onResume() {
		super.onResume();
		// The pager is rebuilt only when returning from a pause; selectedIndex is the page last
		// opened in the editor, or 0 if none was.
		if (paused) {
			paused = false;
			setupPager();
			pager.setCurrentItem(selectedIndex);
		}

		if (adView != null)
			adView.resume();
	}

}
