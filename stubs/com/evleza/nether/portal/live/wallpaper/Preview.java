/*
 * The start: previews the wallpaper for about two seconds on a 1080x1920 portrait screen through
 * the host stand-in, with the stored preferences, taps it once, and writes the last frame to
 * target/preview.png. Run it with: mvn -q test -Dtest=Preview
 */
package com.evleza.nether.portal.live.wallpaper;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
