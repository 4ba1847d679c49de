package com.galririo.uiwidgets.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel that shows its visible items with the current one in the middle. A vertical
 * drag moves the current item by one for each item height dragged; a tap reports the item under
 * it.
 */
public class WheelView extends LinearLayout {
	private AbstractWheelAdapter viewAdapter;
	private int visibleItems = 5;
	private int currentItem;
	private SparseArray<View> itemViews = new SparseArray<View>();
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	private final int touchSlop;
	private float touchStartY;
	private int touchStartItem;
	private boolean dragging;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setViewAdapter(AbstractWheelAdapter adapter) {
		viewAdapter = adapter;
		invalidateWheel(true);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		invalidateWheel(false);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * An index out of the adapter's range is clamped to it.
	 */
	public void setCurrentItem(int index) {
		index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		if (index == currentItem) {
			return;
		}
		int oldItem = currentItem;
		currentItem = index;
		invalidateWheel(false);
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldItem, currentItem);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	/**
	 * Asks the adapter again for each visible item. With clearCaches the adapter gets no
	 * convertView; else it gets the view that the item had last.
	 */
	public void invalidateWheel(boolean clearCaches) {
		if (clearCaches) {
			itemViews.clear();
		}
		removeAllViews();
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		View current = viewAdapter.getItem(currentItem, itemViews.get(currentItem), this);
		itemViews.put(currentItem, current);
		for (int i = firstVisibleItem(); i < firstVisibleItem() + visibleItems; i++) {
			View item;
			if (i == currentItem) {
				item = current;
			} else if (i < 0 || i >= viewAdapter.getItemsCount()) {
				// An empty slot of the current item's size keeps the current item in the middle.
				item = new View(getContext());
				item.setLayoutParams(new LayoutParams(current.getLayoutParams()));
			} else {
				item = viewAdapter.getItem(i, itemViews.get(i), this);
				itemViews.put(i, item);
			}
			addView(item);
		}
	}

	private int firstVisibleItem() {
		return currentItem - visibleItems / 2;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewAdapter == null || getHeight() == 0) {
			return false;
		}
		float itemHeight = (float) getHeight() / visibleItems;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchStartY = event.getY();
			touchStartItem = currentItem;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - touchStartY;
			dragging |= Math.abs(dy) > touchSlop;
			if (dragging) {
				setCurrentItem(touchStartItem - Math.round(dy / itemHeight));
			}
			break;
		case MotionEvent.ACTION_UP:
			int tapped = firstVisibleItem() + (int) (event.getY() / itemHeight);
			if (!dragging && tapped >= 0 && tapped < viewAdapter.getItemsCount()) {
				for (OnWheelClickedListener listener : clickingListeners) {
					listener.onItemClicked(this, tapped);
				}
			}
			break;
		default:
			break;
		}
		return true;
	}
}
