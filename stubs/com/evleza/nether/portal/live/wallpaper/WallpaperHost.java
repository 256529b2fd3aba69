/*
 * Host stand-in: the part of Android that shows a live wallpaper, and no more. It binds
 * LiveWallpaper, gives its engine a surface backed by a Bitmap, calls the engine in Android's
 * order, runs its frames on the main looper, delivers a tap only when the engine accepts
 * touches, and stands in for the device's sound decoder.
 */
package com.evleza.nether.portal.live.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.android.internal.view.BaseSurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;

public class WallpaperHost {

	/** What the screen shows: the last frame that the engine posted. */
	public final Bitmap screen;
	/** How many frames the engine has posted. */
	public int frames;
	/** The last sound player that the app made, or null. */
	public MediaPlayer player;

	private final WallpaperService.Engine engine;

	/** Binds the wallpaper and gives its engine a surface of width by height, not yet visible. */
	public WallpaperHost(int width, int height) {
		ShadowMediaPlayer.setMediaInfoProvider(WallpaperHost::decode);
		ShadowMediaPlayer.setCreateListener((made, shadow) -> player = made);
		engine = Robolectric.setupService(LiveWallpaper.class).onCreateEngine();
		screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		BaseSurfaceHolder holder = new BaseSurfaceHolder() {
			@Override public Canvas lockCanvas() { return new Canvas(screen); }
			// A real surface queues the drawn buffer for display; here posting only counts the
			// frame, because lockCanvas draws straight into screen, which keeps the previous
			// frame's pixels.
			@Override public void unlockCanvasAndPost(Canvas canvas) { frames++; }
			@Override public void onUpdateSurface() { }
			@Override public void onRelayoutContainer() { }
			@Override public boolean onAllowLockCanvas() { return true; }
			@Override public boolean isCreating() { return false; }
			@Override public void setKeepScreenOn(boolean screenOn) { }
		};
		holder.setSurfaceFrameSize(width, height);
		ReflectionHelpers.setField(engine, "mSurfaceHolder", holder);
		engine.onCreate(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
	}

	public void show() {
		engine.onVisibilityChanged(true);
	}

	public void hide() {
		engine.onVisibilityChanged(false);
	}

	/** Lets the main looper run for the given time, frames included. */
	public void run(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * A finger down at x,y and up after moving dx,dy. Returns false, delivering nothing, while the
	 * engine does not accept touches.
	 */
	public boolean touch(float x, float y, float dx, float dy) {
		int flags = ReflectionHelpers.getField(engine, "mWindowFlags");
		if ((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0)
			return false;
		long now = SystemClock.uptimeMillis();
		engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		engine.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		return true;
	}

	/** The decoder's part: a clip's length in ms, from the header of its raw WAV resource. */
	private static ShadowMediaPlayer.MediaInfo decode(DataSource source) {
		String uri = ReflectionHelpers.getField(source, "dataSource");
		int id = Integer.parseInt(uri.substring(uri.lastIndexOf('/') + 1));
		try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(id)) {
			ByteBuffer header = ByteBuffer.wrap(in.readNBytes(44)).order(ByteOrder.LITTLE_ENDIAN);
			// Bytes 28..31 hold the bytes a second, 40..43 the length of the samples.
			return new ShadowMediaPlayer.MediaInfo((int) (header.getInt(40) * 1000L / header.getInt(28)), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
