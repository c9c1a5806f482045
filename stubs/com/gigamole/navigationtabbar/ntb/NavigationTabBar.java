// Replacement for the NavigationTabBar library (not served by any registry): a row of tabs, each
// showing its model's icon above its title, bound to a ViewPager. Page changes move the highlight (the model's
// colour behind the current tab) and are passed on to setOnPageChangeListener's listener. A tap calls
// onStartTabSelected, then, once the work that this posted is done (as after the tab's animation),
// selects the tab's page and calls onEndTabSelected.
package com.gigamole.navigationtabbar.ntb;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class NavigationTabBar extends LinearLayout implements ViewPager.OnPageChangeListener {

    public interface OnTabBarSelectedIndexListener {
        void onStartTabSelected(Model model, int index);

        void onEndTabSelected(Model model, int index);
    }

    public static class Model {
        private final Drawable icon;
        private final int color;
        private final String title;

        private Model(Builder builder) {
            icon = builder.icon;
            color = builder.color;
            title = builder.title;
        }

        /** This stand-in draws no badges (the app never sets one), so there is nothing to hide. */
        public void hideBadge() {
        }

        public static class Builder {
            private final Drawable icon;
            private final int color;
            private String title;

            public Builder(Drawable icon, int color) {
                this.icon = icon;
                this.color = color;
            }

            public Builder title(String title) {
                this.title = title;
                return this;
            }

            public Model build() {
                return new Model(this);
            }
        }
    }

    private final List<Model> models = new ArrayList<>();
    private ViewPager pager;
    private int index;
    private Typeface typeface;
    private OnTabBarSelectedIndexListener onTabBarSelectedIndexListener;
    private ViewPager.OnPageChangeListener onPageChangeListener;

    public NavigationTabBar(Context context, AttributeSet attrs) {
        // Only the standard LinearLayout attributes are applied. The library's own bar attributes
        // in a layout have no effect in this stub.
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setModels(List<Model> models) {
        this.models.clear();
        this.models.addAll(models);
        removeAllViews();
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < models.size(); i++) {
            final int tab = i;
            Model model = models.get(i);
            TextView view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setText(model.title);
            view.setTypeface(typeface);
            if (model.icon != null) {
                model.icon.setBounds(0, 0, size, size);
                view.setCompoundDrawables(null, model.icon, null, null);
            }
            view.setOnClickListener(v -> select(tab));
            addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        highlight();
    }

    public void setViewPager(ViewPager pager, int index) {
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(this);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(this);
        this.index = index;
        pager.setCurrentItem(index, false);
        highlight();
    }

    public void setTypeface(String assetPath) {
        typeface = Typeface.createFromAsset(getContext().getAssets(), assetPath);
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTypeface(typeface);
        }
    }

    /** This stand-in never hides itself on scroll, so there is no behaviour to switch on. */
    public void setBehaviorEnabled(boolean enabled) {
    }

    public void setOnTabBarSelectedIndexListener(OnTabBarSelectedIndexListener listener) {
        onTabBarSelectedIndexListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    private void select(int tab) {
        Model model = models.get(tab);
        index = tab;
        highlight();
        if (onTabBarSelectedIndexListener != null) {
            onTabBarSelectedIndexListener.onStartTabSelected(model, tab);
        }
        post(() -> {
            if (pager != null) {
                pager.setCurrentItem(tab);
            }
            if (onTabBarSelectedIndexListener != null) {
                onTabBarSelectedIndexListener.onEndTabSelected(model, tab);
            }
        });
    }

    private void highlight() {
        for (int i = 0; i < getChildCount(); i++) {
            // The current tab just gets its model's colour as a flat background, whereas the
            // library draws an animated pointer that slides between tabs.
            getChildAt(i).setBackgroundColor(i == index ? models.get(i).color : Color.TRANSPARENT);
        }
    }

    @Override
    public void onPageSelected(int position) {
        index = position;
        highlight();
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
