package com.fenmevel.reservations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import booking.BookingServer;

/**
 * Runs the app's screens against the booking server stand-in, started in-process on a free port,
 * with the "URL"/"dns" setting pointed at it and every cart empty.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	static BookingServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null)
			server = BookingServer.start(0);
	}

	@Before
	public void pointAtServer() {
		server.reset();
		SharedPreferences url = RuntimeEnvironment.getApplication().getSharedPreferences("URL", Context.MODE_PRIVATE);
		// Job 1: the application stored the base address setting at start.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dns), url.getString("dns", null));
		url.edit().putString("dns", "http://127.0.0.1:" + server.port() + "/").commit();
	}

	/** This device's cart on the stand-in. */
	static List<Map<String, String>> cart() {
		return server.cart(String.valueOf(Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID)));
	}

	/** Runs the main looper until the condition holds: requests run in the background and post their results to it. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Starts an activity with the intent, as the system would. */
	static <T extends Activity> T start(Class<T> activity, Intent intent) {
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	/** Waits for the screen to start the next one, checks which, and starts it with the intent it sent. */
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		final Intent[] sent = new Intent[1];
		waitFor(() -> (sent[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertNotNull(sent[0].getComponent());
		assertEquals(expected.getName(), sent[0].getComponent().getClassName());
		return start(expected, sent[0]);
	}
}
