package com.dorvara.itop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README): the backend stand-in, then the app from its launcher activity as the system
 * would run it. Prints the activity it lands on with the texts on screen and writes the screen to
 * target/start.png. Asserts nothing; surefire's default includes leave it out of mvn test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		AppDriver app = new AppDriver().launch();
		app.advance(6000);
		app.waitFor("the screen after the splash", () -> true);
		System.out.println("Landed on " + app.top().getClass().getSimpleName() + ": "
				+ String.join(" | ", app.texts()).replace('\n', ' '));
		View screen = app.top().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		app.advance(1000);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
