/*
 * Checks that DrawScreen opens with its colour panel already showing, and that picking a swatch
 * stores that colour as the brush colour read through ThemeHelper.
 */
package com.km.photo.mixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.km.photo.mixer.settings.theme.ThemeHelper;
import com.today.tour.photo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawScreenTest {

	@Test
	public void panelOpensAndThePickedColourIsSavedForNextTime() {
		DrawScreen screen = Robolectric.buildActivity(DrawScreen.class).setup().get();
		RelativeLayout host = screen.findViewById(R.id.colorRelative);
		// Exactly one child means the panel was added to colorRelative once while the screen
		// started.
		assertEquals(1, host.getChildCount());
		View panel = host.getChildAt(0);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertTrue(screen.drawView.isShowing());

		// Swatches are found by their content description, which is the colour's hex string, not
		// by id.
		View red = findByDescription(panel, "#FF0000");
		red.performClick();
		assertEquals(Color.RED, ThemeHelper.getBrushColor(screen));
	}

	/**
	 * A depth-first search that returns the first view whose content description equals the text,
	 * or null. String.valueOf turns a missing description into "null", which never matches a hex
	 * colour.
	 */
	private static View findByDescription(View view, String description) {
		if (description.contentEquals(String.valueOf(view.getContentDescription()))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findByDescription(((ViewGroup) view).getChildAt(i), description);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
