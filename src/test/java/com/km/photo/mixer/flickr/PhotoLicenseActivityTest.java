/*
 * Opens the licence screen with a licence link in its extras, as the editors do. It checks that
 * the HTML loaded into the WebView names Creative Commons and links the word "here." to that link,
 * and that clicking the WebView's sibling finishes the screen.
 */
package com.km.photo.mixer.flickr;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.today.tour.photo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoLicenseActivityTest {

	@Test
	public void showsTheLicenceLinkAndCloses() {
		// As the editors' licence link starts it.
		String licence = "https://www.flickr.com/photos/10000001@N00/2/";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoLicenseActivity.class).putExtra("license", licence);
		PhotoLicenseActivity screen = Robolectric.buildActivity(PhotoLicenseActivity.class, intent).setup().get();
		WebView web = screen.findViewById(R.id.webview_license);
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		// The HTML is passed as the failure message, so a mismatch prints what was actually
		// loaded.
		assertTrue(html, html.contains("Creative Commons") && html.contains("<a href=\"" + licence + "\">here.</a>"));
		((ViewGroup) web.getParent()).getChildAt(1).performClick();
		assertTrue(screen.isFinishing());
	}
}
