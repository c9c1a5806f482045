// Replacement for the ViewPagerIndicator library's PageIndicator (not served by any registry): a view
// that shows which page of a ViewPager is current. Only what this app's code calls.
package com.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator {
    void setViewPager(ViewPager view);
}
