package com.dorvara.itop.view.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel items adapter interface
 */
public interface ExWheelViewAdapter {

	/**
	 * Register an observer that is called when changes happen to the data used
	 * by this adapter.
	 * 
	 * @param observer
	 *            the object that gets notified when the data set changes.
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister an observer that has previously been registered with this
	 * adapter via {@link #registerDataSetObserver}.
	 * 
	 * @param observer
	 *            the object to unregister.
	 */
	void unregisterDataSetObserver(DataSetObserver observer);

	/**
	 * Returns the number of items in the adapter
	 * 
	 * @return the count of items
	 */
	int getItemsCount();

	/**
	 * Get a View that displays the data at the specified position in the data
	 * set. You can either create a View manually or inflate it from an XML
	 * layout file.
	 * 
	 * @param index
	 *            the position from which to get data
	 * @param cachedView
	 *            a old or created before view which could be reused
	 * @param parent
	 *            the parent that this view will eventually be attached to
	 * @return the wheelview based on the data from the specified position
	 */
	View getItem(int index, View cachedView, ViewGroup parent);

	/**
	 * Get a View that displays an empty wheel view placed before the first or
	 * after the last wheel view.
	 * 
	 * @param cachedView
	 *            a old or created before view which could be reused
	 * @param parent
	 *            the parent that this view will eventually be attached to
	 * @return the empty view
	 */
	View getEmptyItem(View cachedView, ViewGroup parent);
}
