/*
 * Settings screen that edits the same shared preferences file the wallpaper reads, so changes show
 * in the next frames drawn. Tapping the rating entry opens this package's store page, and the
 * remaining callbacks do nothing beyond their superclass calls.
 */
package com.evleza.nether.portal.live.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

public class NetherSettings extends  PreferenceActivity implements Preference.OnPreferenceClickListener {

	private Preference myPreference;
	private Context mContext;
	

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		mContext = this;
		// This is set before the XML is loaded so the entries bind to the file named by
		// SHARED_PREFS_NAME.
		getPreferenceManager().setSharedPreferencesName(LiveWallpaper.SHARED_PREFS_NAME);
		addPreferencesFromResource(R.xml.settings);
		
		myPreference = findPreference("rating");
		myPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
		    
		    @Override
		    public boolean onPreferenceClick(Preference pref) {
		        startActivity(new Intent(Intent.ACTION_VIEW, 
		            Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
		        // Returning false reports the click as not consumed by this listener.
		        return false;
		    }
		});
	}

	@Override
	protected void onResume() {
    	super.onResume();
	}

	private void showItem() {
		Toast.makeText(mContext, "You're awesome! Thank you for supporting me!", Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	@Override
	public boolean onPreferenceClick(Preference pref) {
		return true;
	}

	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
	}

}
