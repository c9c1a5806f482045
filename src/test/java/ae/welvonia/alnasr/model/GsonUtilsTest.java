/*
 * Converts a login answer in JSON into LoginResponseModel through GsonUtils. It checks that a
 * field of the wrong shape makes the conversion return null instead of throwing.
 */
package ae.welvonia.alnasr.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cydaza.welvonia.model.LoginResponseModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs under Robolectric so org.json's JSONObject has a working implementation on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class GsonUtilsTest {

    @Test
    public void loginAnswerBecomesModelAndMalformedOneGivesNull() throws Exception {
        JSONObject answer = new JSONObject("{\"Success\":true,\"ErrorNumber\":0,\"Message\":\"ok\","
                + "\"CurrenDateTime\":\"2026-12-17T08:00:00\",\"ScheduleInfo\":[],"
                + "\"UserInfo\":{\"UserDetails\":[{\"FK_EmployeeId\":7,\"EmployeeName\":\"Sara\","
                + "\"HasMobilePunch\":true,\"IsManager\":false}]}}");
        LoginResponseModel model = GsonUtils.getInstance().gsonToLoginResponseModel(answer);
        assertTrue(model.getSuccess());
        assertEquals(7, model.getUserInfo().getUserDetails().get(0).getFK_EmployeeId());
        assertEquals("Sara", model.getUserInfo().getUserDetails().get(0).getEmployeeName());

        // "Success" holds an array where a boolean is expected, and the conversion returns null.
        assertNull(GsonUtils.getInstance().gsonToLoginResponseModel(new JSONObject("{\"Success\":[1]}")));
    }
}
