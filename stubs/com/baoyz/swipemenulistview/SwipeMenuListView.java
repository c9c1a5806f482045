// Replacement for the SwipeMenuListView library (not served by any registry): a ListView that puts
// each adapter row beside a menu built by the SwipeMenuCreator. A horizontal fling in the set
// direction shows the row's menu, the other way hides it; a tap on a menu button calls
// OnMenuItemClickListener, and the menu closes unless the listener returns true.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {
    /** Fling towards the left opens the menu at the row's right end. */
    public static final int DIRECTION_LEFT = 1;
    /** Fling towards the right opens the menu at the row's left end. */
    public static final int DIRECTION_RIGHT = -1;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private int direction = DIRECTION_LEFT;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnSwipeListener onSwipeListener;
    private final GestureDetector gestures;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent down, MotionEvent up, float vx, float vy) {
                // In this stub a menu only opens or closes on a fling, and it appears or vanishes
                // at once by visibility, unlike the library, where the row content slides with the
                // finger during a drag and the menu is animated open or shut.
                if (down == null || direction == 0 || Math.abs(vx) <= Math.abs(vy)) {
                    return false;
                }
                int position = pointToPosition((int) down.getX(), (int) down.getY());
                View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                if (!(row instanceof Row)) {
                    return false;
                }
                if (onSwipeListener != null) {
                    onSwipeListener.onSwipeStart(position);
                }
                closeMenus();
                ((Row) row).menuView.setVisibility(vx * direction < 0 ? VISIBLE : GONE);
                if (onSwipeListener != null) {
                    onSwipeListener.onSwipeEnd(position);
                }
                return true;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestures.onTouchEvent(ev)) {
            // a swipe is not a tap on the row
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setSwipeDirection(int direction) {
        this.direction = direction;
        closeMenus();
        invalidateViews();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        onSwipeListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    private void closeMenus() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Row) {
                ((Row) getChildAt(i)).menuView.setVisibility(GONE);
            }
        }
    }

    /** One list row: the adapter's view and the menu buttons beside it. */
    private class Row extends LinearLayout {
        final LinearLayout menuView;
        View content;
        int position;

        Row(SwipeMenu menu) {
            super(SwipeMenuListView.this.getContext());
            menuView = new LinearLayout(getContext());
            menuView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            menuView.setVisibility(GONE);
            for (int i = 0; i < menu.items.size(); i++) {
                final int index = i;
                View button = menu.items.get(i).makeView();
                button.setOnClickListener(v -> {
                    if (onMenuItemClickListener == null || !onMenuItemClickListener.onMenuItemClick(position, menu, index)) {
                        menuView.setVisibility(GONE);
                    }
                });
                menuView.addView(button);
            }
        }

        void bind(int position, View content) {
            this.position = position;
            this.content = content;
            removeAllViews();
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            content.setLayoutParams(new LayoutParams(0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height, 1));
            addView(content);
            // The menu sits beside the content in the same row layout here, so an open menu
            // narrows the content instead of the content sliding aside to reveal it as in the
            // library.
            addView(menuView, direction == DIRECTION_RIGHT ? 0 : 1);
            menuView.setVisibility(GONE);
        }
    }

    /** Hands the caller's adapter through, wrapping each of its row views in a Row. */
    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter inner;

        MenuAdapter(ListAdapter inner) {
            this.inner = inner;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = (Row) convertView;
            if (row == null) {
                SwipeMenu menu = new SwipeMenu(inner.getItemViewType(position));
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row = new Row(menu);
            }
            row.bind(position, inner.getView(position, row.content, parent));
            return row;
        }

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return inner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return inner.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return inner.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            inner.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            inner.unregisterDataSetObserver(observer);
        }
    }
}
