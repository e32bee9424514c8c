/*
 * Home screen that reaches the app's features through a navigation drawer and buttons, each
 * feature identified by an integer code from 100 to 106. Every entry goes through
 * checkStoragePermissionThenLaunch, which uses the feature code as the permission request code, so
 * onRequestPermissionsResult can hand the same code to launchFeature once permission is granted.
 * launchFeature maps a code to an activity. Codes 103 and 104 first open a gallery picker for a
 * result, and onActivityResult forwards the chosen path to CropImage or the chosen list to
 * FilmStripActivity. Back closes an open drawer first, and onResume schedules a daily alarm.
 */
package com.km.photo.mixer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.km.gallerywithstickerlibrary.gallery.GalleryExtras;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.km.gallerywithstickerlibrary.multiselection.GalleryMultiSelectionActivity;
import com.km.photo.mixer.autocollageservice.receivers.AlarmScheduler;
import com.km.photo.mixer.crop.CropImage;
import com.km.photo.mixer.fbcover.FacebookCoverActivity;
import com.km.photo.mixer.filmstrips.FilmStripActivity;
import com.km.photo.mixer.freecollage.StickerActivityFreeCollage;
import com.km.photo.mixer.photocollagebuilder.TabActivity;
import com.promo.ads.AdHelper;
import com.promo.ads.AppStarsHelper;
import com.today.tour.photo.R;
import com.voice.act.ViolinActivity;
import com.voice.core.VoiceHelper;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    /**
     * URL-encoded query fragment appended after the package name in shareApp. It ends with the
     * encoded "utm_medium=", so shareApp appends "genericshare" as the medium value.
     */
    final String shareReferrer = "&referrer=utm_source%3Dsocialsharehome%26utm_medium%3D";
    private DrawerLayout drawerLayout;
    /**
     * Filled only by onActivityResult for request 2, just before the list goes to
     * FilmStripActivity.
     */
    ArrayList<String> selectedImages;

    /**
     * Opens the system details screen for this package (the package: URI from getPackageName), so
     * the user can grant permissions by hand. FLAG_ACTIVITY_NEW_TASK starts it as a new task.
     */
    public static void openAppSettings(final Activity activity) {
        Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(i);
    }

    /**
     * Maps a feature code to its screen. 101 and 106 send the same extras (empty url, iscut false,
     * iscollage true) and differ only in target and title. 103 and 104 return early because they
     * start pickers with startActivityForResult using request codes 1 and 2, which
     * onActivityResult handles. An unknown code leaves intent null, and nothing starts.
     */
    private void launchFeature(int type) {
        Intent intent = null;
        if (type == 101) {
            String sticker_url = "";
            intent = new Intent();
            intent.setClass(MainActivity.this, StickerActivityFreeCollage.class);
            intent.putExtra("url", sticker_url);
            intent.putExtra("titleKey", getString(R.string.create_collage_title));
            intent.putExtra("iscut", false);
            intent.putExtra("iscollage", true);
        } else if (type == 106) {
            String sticker_url = "";
            intent = new Intent();
            intent.setClass(MainActivity.this, FacebookCoverActivity.class);
            intent.putExtra("url", sticker_url);
            intent.putExtra("titleKey", getString(R.string.fb_cover_title));
            intent.putExtra("iscut", false);
            intent.putExtra("iscollage", true);
        } else if (type == 100) {
            intent = new Intent().setClass(MainActivity.this,
                    StyleChooserActivity.class);
        } else if (type == 102) {
            intent = new Intent(MainActivity.this,
                    FramesActivity.class);
        } else if (type == 103) {
            intent = new Intent(MainActivity.this,
                    GalleryTabActivity.class);
            intent.putExtra(GalleryExtras.title, "Choose An Image");
            intent.putExtra(GalleryExtras.frominstafilter, false);
            intent.putExtra(GalleryExtras.FROM_CAMERA, false);
            intent.putExtra(GalleryExtras.HAS_EFFECTS, false);
            startActivityForResult(intent, 1);
            return;
        } else if (type == 104) {
            intent = new Intent().setClass(MainActivity.this,
                    GalleryMultiSelectionActivity.class);
            intent.putExtra(GalleryExtras.title,
                    " maximum " + 10 + " photos can be selected.");
            intent.putExtra(GalleryExtras.DONE_BTN_IMG,
                    R.drawable.selector_done_btn_large);
            intent.putExtra(GalleryExtras.SHOW_MENU_BUTTONS, true);
            intent.putExtra(GalleryExtras.MIN_SELECT_LIMIT, 3);
            intent.putExtra(GalleryExtras.MAX_SELECT_LIMIT, 10);
            intent.putExtra(GalleryExtras.HAS_EFFECTS, true);
            startActivityForResult(intent, 2);
            return;
        } else if (type == 105) {
            intent = new Intent(MainActivity.this,
                    TabActivity.class);
        }
        if (intent != null) startActivity(intent);
    }

    /**
     * The feature code is also the permission request code, so onRequestPermissionsResult gets it
     * back as requestCode and can launch the same feature. When a rationale is due, nothing is
     * requested until the user taps the Snackbar action. The Snackbar is indefinite, so it stays
     * up until then.
     */
    private void checkStoragePermissionThenLaunch(final int type) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                Snackbar.make(findViewById(R.id.rootLayout), R.string.permission_rationale_rw, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.done, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //Request the storage permission
                                ActivityCompat.requestPermissions(MainActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, type);
                            }
                        }).show();
            } else {
                // No explanation needed, we can request the permission.
                //Request the storage permission
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, type);
            }
        } else {
            // Permission has already been granted
            launchFeature(type);
        }
    }

    /**
     * Builds the text as the shared_by string, a space, the share_link string, the package name,
     * shareReferrer and "genericshare", then adds a leading space. For package p the text ends
     * with "p&referrer=...utm_medium%3Dgenericshare".
     */
    private void shareApp() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        String packName = getPackageName();
        shareIntent.setType("text/plain");
        String shareData = getString(R.string.shared_by_dexati_app) + " "
                + getString(R.string.share_link) + packName + shareReferrer
                + "genericshare";

        shareIntent.putExtra(Intent.EXTRA_TEXT, " " + shareData);

        startActivity(Intent.createChooser(shareIntent,
                getString(R.string.lbl_share_app)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result, or one without data, is ignored for every request code.
        // Because of this guard, the inner resultCode and data checks in case 2 always pass.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 0:

                    // Copying the returned intent keeps its action and extras. setClass only
                    // changes the target to StickerActivity.
                    Intent in = new Intent(data);
                    in.setClass(MainActivity.this, StickerActivity.class);
                    startActivity(in);

                    break;
                case 1:

                    // The gallery returns the chosen file under "path". A null path skips
                    // cropping. The crop screen gets the path as image-path and a non-null
                    // squareCrop extra.
                    String path = data.getStringExtra("path");
                    if (path != null) {
                        try {

                            Intent intent = new Intent(MainActivity.this,
                                    CropImage.class);
                            if (path != null) {
                                intent.putExtra("image-path", path);
                            }

                            intent.putExtra("squareCrop", "squareCrop");
                            startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 2:
                    // The list is replaced by the "arrayImage" extra, which may be null if the
                    // picker did not set it. It is forwarded under the same key to
                    // FilmStripActivity.
                    selectedImages = new ArrayList<>();
                    if (resultCode == Activity.RESULT_OK) {
                        if (data != null) {
                            Log.e("Image List Size", "" + selectedImages.size());
                            selectedImages = data
                                    .getStringArrayListExtra("arrayImage");
                            Intent in1 = new Intent(MainActivity.this,
                                    FilmStripActivity.class);
                            in1.putExtra("arrayImage", selectedImages);

                            startActivity(in1);
                        }
                    }
                    break;
            }
        }

    }

    @Override
    public void onBackPressed() {
        // With the drawer open, Back only closes it. The exit ad and the default back both
        // wait for a later press.
        if (drawerLayout.isDrawerOpen(findViewById(R.id.nav_view)))
            drawerLayout.closeDrawers();
        else
            if (AdHelper.isExitAdReady(getApplication())) {
                // When the exit ad is ready, super.onBackPressed is not called here.
                AdHelper.showExitAd(this);
            } else {
                super.onBackPressed();
            }
    }

    /**
     * setSupportActionBar runs before the drawer toggle is built, and syncState draws the toggle
     * to match the drawer's current state. drawerLayout must be set here because onBackPressed
     * reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.facebook.R.style.Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        VoiceHelper.init(this);
        setSupportActionBar(toolbar);
        ViolinActivity.launchActivity(this, ViolinActivity.class);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {
                        // The item is marked checked and the drawer closed before the feature
                        // starts. Any id not listed still returns true, so the tap is treated as
                        // handled.
                        menuItem.setChecked(true);


                        drawerLayout.closeDrawers();
                        if (menuItem.getItemId() == R.id.itshapecollage) {
                            checkStoragePermissionThenLaunch(100);
                            return true;
                        } else if (menuItem.getItemId() == R.id.itfreeformcollage) {
                            checkStoragePermissionThenLaunch(101);
                            return true;
                        } else if (menuItem.getItemId() == R.id.itframecollage) {
                            checkStoragePermissionThenLaunch(102);
                            return true;
                        } else if (menuItem.getItemId() == R.id.itmirrorcollages) {
                            checkStoragePermissionThenLaunch(103);
                            return true;
                        } else if (menuItem.getItemId() == R.id.itfilmstrip) {
                            checkStoragePermissionThenLaunch(104);
                            return true;
                        } else if (menuItem.getItemId() == R.id.itdesignurcollage) {
                            checkStoragePermissionThenLaunch(105);
                            return true;
                        } else if (menuItem.getItemId() == R.id.itfbcover) {
                            checkStoragePermissionThenLaunch(106);
                            return true;
                        } else if (menuItem.getItemId() == R.id.nav_share) {
                            shareApp();
                            return true;
                        } else if (menuItem.getItemId() == R.id.nav_privacy_policy) {
                             Intent in = new Intent(MainActivity.this,
                             DexatiPrivacyPolicy.class);
                             startActivity(in);
                            return true;
                        }

                        return true;
                    }
                });
        AdHelper.init(getApplication());
        AppStarsHelper.show(this, (FrameLayout) findViewById(com.facebook.R.layout.com_facebook_tooltip_bubble));

    }

    public void onFBCover(View v) {
        checkStoragePermissionThenLaunch(106);
    }

    public void onFilmStrip(View v) {
        checkStoragePermissionThenLaunch(104);
    }

    public void onFree(View v) {
        checkStoragePermissionThenLaunch(101);
    }

    public void onGrid(View v) {
        checkStoragePermissionThenLaunch(100);
    }

    public void onPhotoCollages(View v) {
        checkStoragePermissionThenLaunch(105);
    }


    public void onPhotoMirrors(View v) {
        checkStoragePermissionThenLaunch(103);
    }

    /**
     * grantResults can be empty when the request is cancelled, and that case takes the denial
     * branch. On a grant, requestCode goes straight to launchFeature, so only the codes 100 to 106
     * set by checkStoragePermissionThenLaunch open a screen.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            launchFeature(requestCode);
        } else {
            Snackbar.make(findViewById(R.id.rootLayout), R.string.permissions_not_granted_rw, Snackbar.LENGTH_INDEFINITE).setAction(R.string.goToPermissionSetting, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAppSettings(MainActivity.this);
                }
            }).show();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, before super.onResume.
        AlarmScheduler.scheduleDailyAlarm(this);
        super.onResume();
    }

    /**
     * Button handler for the frames screen, code 102. Like onFBCover, onFilmStrip, onFree, onGrid,
     * onPhotoCollages and onPhotoMirrors, it only passes a fixed feature code to the permission
     * check.
     */
    public void onframes(View v) {
        checkStoragePermissionThenLaunch(102);
    }
}
