package ae.welvonia.alnasr.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gives every item the same inset on all four sides, so neighbouring items end up two offsets
 * apart and edge items one offset from the list edge. For example, an offset of 8 px leaves 16 px
 * between items and 8 px at the border.
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private int mItemOffset;

    public ItemOffsetDecoration(int mItemOffset) {
        this.mItemOffset = mItemOffset;
    }

    /**
     * mItemOffsetId is a dimension resource id, resolved to whole pixels for the current screen
     * density.
     */
    public ItemOffsetDecoration(@NonNull Context context, int mItemOffsetId) {
        this(context.getResources().getDimensionPixelSize(mItemOffsetId));
    }

    /**
     * Retrieve any offsets for the given item. Each field of <code>outRect</code> specifies
     * the number of pixels that the item view should be inset by, similar to padding or margin.
     * The default implementation sets the bounds of outRect to 0 and returns.
     * <p>
     * <p>
     * If this ItemDecoration does not affect the positioning of item views, it should set
     * all four fields of <code>outRect</code> (left, top, right, bottom) to zero
     * before returning.
     * <p>
     * <p>
     * If you need to access Adapter for additional data, you can call
     * {@link RecyclerView#getChildAdapterPosition(View)} to get the adapter
     * position of the View.
     *
     * @param outRect Rect to receive the output.
     * @param view    The child view to decorate
     * @param parent  RecyclerView this ItemDecoration is decorating
     * @param state   The current state of RecyclerView.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // This must come after the super call, because it overwrites the zero bounds that call
        // sets.
        outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
    }
}
