package com.dorvara.itop.view.banner.Animations;

import android.view.View;

/**
 * Page animation hooks. The first two run as a page starts to scroll. The last two run when a page
 * stops being fully visible or becomes fully visible.
 */
public interface ExBaseAnimationInterface {

    //This method will be invoked when the current page is scrolled, either as part
    //of a programmatically initiated smooth scroll 
    void onPrepareCurrentItemLeaveScreen(View current);

    //This method will be invoked when the next page is scrolled, either as part
    //of a programmatically initiated smooth scroll or a user initiated touch scroll. 
    void onPrepareNextItemShowInScreen(View next);

    //when this page is not fully visible
    void onCurrentItemDisappear(View view);

    //when this page is fully visible
    void onNextItemAppear(View view);
}
