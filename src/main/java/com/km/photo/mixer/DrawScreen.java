package com.km.photo.mixer;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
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
  private BrushSettings brushStyle;
  private View drawingView;
  private RelativeLayout parentLayout;
  
  @Override
  public void onBrushChanged(Object paramObject)
  {
  }
  
  public void setupDrawView()
  {
    // A colour picked in the manager is saved through ThemeHelper; cancelling leaves the stored
    // colour as it was.
    this.drawView = new DrawOnPhotoManager(this, ThemeHelper.getBrushColor(this), true, new DrawOnPhotoManager.OnColorChangedListener()
    {
      @Override
      public void onCancel(DrawOnPhotoManager paramDrawOnPhotoManager) {}
      
      @Override
      public void onColorPicked(DrawOnPhotoManager paramDrawOnPhotoManager, int paramInt)
      {
        ThemeHelper.saveBrushColor(DrawScreen.this, paramInt);
      }
      
    }, this, this.brushStyle);
    // Toggle the drawing view: hide it if shown, otherwise attach and show it
    if (this.drawView.isShowing())
    {
      this.drawView.dismiss();
    }
    else
    {
      // The manager's view is attached under colorRelative before show() is called.
      this.drawingView = this.drawView.getView();
      this.colorLayout = ((RelativeLayout)findViewById(R.id.colorRelative));
      this.colorLayout.addView(this.drawingView);
      this.drawView.show();
    }
  }
  
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // 1 is Window.FEATURE_NO_TITLE, and it has to be requested before setContentView.
    requestWindowFeature(1);
    setContentView(com.facebook.R.style.Base_TextAppearance_AppCompat_Medium_Inverse);
    this.parentLayout = ((RelativeLayout)findViewById(R.id.parent_drawing_screen));
    this.parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
    {
      @Override
      public void onGlobalLayout()
      {
        // The listener removes itself on its first call, so this block runs once, after the first
        // layout pass.
        DrawScreen.this.parentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        BrushSettings localBrushSettings = new BrushSettings();
        // -65536 is 0xFFFF0000, opaque red, so the alpha taken from it is 255.
        localBrushSettings.setColor(-65536);
        localBrushSettings.setSize(15.0F);
        localBrushSettings.setSoftness(15.0F);
        localBrushSettings.setStyle(BrushStyles.STYLE_DEFAULT);
        localBrushSettings.setAlpha(Color.alpha(-65536));
      }
    });
    // Runs straight away, before the layout listener above has fired.
    setupDrawView();
  }
}
