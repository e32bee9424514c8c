/*
 * Shows one saved image, whose path comes from the "imgPath" intent extra, and lets the user
 * delete it after a confirmation or share it. Delete and share both work on the same imagePath
 * field that onCreate fills in. The banner ad follows the activity lifecycle, and an interstitial
 * is shown on create and on back when one is ready.
 */
package com.km.photo.mixer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.promo.ads.AdHelper;
import com.today.tour.photo.R;

import java.io.File;

public class ImageDisplayScreen extends Activity {
	private ImageView imageView;
	String imagePath;

	AdView adView = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(com.facebook.R.style.Base_TextAppearance_AppCompat_Tooltip);
		adView = (AdView) this.findViewById(com.facebook.R.layout.com_facebook_smart_device_dialog_fragment);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		imageView = (ImageView) findViewById(R.id.imageview_showimage);
		imagePath = getIntent().getStringExtra("imgPath");
		// The whole file is decoded at full size. BitmapFactory.decodeFile returns null for a
		// missing or unreadable path, which leaves the view empty.
		imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
		imageView.invalidate();

		if (AdHelper.isInterstitialReady(getApplication())) { 
			AdHelper.showInterstitial();

		}
	}

	/**
	 * A positive answer deletes the file. A negative answer only dismisses the dialog.
	 */
	public void onDelete(View v) {
		new AlertDialog.Builder(ImageDisplayScreen.this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.delete_file)
				.setMessage(R.string.are_you_sure_you_want_to_delete_your_creation_you_will_lose_it_permanently)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The toast appears only when File.delete returns true, but finish() runs
						// either way, so a failed delete closes the screen with no message.
						File f = new File(imagePath);
						if (f.delete())
							Toast.makeText(ImageDisplayScreen.this,
									R.string.creation_deleted,
									Toast.LENGTH_SHORT).show();

						finish();
					}
				}).setNegativeButton("No", null).show();

	}
	
	@Override
	public void onBackPressed() {
		if (AdHelper.isInterstitialReady(getApplication())) { 
			AdHelper.showInterstitial();

		}
		super.onBackPressed();
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	/** Called before the activity is destroyed */
	@Override
	public void onDestroy() {
		if( adView != null ){
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	
	/**
	 * Sends the file as an image/png stream through a chooser titled "My Photo". Any exception is
	 * only logged, and the user sees nothing.
	 */
	public void onShare(View v) {

		try {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/png");
			share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
			startActivity(Intent.createChooser(share, "My Photo"));
		} catch (Exception e) {
			Log.v("PhotoMixer", "Error sharing photo");
		}
	}

}
