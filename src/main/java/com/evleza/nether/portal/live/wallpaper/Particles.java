/*
 * Draws drifting, shrinking sparkles over the portal from a static pool of particle objects. Each
 * frame, makeParticles resizes the pool to the configured count and respawns particles parked at
 * (-100, -100). It then moves and shrinks each particle with tick and draws its 8x8 white sprite,
 * tinted to the particle's colour and scaled to its size. A particle whose size drops below zero
 * is parked again and reborn on a later frame, so the pool reuses its objects. Surface size comes
 * from setSize and is shared by every particle.
 */
package com.evleza.nether.portal.live.wallpaper;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import java.util.ArrayList;

class  Particles {

	/**
	 * Per-particle position, velocity in pixels per frame, sprite index, size in pixels and tint
	 * colour.
	 */
	int x,y,dx,dy,state,size,color;
	static boolean DEBUG = false;
	static long lDateTime = 0;

	static int surface_height;
	static int surface_width;
    /**
     * Each entry is an "x,y" pixel inside an 8x8 sprite, and later sprites light more pixels.
     */
    static String[] part1 = {"4,4"};
    static String[] part2 = {"3,3","4,4"};
    static String[] part3 = {"3,3","4,4","4,6","5,4"};
    static String[] part4 = {"3,3","3,5","4,4","4,5","4,6","5,2","5,4","5,5"};
    static String[] part5 = {"3,2","3,3","3,5","4,3","4,4","4,5","4,6","5,2","5,4","5,5","6,5"};
    static String[] part6 = {"2,4","2,6","3,2","3,3","3,5","4,3","4,4","4,5","4,6","5,2","5,4","5,5","6,3","6,5"};
    static String[] part7 = {"1,4","2,2","2,4","2,6","3,2","3,3","3,5","3,7","4,1","4,3","4,4","4,5","4,6","5,2","5,4","5,5","6,3","6,5","6,6","7,3"};
    static String[] part8 = {"0,3","1,1","1,4","1,5","2,2","2,4","2,6","2,7","3,0","3,2","3,3","3,5","3,7","4,1","4,3","4,4","4,5","4,6","5,1","5,2","5,4","5,5","5,7","6,1","6,3","6,5","6,6","7,3","7,6"};

	// these control particle appearance
    static Bitmap[] particle_sprites = {
    	make_particle(part1),
    	make_particle(part2),
    	make_particle(part3),
    	make_particle(part4),
    	make_particle(part5),
    	make_particle(part6),
    	make_particle(part7),
    	make_particle(part8)
    };

    public static Rect destrect = new Rect(0,0,0,0);
    static ArrayList<Particles> particle_array= new ArrayList<Particles>(0);

    public void initialize(int height, int width, int particleSize) {
            x = Utils.random(0, width);
            y = Utils.random(0, height);
            dx = Utils.random(1,3);
            dy = Utils.random(1,5);
            size = particle_size(particleSize);
            state= particle_state();
            int[] colors = { 0xFF8127E2, 0xFFCC3DE2, 0xFFA130E2, 0xFFE243E2, 0xFFCC3DE2, 0xFFF348E2, 0xFF7122E2, 0xFFE04AE2 };
            color = colors[Utils.random(0, colors.length - 1)];
            // Velocity points towards the centre: a particle spawned in the right half moves left,
            // and one in the lower half moves up.
            if (x > width / 2){
                    dx = -dx;
            }
            if (y > height / 2) {
                    dy = -dy;
            }
    }

    public static ArrayList<Particles> particleArray(int particle_amount) {
            if (particle_amount != particle_array.size()) {
                    // The pool is rebuilt only when the configured count changes, which discards
                    // all live particles; new entries start parked, so they spawn on their first
                    // frame.
                    particle_array = new ArrayList<Particles>(particle_amount);
                    for (int x=1; x <= particle_amount; x++) {
                            Particles part = new Particles();
                            part.x = -100;
                            part.y = -100;
                            part.dx = 0;
                            part.dy = 0;
                            particle_array.add(part);
                    }
            }
            return particle_array;
    }
    
     static Canvas makeParticles(Canvas c, SharedPreferences mPrefs) {
	      if (mPrefs.getBoolean("particleEffect", true)) {
		     int particle_amount = mPrefs.getInt("particleAmount", 64);
		     particleArray(particle_amount);
		     if (DEBUG == true)
		    	 lDateTime = System.currentTimeMillis();	
		    for (int i=0;i <= particle_array.size()-1;i++) {
				// Parked particles are re-initialised here, and so is any live particle that
				// drifts past the top-left until both coordinates are negative.
				if (particle_array.get(i).x < 0 && particle_array.get(i).y < 0) {
						int particleSize = mPrefs.getInt("particleSize", 100);
						particle_array.get(i).initialize(surface_height, surface_width, particleSize);
				}

	            particle_array.get(i).tick(surface_height, surface_width);

	            Paint color = new Paint();
	            // Multiplying the white sprite pixels by the particle colour tints them to that
	            // colour.
	            ColorFilter filter = new LightingColorFilter(particle_array.get(i).color,1);
	            color.setColorFilter(filter);
	            color.setAlpha(0xB4);

		        if (particle_array.get(i).size > 0){

			        // The sprite is stretched to a square of side about size: size 40 at (100,
			        // 200) gives the rectangle 80,180 to 120,220.
			        int radius = particle_array.get(i).size/2;
			        int x = particle_array.get(i).x;
			        int y = particle_array.get(i).y;
			        
				    destrect.set(x-radius,y-radius,x+radius,y+radius);
	
				    c.drawBitmap(get_particle(particle_array.get(i).state), null, destrect, color);
			    }
		    }
		    if (DEBUG == true)
			   Log.d("time", "it took " + (System.currentTimeMillis() - lDateTime) + "ms to draw all particles.");
	      }

		  return c;
	}

    public void tick(int height, int width) {
	    x += dx;
	    y += dy;
	    size--;
	    // Size shrinks by 1 or 2 per frame at even odds, so a particle of size 40 lives about 21
	    // to 41 frames.
	    if (Utils.random(1, 2) == 1) {
	            size--;
	    }
	    if (size < 0) {
	            x = -100;
	            y = -100;
	    }
    }

    public static void setSize(int height, int width) {
	    surface_height = height;
	    surface_width = width;
    }

    private int particle_size(int particleSize) {
            // The range is 8 to particleSize inclusive. particleSize must be at least 8, or
            // nextInt receives a non-positive bound and throws.
            return Utils.random(8,particleSize);
    }

    private int particle_state() {
            // The range is 0 to 7 inclusive, matching the eight sprites in particle_sprites.
            return Utils.random(0,7);
    }

    static Bitmap get_particle(int state) {
        return particle_sprites[state];
    }
    
    static Bitmap make_particle(String[] particle) {
    	Bitmap bitmap;
    	String[] particle_pixels;
    	// Unlisted pixels stay fully transparent, so only the listed ones show after tinting.
    	bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
    	for (String pixel_xy : particle) {
    		particle_pixels = pixel_xy.split(",");
    		int x = Integer.parseInt(particle_pixels[0]);
    		int y = Integer.parseInt(particle_pixels[1]);
    		bitmap.setPixel(x, y, Color.WHITE);
    	}
    	return bitmap;
    }
}
