/*
 * Stores an int preference picked on a SeekBar whose progress is offset by the minimum, so the
 * bar's range 0 to max-min maps to min to max. The constructor reads the urn:seekbar attributes
 * and makes one SeekBar that lasts as long as the preference. Each time a row is bound, onBindView
 * moves that bar into the row, fills the unit texts and value label, and sets the progress. Every
 * later progress change stores and shows progress + min. onProgressChanged writes to the label
 * found in onBindView, so it relies on a bind having happened first.
 */
package com.evleza.nether.portal.live.wallpaper;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A preference that stores an int, chosen on a SeekBar from seekbar:min to seekbar:max, and shows it
 * between the texts of seekbar:unitsLeft and seekbar:unitsRight.
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

	private static final String SEEKBAR_NS = "urn:seekbar";

	private final int mMin;
	private final String mUnitsLeft;
	private final String mUnitsRight;
	private final SeekBar mSeekBar;
	private TextView mValueText;
	private int mValue;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMin = attrs.getAttributeIntValue(SEEKBAR_NS, "min", 0);
		mUnitsLeft = attrs.getAttributeValue(SEEKBAR_NS, "unitsLeft");
		mUnitsRight = attrs.getAttributeValue(SEEKBAR_NS, "unitsRight");
		mValue = mMin;
		mSeekBar = new SeekBar(context);
		// The bar runs from 0, so it holds the value less the minimum.
		mSeekBar.setMax(attrs.getAttributeIntValue(SEEKBAR_NS, "max", 100) - mMin);
		mSeekBar.setOnSeekBarChangeListener(this);
		setLayoutResource(R.layout.seek_bar_preference);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInt(index, mMin);
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		// When restoring, the stored int is read, falling back to the current mValue (min at
		// first); otherwise the default from onGetDefaultValue is used. Either way the value is
		// persisted at once.
		mValue = restoreValue ? getPersistedInt(mValue) : (Integer) defaultValue;
		persistInt(mValue);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		// A list may bind the preference to a new row: the bar moves there.
		if (mSeekBar.getParent() != null)
			((ViewGroup) mSeekBar.getParent()).removeView(mSeekBar);
		((ViewGroup) view.findViewById(R.id.seekBarPrefBarContainer)).addView(mSeekBar,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		((TextView) view.findViewById(R.id.seekBarPrefUnitsLeft)).setText(mUnitsLeft);
		((TextView) view.findViewById(R.id.seekBarPrefUnitsRight)).setText(mUnitsRight);
		mValueText = (TextView) view.findViewById(R.id.seekBarPrefValue);
		mValueText.setText(String.valueOf(mValue));
		// When this changes the progress, the bar calls onProgressChanged, which stores the value
		// again and relabels it; with min 1 and value 3 the progress is 2.
		mSeekBar.setProgress(mValue - mMin);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress 2 with min 1 gives 3, the value the settings test expects.
		mValue = progress + mMin;
		persistInt(mValue);
		mValueText.setText(String.valueOf(mValue));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
