/*
 * Paints the wallpaper background as a grid of identical animated portal tiles. When the class
 * loads, makePortalTexture precomputes 32 frames of a 16x16 swirl. Each makePortal call scales the
 * current frame to one grid cell, tiles it over the surface and advances offset, so successive
 * frames loop through the animation. setSize stores the surface size, orientation and grid counts
 * that makePortal reads, and it must run before the first draw so the tile size is not zero.
 */
package com.evleza.nether.portal.live.wallpaper;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

class Portal {

	static int offset = 0;
	static boolean DEBUG = false;
	static long lDateTime = 0;
	static int surface_height;
	static int surface_width;
	static int surface_orientation;
	static int prefs_height = 3;
	static int prefs_width = 2;

	static Bitmap[] portal_frame = {
		makePortalTexture(0), makePortalTexture(1), makePortalTexture(2), makePortalTexture(3),
		makePortalTexture(4), makePortalTexture(5), makePortalTexture(6), makePortalTexture(7),
		makePortalTexture(8), makePortalTexture(9), makePortalTexture(10), makePortalTexture(11), 
		makePortalTexture(12), makePortalTexture(13), makePortalTexture(14), makePortalTexture(15),
		makePortalTexture(16), makePortalTexture(17), makePortalTexture(18), makePortalTexture(19),
		makePortalTexture(20), makePortalTexture(21), makePortalTexture(22), makePortalTexture(23), 
		makePortalTexture(24), makePortalTexture(25), makePortalTexture(26), makePortalTexture(27),
		makePortalTexture(28), makePortalTexture(29), makePortalTexture(30), makePortalTexture(31)
	};

	static int[] resizePixels(int[] pixels,int w1,int h1,int w2,int h2) {
	    int[] temp = new int[w2*h2] ;
	    // 16.16 fixed-point ratios, +1 compensates for truncation
	    int x_ratio = ((w1<<16)/w2) +1;
	    int y_ratio = ((h1<<16)/h2) +1;
	    int x2, y2 ;
	    for (int i=0;i<h2;i++) {
	        for (int j=0;j<w2;j++) {
	            x2 = ((j*x_ratio)>>16) ;
	            y2 = ((i*y_ratio)>>16) ;
	            temp[(i*w2)+j] = pixels[(y2*w1)+x2] ;
	        }                
	    }                
	    return temp ;
	} 

	static Canvas makePortal(Canvas c) {
		if (DEBUG == true)
			 lDateTime = System.currentTimeMillis();
		 int portal_height;
		 int portal_width;
		 int portals_tall;
		 int portals_wide;
		 
		 // The preference counts apply as given in portrait; in landscape the width and height
		 // counts swap.
		 if (surface_orientation == Configuration.ORIENTATION_PORTRAIT) {
			 portals_wide = prefs_width;
			 portals_tall = prefs_height;
		 }
		 else {
			 portals_tall = prefs_width;
			 portals_wide = prefs_height;
		 }
		 		 
		 // A 1080x1920 portrait surface with 2 by 3 portals gives 540x640 tiles.
		 portal_height = surface_height / portals_tall;
		 portal_width = surface_width / portals_wide;
		 
		 BitmapDrawable d = new BitmapDrawable(Bitmap.createScaledBitmap(portal_frame[offset],portal_width ,portal_height,false));
		 d.setBounds(0, 0, surface_width, surface_height);
		 // Repeat tiling fills the whole surface from one scaled cell.
		 d.setTileModeXY(Shader.TileMode.REPEAT,  Shader.TileMode.REPEAT);
		 d.draw(c);
		 offset++;
		 // Wrapping after frame 31 gives a 32-frame loop.
		 if (offset > 31)
			 offset = 0;
		 if (DEBUG == true)
		     Log.d("time", "it took " + (System.currentTimeMillis() - lDateTime) + "ms to draw the portal.");
		 return c;
	}
	
	static Bitmap makePortalTexture(int offset) {
		Bitmap bitmap;
		double lx,ly;
		bitmap = Bitmap.createBitmap(16,16, Bitmap.Config.ARGB_8888);
		for (int x=0; x <= 15; x++)
		{
			for (int y=0; y <= 15; y++)
			{
				double f = 0;
				for (int l = 0; l < 2; l++){
					// Pixels map to [-1, 1) with wrap-around, and the second layer is shifted by
					// half the tile, so the pattern repeats every 16 pixels and tiles edge to
					// edge.
					lx = (x - l * 8) / 16D * 2D;
					ly = (y - l * 8) / 16D * 2D;
					if(lx < -1)lx += 2D;
					if(lx >= 1)lx -= 2D;
					if(ly < -1)ly += 2D;
					if(ly >= 1)ly -= 2D;
					double dist_sq = lx * lx + ly * ly;
					double angle = Math.atan2(ly, lx);
					// The (l*2-1) factor turns the two layers in opposite directions, and each
					// frame adds offset/32 of a full turn, so frame 32 would equal frame 0.
					double swirl = angle + ((offset / 32D) * Math.PI * 2D - dist_sq * 10D + l * 2) * (l * 2 - 1);
					swirl = Math.sin(1D + swirl) / 2D;
					f += swirl / (1D + dist_sq) / 2D;
				}
				// Adds a tiny random jitter of at most about 3e-6.
				f += (float)(Math.random() / 10) / 32767F;
				double r = f * f * 200D + 55D;
				double g = f * f * f * f * 255D;
				double b = 100D * f + 155D;
				double a = 100D * f + 155D;
				// Red is boosted after its base formula, and every channel is capped at 255 before
				// rounding.
				r *= 1.5;
				if (r > 255) r = 255;
				if (g > 255) g = 255;
				if (b > 255) b = 255;
				if (a > 255) a = 255;
				int new_r = (int)Math.round(r);
				int new_g = (int)Math.round(g);
				int new_b = (int)Math.round(b);
				int new_a = (int)Math.round(a);
				bitmap.setPixel(x, y, Color.argb(new_a, new_r, new_g, new_b));
			}	
		}
		return bitmap;
		}
		
    public static void setSize(int height, int width, int orientation) {
        if (height != -1 && width != -1) {
        	surface_height = height;
	        surface_width = width;
        }
	    prefs_height = LiveWallpaper.mPrefs.getInt("portalHeight", 3);
	    prefs_width = LiveWallpaper.mPrefs.getInt("portalWidth", 2);
	    surface_orientation = orientation;
    }
}
