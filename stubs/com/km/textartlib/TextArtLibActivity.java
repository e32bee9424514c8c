// Stand-in for the maker's text-art library (com.km.textartlib): the text-to-image screen. It shows a
// text field, a size bar and Done. Done draws the typed text into a transparent PNG file: a colour
// given as "texture" colours the letters; a drawable given there fills the letters when "use_texture"
// is set (over dark letters with the white letters' shadow, so that they show on any ground) and is
// laid behind white letters otherwise. The file's absolute path goes back as
// "textimgurl" with RESULT_OK. Empty text: a toast and nothing is returned. The other drawables in
// the extras dress the screen (back/done buttons, background, text field, size bar).
package com.km.textartlib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class TextArtLibActivity extends Activity {
	private static final int MIN_SIZE = 10;
	private EditText input;
	private SeekBar sizeBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		float density = getResources().getDisplayMetrics().density;
		int pad = (int) (8 * density);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		dress(root, intent.getIntExtra(TextArtConstants.EXTRA_BACKGROUND, 0), Color.DKGRAY);

		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		Button back = new Button(this);
		back.setText("Back");
		dress(back, intent.getIntExtra(TextArtConstants.EXTRA_BACK_BUTTON, 0), Color.GRAY);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bar.addView(back);
		TextView title = new TextView(this);
		title.setText("Text");
		title.setTextColor(Color.WHITE);
		title.setGravity(Gravity.CENTER);
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		Button done = new Button(this);
		done.setText("Done");
		dress(done, intent.getIntExtra(TextArtConstants.EXTRA_DONE_BUTTON, 0), Color.GRAY);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDone();
			}
		});
		bar.addView(done);
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		input = new EditText(this);
		input.setHint("Type your text");
		dress(input, intent.getIntExtra(TextArtConstants.EXTRA_INPUT_FIELD_BACKGROUND, 0), Color.WHITE);
		root.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout sizeRow = new LinearLayout(this);
		sizeRow.setGravity(Gravity.CENTER_VERTICAL);
		dress(sizeRow, intent.getIntExtra(TextArtConstants.EXTRA_FONT_SIZE_BACKGROUND, 0), Color.TRANSPARENT);
		TextView sizeLabel = new TextView(this);
		sizeLabel.setText("Size");
		sizeLabel.setTextColor(Color.WHITE);
		sizeRow.addView(sizeLabel);
		sizeBar = new SeekBar(this);
		sizeBar.setContentDescription("Size");
		sizeBar.setMax(200 - MIN_SIZE);
		sizeBar.setProgress(60 - MIN_SIZE);
		int thumb = intent.getIntExtra(TextArtConstants.EXTRA_SEEKBAR_THUMB, 0);
		if (drawable(thumb) != null) {
			sizeBar.setThumb(drawable(thumb));
		}
		int track = intent.getIntExtra(TextArtConstants.EXTRA_SEEKBAR_BACKGROUND, 0);
		if (drawable(track) != null) {
			sizeBar.setProgressDrawable(drawable(track));
		}
		sizeRow.addView(sizeBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		root.addView(sizeRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	/** The drawable of a resource id, or null when the value names no drawable (e.g. a colour). */
	private Drawable drawable(int id) {
		if (id == 0) {
			return null;
		}
		try {
			if (!"drawable".equals(getResources().getResourceTypeName(id))
					&& !"mipmap".equals(getResources().getResourceTypeName(id))) {
				return null;
			}
			return getResources().getDrawable(id, getTheme());
		} catch (RuntimeException notADrawable) {
			return null;
		}
	}

	private void dress(View view, int id, int fallbackColor) {
		Drawable background = drawable(id);
		if (background != null) {
			view.setBackground(background);
		} else {
			view.setBackgroundColor(fallbackColor);
		}
	}

	private void onDone() {
		String text = input.getText().toString();
		if (text.trim().length() == 0) {
			Toast.makeText(this, "Please enter some text.", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = getIntent();
		int look = intent.getIntExtra(TextArtConstants.EXTRA_TEXTURE, Color.BLACK);
		boolean fillLetters = intent.getBooleanExtra(TextArtConstants.EXTRA_USE_TEXTURE, false);
		try {
			File file = writePng(render(text, sizeBar.getProgress() + MIN_SIZE, look, fillLetters));
			Intent data = new Intent();
			data.putExtra("textimgurl", file.getAbsolutePath());
			setResult(RESULT_OK, data);
			finish();
		} catch (IOException e) {
			Toast.makeText(this, "Could not save the text: " + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	private Bitmap render(String text, float size, int look, boolean fillLetters) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(size);
		String[] lines = text.split("\n");
		float width = 1;
		for (String line : lines) {
			width = Math.max(width, paint.measureText(line));
		}
		Paint.FontMetrics metrics = paint.getFontMetrics();
		float lineHeight = metrics.descent - metrics.ascent;
		int pad = (int) Math.ceil(size / 4f);
		int w = (int) Math.ceil(width) + 2 * pad;
		int h = (int) Math.ceil(lineHeight * lines.length) + 2 * pad;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		Drawable texture = drawable(look);
		Paint shade = null;
		if (texture == null) {
			paint.setColor(look);
		} else if (fillLetters) {
			shade = new Paint(paint);
			shade.setShadowLayer(Math.max(1f, size / 20f), 1f, 1f, Color.BLACK);
			paint.setShader(new BitmapShader(tile(texture), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
		} else {
			Paint back = new Paint(Paint.ANTI_ALIAS_FLAG);
			back.setShader(new BitmapShader(tile(texture), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
			canvas.drawRoundRect(0, 0, w, h, pad, pad, back);
			paint.setColor(Color.WHITE);
			paint.setShadowLayer(Math.max(1f, size / 20f), 1f, 1f, Color.BLACK);
		}
		float y = pad - metrics.ascent;
		for (String line : lines) {
			if (shade != null) {
				canvas.drawText(line, pad, y, shade);
			}
			canvas.drawText(line, pad, y, paint);
			y += lineHeight;
		}
		return bitmap;
	}

	private static Bitmap tile(Drawable texture) {
		int width = texture.getIntrinsicWidth() > 0 ? texture.getIntrinsicWidth() : 64;
		int height = texture.getIntrinsicHeight() > 0 ? texture.getIntrinsicHeight() : 64;
		Bitmap tile = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		texture.setBounds(0, 0, width, height);
		texture.draw(new Canvas(tile));
		return tile;
	}

	private File writePng(Bitmap bitmap) throws IOException {
		File base = getExternalFilesDir(null);
		File dir = new File(base != null ? base : getFilesDir(), "textart");
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		File file = new File(dir, "textart_" + System.currentTimeMillis() + ".png");
		OutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return file;
	}
}
