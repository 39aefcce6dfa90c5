package com.dorvara.itop.view.wheel;

/**
 * Wheel changed listener interface.
 */
public interface ExOnWheelChangedListener {

    /**
     * Callback method to be invoked when current item changed
     * @param exwheel the wheel view whose state has changed
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
    void onChanged(ExAbstractWheel exwheel, int oldValue, int newValue);
}
