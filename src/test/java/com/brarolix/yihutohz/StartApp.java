/*
 * Launches StartActivity with the manifest's launcher intent, waits until it finishes, then builds
 * whichever activity it started next from that same intent and lets the main looper run for a
 * second. The reached screen's visible view tree is printed with its texts by a recursive walk,
 * and the decor view is drawn into a bitmap that is written as a PNG.
 */
package com.brarolix.yihutohz;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the app as its host does, from the manifest's launcher intent, with the
 * replacement server up (TestCargoApplication); prints the screen it reaches with its texts and writes
 * target/screenshots/start.png. Not matched by the plain test run (its name doesn't end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity a = Ui.start(StartActivity.class, launch);
		Ui.until("the start routes on", a::isFinishing);
		// Takes the intent StartActivity recorded as started; if it started nothing this is null
		// and the next line fails.
		Intent next = shadowOf(app).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		a = Robolectric.buildActivity(cls, next).setup().get();
		// Advances the paused main looper by a second so delayed tasks posted during setup run
		// before the screen is printed and drawn.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		View root = a.getWindow().getDecorView();
		System.out.println("screen reached: " + cls.getName());
		dump(root, "  ");
		// Sized from the laid-out decor view; Bitmap.createBitmap throws if either size is zero.
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		File out = new File("target/screenshots/start.png");
		// Creates target/screenshots under the working directory; if that fails, the stream below
		// throws.
		out.getParentFile().mkdirs();
		try (FileOutputStream os = new FileOutputStream(out)) {
			// PNG is lossless, so the quality argument has no effect.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		System.out.println("screenshot: " + out.getAbsolutePath());
	}

	private static void dump(View v, String indent) {
		// An invisible or gone view is skipped together with its whole subtree.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Only TextViews and their subclasses, such as buttons and edit fields, get their text
		// quoted after the class name.
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		System.out.println(indent + v.getClass().getSimpleName() + text);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				dump(((ViewGroup) v).getChildAt(i), indent + "  ");
	}
}
