/*
 * Shows a rate-the-app screen with a MaterialRatingBar. Each time the rating changes, its
 * whole-star value sets a label and is sent to startlograting. The header buttons either start
 * LoginSTSActivity with clear-top and new-task flags, or go back by popping the back stack and
 * finishing the activity when the stack is empty. A second plain RatingBar in the layout is only
 * tinted, and the submit button only checks that a star has been chosen.
 */
package ae.welvonia.alnasr.fragment;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.activity.LoginSTSActivity;
import ae.welvonia.alnasr.errorsend.startlograting;
import ae.welvonia.alnasr.utils.ExceptionHandler;
import ae.welvonia.alnasr.utils.SessionManager;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class RateFragment extends Fragment implements View.OnClickListener, MaterialRatingBar.OnRatingChangeListener {
    /**
     * The last value reported by the rating bar. It stays 0 until a rating arrives, and onClick
     * treats 0 as no rating.
     */
    private double rating_value;
    private TextView feedback_btn;
    private MaterialRatingBar myRating;
    private EditText feedback_edt;
    private RelativeLayout rating_action_layout;
    ImageView logoutbut, announcement;
    public SessionManager Session;
    private TextView rating_txt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // inflate and return the layout
        View v = inflater.inflate(R.layout.rateapp, container,
                false);
        // Replaces the process-wide uncaught exception handler with one labelled for this page.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this.getContext(), "Rate App Page"));
        Session = new SessionManager(getContext());
        RelativeLayout relativeLayout = v.findViewById(R.id.headerid);
        Session.setimage(getActivity(), relativeLayout);
        myRating = (MaterialRatingBar) v.findViewById(R.id.myRating);
        logoutbut = v.findViewById(R.id.logoutImv);
        announcement = v.findViewById(R.id.backImv);


        logoutbut.setOnClickListener(view1 -> {
            Intent intentvw = new Intent(getContext(), LoginSTSActivity.class);
            intentvw.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentvw.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intentvw);
        });


        // With nothing on the back stack there is no earlier fragment to return to, so the whole
        // activity is closed.
        announcement.setOnClickListener(view12 -> {
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            } else {
                getActivity().finish();
            }
        });

        RatingBar ratingBar = (RatingBar) v.findViewById(R.id.rating_bar);


        rating_txt = (TextView) v.findViewById(R.id.rating_txt);
        TextView rating_btn = (TextView) v.findViewById(R.id.rating_submit);
        TextView rating_cancel = (TextView) v.findViewById(R.id.rating_later);
        rating_action_layout = (RelativeLayout) v.findViewById(R.id.rating_action_layout);
        TextView Rateustitle =  v.findViewById(R.id.Rateustitle);

        // Layer 2 of a RatingBar progress LayerDrawable is the filled-star layer, so only the
        // chosen stars are colored.
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(getResources().getColor(R.color.colorreject), PorterDuff.Mode.SRC_ATOP);
        Rateustitle.setText(R.string.leftMenuRateus);


        rating_btn.setOnClickListener(this);
        rating_cancel.setOnClickListener(this);
        myRating.setOnRatingChangeListener(this);
        // The same filled layer is tinted again when the drawable is layered; otherwise the whole
        // drawable is tinted.
        if (ratingBar.getProgressDrawable() instanceof LayerDrawable) {
            LayerDrawable starsa = (LayerDrawable) ratingBar.getProgressDrawable();
            DrawableCompat.setTint(starsa.getDrawable(2), Color.parseColor("#3E556C"));
        } else {
            DrawableCompat.setTint(ratingBar.getProgressDrawable(), Color.parseColor("#3E556C"));
        }
        return v;
    }

    /**
     * Uses the same star-to-label mapping as the MaterialRatingBar callback below, but with the
     * plain RatingBar signature.
     */
    public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {

        rating_value = (double) ratingBar.getRating();
        if ((int) rating_value <= 0) {
            rating_txt.setText("");
        }
        switch ((int) rating_value) {
            case 1:
                rating_txt.setText(getResources().getString(R.string.Terrible));
                new startlograting(getActivity()).execute("1", "Rating");
                break;
            case 2:
                rating_txt.setText(getResources().getString(R.string.Poor));
                new startlograting(getActivity()).execute("2", "Rating");
                break;
            case 3:
                rating_txt.setText(getResources().getString(R.string.Average));
                new startlograting(getActivity()).execute("3", "Rating");
                break;
            case 4:
                rating_txt.setText(getResources().getString(R.string.Good));
                new startlograting(getActivity()).execute("4", "Rating");
                break;
            case 5:
                rating_txt.setText(getResources().getString(R.string.Awesome));
                new startlograting(getActivity()).execute("5", "Rating");
                break;


        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rating_submit:
                if ((int) rating_value <= 0) {
                    Toast.makeText(this.getContext(), getResources().getString(R.string.ChooseStarforRating), Toast.LENGTH_LONG).show();
                    return;
                }
        }
    }

    /**
     * Called by myRating on every change. The rating is truncated to whole stars: 3.5 becomes 3,
     * which shows Average and logs "3". A rating of 0 clears the label and logs nothing, and
     * values above 5 leave the label unchanged.
     */
    @Override
    public void onRatingChanged(MaterialRatingBar ratingBar, float v) {
        rating_value = (double) ratingBar.getRating();
        if ((int) rating_value <= 0) {
            rating_txt.setText("");
        }
        // Each change to a value from 1 to 5 starts a new startlograting task, so moving across
        // several stars logs each one reached.
        switch ((int) rating_value) {
            case 1:
                rating_txt.setText(getResources().getString(R.string.Terrible));
                new startlograting(getActivity()).execute("1", "Rating");
                break;
            case 2:
                rating_txt.setText(getResources().getString(R.string.Poor));
                new startlograting(getActivity()).execute("2", "Rating");
                break;
            case 3:
                rating_txt.setText(getResources().getString(R.string.Average));
                new startlograting(getActivity()).execute("3", "Rating");
                break;
            case 4:
                rating_txt.setText(getResources().getString(R.string.Good));
                new startlograting(getActivity()).execute("4", "Rating");
                break;
            case 5:
                rating_txt.setText(getResources().getString(R.string.Awesome));
                new startlograting(getActivity()).execute("5", "Rating");
                break;
        }
    }
}
