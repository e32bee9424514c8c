/*
 * Shows one of three panels at a time (a color panel, a web image panel and a template panel),
 * each built over its own layout. The three click handlers switch which panel is visible and which
 * tab button is highlighted. The banner ad is loaded in onCreate and paused, resumed and destroyed
 * along with the activity. On each resume the template tab is shown only if PNG files exist in the
 * template folder on external storage. On create, on each tab switch and on back, the activity
 * asks PopupHelper whether it is ready and, if so, shows it.
 */
package com.km.photo.mixer.photocollagebuilder;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.helper.popup.PopupHelper;
import com.km.photo.mixer.photocollagebuilder.view.ColorPanel;
import com.km.photo.mixer.photocollagebuilder.view.TemplatePanel;
import com.km.photo.mixer.photocollagebuilder.view.WebImagesPanel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.today.tour.photo.R;

import java.io.File;
import java.io.FilenameFilter;

public class TabActivity extends Activity {
	/**
	 * Reassigned in onCreate, so it refers to the most recently created instance.
	 */
	public static Activity activity;

	Button localButton;
	Button remoteButton;
	Button templateButton;
	private RelativeLayout localLayout;
	private RelativeLayout remoteLayout;
	private RelativeLayout templateLayout;
	private ColorPanel localTab;
	private WebImagesPanel remoteTab;
	private TemplatePanel templateTab;

	AdView adView = null;

	@Override
	public void onBackPressed() {
		if (PopupHelper.isReady(getApplication()))
		{
			PopupHelper.show();
		}
		// This runs whether or not the popup was shown, so the popup does not keep the activity
		// from leaving.
		super.onBackPressed();
	}

	public void onClickLocalPhoto(View v) {
		this.localTab.setVisible(true);
		this.remoteTab.setVisible(false);
		this.templateTab.setVisible(false);

		this.localButton.setTextColor(Color.BLACK);
		this.remoteButton.setTextColor(Color.DKGRAY);
		this.templateButton.setTextColor(Color.DKGRAY);
		// Only the chosen tab gets the selected drawable; a background color of 0 is fully
		// transparent and replaces any drawable the other two buttons had.
		findViewById(R.id.button_local_photo).setBackgroundResource(R.drawable.tab_selected);
		findViewById(R.id.button_remote_photo).setBackgroundColor(0);
		findViewById(R.id.button_template).setBackgroundColor(0);

		if (PopupHelper.isReady(getApplication()))
		{
			PopupHelper.show();
		}
	}

	public void onClickRemotePhoto(View v) {
		if(this.remoteTab.isNetworkAvailable()){
			this.remoteTab.startLoading();
		}
		
		this.remoteTab.startLoading();
		this.localTab.setVisible(false);
		this.remoteTab.setVisible(true);
		this.templateTab.setVisible(false);

		this.localButton.setTextColor(Color.DKGRAY);
		this.remoteButton.setTextColor(Color.BLACK);
		this.templateButton.setTextColor(Color.DKGRAY);
		findViewById(R.id.button_remote_photo).setBackgroundResource(R.drawable.tab_selected);
		findViewById(R.id.button_local_photo).setBackgroundColor(0);
		findViewById(R.id.button_template).setBackgroundColor(0);

		if (PopupHelper.isReady(getApplication()))
		{
			PopupHelper.show();
		}
	}

	public void onClickTemplate(View v) {
		this.localTab.setVisible(false);
		this.remoteTab.setVisible(false);
		this.templateTab.setVisible(true);
		this.localButton.setTextColor(Color.DKGRAY);
		this.remoteButton.setTextColor(Color.DKGRAY);
		this.templateButton.setTextColor(Color.BLACK);
		findViewById(R.id.button_remote_photo).setBackgroundColor(0);
		findViewById(R.id.button_local_photo).setBackgroundColor(0);
		findViewById(R.id.button_template).setBackgroundResource(R.drawable.tab_selected);

		if (PopupHelper.isReady(getApplication()))
		{
			PopupHelper.show();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.icon_border_image_color_picker);
		// Assigned before the panels are built, so code they run during construction can already
		// reach this instance through the static field.
		TabActivity.activity = this;
		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		this.localButton = (Button) findViewById(R.id.button_local_photo);
		this.remoteButton = (Button) findViewById(R.id.button_remote_photo);
		this.templateButton = (Button) findViewById(R.id.button_template);
		this.localLayout = (RelativeLayout) findViewById(R.id.layout_local_photo);
		this.remoteLayout = (RelativeLayout) findViewById(R.id.layout_remote_photo);
		this.templateLayout = (RelativeLayout) findViewById(R.id.layout_template_photo);
		// The handlers and onResume use these three panel fields, so they need onCreate to have
		// built the panels first.
		this.localTab = new ColorPanel(this, this.localLayout);
		this.remoteTab = new WebImagesPanel(this, this.remoteLayout);
		this.templateTab = new TemplatePanel(this, this.templateLayout);
		if (PopupHelper.isReady(getApplication()))
		{
			PopupHelper.show();
		}
	}

	@Override
	protected void onDestroy() {
		if (this.adView != null) {
			this.adView.destroy();
		}
		// Clears the shared image loader's memory cache and stops its tasks, not just this activity's.
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().stop();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		if (this.adView != null) {
			this.adView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		String path = Environment.getExternalStorageDirectory().toString()
				+ getString(R.string.image_path_template);
		// Cuts the last six characters off the configured template path, and the PNG listing below
		// runs on that shorter path.
		path = path.substring(0, path.length() - 6);
		File temp = new File(path);
		File[] templates = temp.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				// Lowercasing first makes the match case-insensitive, so "frame.PNG" is accepted
				// too.
				return filename.toLowerCase().endsWith(".png");
			}
		});
		// listFiles returns null if the folder is missing, cannot be read or is not a directory.
		if ((templates != null) && (templates.length > 0)) {
			// Templates are reloaded on every resume while PNGs exist; hiding the button below
			// does not change which panel is visible.
			this.templateTab.loadTemplates(this);
			this.templateButton.setVisibility(View.VISIBLE);
		} else {
			this.templateButton.setVisibility(View.GONE);
		}
		if (this.adView != null) {
			this.adView.resume();
		}
	}
}
