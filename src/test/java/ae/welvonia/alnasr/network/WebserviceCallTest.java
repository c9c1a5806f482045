/*
 * Calls WebserviceCall's login methods directly against a started server and checks the parsed
 * answers. The right password gives Success with the user's details. A wrong one gives Success
 * false and a non-empty Message. An unknown address sent to int_login_authenticate gives a STATUS
 * other than "1".
 */
package ae.welvonia.alnasr.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import ae.welvonia.alnasr.AppTestBase;

/** The SOAP round trip (kSOAP2 replacement, CommonFunction's cipher, server replacement). */
public class WebserviceCallTest extends AppTestBase {

    @Test
    public void loginAnswersWithUserDataOrServerMessage() throws Exception {
        startServer();
        openLogin();
        WebserviceCall call = new WebserviceCall(app());

        JSONObject ok = new JSONObject(call.login_authenticate("mgr", "pass1"));
        assertTrue(ok.getBoolean("Success"));
        JSONObject user = ok.getJSONObject("UserInfo").getJSONArray("UserDetails").getJSONObject(0);
        assertEquals("mgr", user.getString("UserID"));

        JSONObject wrong = new JSONObject(call.login_authenticate("mgr", "nope"));
        assertFalse(wrong.getBoolean("Success"));
        assertFalse(wrong.getString("Message").isEmpty());

        // int_login_authenticate answers with a JSON array, not an object, so its first element is
        // read.
        JSONArray unknown = new JSONArray(call.int_login_authenticate("someone@nowhere.example"));
        assertNotEquals("1", unknown.getJSONObject(0).getString("STATUS"));
    }
}
