package com.welsaren.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the native app as its launcher entry in the manifest names it, against the stub
 * server: saves a screenshot to target/welsaren-app.png and prints the visible texts.
 * Run it with: mvn -B -q test -Dtest=StartNativeApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartNativeApp extends AppScreens {

	@Test
	public void start() throws Exception {
		// the native app's launcher entry in the manifest
		Intent intent = null;
		// Only activities of this app's own classes are kept. If several match, the last one wins;
		// if none does, intent stays null and the cast below throws.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
			if (info.activityInfo.name.startsWith("com.welsaren.app.")) {
				intent = new Intent(main).setClassName(info.activityInfo.packageName, info.activityInfo.name);
			}
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
		waitUntil(() -> true);
		idleFor(500);
		View root = activity.getWindow().getDecorView();
		// visible() above gives the decor view its size; a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory; without a target folder there, the stream
		// throws.
		File file = new File("target/welsaren-app.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + activity.getClass().getName() + " (the manifest's launcher entry)");
		System.out.println("Screenshot: " + file.getAbsolutePath());
		System.out.println("Visible texts: " + visibleTexts(root));
	}
}
