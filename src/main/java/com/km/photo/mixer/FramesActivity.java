/*
 * Shows a screen of frame categories (waterfall, forest, beach, nature, wildlife) and opens the
 * frame picker for the one the user taps. Each time the activity resumes, refreshDownloadButtons
 * asks FrameDownloader whether each category is already on disk and hides or shows that category's
 * download icon and separator. A tap calls one of the load methods, which asks FrameDownloader to
 * fetch that category. When the download finishes, the method lists the category's files, drops
 * paths containing ".db" or ".DB", and passes the paths and the category's JSON file to
 * openFrameSelection. openFrameSelection puts the parsed frame items in the static FrameCache and
 * starts FrameSelectionScreen. The banner ad follows the activity lifecycle, and an interstitial
 * is shown on create and on back when AdHelper reports one ready.
 */
package com.km.photo.mixer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.km.photo.mixer.b.FrameDownloader;
import com.km.photo.mixer.freecollage.bean.FrameCache;
import com.km.photo.mixer.freecollage.bean.FrameItem;
import com.km.photo.mixer.utils.FrameFileLoader;
import com.km.photo.mixer.utils.FrameParser;
import com.promo.ads.AdHelper;
import com.today.tour.photo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FramesActivity extends Activity {

    /**
     * Banner ad looked up and loaded in onCreate. onPause, onResume and onDestroy pass their
     * lifecycle call on to it, each guarded against null.
     */
    AdView adView = null;

    /**
     * Created in onCreate, so it is bound to the main thread's looper. showNetworkError posts its
     * toast through it, so the toast runs on the UI thread whatever thread the download listener
     * calls from. It must exist before any load method runs.
     */
    Handler uiHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.facebook.R.style.Base_TextAppearance_AppCompat_Title);
        adView = (AdView) this.findViewById(com.facebook.R.layout.com_facebook_smart_device_dialog_fragment);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        uiHandler = new Handler();

        if (AdHelper.isInterstitialReady(getApplication())) {
            AdHelper.showInterstitial();

        }
    }

    /**
     * Reads the JSON text at jsonFile through FrameFileLoader and turns it into FrameItems with
     * FrameParser. jsonFile must not be null, because getAbsolutePath is called on it directly.
     * The intent carries isCollage=true, the category code as frame_category, and the filtered
     * image paths as filePathList.
     */
    private void openFrameSelection(ArrayList<String> mFrameFilePaths, File jsonFile, int type) {
        List<FrameItem> items;
        String json = FrameFileLoader.load(getApplicationContext(), jsonFile.getAbsolutePath());
        items = FrameParser.parse(json);

        Intent in = new Intent(this, FrameSelectionScreen.class);
        in.putExtra("isCollage", true);
        in.putExtra("frame_category", type);
        in.putStringArrayListExtra("filePathList", mFrameFilePaths);
        // FrameCache.frames is shared static state that the next screen reads. The old list is
        // cleared first, so anything still holding that list sees it emptied. The new list is
        // assigned before startActivity so it is in place when the screen opens.
        if (FrameCache.frames != null) FrameCache.frames.clear();
        FrameCache.frames = items;
        startActivity(in);
    }

    /**
     * For each of the five categories, a non-null array from FrameDownloader hides the download
     * icon and its separator, and null shows both. A non-null but empty array still counts as
     * downloaded. Running it from onResume updates the icons after the user returns from a
     * download or from the picker.
     */
    private void refreshDownloadButtons() {
        FrameDownloader downloader = new FrameDownloader();

        File waterfall[] = downloader.getWaterfallFrames(getApplicationContext());
        if (waterfall != null) {
            findViewById(R.id.imageview_waterfall_downloader).setVisibility(View.GONE);
            findViewById(R.id.imageview_seprator_waterfall).setVisibility(View.GONE);
        } else {
            findViewById(R.id.imageview_waterfall_downloader).setVisibility(View.VISIBLE);
            findViewById(R.id.imageview_seprator_waterfall).setVisibility(View.VISIBLE);
        }

        File forest[] = downloader.getForestFrames(getApplicationContext());
        if (forest != null) {
            findViewById(R.id.imageview_forest_downloader).setVisibility(View.GONE);
            findViewById(R.id.imageview_seprator_forest).setVisibility(View.GONE);
        } else {
            findViewById(R.id.imageview_forest_downloader).setVisibility(View.VISIBLE);
            findViewById(R.id.imageview_seprator_forest).setVisibility(View.VISIBLE);
        }

        File beach[] = downloader.getBeachFrames(getApplicationContext());
        if (beach != null) {
            findViewById(R.id.imageview_beach_downloader).setVisibility(View.GONE);
            findViewById(R.id.imageview_seprator_beach).setVisibility(View.GONE);
        } else {
            findViewById(R.id.imageview_beach_downloader).setVisibility(View.VISIBLE);
            findViewById(R.id.imageview_seprator_beach).setVisibility(View.VISIBLE);
        }

        File nature[] = downloader.getNatureFrames(getApplicationContext());
        if (nature != null) {
            findViewById(R.id.imageview_nature_downloader).setVisibility(View.GONE);
            findViewById(R.id.imageview_seprator_nature).setVisibility(View.GONE);
        } else {
            findViewById(R.id.imageview_nature_downloader).setVisibility(View.VISIBLE);
            findViewById(R.id.imageview_seprator_nature).setVisibility(View.VISIBLE);
        }

        File wildlife[] = downloader.getWildLifeFrames(getApplicationContext());
        if (wildlife != null) {
            findViewById(R.id.imageview_wild_animal_downloader).setVisibility(View.GONE);
            findViewById(R.id.imageview_seprator_animal).setVisibility(View.GONE);
        } else {
            findViewById(R.id.imageview_wild_animal_downloader).setVisibility(View.VISIBLE);
            findViewById(R.id.imageview_seprator_animal).setVisibility(View.VISIBLE);
        }
    }


    /**
     * Starts the nature download and handles its callbacks. onDownloaded ignores the url argument
     * and rereads the category directory through the same downloader. Only onNoNetwork gives the
     * user feedback, since onProgress and onError have empty bodies.
     */
    public void loadNatureFrames() {
        final FrameDownloader downloader = new FrameDownloader();
        downloader.downloadNatureFrames(this, new FrameDownloader.DownloadListener() {
            @Override
            public void onDownloaded(String url) {
                File nature[] = downloader.getNatureFrames(getApplicationContext());
                ArrayList<String> mFrameFilePaths = new ArrayList<>();
                // The ".db" test matches anywhere in the absolute path, so a folder name
                // containing ".db" would also drop the file. For example "/frames/n1.png" is kept
                // and "/frames/index.db" is skipped. Only the all-lowercase and all-uppercase
                // forms are checked, so ".Db" passes. A null or empty array gives an empty path
                // list, and the picker still opens.
                if (nature != null && nature.length > 0) {
                    for (int i = 0; i < nature.length; i++) {
                        if (!nature[i].getAbsolutePath().contains(".db") && !nature[i].getAbsolutePath().contains(".DB")) {
                            mFrameFilePaths.add(nature[i].getAbsolutePath());
                        }
                    }
                }
                File jsonFile = downloader.getNatureJson(getApplicationContext());
                // The category code 104 reaches FrameSelectionScreen as the frame_category extra.
                openFrameSelection(mFrameFilePaths, jsonFile, 104);
            }

            @Override
            public void onNoNetwork() {
                showNetworkError();
            }


            @Override
            public void onProgress(int progress) {

            }


            @Override
            public void onError() {

            }
        }, true);
    }


    /**
     * Same flow as loadNatureFrames, for the waterfall files and JSON, with category code 101.
     */
    public void loadWaterfallFrames() {
        final FrameDownloader downloader = new FrameDownloader();
        downloader.downloadWaterfallFrames(this, new FrameDownloader.DownloadListener() {
            @Override
            public void onDownloaded(String url) {
                File waterfall[] = downloader.getWaterfallFrames(getApplicationContext());
                ArrayList<String> mFrameFilePaths = new ArrayList<>();
                if (waterfall != null && waterfall.length > 0) {
                    for (int i = 0; i < waterfall.length; i++) {
                        if (!waterfall[i].getAbsolutePath().contains(".db") && !waterfall[i].getAbsolutePath().contains(".DB")) {
                            mFrameFilePaths.add(waterfall[i].getAbsolutePath());
                        }
                    }
                }
                File jsonFile = downloader.getWaterfallJson(getApplicationContext());
                openFrameSelection(mFrameFilePaths, jsonFile, 101);
            }

            @Override
            public void onNoNetwork() {
                showNetworkError();
            }


            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError() {

            }
        }, true);
    }


    /**
     * Same flow as loadNatureFrames, for the forest files and JSON, with category code 102.
     */
    public void loadForestFrames() {
        final FrameDownloader downloader = new FrameDownloader();
        downloader.downloadForestFrames(this, new FrameDownloader.DownloadListener() {
            @Override
            public void onDownloaded(String url) {
                File forest[] = downloader.getForestFrames(getApplicationContext());
                ArrayList<String> mFrameFilePaths = new ArrayList<>();
                if (forest != null && forest.length > 0) {
                    for (int i = 0; i < forest.length; i++) {
                        if (!forest[i].getAbsolutePath().contains(".db") && !forest[i].getAbsolutePath().contains(".DB")) {
                            mFrameFilePaths.add(forest[i].getAbsolutePath());
                        }
                    }
                }
                File jsonFile = downloader.getForestJson(getApplicationContext());
                openFrameSelection(mFrameFilePaths, jsonFile, 102);
            }

            @Override
            public void onNoNetwork() {
                showNetworkError();
            }


            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError() {

            }
        }, true);
    }


    /**
     * Same flow as loadNatureFrames, for the wildlife files and JSON, with category code 105.
     */
    public void loadWildAnimalFrames() {
        final FrameDownloader downloader = new FrameDownloader();
        downloader.downloadWildLifeFrames(this, new FrameDownloader.DownloadListener() {
            @Override
            public void onDownloaded(String url) {
                File wildlife[] = downloader.getWildLifeFrames(getApplicationContext());
                ArrayList<String> mFrameFilePaths = new ArrayList<>();
                if (wildlife != null && wildlife.length > 0) {
                    for (int i = 0; i < wildlife.length; i++) {
                        if (!wildlife[i].getAbsolutePath().contains(".db") && !wildlife[i].getAbsolutePath().contains(".DB")) {
                            mFrameFilePaths.add(wildlife[i].getAbsolutePath());
                        }
                    }
                }
                File jsonFile = downloader.getWildLifeJson(getApplicationContext());
                openFrameSelection(mFrameFilePaths, jsonFile, 105);
            }

            @Override
            public void onNoNetwork() {
                showNetworkError();
            }


            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError() {

            }
        }, true);
    }


    /**
     * Same flow as loadNatureFrames, for the beach files and JSON, with category code 103.
     */
    public void loadBeachFrames() {
        final FrameDownloader downloader = new FrameDownloader();
        downloader.downloadBeachFrames(this, new FrameDownloader.DownloadListener() {
            @Override
            public void onDownloaded(String url) {
                File beach[] = downloader.getBeachFrames(getApplicationContext());
                ArrayList<String> mFrameFilePaths = new ArrayList<>();
                if (beach != null && beach.length > 0) {
                    for (int i = 0; i < beach.length; i++) {
                        if (!beach[i].getAbsolutePath().contains(".db") && !beach[i].getAbsolutePath().contains(".DB")) {
                            mFrameFilePaths.add(beach[i].getAbsolutePath());
                        }
                    }
                }
                File jsonFile = downloader.getBeachJson(getApplicationContext());
                openFrameSelection(mFrameFilePaths, jsonFile, 103);
            }

            @Override
            public void onNoNetwork() {
                showNetworkError();
            }


            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError() {

            }
        }, true);
    }


    /**
     * Posts a short toast with the check_ntwrk string through uiHandler rather than showing it
     * directly, so it is safe to call from a download callback.
     */
    protected void showNetworkError() {

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), getString(R.string.check_ntwrk),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Click handlers each start one category's load method and ignore the View argument. The other
     * handlers are onBeache, onForest, onNature and onWaterfall.
     */
    public void onAnimal(View v) {

        loadWildAnimalFrames();
    }

    /**
     * When an interstitial is ready it is shown, and super.onBackPressed then runs in every case,
     * so the activity still closes.
     */
    @Override
    public void onBackPressed() {

        if (AdHelper.isInterstitialReady(getApplication())) {
            AdHelper.showInterstitial();

        }
        super.onBackPressed();
    }

    public void onBeache(View v) {

        loadBeachFrames();
    }

    public void onForest(View v) {

        loadForestFrames();
    }

    public void onNature(View v) {

        loadNatureFrames();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        if( adView != null ){
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Download icons are refreshed before the ad resumes and before super.onResume, so the icons
     * always match what is on disk when the screen returns.
     */
    @Override
    protected void onResume() {
        refreshDownloadButtons();

        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    public void onWaterfall(View v) {

        loadWaterfallFrames();
    }
}
