/*
 * Runs as a test that resolves the app's launcher activity through the package manager, as the
 * system would, then starts it with that intent and lets its main looper settle. It prints the
 * activity name, the date text and the quote on the page scrolled into view. It then draws the
 * whole window into a bitmap and saves it as target/screen.png. Native graphics mode is what makes
 * the drawing produce real pixels.
 */
package com.velleno.healthsutras;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The start: runs the launcher activity as Android would, prints what it shows and writes a picture
 * of the screen to target/screen.png. Run it with mvn -q test -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
		Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent)
				.setup().get();
		ShadowLooper.idleMainLooper();

		View root = activity.getWindow().getDecorView();
		TextView date = activity.findViewById(R.id.dateText);
		System.out.println("Launched " + launcher.activityInfo.name);
		System.out.println("Date:  " + date.getText());
		android.support.v4.view.ViewPager pager = activity.findViewById(R.id.myviewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// The pager can hold several laid-out pages at once. Only the page whose left edge
			// equals the pager's scroll offset is on screen.
			if (page.getLeft() == pager.getScrollX())
				System.out.println("Quote: " + ((TextView) page.findViewById(R.id.quoteText)).getText());
		}

		// The bitmap is sized from the decor view, which setup has already measured and laid out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen: target/screen.png");
	}
}
