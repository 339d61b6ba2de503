/*
 * Contract for a host that exposes its ViewPager, jumps to pages, animates bars and reports
 * landscape layout state.
 */
package com.quanorix.medical.custom;

import androidx.viewpager.widget.ViewPager;

public interface ViewPagerProvider {
    ViewPager getViewPager();

    void jumpToPage(int page);

    void animateBars();

    boolean isLandscape();

    boolean isDobulePageLandscape();

}
