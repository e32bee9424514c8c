/*
 * Starts the privacy-policy activity under Robolectric and checks it in one pass. It must have a
 * toolbar serving as its action bar, and its text view must show the policy with the HTML rendered
 * as text. The Up item must close it.
 */
package com.km.photo.mixer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.today.tour.photo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class DexatiPrivacyPolicyTest {

	@Test
	public void showsThePolicyUnderItsToolbarAndUpLeaves() {
		// setup() runs create, start and resume, so the layout and the action bar exist before the
		// lookups that follow.
		ActivityController<DexatiPrivacyPolicy> controller = Robolectric.buildActivity(DexatiPrivacyPolicy.class).setup();
		DexatiPrivacyPolicy activity = controller.get();

		Toolbar toolbar = activity.findViewById(R.id.com_facebook_activity_layout);
		assertNotNull(toolbar);
		assertNotNull(activity.getSupportActionBar());

		TextView text = activity.findViewById(R.id.txt_privacy);
		String shown = text.getText().toString();
		assertTrue(shown, shown.contains("Privacy policy"));
		assertFalse("the HTML tags are rendered, not shown", shown.contains("<p>"));

		// A RoboMenuItem carrying android.R.id.home acts as the Up button without needing a real
		// menu.
		MenuItem up = new RoboMenuItem(android.R.id.home);
		activity.onOptionsItemSelected(up);
		assertTrue(activity.isFinishing());
	}
}
