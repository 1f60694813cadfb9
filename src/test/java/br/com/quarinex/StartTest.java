/*
 * Drives SplashActivity through Robolectric's main looper to check its timed hand-off:
 * ModFaceActivity is started and the splash finished once three seconds pass, and nothing is
 * started if the splash is closed first.
 */
package br.com.quarinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashShowsThenOpensTheCameraScreenAfterThreeSeconds() {
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
		SplashActivity splash = controller.get();
		assertTrue(splash.findViewById(R.id.imageView1) instanceof ImageView);

		shadowOf(Looper.getMainLooper()).idleFor(2900, TimeUnit.MILLISECONDS);
		// At 2900 ms the delay has not yet run out.
		assertNull(shadowOf(splash).getNextStartedActivity());

		// The extra 100 ms reaches exactly 3000 ms, the edge of the delay.
		shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(ModFaceActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void aSplashClosedBeforeTheDelayOpensNothing() {
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
		SplashActivity splash = controller.get();
		splash.onBackPressed();
		controller.pause().stop().destroy();
		// Idling the full delay after back and destroy shows the pending start is dropped once the
		// splash closes.
		shadowOf(Looper.getMainLooper()).idleFor(3000, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
