/*
 * Robolectric tests for the NetherSettings activity, built fresh for each test, that find a
 * preference's row in its ListView by key and act on it as a user would. The seekbar test ties the
 * settings to the wallpaper. It shows the wallpaper, moves the portalWidth bar and checks the
 * stored int and its label. It then hides and shows the wallpaper again and looks for the new 64
 * px tiles.
 */
package com.evleza.nether.portal.live.wallpaper;

import static com.evleza.nether.portal.live.wallpaper.LiveWallpaperTest.repeats;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetherSettingsTest {

	private final NetherSettings settings = Robolectric.buildActivity(NetherSettings.class).setup().get();
	/**
	 * This is the file LiveWallpaper reads, so writes made here reach the wallpaper.
	 */
	private final SharedPreferences prefs = settings.getSharedPreferences(LiveWallpaper.SHARED_PREFS_NAME, Context.MODE_PRIVATE);

	/**
	 * Scans the list's items for the key, and throws when none matches, so a missing key fails
	 * loudly.
	 */
	private int position(String key) {
		ListView list = settings.getListView();
		for (int i = 0; i < list.getCount(); i++)
			if (key.equals(((Preference) list.getItemAtPosition(i)).getKey()))
				return i;
		throw new AssertionError("no preference " + key);
	}

	private View row(String key) {
		// Passing null asks the adapter for a new row, into which SeekBarPreference.onBindView
		// moves its one SeekBar.
		return settings.getListView().getAdapter().getView(position(key), null, settings.getListView());
	}

	private void click(String key) {
		settings.getListView().performItemClick(row(key), position(key), position(key));
	}

	@Test
	public void movingASeekBarStoresAnIntThatTheWallpaperUsesWhenNextShown() {
		prefs.edit().putBoolean("particleEffect", false).commit();
		WallpaperHost host = new WallpaperHost(192, 192);
		host.show();
		host.run(100);
		assertTrue(repeats(host.screen, 96, 0));

		View row = row("portalWidth");
		SeekBar bar = (SeekBar) ((ViewGroup) row.findViewById(R.id.seekBarPrefBarContainer)).getChildAt(0);
		// Progress 2 plus the bar's minimum gives 3, so portalWidth's minimum is 1; three portals
		// across 192 px make 64 px tiles.
		bar.setProgress(2);
		assertEquals(3, prefs.getInt("portalWidth", 0));
		assertEquals("3", ((TextView) row.findViewById(R.id.seekBarPrefValue)).getText().toString());

		// The new width takes effect only when the wallpaper is shown again, so it is hidden and
		// shown first.
		host.hide();
		host.show();
		host.run(100);
		assertTrue(repeats(host.screen, 64, 0));
		assertFalse(repeats(host.screen, 96, 0));
	}

	@Test
	public void aCheckBoxStoresItsBoolean() {
		click("soundEffect");
		assertTrue(prefs.getBoolean("soundEffect", false));
	}

	@Test
	public void ratingOpensTheStorePageOfThisApp() {
		click("rating");
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// Only the package name after the last = is checked.
		assertTrue(intent.getDataString().endsWith("=" + settings.getPackageName()));
	}
}
