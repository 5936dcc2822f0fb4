/*
 * Starts the Twitter activity on its own with a share text and, with no local Twitter service
 * started, waits for its credentials check to fail.
 */
package com.zalveza.ppy.saving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TwitterTest {

	@Test
	public void showsTheTextAndOffersLoginWhenTheCredentialsCheckFails() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Twitter.class)
				.putExtra(Twitter.TEXTE_A_PUBLIER, "I scored 1200 (level 3)");
		Twitter twitter = Robolectric.buildActivity(Twitter.class, intent).setup().get();
		Button login = twitter.findViewById(R.id.login);
		// This waits up to 200 times 50 ms, running the main looper, until the failed check
		// enables Login.
		for (int i = 0; i < 200 && !login.isEnabled(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("I scored 1200 (level 3)", ((TextView) twitter.findViewById(R.id.to_publish)).getText().toString());
		assertTrue(login.isEnabled());
		assertEquals(twitter.getString(R.string.login), login.getText().toString());
		// Without a signed-in user, Publish stays off.
		assertFalse(twitter.findViewById(R.id.publish).isEnabled());
	}
}
