package com.fenmevel.reservations;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

import booking.BookingServer;

/**
 * Starts the app as its users start it, here: the booking server stand-in on the port of the setting
 * booking.port (8080 by default), the "URL"/"dns" setting pointed at it, the manifest's launcher activity
 * launched, and a picture of its screen written to target/start.png. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		BookingServer server = BookingServer.start(Integer.getInteger("booking.port", 8080));
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("URL", Context.MODE_PRIVATE).edit()
				.putString("dns", "http://127.0.0.1:" + server.port() + "/").commit();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View screen = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + activity.getClass().getSimpleName() + " against " + "http://127.0.0.1:" + server.port()
				+ "/; its screen is in target/start.png");
		server.stop();
	}
}
