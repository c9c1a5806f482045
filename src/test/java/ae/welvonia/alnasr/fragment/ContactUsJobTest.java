/*
 * Grants fine location, opens the dashboard's fourth tab and checks the contact details shown for
 * mobile.example. Each action button is then clicked and the intent it starts is read from the
 * activity's shadow: a tel: URI, an intent carrying a mailto intent in EXTRA_INTENT, a web address
 * and a maps route. Last, the fragment's map must hold a marker at the company's coordinates.
 */
package ae.welvonia.alnasr.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

import ae.welvonia.alnasr.R;

public class ContactUsJobTest extends DashboardTestBase {

    @Test
    public void contactUsShowsTheCompanyAndOpensEachAction() throws Exception {
        // Granted before the dashboard opens so the contact page starts with location allowed.
        shadowOf((Application) app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity dash = dashboard();
        tab(dash, 3);
        assertEquals("+971400000002", text(dash, R.id.contactusnum));
        assertEquals("info@mobile.example", text(dash, R.id.contactusmaildetail));
        assertEquals("www.mobile.example", text(dash, R.id.contactuswebdetail));
        assertEquals("2 Sheikh Zayed Road\nDubai\nUAE", text(dash, R.id.contactusnavdetail));
        assertEquals("tel:+971400000002", started(dash, R.id.langg).getDataString());
        Intent mail = started(dash, R.id.contactusmailback).getParcelableExtra(Intent.EXTRA_INTENT);
        // Scheme and the part after "mailto:" are joined with a space, so the address is compared
        // without the separator.
        assertEquals("mailto info@mobile.example", mail.getScheme() + " " + mail.getData().getSchemeSpecificPart());
        assertEquals("http://www.mobile.example", started(dash, R.id.contactuswebback).getDataString());
        assertEquals("http://maps.google.com/maps?daddr=25.2048,55.2708", started(dash, R.id.contactusnavback).getDataString());
        ContactUsFragment page = (ContactUsFragment) ((FragmentActivity) dash).getSupportFragmentManager().findFragmentById(R.id.contact_frame);
        // The map's markers list is read by reflection; its first marker must sit at the route's
        // destination.
        LatLng at = (LatLng) field(((List<?>) field(page.googleMap, "markers")).get(0), "position");
        assertEquals("25.2048,55.2708", at.latitude + "," + at.longitude);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent started(Activity a, int id) {
        a.findViewById(id).performClick();
        // Each call takes one started intent from the shadow, or null if the click started none.
        return shadowOf(a).getNextStartedActivity();
    }

    /** The map stand-in keeps its markers to itself. */
    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so a field declared in a
        // superclass is not found.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
