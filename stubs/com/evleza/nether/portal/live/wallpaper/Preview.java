/*
 * The start: previews the wallpaper for about two seconds on a 1080x1920 portrait screen through
 * the host stand-in, with the stored preferences, taps it once, and writes the last frame to
 * target/preview.png; then opens NetherSettings, as the wallpaper picker's Settings button does,
 * and writes its screen to target/settings.png. Run it with: mvn -q test -Dtest=Preview
 */
package com.evleza.nether.portal.live.wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h760dp")
public class Preview {

	@Test
	public void preview() throws IOException {
		WallpaperHost host = new WallpaperHost(1080, 1920);
		System.out.println("Preferences: " + LiveWallpaper.mPrefs.getAll());
		host.show();
		host.run(1000);
		System.out.println("Tap at 540,960: " + (host.touch(540, 960, 0, 0) ? "delivered" : "not delivered"));
		host.run(1000);
		System.out.println("Shown for 2 s: " + host.frames + " frames of 1080x1920; sound: " + sound(host));
		host.hide();
		int frames = host.frames;
		host.run(500);
		System.out.println("Hidden: " + (host.frames - frames) + " frames in the next 0.5 s");
		write(host.screen, "target/preview.png");

		NetherSettings settings = Robolectric.buildActivity(NetherSettings.class).setup().get();
		DisplayMetrics display = settings.getResources().getDisplayMetrics();
		View screen = settings.getWindow().getDecorView();
		screen.measure(View.MeasureSpec.makeMeasureSpec(display.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(display.heightPixels, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, display.widthPixels, display.heightPixels);
		Bitmap shot = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		System.out.println("Opened " + settings.getTitle() + " settings: " + settings.getListView().getCount() + " preferences");
		write(shot, "target/settings.png");
	}

	private static String sound(WallpaperHost host) {
		if (host.player == null)
			return "none";
		ShadowMediaPlayer player = shadowOf(host.player);
		return (player.getSourceResId() == R.raw.portal ? "raw/portal" : "raw/trigger")
				+ (host.player.isPlaying() ? ", playing" : ", done");
	}

	static void write(Bitmap bitmap, String path) throws IOException {
		try (OutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote " + path);
	}
}
