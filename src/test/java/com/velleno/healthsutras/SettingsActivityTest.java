/*
 * Robolectric test of each row on the settings screen, which is reached from the main screen:
 * backgrounds, purchase, restore, about, contact, web site and back. Each tap is checked by the
 * intent it starts, the alert it shows or the toast that follows.
 */
package com.velleno.healthsutras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Test
	public void rowsOpenBackgroundsPurchaseAboutContactAndTheWebSite() throws Exception {
		SettingsActivity settings = MyQuotesActivityTest.openFromMain(R.id.settingsButton, SettingsActivity.class);

		settings.findViewById(R.id.backgroundImage).performClick();
		assertEquals(BackgroundImageListActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		settings.findViewById(R.id.buyversionImage).performClick();
		FavouriteActivityTest.pressOk("Purchase full version.");
		// No purchase has been approved, so OK on the purchase alert ends in an error toast.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error purchasing: "));

		settings.findViewById(R.id.restoreImage).performClick();
		// Restore starts no activity.
		assertNull(shadowOf(settings).getNextStartedActivity());

		settings.findViewById(R.id.aboutImage).performClick();
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		assertEquals(about.getString(R.string.about_text), ((TextView) about.findViewById(R.id.aboutText)).getText().toString());
		about.findViewById(R.id.backButton).performClick();
		assertTrue(about.isFinishing());

		// a mail app that is not Gmail takes the message
		ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
		// A SEND filter for text/plain is registered for a made-up app. checkActivities(true)
		// makes a start fail when no activity matches the intent, so the contact intent has to
		// resolve to that app.
		IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
		send.addDataType("text/plain");
		send.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(settings.getPackageManager()).addActivityIfNotPresent(mailApp);
		shadowOf(settings.getPackageManager()).addIntentFilterForActivity(mailApp, send);
		shadowOf(settings.getApplication()).checkActivities(true);
		settings.findViewById(R.id.contactImage).performClick();
		Intent contact = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, contact.getAction());
		assertEquals("contact@appmaker.example", contact.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		// Checking is turned off again, so the view intent for the web site starts even though no
		// browser is registered.
		shadowOf(settings.getApplication()).checkActivities(false);
		settings.findViewById(R.id.visitImage).performClick();
		Intent visit = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, visit.getAction());
		assertEquals("http://www.appmaker.example/", visit.getDataString());

		settings.findViewById(R.id.backButton).performClick();
		assertTrue(settings.isFinishing());
	}
}
