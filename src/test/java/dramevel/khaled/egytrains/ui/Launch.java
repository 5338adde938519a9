/*
 * Resolves the launch intent the way a launcher would, starts the activity it names and writes a
 * PNG of its window. launcherIntent is shared with MainActivityTest, so both start the activity
 * from the same intent, and start turns the intent's component name into a class before driving it
 * through setup.
 */
package dramevel.khaled.egytrains.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The host's part of a start: opens the app's launcher activity under Robolectric, as the launcher
 * does, and saves its screen as target/screen.png. Run it with `mvn -q test -Dtest=Launch`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	static Intent launcherIntent() {
		Context context = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
		// and start would then fail on getComponent.
		return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	}

	@SuppressWarnings("unchecked")
	static Activity start() throws ClassNotFoundException {
		Intent intent = launcherIntent();
		// The class is found by name because the test only knows the component the manifest
		// declares, not its type.
		Class<? extends Activity> activity = (Class<? extends Activity>) Class
				.forName(intent.getComponent().getClassName());
		// setup takes the activity through create, start and resume and makes it visible, so its
		// decor view has a measured width and height to size the bitmap from.
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	@Test
	public void start_and_save_screen() throws Exception {
		View screen = start().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// Drawing renders actual pixels only because the class runs in NATIVE graphics mode.
		screen.draw(new Canvas(bitmap));
		// FileOutputStream does not create folders, so target must already exist under the working
		// directory.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
