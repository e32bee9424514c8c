/*
 * A launcher screen whose click handlers open the app's editing screens and pass each one its
 * start options as intent extras. Two handlers open gallery pickers for a result. Request code 1
 * picks one image, which onActivityResult sends to CropImage with a square crop. Request code 2
 * picks up to 10 images, whose path list goes to FilmStripActivity. onFree, onGrid and
 * onPhotoCollages finish this screen after starting the next one, and the other handlers leave it
 * on the back stack.
 */
package com.km.photo.mixer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.helper.loader.BitmapLoader;
import com.facebook.R;
import com.km.gallerywithstickerlibrary.gallery.GalleryConstants;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.km.gallerywithstickerlibrary.multiselection.GalleryMultiSelectionActivity;
import com.km.photo.mixer.crop.CropImage;
import com.km.photo.mixer.fbcover.FacebookCoverActivity;
import com.km.photo.mixer.filmstrips.FilmStripActivity;
import com.km.photo.mixer.freecollage.StickerActivityFreeCollage;
import com.km.photo.mixer.photocollagebuilder.TabActivity;

public class StartScreen extends Activity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        // Cancelled results and results without data are ignored.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                // Request code 1 is the one onPhotoMirrors uses. The chosen image comes back as
                // the "path" extra, and a null path ends the method without opening anything.
                if (requestCode == 1) {
                    path = data.getStringExtra("path");
                    if (path != null) {
                        try {
                            Intent localIntent = new Intent(this, CropImage.class);
                            if (path != null) {
                                localIntent.putExtra("image-path", path);
                            }
                            // The square crop flag is sent as a string extra whose value repeats
                            // its key.
                            localIntent.putExtra("squareCrop", "squareCrop");
                            startActivity(localIntent);
                            return;
                        } catch (Exception localException) {
                            // If building or starting the crop screen throws, the stack trace is
                            // printed and the picked image is dropped.
                            localException.printStackTrace();
                            return;
                        }
                    }
                } else if (requestCode == 2) {
                    // Request code 2 is the one onFilmStrip uses. The selected paths are forwarded
                    // unchecked under the same "arrayImage" key, so a missing list is passed on as
                    // null.
                    Intent filmStripIntent = new Intent(this, FilmStripActivity.class);
                    filmStripIntent.putExtra("arrayImage", data.getStringArrayListExtra("arrayImage"));
                    startActivity(filmStripIntent);
                }

            }
        }
    }

    @Override
    public void onBackPressed() {
        // BitmapLoader.show is called only when isLoaded reports true, and this runs before
        // super.onBackPressed closes the screen.
        if (BitmapLoader.isLoaded(getApplication())) {
            BitmapLoader.show();
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.style.Base_Widget_AppCompat_ListPopupWindow);

        if (BitmapLoader.isLoaded(getApplication())) {
            BitmapLoader.show();
        }

    }

    public void onFBCover(View paramView) {
        Intent local_Intent = new Intent();
        local_Intent.setClass(this, FacebookCoverActivity.class);
        // An empty "url" with iscut false and iscollage true is the same extra set that onFree
        // sends. Unlike onFree, this handler leaves the start screen open underneath.
        local_Intent.putExtra("url", "");
        local_Intent.putExtra("titleKey", getString(com.today.tour.photo.R.string.fb_cover_title));
        local_Intent.putExtra("iscut", false);
        local_Intent.putExtra("iscollage", true);
        startActivity(local_Intent);
    }

    public void onFilmStrip(View view) {
        Intent intent = new Intent().setClass(this, GalleryMultiSelectionActivity.class);
        // The title text states the limit of 10, so it must change together with MAX_SELECTION
        // below.
        intent.putExtra(GalleryConstants.TITLE, " maximum 10 photos can be selected.");
        intent.putExtra(GalleryConstants.DONE_BUTTON_DRAWABLE, com.today.tour.photo.R.drawable.selector_done_btn_large);
        intent.putExtra(GalleryConstants.IS_MULTI_SELECTION, true);
        intent.putExtra(GalleryConstants.MAX_SELECTION, 10);
        intent.putExtra(GalleryConstants.SHOW_CAMERA, false);
        // Request code 2 must match the film strip branch in onActivityResult.
        startActivityForResult(intent, 2);
    }

    public void onFree(View paramView) {
        Intent localIntent = new Intent();
        localIntent.setClass(this, StickerActivityFreeCollage.class);
        localIntent.putExtra("url", "");
        localIntent.putExtra("titleKey", getString(com.today.tour.photo.R.string.create_collage_title));
        localIntent.putExtra("iscut", false);
        localIntent.putExtra("iscollage", true);
        startActivity(localIntent);
        // Finishing removes this screen from the back stack, so pressing back from the collage
        // screen does not return here.
        finish();
    }

    public void onGrid(View paramView) {
        Intent localIntent = new Intent().setClass(this, StyleChooserActivity.class);
        startActivity(localIntent);
        finish();
    }

    public void onPhotoCollages(View paramView) {
        Intent localIntent = new Intent(this, TabActivity.class);
        startActivity(localIntent);
        finish();
    }

    public void onPhotoMirrors(View paramView) {
        Intent localIntent = new Intent(this, GalleryTabActivity.class);
        localIntent.putExtra(GalleryConstants.TITLE, "Choose An Image");
        localIntent.putExtra(GalleryConstants.SHOW_STICKERS, false);
        localIntent.putExtra(GalleryConstants.SHOW_TEXTURES, false);
        localIntent.putExtra(GalleryConstants.SHOW_CAMERA, false);
        // Request code 1 must match the crop branch in onActivityResult.
        startActivityForResult(localIntent, 1);
    }

    public void onframes(View paramView) {
        Intent localIntent = new Intent(this, FramesActivity.class);
        startActivity(localIntent);
    }
}
