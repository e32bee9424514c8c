/*
 * Shows a short attribution page in a WebView, linking to the photo page URL passed in the
 * "license" extra. The close button's handler just finishes the activity.
 */
package com.km.photo.mixer.flickr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.facebook.R;

public class PhotoLicenseActivity extends Activity {

    private WebView webView;
    String htmlPrefix = "<HTML><BODY>The Photo is used under Creative Commons License from Flickr. Original Photo can be found <a href=\"";
    String htmlSuffix = "\">here.</a></BODY></HTML>";

    public void onClickClose(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.style.Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse);
        webView = (WebView) findViewById(com.today.tour.photo.R.id.webview_license);
        Intent intent = getIntent();
        String photoUrl = intent.getStringExtra("license");
        // With no extra, the WebView stays empty.
        if (photoUrl != null) {
            // htmlEncode escapes the URL so characters such as quotes cannot end the href
            // attribute early.
            String htmlString = htmlPrefix + TextUtils.htmlEncode(photoUrl) + htmlSuffix;
            webView.loadDataWithBaseURL("", htmlString, "text/html", "UTF-8", "");
        }

    }

}
