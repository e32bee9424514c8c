/*
 * Lets the user pick a preset category or type a query, then runs a Flickr photo search in the
 * background and shows the results as a thumbnail grid. Tapping a thumbnail downloads the large
 * image, saves it as a PNG on external storage and opens an editor or sticker screen on it. Work
 * is passed along through fields rather than parameters: query must be set before a
 * SearchPhotosTask starts, photos is replaced by each result, and licenseUrl is set at tap time
 * and then forwarded. The category code from the launch intent selects the same names array in
 * setupCategories and selectCategory, so grid positions map to search terms.
 */
package com.km.photo.mixer.flickr;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ads.manager.AdManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.km.photo.mixer.EditLandscapeScreen;
import com.km.photo.mixer.EditScreen;
import com.km.photo.mixer.StickerActivity;
import com.today.tour.photo.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlickrActivity extends Activity {
    private GridView photoGrid;
    private PhotoGridAdapter photoAdapter;
    private EditText searchEdit;
    private TextView popularTitle;
    private TextView warnText;
    /**
     * Holds the last search result; the grid click listener reads it at tap time to find the
     * tapped photo.
     */
    private ArrayList<FlickrPhoto> photos = new ArrayList<FlickrPhoto>();
    /**
     * Read by SearchPhotosTask.doInBackground, so every caller assigns it before calling execute.
     */
    private String query = null;
    private GridView categoryGrid;
    /**
     * Expected to be 101 to 105. Any other value leaves the category grid without an adapter and
     * makes selectCategory search for plain "Waterfall".
     */
    private int category;
    private ProgressDialog progressDialog;
    AdView adView = null;
    private boolean isCollage;
    /**
     * Link to the photo's Flickr page. It is sent as the "license" extra, which
     * PhotoLicenseActivity reads.
     */
    private String licenseUrl;
    private boolean isForPaste;

    private void setupCategories() {

        // Each case pairs one names array with its icons array; the same code in selectCategory
        // must pick the same names array, or taps search the wrong term.
        switch (category) {
            case 101:
                categoryGrid.setAdapter(new IconGridAdapter(this, FlickrCategories.waterfallNames, FlickrCategories.waterfallIcons));
                searchEdit.setHint(R.string.search_animal);
                popularTitle.setText(R.string.popular_waterfall);
                break;
            case 102:
                categoryGrid.setAdapter(new IconGridAdapter(this, FlickrCategories.forestNames, FlickrCategories.forestIcons));
                searchEdit.setHint(R.string.search_forest_background);
                popularTitle.setText(R.string.popular_forest_category);
                break;
            case 103:
                categoryGrid.setAdapter(new IconGridAdapter(this, FlickrCategories.beachNames, FlickrCategories.beachIcons));
                searchEdit.setHint(R.string.search_beach_background);
                popularTitle.setText(R.string.popular_beach_category);
                break;
            case 104:
                categoryGrid.setAdapter(new IconGridAdapter(this, FlickrCategories.seasonNames, FlickrCategories.seasonIcons));
                searchEdit.setHint(R.string.search_nature_background);
                popularTitle.setText(R.string.popular_nature_background);
                break;
            case 105:
                categoryGrid.setAdapter(new IconGridAdapter(this, FlickrCategories.animalNames, FlickrCategories.animalIcons));
                searchEdit.setHint(R.string.search_animal_backgrond);
                popularTitle.setText(R.string.popular_animal_categry);
                break;
        }
        // The clicked position indexes the names array chosen above.
        categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                selectCategory(position);
            }
        });
    }


    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // When nothing holds focus, a new unattached view stands in so the call below has a
        // non-null view.
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, so this reports
        // false.
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    /**
     * Builds a thumbnail URL and a large URL for each element from its farm, server, id and secret
     * fields; the two URLs differ only in the size suffix, _q or _c.
     */
    public ArrayList<FlickrPhoto> parsePhotos(
            JSONArray photosJSONArray) {
        ArrayList<FlickrPhoto> photos = new ArrayList<FlickrPhoto>();
        try {
            JSONObject photoJSON = null;
            for (int i = 0; i < photosJSONArray.length(); i++) {
                photoJSON = photosJSONArray.getJSONObject(i);
                String urlS = "https://farm" + photoJSON.getString("farm") + ".staticflickr.com/" + photoJSON.getString("server") + "/" + photoJSON.getString("id") + "_" + photoJSON.getString("secret") + "_q.jpg";
                String urlL = "https://farm" + photoJSON.getString("farm") + ".staticflickr.com/" + photoJSON.getString("server") + "/" + photoJSON.getString("id") + "_" + photoJSON.getString("secret") + "_c.jpg";
                String photoId = photoJSON.getString("id");
                String ownerId = photoJSON.getString("owner");
                FlickrPhoto photo = new FlickrPhoto(
                        photoJSON.getString("title"),
                        urlS, urlL);
                photo.setPhotoId(photoId);
                photo.setOwnerId(ownerId);
                photos.add(photo);
            }
        } catch (JSONException e) {
            Log.v("KM", "Error with Photo Parse ", e);
            // A missing or mistyped field in any element discards the whole batch, giving null
            // instead of a partial list.
            return null;
        }

        return photos;
    }

    /**
     * Fetches search results for the current query off the UI thread, then fills the grid and
     * wires taps to downloads on the UI thread.
     */
    public class SearchPhotosTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog loadingDialog;
        /**
         * Stays null if the request or the JSON parse fails, which makes onPostExecute change
         * nothing on screen.
         */
        JSONObject jsonResult;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The query is URL-encoded. nojsoncallback=1 asks for a bare JSON body, so it
                // parses directly as a JSONObject. The safe-search and license filters are fixed
                // for every search.
                URL url = new URL("https://api.flickr.com/services/rest/?" +
                        "method=flickr.photos.search" +
                        "&api_key=YOUR_FLICKR_API_KEY" +
                        "&text=" + URLEncoder.encode(query) +
                        "&safe_search=1" +
                        "&format=json" +
                        "&nojsoncallback=1" +
                        "&license=4%2C5%2C8"
                );
                URLConnection connection = url.openConnection();
                String line;
                StringBuilder builder = new StringBuilder();
                // Lines are joined with no separator, which is harmless for JSON.
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                while ((line = reader.readLine()) != null) {
                    builder.append(line);

                }

                System.out.println("Builder string => " + builder.toString());
                // The whole body must be one JSON object; anything else throws and is caught
                // below.
                jsonResult = new JSONObject(builder.toString());
            } catch (Exception e) {
                Log.v("KM", "Error parsing data doInBackground ", e);
            }
            return null;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request starts, so the dialog is already up while
            // the search runs.
            loadingDialog = ProgressDialog.show(FlickrActivity.this, "", getString(R.string.searching) + getString(R.string.for_public_images));
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            try {
                // If the request failed, the grid and warning text keep their current state.
                if (jsonResult != null) {
                    JSONObject photosJSON = jsonResult.getJSONObject("photos");
                    JSONArray photosJSONArray = photosJSON.getJSONArray("photo");

                    // The result replaces the field that the click listener reads, so taps always
                    // refer to the latest search.
                    photos = parsePhotos(photosJSONArray);
                    showPhotos(photos);

                    // A new listener is installed after each successful search.
                    photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, final int position,
                                                long id) {

                            if (isNetworkAvailable()) {
                                try {

                                    // The dialog cannot be cancelled; DownloadImageTask.openEditor
                                    // dismisses it once the download ends, whether it succeeded or
                                    // not.
                                    progressDialog = new ProgressDialog(FlickrActivity.this);
                                    progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    progressDialog.setMessage(getString(R.string.downloading_from_flicker_label));
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                    DownloadImageTask downloadImageTask = new DownloadImageTask();
                                    licenseUrl = "https://www.flickr.com/photos/" + photos.get(position).getOwnerId() + "/" + photos.get(position).getPhotoId() + "/";
                                    downloadImageTask.execute(photos.get(position).getLargeUrl());
                                    return;
                                } catch (Exception e) {
                                    // falls through to the connection warning below
                                }
                            }
                            // Reached when there is no network or when starting the download
                            // threw.
                            Toast.makeText(FlickrActivity.this, R.string.check_internet_connections, Toast.LENGTH_SHORT).show();
                        }

                    });

                    photoGrid.setVisibility(View.VISIBLE);
                    warnText.setVisibility(View.GONE);

                    // An ad is shown after results arrive, and only if AdManager reports one is
                    // ready.
                    if (AdManager.isReady(getApplication())) {
                        AdManager.show();
                    }
                }
            } catch (JSONException e) {
                Log.v("KM", "Error parsing data. onPostExecute ", e);
            }
        }

    }

    /**
     * Downloads one image URL, records its orientation, and saves it. savedPath then tells
     * openEditor whether that worked.
     */
    private class DownloadImageTask extends AsyncTask<String, String, String> {
        /**
         * Set only by saveBitmap, so it stays null after any download or decode failure.
         */
        String savedPath = null;
        boolean isLandscape;

        private void saveBitmap(Bitmap bitmap)
                throws FileNotFoundException {

            // The current time in milliseconds names a new file at the root of external storage
            // for each download.
            savedPath = Environment.getExternalStorageDirectory().toString() + "/" + System.currentTimeMillis() + ".png";
            File file = new File(savedPath);
            file.getParentFile().mkdirs();
            FileOutputStream fileoutputstream = new FileOutputStream(file);
            // PNG is lossless, so Bitmap.compress ignores the quality value of 90.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileoutputstream);
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                URL openUrl = new URL(params[0]);
                // Any failure here, including a ClassCastException when the content is not a
                // stream, is caught below.
                InputStream inputstream = (InputStream) openUrl.getContent();
                Bitmap bitmap = BitmapFactory.decodeStream(inputstream);
                // If the download or decoding fails, savedPath stays null and no screen opens.
                if (bitmap != null) {
                    // A square image counts as portrait; for example, 800 by 800 gives false.
                    isLandscape = bitmap.getWidth() > bitmap.getHeight();
                    saveBitmap(bitmap);
                }
            } catch (Exception e) {
                Log.d("KM", "unable to download facebook Image", e);
            }
            // Always returns null; openEditor relies on savedPath and isLandscape instead of this
            // result.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            openEditor(result);
        }

        protected void openEditor(String result) {

            // onPostExecute already runs on the UI thread, so runOnUiThread runs this at once,
            // before the dialog is dismissed below.
            FlickrActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Intent intent;
                    if (savedPath == null) {
                        Toast.makeText(FlickrActivity.this, R.string.check_internet_connections, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Paste mode sends the image to StickerActivity; otherwise orientation picks
                    // the portrait or landscape editor.
                    if (isForPaste) {
                        intent = new Intent(FlickrActivity.this, StickerActivity.class);
                        intent.putExtra("paste_photo", true);
                        intent.putExtra("url", savedPath);
                        intent.putExtra("license", licenseUrl);
                        intent.putExtra("isLandscape", isLandscape);
                    } else {
                        // Clears the static frame held by both editor classes before either one is
                        // launched.
                        EditLandscapeScreen.currentFrame = null;
                        EditScreen.currentFrame = null;
                        if (!isLandscape) {
                            intent = new Intent(FlickrActivity.this, EditScreen.class);
                        } else {
                            intent = new Intent(FlickrActivity.this, EditLandscapeScreen.class);
                        }
                        intent.putExtra("url", savedPath);
                        intent.putExtra("iscut", false);
                        intent.putExtra("isCollage", isCollage);
                        intent.putExtra("isGallery", true);
                        // This branch uses the key "isLandScape", and the paste branch uses
                        // "isLandscape"; each receiving screen reads the spelling sent to it.
                        intent.putExtra("isLandScape", isLandscape);
                        intent.putExtra("license", licenseUrl);
                    }
                    startActivity(intent);
                }
            });

            // Dismissed on success and failure alike, so the non-cancelable dialog never stays on
            // screen.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Turns a category grid position into a search query. Waterfall and beach names get a suffix
     * and animal names get an "Animal " prefix; for example, category 103 at position 0 searches
     * "Sunset Beach". It then starts the search if the network is up.
     */
    public void selectCategory(int position) {
        String selected = "Waterfall";
        switch (category) {
            case 101:
                selected = FlickrCategories.waterfallNames[position] + " Waterfall";
                break;
            case 102:
                selected = FlickrCategories.forestNames[position];
                break;
            case 103:
                selected = FlickrCategories.beachNames[position] + " Beach";
                break;
            case 104:
                selected = FlickrCategories.seasonNames[position];
                break;
            case 105:
                selected = "Animal " + FlickrCategories.animalNames[position];
                break;
        }
        hideKeyboard(this);
        findViewById(R.id.layout_categories).setVisibility(View.GONE);
        query = selected;
        // The category panel stays hidden even when offline, so only the toast remains.
        if (isNetworkAvailable()) {
            new SearchPhotosTask().execute();
        } else {
            Toast.makeText(this, R.string.check_internet_connections, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a new adapter for each result list instead of updating the old one.
     */
    public void showPhotos(ArrayList<FlickrPhoto> photoslist) {
        photoAdapter = new PhotoGridAdapter(FlickrActivity.this, com.facebook.R.style.Base_ThemeOverlay_AppCompat, photoslist);
        photoGrid.setAdapter(photoAdapter);

    }

    /**
     * Shows an ad, if one is ready, before the normal back handling closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (AdManager.isReady(getApplication())) {
            AdManager.show();
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.facebook.R.style.Base_Theme_AppCompat_Light_DialogWhenLarge);
        adView = (AdView) findViewById(com.facebook.R.layout.com_facebook_smart_device_dialog_fragment);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        Intent intent = getIntent();
        // Defaults to the waterfall category when the launching intent gives no code.
        category = intent.getIntExtra("frame_category", 101);
        categoryGrid = (GridView) findViewById(R.id.gridView_search_items);
        photoGrid = (GridView) findViewById(R.id.gridView);
        warnText = (TextView) findViewById(R.id.textWarn);
        searchEdit = (EditText) findViewById(R.id.txtViewSearch);
        popularTitle = (TextView) findViewById(R.id.textview_popular_category);
        isCollage = intent.getBooleanExtra("isCollage", false);
        isForPaste = intent.getBooleanExtra("isForPaste", false);
        // Must run after the three views it configures have been found above.
        setupCategories();

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Only the keyboard's Go action starts a search. Returning false leaves the
                // default editor handling in place.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    query = searchEdit.getText().toString();
                    query = query.trim();
                    if (isNetworkAvailable()) {
                        hideKeyboard(FlickrActivity.this);
                        new SearchPhotosTask().execute();
                        findViewById(R.id.layout_categories).setVisibility(View.GONE);
                    } else {
                        Toast.makeText(FlickrActivity.this, R.string.check_internet_connections, Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        });

        if (AdManager.isReady(getApplication())) {
            AdManager.show();
        }
    }

    @Override
    public void onDestroy() {
        // The ad view's destroy, pause and resume follow the activity's own lifecycle calls.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Takes a View so it can serve as an onClick handler from layout XML. A blank trimmed query is
     * still sent.
     */
    public void searchPerform(View view) {
        hideKeyboard(this);
        findViewById(R.id.layout_categories).setVisibility(View.GONE);
        query = searchEdit.getText().toString();
        query = query.trim();
        if (isNetworkAvailable()) {
            new SearchPhotosTask().execute();

        } else {
            Toast.makeText(this, R.string.check_internet_connections, Toast.LENGTH_SHORT).show();
        }

    }

}
