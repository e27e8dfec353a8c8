/*
 * Finds the launcher activity through the package manager, then builds it with Robolectric and
 * pumps the main looper for about three seconds. It measures and lays out the decor view at a
 * fixed size, draws it into a bitmap and writes that bitmap as a PNG. A recursive walk then prints
 * the texts.
 */
package com.belbemex.asset;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbemex.asset.app.context.ApiConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host (Robolectric): the manifest's launcher activity, with the server-URL setting pointed at
 * -Dserver (default http://127.0.0.1:8080/). Saves the screen to target/start.png and prints its visible texts.
 * Not a test (mvn -B test skips it); see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		ApiConstant.get().setBaseUrl(System.getProperty("server", "http://127.0.0.1:8080/"));
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launcher is resolved from the manifest through the package manager, so no activity
		// class is named here.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
		Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls).setup().get();
		// Thirty rounds of 100 ms sleep and idle give background requests about three seconds to
		// answer before the screen is drawn.
		for (int i = 0; i < 30; i++)
		{
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		View root = activity.getWindow().getDecorView();
		// Measured and laid out by hand at exactly 480 by 800, so the view tree matches the
		// bitmap's size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// The class-level NATIVE graphics mode is what makes this draw real pixels into the
		// bitmap.
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + activity.getClass().getName() + " -> " + png.getAbsolutePath());
		printTexts(root);
	}

	private static void printTexts(View view)
	{
		// An invisible or gone view is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// True when the text is non-empty or a hint is set. An empty field with a hint prints the
		// hint in brackets instead.
		if (view instanceof TextView && ((TextView) view).length() + (((TextView) view).getHint() == null ? 0 : 1) > 0)
		{
			TextView text = (TextView) view;
			System.out.println("  " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
