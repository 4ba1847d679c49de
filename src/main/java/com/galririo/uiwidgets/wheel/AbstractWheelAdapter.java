package com.galririo.uiwidgets.wheel;

import android.view.View;
import android.view.ViewGroup;

/**
 * Gives a WheelView its items.
 */
public abstract class AbstractWheelAdapter {
	public abstract int getItemsCount();

	/**
	 * convertView is the view this item had when the wheel last showed it, or null.
	 */
	public abstract View getItem(int index, View convertView, ViewGroup parent);
}
