/*
 * Opens a drawing overlay from DrawOnPhotoManager inside the colorRelative layout, seeding its
 * brush color from ThemeHelper and writing back any color the user picks, so the next overlay
 * starts from it. onCreate sets up the window and then calls setupDrawView, which attaches the
 * overlay view and shows it when it is not already showing.
 */
package com.km.photo.mixer;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.RelativeLayout;

import com.km.drawonphotolib.DrawOnPhotoManager;
import com.km.drawonphotolib.brushstyles.BrushListener;
import com.km.drawonphotolib.brushstyles.BrushStyles;
import com.km.drawonphotolib.settings.BrushSettings;
import com.km.photo.mixer.settings.theme.ThemeHelper;
import com.today.tour.photo.R;

public class DrawScreen extends Activity implements BrushListener
{
  public DrawOnPhotoManager drawView;
  private RelativeLayout colorLayout;
  private BrushSettings brushSettings;
  private View drawingView;
  private RelativeLayout parentLayout;
  
  @Override
  public void onBrushChanged(Object brush)
  {
  }
  
  public void setupDrawView()
  {
    this.drawView = new DrawOnPhotoManager(this, ThemeHelper.getBrushColor(this), true, new DrawOnPhotoManager.OnColorChangedListener()
    {
      @Override
      public void onCancel(DrawOnPhotoManager manager) {}
      
      @Override
      public void onColorPicked(DrawOnPhotoManager manager, int color)
      {
        // Saving here is what makes ThemeHelper.getBrushColor return the picked color the next
        // time setupDrawView builds a manager.
        ThemeHelper.saveBrushColor(DrawScreen.this, color);
      }
      
    }, this, this.brushSettings);
    // Toggle the drawing view: hide it if shown, otherwise attach and show it
    if (this.drawView.isShowing())
    {
      this.drawView.dismiss();
    }
    else
    {
      this.drawingView = this.drawView.getView();
      // The host layout is looked up only in the show branch; the overlay view is appended as its
      // last child, so it is drawn above the children added before it.
      this.colorLayout = ((RelativeLayout)findViewById(R.id.colorRelative));
      this.colorLayout.addView(this.drawingView);
      this.drawView.show();
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The title has to be turned off before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(com.facebook.R.style.Base_TextAppearance_AppCompat_Medium_Inverse);
    this.parentLayout = ((RelativeLayout)findViewById(R.id.parent_drawing_screen));
    this.parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
    {
      @Override
      public void onGlobalLayout()
      {
        // Removing the listener first makes this body run only on the first layout pass, not on
        // every later relayout.
        DrawScreen.this.parentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        BrushSettings localBrushSettings = new BrushSettings();
        // Opaque red, so the alpha taken from it is 255.
        localBrushSettings.setColor(Color.RED);
        localBrushSettings.setSize(15.0F);
        localBrushSettings.setSoftness(15.0F);
        localBrushSettings.setStyle(BrushStyles.STYLE_DEFAULT);
        localBrushSettings.setAlpha(Color.alpha(Color.RED));
      }
    });
    // Called after the layout listener is registered but before that listener runs, which only
    // happens once the view tree has been laid out.
    setupDrawView();
  }
}
