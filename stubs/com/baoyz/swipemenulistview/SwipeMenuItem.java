// Replacement for the SwipeMenuListView library (not served by any registry): one menu button with
// a background, an icon above its title, a width in pixels and the title's size and colour.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeMenuItem {
    private final Context context;
    private int background;
    private int icon;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private String title;
    private int titleSize = 14;
    private int titleColor;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(int resId) {
        background = resId;
    }

    public void setIcon(int resId) {
        icon = resId;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleSize(int sp) {
        titleSize = sp;
    }

    public void setTitleColor(int color) {
        titleColor = color;
    }

    TextView makeView() {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText(title);
        view.setTextSize(titleSize);
        view.setTextColor(titleColor);
        if (background != 0) {
            view.setBackgroundResource(background);
        }
        view.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        view.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }
}
