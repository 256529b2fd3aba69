/*
 * Shared helpers for building bitmaps from pixel arrays and for drawing random integers from one
 * static generator.
 */
package com.evleza.nether.portal.live.wallpaper;

import android.graphics.Bitmap;

import java.util.Random;

public class Utils {
        static Bitmap createFromPixels(int[] pixels,int w1, int h1) {
            Bitmap image = Bitmap.createBitmap(w1, h1, Bitmap.Config.ARGB_8888);
            image.setPixels(pixels, 0, w1,0, 0, w1, h1);
            return image;
    } 
        
    static Random sRNG = new Random();

    static int random(int low, int high) {
            // Both bounds are inclusive: random(1, 3) returns 1, 2 or 3.
            return sRNG.nextInt(high - low + 1) + low;
    }

}
