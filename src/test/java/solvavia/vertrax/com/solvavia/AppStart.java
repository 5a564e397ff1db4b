/*
 * Opens the app from its launcher screen, as on a landscape tablet, with a meter of the LCR type
 * installed for one adapter address, and follows at most one activity that the login screen
 * starts. It settles the main looper, draws the window's decor view into a bitmap and saves it as
 * target/start.png. Native graphics mode makes the drawing produce real pixels.
 */
package solvavia.vertrax.com.solvavia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import solvavia.vertrax.com.solvavia.activities.LoginActivity;
import stubs.meter.MeterStandIn;

/** The app's start: the stand-ins and the host's part, the launcher activity, a screenshot of the first screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class AppStart {
	@Test
	public void start() throws Exception {
		Host.setUp();
		// The meter is installed before the login screen is built, so the app finds it from its
		// first start.
		MeterStandIn.install("00:11:22:AA:BB:01", MeterStandIn.LCR);
		Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		// If the login screen starts another activity, such as when a session is already open,
		// that one becomes the screen to draw; with null the login screen stays.
		Activity next = Host.next(screen);
		if (next != null) screen = next;
		ShadowLooper.idleMainLooper();
		View v = screen.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, so the view must already be measured,
		// which the setup and the looper idling ensure.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream("target/start.png")) {
			// PNG is lossless, so the quality argument of 100 does not change the output.
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("First screen: " + screen.getClass().getSimpleName() + ", screenshot target/start.png");
	}
}
