/*
 * WheelView.setCurrentItem calls this after a real change of index, passing old then new.
 */
package com.galririo.uiwidgets.wheel;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
