package com.dorvara.itop.view.wheel;

/**
 * Wheel scrolled listener interface.
 */
public interface ExOnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param exwheel the wheel view whose state has changed.
     */
    void onScrollingStarted(ExAbstractWheel exwheel);

    /**
     * Callback method to be invoked when scrolling ended.
     * @param exwheel the wheel view whose state has changed.
     */
    void onScrollingFinished(ExAbstractWheel exwheel);
}
