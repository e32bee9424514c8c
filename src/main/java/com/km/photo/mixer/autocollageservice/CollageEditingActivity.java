/*
 * Shows one saved collage, named by the collage_path extra, with four actions on that file, each
 * in a method taking a View: move it to the gallery folder, delete it, reopen it in the
 * free-collage editor, or share it. Move and delete ask for confirmation and then close the screen
 * whether or not the file operation worked. Editing relies on what AutoCollageGeneratorService
 * stored in CollagePrefs under the same path.
 */
package com.km.photo.mixer.autocollageservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.R;
import com.km.photo.mixer.freecollage.StickerActivityFreeCollage;

import java.io.File;
import java.util.ArrayList;

public class CollageEditingActivity extends Activity {
    private ImageView collageImageView;
    private String collagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.style.Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small);
        collagePath = getIntent().getStringExtra("collage_path");
        // decodeFile returns null when the file can't be decoded, which leaves the image view
        // empty.
        Bitmap selectedPhoto = BitmapFactory.decodeFile(collagePath);
        collageImageView = (ImageView) findViewById(com.today.tour.photo.R.id.imgCollageImage);
        collageImageView.setImageBitmap(selectedPhoto);


    }

    public void saveCollage(View view) {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Move to Gallery ?")
                .setMessage("Are you sure you want to move the Photo to Gallery?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        File from = new File(collagePath);

                        File extImageDir = new File(Environment.getExternalStorageDirectory().toString() + getString(com.today.tour.photo.R.string.image_path));
                        if (!extImageDir.exists()) {
                            extImageDir.mkdirs();
                        }
                        File to = new File(extImageDir, from.getName());
                        // renameTo keeps the file name and returns false when the move fails, for
                        // example across file systems; then no scan is requested and no toast is
                        // shown.
                        if (from.renameTo(to)) {
                            // The media-scanner broadcast asks the system to index the moved file
                            // so gallery apps can list it.
                            final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(Uri.fromFile(to));
                            sendBroadcast(intent);
                            Toast.makeText(CollageEditingActivity.this, "Your Photo moved to Gallery. You can view it in your Camera Gallery in few minutes.", Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    public void deleteCollage(View view) {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Delete File ?")
                .setMessage("Are you sure you want to delete Your Creation?. You will lose it permanently.")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        File file = new File(collagePath);
                        // The toast appears only if the delete succeeds.
                        if (file.delete()) {
                            Toast.makeText(CollageEditingActivity.this, "Creation deleted.", Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    }
                })
                .setNegativeButton("No", null).show();

    }

    public void editCollage(View view) {
        // Reads back the source paths, layout index and texture id that saveBitmap stored under
        // this path.
        ArrayList<String> paths = CollagePrefs.loadStringList(this,collagePath);

        int layout = CollagePrefs.getIndex(this, collagePath);

        // The editor opens only if at least three source paths were saved, as its layouts need.
        // Otherwise the tap does nothing.
        if(paths != null && paths.size() >= 3) {
            Intent intent = new Intent(this, StickerActivityFreeCollage.class);
            intent.putStringArrayListExtra("arrayImage", paths);

            intent.putExtra("index",layout);
            intent.putExtra("texture",CollagePrefs.getTexture(this,collagePath));

            startActivity(intent);
            finish();
        }
    }

    public void shareCollage(View view) {

        // Any exception while building or launching the chooser is swallowed, so a failed share
        // shows nothing.
        try {
            Intent intentShare = new Intent(Intent.ACTION_SEND);
            intentShare.setType("image/png");
            intentShare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(collagePath)));
            startActivity(Intent.createChooser(intentShare, "My Photo"));
        } catch (Exception e) {
        }

    }

}
