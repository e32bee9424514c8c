/*
 * Shows a privacy text, built from an HTML string resource, in a TextView under a toolbar whose up
 * arrow leads to the same exit as the back key.
 */
package com.km.photo.mixer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.view.MenuItem;
import android.widget.TextView;

import com.ads.helper.AdsInitilizer;
import com.facebook.R;

public class DexatiPrivacyPolicy extends AppCompatActivity {
	private TextView privacyText;
	@Override
	public void onBackPressed() {
		// The interstitial is tried only once AdsInitilizer reports its SDK ready; the activity
		// closes through super either way.
		if (AdsInitilizer.isSdkInitilized(getApplication()))
			AdsInitilizer.showInterstitialAd();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.style.Base_Theme_AppCompat_Dialog_FixedSize);
		Toolbar toolbar=(Toolbar)findViewById(R.layout.com_facebook_activity_layout);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		privacyText = (TextView) findViewById(com.today.tour.photo.R.id.txt_privacy);
		Spanned spanned = Html.fromHtml(getString(com.today.tour.photo.R.string.privacy_html));
		privacyText.setText(spanned);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if(item.getItemId()==android.R.id.home)
		{
			// Up goes through onBackPressed so it gets the same ad attempt and exit; super still
			// runs afterwards and supplies the return value.
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

}
