/*
 * Decodes a Base64 string into a bitmap and sets it as the background of the header layout in the
 * given activity. A null or empty string, or bytes that BitmapFactory cannot decode, leave the
 * header unchanged, and any exception thrown along the way is caught and ignored.
 */
package ae.welvonia.alnasr.commonfunction;

import ae.welvonia.alnasr.R;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;

public class setheaderbackground {

    public void setimage(Activity activty, String profileimage) {
        try{
            // If the activity has no such view this is null, and the resulting
            // NullPointerException is swallowed by the catch.
            RelativeLayout reason_photo_linearLayout = (RelativeLayout) activty.findViewById(R.id.headerid);

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] byteArray = byteArrayOutputStream.toByteArray();

            String b64S = profileimage;

            if(b64S!=null &&b64S.length()>0) {
                // Input that is not valid Base64 makes this throw IllegalArgumentException, which
                // the catch also ignores.
                byte[] imageAsBytes = Base64.decode(profileimage, Base64.DEFAULT);

                Bitmap bitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
                if (bitmap == null) return;
                BitmapDrawable ob = new BitmapDrawable(activty.getResources(), bitmap);
                reason_photo_linearLayout.setBackground(ob);
            }
        }
        catch (Exception ex){

        }
    }
}
