// Replacement for the QuickActionDialogFragment library (not served by any registry): a DialogFragment
// showing getLayout() in a window placed next to an anchor view. Alignment flags: ALIGN_BELOW puts
// the window under the anchor (else above it), ALIGN_END lines up its end edge with the anchor's
// (else its start edge); the arrow view, if any, is moved over the anchor's centre. Without an
// anchor the window keeps the dialog's default place.
package com.kingfisherphuoc.quickactiondialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

public abstract class QuickActionDialogFragment extends DialogFragment {
    private static final int ALIGN_BELOW = 0x10;
    private static final int ALIGN_END = 0x80;

    private View anchor;
    private int alignmentFlags = ALIGN_BELOW;

    protected abstract int getLayout();

    /** Id of the arrow ImageView in getLayout(), or 0 when there is none. */
    protected abstract int getArrowImageViewId();

    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    protected boolean isStatusBarVisible() {
        return true;
    }

    public void setAnchorView(View anchor) {
        this.anchor = anchor;
    }

    public void setAligmentFlags(int flags) {
        alignmentFlags = flags;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayout(), container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (!isStatusBarVisible()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (anchor == null || getView() == null) {
            return;
        }
        View content = getView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] at = new int[2];
        anchor.getLocationOnScreen(at);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.TOP | Gravity.START;
        lp.x = (alignmentFlags & ALIGN_END) != 0 ? Math.max(0, at[0] + anchor.getWidth() - content.getMeasuredWidth()) : at[0];
        lp.y = (alignmentFlags & ALIGN_BELOW) != 0 ? at[1] + anchor.getHeight() : Math.max(0, at[1] - content.getMeasuredHeight());
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        window.setAttributes(lp);
        View arrow = getArrowImageViewId() == 0 ? null : content.findViewById(getArrowImageViewId());
        if (arrow != null) {
            arrow.post(() -> {
                int[] own = new int[2];
                arrow.getLocationOnScreen(own);
                arrow.setTranslationX(arrow.getTranslationX() + at[0] + anchor.getWidth() / 2f - own[0] - arrow.getWidth() / 2f);
            });
        }
    }
}
