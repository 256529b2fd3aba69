/*
 * Robolectric tests that drive LiveWallpaper through WallpaperHost on a 192 px square and check
 * what it draws and plays. Each test first writes boolean preferences, then shows the wallpaper
 * and idles 100 ms. Tiling is checked with repeats, which compares the screen bitmap with itself
 * shifted by one tile, so a period of 96 but not 64 shows 96 px wide tiles. Sound checks read the
 * last MediaPlayer the host saw, through its ShadowMediaPlayer.
 */
package com.evleza.nether.portal.live.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperTest {

	/** 192 px square: the default 2 by 3 portals give 96x64 tiles in portrait, 64x96 in landscape. */
	private static final int SIZE = 192;

	/**
	 * commit writes synchronously, so the value is stored before shown() makes the engine.
	 */
	private static void prefs(String key, boolean value) {
		RuntimeEnvironment.getApplication().getSharedPreferences(LiveWallpaper.SHARED_PREFS_NAME, Context.MODE_PRIVATE)
				.edit().putBoolean(key, value).commit();
	}

	/** Whether every pixel equals the one dx right and dy down of it. */
	static boolean repeats(Bitmap b, int dx, int dy) {
		// Each loop stops dx or dy short of the edge so the shifted pixel stays inside; with dx 0
		// only the vertical period is tested.
		for (int y = 0; y + dy < b.getHeight(); y++)
			for (int x = 0; x + dx < b.getWidth(); x++)
				if (b.getPixel(x, y) != b.getPixel(x + dx, y + dy))
					return false;
		return true;
	}

	private static WallpaperHost shown() {
		WallpaperHost host = new WallpaperHost(SIZE, SIZE);
		host.show();
		host.run(100);
		return host;
	}

	@Test
	public void portraitTilesPortalWidthByPortalHeightAndHidingStopsFrames() {
		prefs("particleEffect", false);
		WallpaperHost host = shown();
		assertTrue(host.frames > 0);
		assertTrue(repeats(host.screen, 96, 0) && repeats(host.screen, 0, 64));
		// This shift must fail, because a plain fill would pass both checks above.
		assertFalse(repeats(host.screen, 64, 0));

		host.hide();
		int frames = host.frames;
		// After hide, 500 ms of idling must post no frame.
		host.run(500);
		assertEquals(frames, host.frames);
	}

	@Test
	public void landscapeSwapsTheCounts() {
		prefs("particleEffect", false);
		RuntimeEnvironment.setQualifiers("+land");
		WallpaperHost host = shown();
		assertTrue(repeats(host.screen, 64, 0) && repeats(host.screen, 0, 96));
		assertFalse(repeats(host.screen, 96, 0));
	}

	@Test
	public void particlesShowOverThePortal() {
		WallpaperHost host = shown();
		// particleEffect is not written here, so the wallpaper uses its default, under which the
		// 96 px repeat must break.
		assertFalse(repeats(host.screen, 96, 0));
	}

	@Test
	public void soundEffectPlaysThePortalUntilHidden() {
		prefs("soundEffect", true);
		WallpaperHost host = shown();
		MediaPlayer portal = host.player;
		assertEquals(R.raw.portal, shadowOf(portal).getSourceResId());
		assertTrue(portal.isPlaying());

		// The clip lasts 0.6 s; within 200 more frames it starts again in a new player.
		host.run(7000);
		assertNotSame(portal, host.player);
		assertEquals(R.raw.portal, shadowOf(host.player).getSourceResId());

		host.hide();
		// Hiding must release the player, which ShadowMediaPlayer reports as END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(host.player).getState());
	}

	@Test
	public void withoutSoundEffectNothingPlays() {
		prefs("touchEffect", true);
		WallpaperHost host = shown();
		// The tap is delivered, but with soundEffect not set no player is ever made.
		host.touch(50, 50, 0, 0);
		host.run(1000);
		assertNull(host.player);
	}

	@Test
	public void aTapPlaysTheTriggerAndADragDoesNot() {
		prefs("soundEffect", true);
		prefs("touchEffect", true);
		WallpaperHost host = shown();
		MediaPlayer portal = host.player;
		// A 10 px move counts as a drag: it is delivered, but the portal player stays the last one
		// made.
		assertTrue(host.touch(50, 50, 10, 0));
		assertEquals(portal, host.player);

		// A 9,9 move passes as a tap and makes a new player on the trigger clip.
		assertTrue(host.touch(50, 50, 9, 9));
		assertEquals(R.raw.trigger, shadowOf(host.player).getSourceResId());
		assertTrue(host.player.isPlaying());
	}
}
