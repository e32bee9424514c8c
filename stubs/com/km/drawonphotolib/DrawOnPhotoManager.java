// Stand-in for the maker's drawing library (com.km.drawonphotolib): the colour-and-brush panel that
// the editors add into their colorRelative. Built in code: a row of colours, a row of brush styles and
// size/opacity seek bars. A pick is reported to the colour listener (colour) and to the brush listener
// (a new Brush of the chosen style with the panel's colour, size, opacity and softness). After a
// colour or a brush style is picked the panel closes itself (dismiss()); a seek bar leaves it open.
package com.km.drawonphotolib;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.km.drawonphotolib.brush.Brush;
import com.km.drawonphotolib.brush.BrushA;
import com.km.drawonphotolib.brush.BrushB;
import com.km.drawonphotolib.brush.BrushC;
import com.km.drawonphotolib.brush.BrushD;
import com.km.drawonphotolib.brush.BrushE;
import com.km.drawonphotolib.brush.BrushF;
import com.km.drawonphotolib.brush.BrushH;
import com.km.drawonphotolib.brush.BrushI;
import com.km.drawonphotolib.brush.BrushJ;
import com.km.drawonphotolib.brush.BrushK;
import com.km.drawonphotolib.brush.BrushL;
import com.km.drawonphotolib.brush.BrushM;
import com.km.drawonphotolib.brush.BrushN;
import com.km.drawonphotolib.brush.BrushO;
import com.km.drawonphotolib.brush.BrushP;
import com.km.drawonphotolib.brush.BrushQ;
import com.km.drawonphotolib.brush.BrushR;
import com.km.drawonphotolib.brush.BrushS;
import com.km.drawonphotolib.brushstyles.BrushListener;
import com.km.drawonphotolib.brushstyles.BrushStyles;
import com.km.drawonphotolib.settings.BrushSettings;

public class DrawOnPhotoManager {

	/** Colour events of the panel. The screens name the methods differently: all are here, empty by default. */
	public interface OnColorChangedListener {
		default void onCancel(DrawOnPhotoManager manager) {
		}

		default void onShow(DrawOnPhotoManager manager) {
		}

		default void onOpened(DrawOnPhotoManager manager) {
		}

		default void onClosed(DrawOnPhotoManager manager) {
		}

		default void onColorPicked(DrawOnPhotoManager manager, int color) {
		}

		default void onColorChanged(DrawOnPhotoManager manager, int color) {
		}

		default void onColorSelected(DrawOnPhotoManager manager, int color) {
		}
	}

	private static final int[] COLORS = { Color.BLACK, Color.WHITE, Color.RED, 0xFFFF9800, Color.YELLOW, Color.GREEN,
			Color.CYAN, Color.BLUE, 0xFF9C27B0, Color.MAGENTA, 0xFF795548, Color.GRAY };

	private static final int[] STYLES = { BrushStyles.BRUSH_Q, BrushStyles.BRUSH_N, BrushStyles.BRUSH_S,
			BrushStyles.BRUSH_K, BrushStyles.BRUSH_P, BrushStyles.BRUSH_J, BrushStyles.BRUSH_H, BrushStyles.BRUSH_A,
			BrushStyles.BRUSH_B, BrushStyles.BRUSH_C, BrushStyles.BRUSH_D, BrushStyles.BRUSH_E, BrushStyles.BRUSH_M,
			BrushStyles.BRUSH_I, BrushStyles.BRUSH_L, BrushStyles.BRUSH_F, BrushStyles.BRUSH_R, BrushStyles.BRUSH_O };

	private static final String[] STYLE_NAMES = { "Solid", "Dashed", "Dotted", "Glow", "Spray", "Pattern", "Soft", "Pen",
			"Pencil", "Marker", "Crayon", "Chalk", "Sketch", "Highlighter", "Watercolour", "Airbrush", "Shadow",
			"Texture" };

	private final Activity activity;
	private final OnColorChangedListener colorListener;
	private final BrushListener brushListener;
	private final LinearLayout view;
	private int color;
	private int style = BrushStyles.STYLE_DEFAULT;
	private float size = 15f;
	private int alpha = 255;
	private float softness = 15f;
	private boolean showing;

	public DrawOnPhotoManager(Activity activity, int color, boolean showBrushes, OnColorChangedListener colorListener,
			BrushListener brushListener, BrushSettings settings) {
		this.activity = activity;
		this.color = color;
		this.colorListener = colorListener;
		this.brushListener = brushListener;
		if (settings != null) {
			if (settings.getStyle() > 0) {
				style = settings.getStyle();
			}
			if (settings.getSize() > 0) {
				size = settings.getSize();
			}
			alpha = settings.getAlpha();
			if (settings.getSoftness() >= 0) {
				softness = settings.getSoftness();
			}
		}
		view = buildView(showBrushes);
		view.setVisibility(View.GONE);
	}

	/** The panel; it has no parent until the screen adds it. */
	public View getView() {
		return view;
	}

	public void show() {
		view.setVisibility(View.VISIBLE);
		view.bringToFront();
		showing = true;
		if (colorListener != null) {
			colorListener.onShow(this);
			colorListener.onOpened(this);
		}
	}

	public void hide() {
		view.setVisibility(View.GONE);
		showing = false;
		if (colorListener != null) {
			colorListener.onCancel(this);
			colorListener.onClosed(this);
		}
	}

	public boolean isShowing() {
		return showing;
	}

	/** Hides the panel and takes it out of the screen's layout. */
	public void dismiss() {
		if (showing) {
			hide();
		}
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	private LinearLayout buildView(boolean showBrushes) {
		float density = activity.getResources().getDisplayMetrics().density;
		int cell = (int) (40 * density);
		int pad = (int) (4 * density);
		LinearLayout panel = new LinearLayout(activity);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(0xE0202020);
		panel.setPadding(pad, pad, pad, pad);
		panel.setClickable(true);
		panel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout colors = new LinearLayout(activity);
		for (final int swatchColor : COLORS) {
			View swatch = new View(activity);
			GradientDrawable shape = new GradientDrawable();
			shape.setColor(swatchColor);
			shape.setStroke(Math.max(1, pad / 2), Color.LTGRAY);
			swatch.setBackground(shape);
			swatch.setContentDescription(String.format("#%06X", 0xFFFFFF & swatchColor));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(cell, cell);
			lp.setMargins(pad, pad, pad, pad);
			colors.addView(swatch, lp);
			swatch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pickColor(swatchColor);
				}
			});
		}
		panel.addView(scroller(colors));

		if (showBrushes) {
			LinearLayout styles = new LinearLayout(activity);
			for (int i = 0; i < STYLES.length; i++) {
				final int buttonStyle = STYLES[i];
				Button button = new Button(activity);
				button.setText(STYLE_NAMES[i]);
				button.setAllCaps(false);
				button.setTag(buttonStyle);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						style = buttonStyle;
						reportBrush();
						dismiss();
					}
				});
				styles.addView(button);
			}
			panel.addView(scroller(styles));
		}

		panel.addView(seekBar("Size", 1, 100, (int) size, new Setter() {
			@Override
			public void set(int value) {
				size = Math.max(1, value);
			}
		}));
		panel.addView(seekBar("Opacity", 0, 255, alpha, new Setter() {
			@Override
			public void set(int value) {
				alpha = value;
			}
		}));
		return panel;
	}

	private interface Setter {
		void set(int value);
	}

	private View scroller(View row) {
		HorizontalScrollView scroll = new HorizontalScrollView(activity);
		scroll.addView(row);
		return scroll;
	}

	private View seekBar(String label, int min, int max, int value, final Setter setter) {
		LinearLayout row = new LinearLayout(activity);
		row.setGravity(Gravity.CENTER_VERTICAL);
		TextView text = new TextView(activity);
		text.setText(label);
		text.setTextColor(Color.WHITE);
		row.addView(text);
		SeekBar bar = new SeekBar(activity);
		bar.setContentDescription(label);
		bar.setMax(max - min);
		bar.setProgress(Math.max(0, value - min));
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				setter.set(progress + min);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				reportBrush();
			}
		});
		row.addView(bar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		return row;
	}

	private void pickColor(int pickedColor) {
		color = pickedColor;
		if (colorListener != null) {
			colorListener.onColorPicked(this, pickedColor);
			colorListener.onColorChanged(this, pickedColor);
			colorListener.onColorSelected(this, pickedColor);
		}
		reportBrush();
		dismiss();
	}

	private void reportBrush() {
		if (brushListener == null) {
			return;
		}
		Brush brush = createBrush(style);
		brush.setColor(color);
		brush.setSize(size);
		brush.setAlpha(alpha);
		brush.setSoftness(softness);
		brushListener.onBrushChanged(brush);
		brushListener.onBrushSelected(brush);
		brushListener.onDrawingObjectChanged(brush);
		brushListener.applyDrawingState(brush);
		brushListener.onDrawingSelected(brush);
	}

	private Brush createBrush(int brushStyle) {
		switch (brushStyle) {
		case BrushStyles.BRUSH_Q:
			return new BrushQ();
		case BrushStyles.BRUSH_N:
			return new BrushN();
		case BrushStyles.BRUSH_S:
			return new BrushS();
		case BrushStyles.BRUSH_K:
			return new BrushK();
		case BrushStyles.BRUSH_P:
			return new BrushP(activity.getWindow().getDecorView().getWidth(), activity.getWindow().getDecorView().getHeight());
		case BrushStyles.BRUSH_J:
			return new BrushJ(activity.getWindow().getDecorView().getWidth(), activity.getWindow().getDecorView().getHeight());
		case BrushStyles.BRUSH_H:
			return new BrushH();
		case BrushStyles.BRUSH_A:
			return new BrushA();
		case BrushStyles.BRUSH_B:
			return new BrushB();
		case BrushStyles.BRUSH_C:
			return new BrushC();
		case BrushStyles.BRUSH_D:
			return new BrushD();
		case BrushStyles.BRUSH_E:
			return new BrushE();
		case BrushStyles.BRUSH_M:
			return new BrushM();
		case BrushStyles.BRUSH_I:
			return new BrushI();
		case BrushStyles.BRUSH_L:
			return new BrushL();
		case BrushStyles.BRUSH_R:
			return new BrushR();
		case BrushStyles.BRUSH_O:
			return new BrushO(activity);
		default:
			return new BrushF();
		}
	}
}
