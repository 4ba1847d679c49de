/*
 * Called for a tap without a drag, with an index inside the adapter's range.
 */
package com.galririo.uiwidgets.wheel;

public interface OnWheelClickedListener {
	void onItemClicked(WheelView wheel, int itemIndex);
}
