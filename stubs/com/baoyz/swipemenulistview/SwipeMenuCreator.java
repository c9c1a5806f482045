// Replacement for the SwipeMenuListView library (not served by any registry): fills the menu of one
// row; SwipeMenuListView calls it once for every row view it makes.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
