/*
 * Runs the wallpaper: each engine redraws the surface on a Handler loop. A frame is a black
 * background, then the tiled animated portal from Portal, then the particles from Particles, and
 * the engine can also play looping or tap-triggered sounds. The lifecycle callbacks push surface
 * size and orientation into the static state of Portal and Particles. All three classes read
 * settings through the static mPrefs, so onCreateEngine must run before any Portal.setSize call.
 * The loop runs only while the wallpaper is visible, and hiding it, losing the surface or
 * destroying the engine removes the pending frame and releases the player.
 */
package com.evleza.nether.portal.live.wallpaper;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public class LiveWallpaper extends WallpaperService {

	public static SharedPreferences mPrefs;
	public static final String SHARED_PREFS_NAME="Nether";

	@Override
	public Engine onCreateEngine() {
		mPrefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
		return new PortalEngine();
	}

	private class PortalEngine extends Engine {

		private final Handler handler = new Handler();
		private int soundCounter = 0;
		private int soundCounterMax = 0;
		private MediaPlayer mp = null;
		private float xdown = -1;
		private float ydown = -1;

		private final Runnable drawer = new Runnable() {
			public void run() {
				drawFrame();
			}
		};

		private boolean mVisible;

		private PortalEngine() {
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			setTouchEventsEnabled(true);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			mVisible = false;
			handler.removeCallbacks(drawer);
			stopSound();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			mVisible = visible;
			if (mVisible) {
				// Passing -1 for both sizes keeps the last surface size but rereads the portal
				// grid settings and the current orientation.
				Portal.setSize(-1, -1, getResources().getConfiguration().orientation);
				postDraw();
				// Zeroed counters make the next soundLoop call pick a fresh random interval.
				soundCounter = 0;
				soundCounterMax = 0;
			} else {
				handler.removeCallbacks(drawer);
				stopSound();
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			// Both helpers take height first, then width.
			Particles.setSize(height,width);
			Portal.setSize(height, width, getResources().getConfiguration().orientation);
			postDraw();
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			mVisible = false;
			handler.removeCallbacks(drawer);
			stopSound();
		}

		private void postDraw() {
			// Removing first keeps a single pending frame, so repeated calls never start parallel
			// draw chains.
			handler.removeCallbacks(drawer);
			if (mVisible ) {
		         // The delay is 1000 / framerate ms, so 30 gives 33 ms; zero or a negative value
		         // posts at once.
		         int framerate = mPrefs.getInt("framerate", 30);
		         if (framerate > 0)
		             handler.postDelayed(drawer, 1000 / framerate);
		         else
		             handler.post(drawer);
			}
		}

		private void drawFrame() {
			final SurfaceHolder holder = getSurfaceHolder();

			Canvas c = null;
			try {
				c = holder.lockCanvas();

				if (c != null) {
					c.drawColor(Color.BLACK);
					c.save();
					soundLoop();
					makeCanvas(c);
					c.restore();
				}
			} finally {
				if (c != null) {
					try {
						holder.unlockCanvasAndPost(c);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
			}
			// Scheduling the next frame here keeps the animation running, and postDraw stops it
			// once mVisible is false.
			postDraw();
		}

       Canvas makeCanvas(Canvas c) {
    	    // draw the portal
    	    c = Portal.makePortal(c);

    		// draw floating particles
    		return Particles.makeParticles(c, mPrefs);
       }

	   void soundLoop() {
		if (mPrefs.getBoolean("soundEffect", false)) {
				// Replays the portal sound when no player exists, or when the counter has reached
				// its limit and playback has ended.
				if ((soundCounter >= soundCounterMax && mp != null && mp.isPlaying() == false)
						|| mp == null) {
					makeSound("portal");
					soundCounterMax = 0;
					soundCounter = 0;
				}
	
				if (soundCounterMax == 0) {
					// The interval is 100 to 200 frames, about 3.3 to 6.7 s at 30 frames per
					// second.
					soundCounterMax = Utils.random(100, 200);
				}
				soundCounter++;
			}
		}
	
		@Override
		public void onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				xdown = event.getX();
				ydown = event.getY();
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				float xdiff = Math.abs(xdown - event.getX());
				float ydiff = Math.abs(ydown - event.getY());
				// A tap counts only if the finger moved under 10 px on both axes, and makeSound
				// also checks soundEffect, so both settings must be on.
				if (xdiff < 10 && ydiff < 10) {
					if (mPrefs.getBoolean("touchEffect", false)) {
						makeSound("trigger");
		       }
		    }
		}
		super.onTouchEvent(event);
	}
	protected void makeSound(String which) {
		if (mPrefs.getBoolean("soundEffect", false)) {
			// Any current sound, including a portal loop, is released before the new one starts.
			stopSound();
			if (which == "portal") {
				mp = MediaPlayer.create(LiveWallpaper.this, R.raw.portal);
			} else {
				mp = MediaPlayer.create(LiveWallpaper.this, R.raw.trigger);
			}
			mp.start();
		}
	}

	protected void stopSound() {
		if (mp != null) {
			// Setting mp to null lets soundLoop start the portal sound again on its next frame.
			mp.reset();
			mp.release();
			mp = null;
		}
	}
	}

}
