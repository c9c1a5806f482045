/*
 * Wraps the operations of a remote SOAP 1.1 web service for an employee self-service app: login,
 * manual attendance entries, permissions, leave, violations, reports, messages, locations, beacons
 * and passwords. Each service method follows the same order: it sets SOAP_ACTION and a new request
 * SoapObject, adds every parameter after passing it through CommonFunction.EncryptData, calls
 * SetEnvelope or SetEnvelopeall to wrap that request and build the HTTP transport, calls the
 * transport, and returns the reply text passed through CommonFunction.DecryptData. The request,
 * envelope, transport and action are instance fields shared by these steps, so one instance must
 * not run two calls at the same time. Failures are caught rather than thrown and come back as a
 * localized retry message or, in some methods, as the exception's text. The token and language are
 * read from SessionManager once in the constructor, while the static ctx supplies resources,
 * package data and the device id.
 */
package ae.welvonia.alnasr.network;

import ae.welvonia.alnasr.R;
import ae.welvonia.alnasr.commonfunction.CommonFunction;
import ae.welvonia.alnasr.ibeacon.Utils;

import ae.welvonia.alnasr.utils.SessionManager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Every service method does a blocking HTTP round trip with a 30000 or 40000 ms timeout, so on
 * Android it has to run off the main thread, where network access throws.
 */
public class WebserviceCall {
    /**
     * Static, so each constructor call replaces it: every instance then uses the context of the
     * most recently built one for string resources, package info and the device id.
     */
    public static Context ctx;
    public Context context;
    private static final String SOAP_ACTION_VALIDATION = "UserLogin";
    private static final String VALIDATION_METHOD = "SignIn";
    private static String URL = "your url";
    /**
     * The constructor overwrites this with the service_url string resource. Only SetEnvelope
     * builds its transport from this field; SetEnvelopeall reads its endpoint from the session
     * instead.
     */
    public String url = "https://api.example/mobileapi/service.asmx";
    public String localurl = "http://203.0.113.10/MobileService/GeneralService.asmx";

    public static String testURL = "http://203.0.113.10/MobileService/GeneralService.asmx";

    /**
     * Per-call working state. Each service method overwrites SOAP_ACTION and request, and then
     * SetEnvelope or SetEnvelopeall rebuilds envelope and androidHttpTransport from them, so a
     * value left over from an earlier call never survives a completed sequence.
     */
    HttpTransportSE androidHttpTransport;
    SoapSerializationEnvelope envelope;
    /**
     * Namespace of every request body. The SOAPAction header is this namespace followed directly
     * by the operation name, and the operation name is also the name of the request element.
     */
    String namespace = "http://tempuri.org/";
    String SOAP_ACTION = "";
    SoapObject request = null;
    SoapObject objMessages = null;
    /**
     * Same value as namespace, but used only for the elements of the Authentication SOAP header
     * built in buildAuthHeader.
     */
    private static final String NAMESPACE = "http://tempuri.org/";


    /**
     * Created in the constructor from ctx; it is the source of the token, the language, login data
     * such as FK_EmployeeId, userID, ID and IsHR, and the endpoint used by SetEnvelopeall.
     */
    SessionManager session;
    /**
     * Read once at construction. A token stored in the session afterwards is not seen by methods
     * that send this field; only Mobile_GetReasons takes its token as an argument.
     */
    private String token;

    /**
     * Cached language sent by most methods. login_authenticate, Mobile_GetReasons and
     * Mobile_GetDashBoardType read the language from the session again at call time instead.
     */
    private String Lang;



    /**
     * Reads company data and language from the session immediately, so an instance built before
     * the session holds a token keeps whatever getcompanydata returned for KEY_SECURITY_TOKEN at
     * that moment.
     */
    public WebserviceCall(Context context1) {
        ctx = context1;
        // Replaces the field initializer, so the endpoint used by SetEnvelope always comes from
        // the service_url resource.
        url = ctx.getString(R.string.service_url);
        session = new SessionManager(ctx);

        token = session.getcompanydata().get("KEY_SECURITY_TOKEN");
        Lang = session.getLangDetails();
    }

    /**
     * Wraps the current request in a SOAP 1.1 envelope that carries the Authentication header, and
     * targets url with a 30000 ms timeout. It must run after request has been assigned, because
     * the envelope keeps whichever object the field holds at that moment. If anything throws, the
     * stack trace is printed and the method returns normally.
     */
    protected void SetEnvelope() {

        try {
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet makes ksoap2 qualify the body parameters with the namespace, as .NET ASMX
            // services expect. implicitTypes stops ksoap2 from writing xsi:type attributes on the
            // parameters, which are all strings here.
            envelope.dotNet = true;
            envelope.implicitTypes = true;
            // The header array has exactly one slot. If buildAuthHeader caught an exception, that
            // slot holds whatever partial element it returned, or null.
            envelope.headerOut = new Element[1];
            envelope.headerOut[0] = buildAuthHeader();
            envelope.setOutputSoapObject(request);
            // The timeout argument is in milliseconds.
            androidHttpTransport = new HttpTransportSE(url, 30000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the same envelope as SetEnvelope but with no SOAP header. The endpoint is the KEY_URL
     * entry of the session's service URL data rather than the url field, and the timeout is 40000
     * ms. Only int_AddErrorLog and int_login_authenticate use SetEnvelope; every other service
     * method here uses this one.
     */
    protected void SetEnvelopeall() {

        try {
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);

            // Read on every call, so a URL saved to the session after construction takes effect at
            // the next request.
            String urls = session.getserviceurl().get("KEY_URL");
            androidHttpTransport = new HttpTransportSE(urls, 40000);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * login authenticate and get user details
     *
     * @return String
     */

    public String login_authenticate(String userName, String passWord) {

        // Sends the encrypted user name, password, session language, cached token, device id and a
        // DeviceType such as 'ANDROID - 1.0' (for versionName 1.0) to Mobile_UserLogin at the
        // session endpoint. A ConnectException, for example a refused connection, maps to
        // problem_process_request. XML parse errors and every other exception, including a
        // SoapFault thrown by getResponse, map to please_try_again.
        try {
            getVersionCode();
            SOAP_ACTION = namespace + "Mobile_UserLogin";
            request = new SoapObject(namespace, "Mobile_UserLogin");
            request.addProperty("userName", CommonFunction.EncryptData(userName));
            request.addProperty("passWord", CommonFunction.EncryptData(passWord));
            // The language is read from the session at call time here, not taken from the cached
            // Lang field.
            request.addProperty("Lang", CommonFunction.EncryptData(session.getLangDetails()));
            request.addProperty("token", CommonFunction.EncryptData(token));

            request.addProperty("RegisteredDevice", CommonFunction.EncryptData(getDeviceId()));
            // This method uses the upper-case 'ANDROID - ' prefix, most others use 'Android - ',
            // and the error-log and customer-details calls send just 'AND'. The server receives
            // the exact string that gets encrypted.
            request.addProperty("DeviceType", CommonFunction.EncryptData("ANDROID - " + getVersionCode()));
            SetEnvelopeall();

            // Blocks until the reply arrives or the timeout expires. ksoap2 parses the reply into
            // envelope, and getResponse below reads the result from it.
            androidHttpTransport.call(SOAP_ACTION, envelope);

            envelope.getResponse().toString();
            // getResponse returns the body's result value. If that value is null, toString throws
            // and the generic catch returns please_try_again.
            return CommonFunction.DecryptData(envelope.getResponse().toString());
        } catch (XmlPullParserException e) {
            return ctx.getResources().getString(R.string.please_try_again);
        } catch (ConnectException ce) {
            return ctx.getResources().getString(R.string.problem_process_request);

        } catch (Exception e) {
            return ctx.getResources().getString(R.string.please_try_again);
        }
    }


    /**
     * Sends an error record to AddErrorLog at the resource-configured url, with the Authentication
     * SOAP header from SetEnvelope. All five arguments are encrypted exactly as given, with no
     * check of their format. Any failure, including parse errors, returns please_try_again.
     */
    public String int_AddErrorLog(String CustCode, String Error, String Remarks, String Error_Time, String Warning_Level) {

        try {
            SOAP_ACTION = namespace + "AddErrorLog";
            request = new SoapObject(namespace, "AddErrorLog");
            request.addProperty("DeviceID", CommonFunction.EncryptData(getDeviceId()));

            request.addProperty("DeviceType", CommonFunction.EncryptData("AND"));
            request.addProperty("CustCODE", CommonFunction.EncryptData(CustCode));
            request.addProperty("ErrorDetails", CommonFunction.EncryptData(Error));
            request.addProperty("REMARKS", CommonFunction.EncryptData(Remarks));
            request.addProperty("Warning_Level", CommonFunction.EncryptData(Warning_Level));
            request.addProperty("ERROR_TIME", CommonFunction.EncryptData(Error_Time));
            // SetEnvelope, not SetEnvelopeall: this call goes to the url field and carries the
            // header.
            SetEnvelope();

            ArrayList headerList1 = new ArrayList();
            headerList1.add(new HeaderProperty("Authentication", "User:" + CommonFunction.EncryptData("YOUR_SERVICE_USER")));
            headerList1.add(new HeaderProperty("Authentication", "Password:" + CommonFunction.EncryptData("YOUR_SERVICE_PASSWORD")));

            androidHttpTransport.call(SOAP_ACTION, envelope);


            return CommonFunction.DecryptData(envelope.getResponse().toString());
        } catch (XmlPullParserException e) {
            return ctx.getResources().getString(R.string.please_try_again);
        } catch (Exception e) {
            return ctx.getResources().getString(R.string.please_try_again);
        }
    }


    /**
     * Looks up customer details by e-mail through Get_CustomerDetails, using SetEnvelope's url and
     * Authentication header. Any failure returns please_try_again.
     */
    public String int_login_authenticate(String Email) {
        try {
            SOAP_ACTION = namespace + "Get_CustomerDetails";
            request = new SoapObject(namespace, "Get_CustomerDetails");
            // Unlike the other methods, this one removes any newline characters from each
            // encrypted value, so if EncryptData's output is split across lines it arrives as a
            // single line. Carriage returns are not removed.
            String DeviceID = CommonFunction.EncryptData(getDeviceId()).replace("\n", "");
            request.addProperty("DeviceID", DeviceID);

            String DeviceType = CommonFunction.EncryptData("AND").replace("\n", "");
            request.addProperty("DeviceType", DeviceType);

            String logemail = CommonFunction.EncryptData(Email).replace("\n", "");
            request.addProperty("Email", logemail);

            // A fixed 'android' value, encrypted and newline-stripped like the other properties.
            String Addition = CommonFunction.EncryptData("android").replace("\n", "");
            request.addProperty("Addition", Addition);
            SetEnvelope();
            ArrayList headerList1 = new ArrayList();
            headerList1.add(new HeaderProperty("Authentication", "User:" + "6hpkOVRXFN5MEpytaXA2EQ=="));
            headerList1.add(new HeaderProperty("Authentication", "Password:" + "GBr+gOl8U7mTGCHCOpNypSDdgqdyI+w9G+0bIUamBmJ="));

            // The header entries above are not passed to this call; only envelope.headerOut, set
            // by SetEnvelope, travels with the request.
            androidHttpTransport.call(SOAP_ACTION, envelope);

            return CommonFunction.DecryptData(envelope.getResponse().toString());


        } catch (Exception e) {
            return ctx.getResources().getString(R.string.please_try_again);
        }
    }


    /**
     * Sends a manual attendance entry to Mobile_SaveManualEntry: the employee, date, reason, time,
     * remarks, GPS coordinate and work location, plus the cached Lang and token and the device
     * fields. It uses the session endpoint and returns please_try_again on any failure.
     */
    public String saveManualEntry(String empid, String entrydate, String reasonid, String requestid, String entrytime, String remarks, String coordinate, String location) {
        try {


            SOAP_ACTION = namespace + "Mobile_SaveManualEntry";
            request = new SoapObject(namespace, "Mobile_SaveManualEntry");


            request.addProperty("EmployeeId", CommonFunction.EncryptData(empid));

            request.addProperty("RequestDate", CommonFunction.EncryptData(entrydate));

            request.addProperty("ReasonId", CommonFunction.EncryptData(reasonid));


            request.addProperty("RequestEntryTime", CommonFunction.EncryptData(entrytime));

            request.addProperty("Remarks", CommonFunction.EncryptData(remarks));

            request.addProperty("Lang", CommonFunction.EncryptData(Lang));

            request.addProperty("token", CommonFunction.EncryptData(token));

            request.addProperty("GPSCoordinate", CommonFunction.EncryptData(coordinate));

            request.addProperty("WorkLocation", CommonFunction.EncryptData(location));


            request.addProperty("RegisteredDevice", CommonFunction.EncryptData(getDeviceId()));

            // Built like '<prefix> - <versionName>'. For example, versionName 2.3 gives 'Android -
            // 2.3' before encryption.
            request.addProperty("DeviceType", CommonFunction.EncryptData("Android" + " - " + getVersionCode()));


            SetEnvelopeall();

            androidHttpTransport.call(SOAP_ACTION, envelope);
            return CommonFunction.DecryptData(envelope.getResponse().toString());
        } catch (Exception e) {
            return ctx.getResources().getString(R.string.please_try_again);
        }
    }


    /**
     * Asks Mobile_GetWorkLocations for the locations of the signed-in employee. The employee id
     * comes from the session login data at call time, not from an argument.
     */
    public String Mobile_GetWorkLocations() {

        try {
            SOAP_ACTION = namespace + "Mobile_GetWorkLocations";
            request = new SoapObject(namespace, "Mobile_GetWorkLocations");

            request.addProperty("Lang", CommonFunction.EncryptData(Lang));

            request.addProperty("token", CommonFunction.EncryptData(token));
            request.addProperty("FK_EmployeeId", CommonFunction.EncryptData(session.getlogindata().get("FK_EmployeeId")));

            request.addProperty("RegisteredDevice", CommonFunction.EncryptData(getDeviceId()));

            request.addProperty("DeviceType", CommonFunction.EncryptData("Android" + " - " + getVersionCode()));


            SetEnvelopeall();

            androidHttpTransport.call(SOAP_ACTION, envelope);
            String result = CommonFunction.DecryptData(envelope.getResponse().toString());
            // Prints the decrypted reply to standard output, which on Android appears in logcat.
            System.out.println(" work" + result);
            return result;
        } catch (Exception e) {
            return ctx.getResources().getString(R.string.please_try_again);
        }
    }


    /**
     * Returns the app's versionName from PackageManager, not its numeric versionCode. It falls
     * back to 'Unknown-01' only when the lookup throws NameNotFoundException. If the manifest sets
     * no versionName the result is null, and the string concatenation in callers turns it into
     * 'Android - null'.
     */
    public String getVersionCode() {

        String verName = "Unknown-01";

        PackageManager pckManager = ctx.getPackageManager();

        try {

            PackageInfo pckInfo = pckManager.getPackageInfo(ctx.getPackageName(), 0);

            verName = pckInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();

        }

        return verName;

    }


    /**
     * Sends the Token argument rather than the cached token field, so a caller can pass a token
     * obtained after this instance was built. The language is read from the session at call time.
     */
    public String Mobile_GetReasons(String Token) {

        try {
            SOAP_ACTION = namespace + "Mobile_GetReasons";
            request = new SoapObject(namespace, "Mobile_GetReasons");

            request.addProperty("Lang", CommonFunction.EncryptData(session.getLangDetails()));
            request.addProperty("token", CommonFunction.EncryptData(Token));

            request.addProperty("RegisteredDevice", CommonFunction.EncryptData(getDeviceId()));

            request.addProperty("DeviceType", CommonFunction.EncryptData("Android" + " - " + getVersionCode()));


            SetEnvelopeall();

            androidHttpTransport.call(SOAP_ACTION, envelope);
            return CommonFunction.DecryptData(envelope.getResponse().toString());

        } catch (Exception e) {
            return ctx.getResources().getString(R.string.please_try_again);
        }
    }

    /**
     * Builds an Authentication element in the header namespace with User and Password children,
     * each holding the encrypted form of a fixed credential string. If an exception occurs, it
     * prints the trace and returns the element built so far, or null if creating the root element
     * itself failed.
     */
    private Element buildAuthHeader() {
        Element element = null;

        try {
            element = new Element().createElement(NAMESPACE, "Authentication");

            Element elementUsername = new Element().createElement(NAMESPACE, "User");
            elementUsername.addChild(Node.TEXT, CommonFunction.EncryptData("YOUR_SERVICE_USER"));
            element.addChild(Node.ELEMENT, elementUsername);

            Element elementPass = new Element().createElement(NAMESPACE, "Password");
            elementPass.addChild(Node.TEXT, CommonFunction.EncryptData("YOUR_SERVICE_PASSWORD"));
            element.addChild(Node.ELEMENT, elementPass);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return element;
    }

    /**
     * Turns the device's ANDROID_ID into a 36-character UUID-shaped string, which requests send as
     * RegisteredDevice or DeviceID.
     */
    protected String getDeviceId() {
        try {
            String DeviceId = Settings.Secure.getString(ctx.getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // Pad the Android ID to 32 characters and format it like a UUID
            String await = String.format("%32s", DeviceId);
            // String.format right-justifies the value, so the padding spaces are on the left, and
            // turning them into '0' left-pads with zeros. For example, the 16-character id
            // 1a2b3c4d5e6f7a8b becomes sixteen zeros followed by that id. A null id is formatted
            // as 'null', so it becomes 28 zeros followed by 'null'.
            await = await.replace(' ', '0');
            // %32s pads but never truncates, so an id longer than 32 characters is cut to its
            // first 32 characters here.
            await = await.substring(0, 32);
            // Splits the 32 characters into groups of 8-4-4-4-12 with hyphens, so the example
            // becomes 00000000-0000-0000-1a2b-3c4d5e6f7a8b. If any character is not a word
            // character, no run of 32 word characters exists, and the string is returned without
            // hyphens.
            await = await.replaceAll("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", "$1-$2-$3-$4-$5");
            System.out.println(" Device Id" + await);
            return await;
        } catch (Exception e) {
            // On any exception, the message is shown as a toast through Utils, and the literal 'No
            // Device Id' is encrypted and sent in place of the id.
            Utils.showToast(ctx, e.getMessage());
            return "No Device Id";
        }
    }


    /**
     * Fetches an employee's violations between two dates from Mobile_GetEmployeeViolations. The
     * end-date property is spelled 'Todate', unlike the 'ToDate' used by other operations, and it
     * has to match the service's parameter name exactly.
     */
    public String Mobile_GetEmployeeViolations(String empid, String fromdate, String todate) {
        try {

            SOAP_ACTION = namespace + "Mobile_GetEmployeeViolations";
            request = new SoapObject(namespace, "Mobile_GetEmployeeViolations");


            request.addProperty("Lang", CommonFunction.EncryptData(Lang));

            request.addProperty("FK_EmployeeId", CommonFunction.EncryptData(empid));


            request.addProperty("FromDate", CommonFunction.EncryptData(fromdate));

            request.addProperty("Todate", CommonFunction.EncryptData(todate));


            request.addProperty("token", CommonFunction.EncryptData(token));

            request.addProperty("RegisteredDevice", CommonFunction.EncryptData(getDeviceId()));

            request.addProperty("DeviceType", CommonFunction.EncryptData("Android" + " - " + getVersionCode()));


            SetEnvelopeall();

            androidHttpTransport.call(SOAP_ACTION, envelope);
            return CommonFunction.DecryptData(envelope.getResponse().toString());
        } catch (Exception e) {
            return ctx.getResources().getString(R.string.please_try_again);
        }
    }


    /**
     * Fetches announcements for the given employee from Mobile_GetAnnouncement, sending the cached
     * token and Lang along with the device fields.
     */
    public String Mobile_GetAnnouncement(String empid) {
        try {

            SOAP_ACTION = namespace + "Mobile_GetAnnouncement";
            request = new SoapObject(namespace, "Mobile_GetAnnouncement");


            request.addProperty("FK_EmployeeId", CommonFunction.EncryptData(empid));

            request.addProperty("token", CommonFunction.EncryptData(token));

            request.addProperty("Lang", CommonFunction.EncryptData(Lang));


            request.addProperty("RegisteredDevice", CommonFunction.EncryptData(getDeviceId()));

            request.addProperty("DeviceType", CommonFunction.EncryptData("Android" + " - " + getVersionCode()));


            SetEnvelopeall();

            androidHttpTransport.call(SOAP_ACTION, envelope);
            return CommonFunction.DecryptData(envelope.getResponse().toString());
        } catch (Exception e) {
            return ctx.getResources().getString(R.string.please_try_again);
        }
    }


    /**
     * Sends a permission request to Mobile_PermissionRequest. All 15 arguments are encrypted
     * exactly as given and sent together with Lang, token, RegisteredDevice and DeviceType, 19
     * properties in all. Flag arguments such as IsFullDay or IsFlexible are sent as strings, with
     * no conversion.
     */
    public String Mobile_PermissionRequest(String empid, String PermissionTypeId, String PermissionDate,
                                           String FromTime, String ToTime, String IsFullDay,
                                           String IsForPeriod, String PermEndDate, String IsFlexible,
                                           String FlexibilePermissionDuration, String AttachedFile,
                                           String FileType, String PermissionId, String ErrNo, String Remarks) {
        try {


            SOAP_ACTION = namespace + "Mobile_PermissionRequest";
            request = new SoapObject(namespace, "Mobile_PermissionRequest");


            request.addProperty("FK_EmployeeId", CommonFunction.EncryptData(empid));

            request.addProperty("PermissionTypeId", CommonFunction.EncryptData(PermissionTypeId));

            request.addProperty("PermissionDate", CommonFunction.EncryptData(PermissionDate));

            request.addProperty("FromTime", CommonFunction.EncryptData(FromTime));


            request.addProperty("ToTime", CommonFunction.EncryptData(ToTime));

            request.addProperty("IsFullDay", CommonFunction.EncryptData(IsFullDay));


            request.addProperty("IsForPeriod", CommonFunction.EncryptData(IsForPeriod));

            request.addProperty("PermEndDate", CommonFunction.EncryptData(PermEndDate));


            request.addProperty("IsFlexible", CommonFunction.EncryptData(IsFlexible));

            request.addProperty("FlexibilePermissionDuration", CommonFunction.EncryptData(FlexibilePermissionDuration));


            request.addProperty("AttachedFile", CommonFunction.EncryptData(AttachedFile));

            request.addProperty("FileType", CommonFunction.EncryptData(FileType));


            request.addProperty("Lang", CommonFunction.EncryptData(Lang));

            request.addProperty("PermissionId", CommonFunction.EncryptData(PermissionId));

            request.addProperty("ErrNo", CommonFunction.EncryptData(ErrNo));

            request.addProperty("token", CommonFunction.EncryptData(token));

            request.addProperty("Remarks", CommonFunction.EncryptData(Remarks));


            request.addProperty("RegisteredDevice", CommonFunction.EncryptData(getDeviceId()));

            request.addProperty("DeviceType", CommonFunction.EncryptData("Android" + " - " + getVersionCode()));


            SetEnvelopeall();

            androidHttpTransport.call(SOAP_ACTION, envelope);
            return CommonFunction.DecryptData(envelope.getResponse().toString());
        } catch (Exception e) {
            return ctx.getResources().getString(R.string.please_try_again);
        }
    }


    /**
     * Sends a leave request to Mobile_SaveLeaveRequest. It passes the employee, leave type,
     * FromDate, ToDate and remarks, together with the cached Lang and token and the device fields,
     * and returns please_try_again on failure.
     */
    public String Mobile_SaveLeaveRequest(String empid, String LeaveTypeId, String LeaveDate, String FromDate
            , String ToDate, String RequestDate, String LeaveCategory, String LeaveType,
                                          String LeaveRequestId, String LR_DaysOfLeave, String AttachedFile,
                                          String FileType, String AttachedPasscode, String AttachedAirFare
            , String Remarks) {
        try {


            SOAP_ACTION = namespace + "Mobile_SaveLeaveRequest";
            request = new SoapObject(namespace, "Mobile_SaveLeaveRequest");


            request.addProperty("FK_EmployeeId", CommonFunction.EncryptData(empid));

            request.addProperty("LeaveTypeId", CommonFunction.EncryptData(LeaveTypeId));

            request.addProperty("FromDate", CommonFunction.EncryptData(FromDate));


            request.addProperty("ToDate", CommonFunction.EncryptData(ToDate));

            request.addProperty("Lang", CommonFunction.EncryptData(Lang));

            request.addProperty("token", CommonFunction.EncryptData(token));

            request.addProperty("Remarks", CommonFunction.EncryptData(Remarks));



            request.addProperty("RegisteredDevice", CommonFunction.EncryptData(getDeviceId()));

            request.addProperty("DeviceType", CommonFunction.EncryptData("Android" + " - " + getVersionCode()));


            SetEnvelopeall();

            androidHttpTransport.call(SOAP_ACTION, envelope);
            return CommonFunction.DecryptData(envelope.getResponse().toString());
        } catch (Exception e) {
            return ctx.getResources().getString(R.string.please_try_again);
        }
    }

    /**
     * Calls the Mobile_GetEmployeePermissionForManager operation; the trailing 1 is only in this
     * method's name. It filters by StatusId and the date range for the employee given as empid.
     */
    public String Mobile_GetEmployeePermissionForManager1(String empid, String StatusId, String FromDate, String ToDate) {
        try {

            SOAP_ACTION = namespace + "Mobile_GetEmployeePermissionForManager";
            request = new SoapObject(namespace, "Mobile_GetEmployeePermissionForManager");


            request.addProperty("Lang", CommonFunction.EncryptData(Lang));
            request.addProperty("EmployeeId", CommonFunction.EncryptData(empid));
            request.addProperty("StatusId", CommonFunction.EncryptData(StatusId));


            request.addProperty("FromDate", CommonFunction.EncryptData(FromDate));


            request.addProperty("ToDate", CommonFunction.EncryptData(ToDate));

            request.addProperty("token", CommonFunction.EncryptData(token));

            request.addProperty("RegisteredDevice", CommonFunction.EncryptData(getDeviceId()));

            request.addProperty("DeviceType", CommonFunction.EncryptData("Android" + " - " + getVersionCode()));

            SetEnvelopeall();

            androidHttpTransport.call(SOAP_ACTION, envelope);
            return CommonFunction.DecryptData(envelope.getResponse().toString());
        } catch (Exception e) {
            return ctx.getResources().getString(R.string.please_try_again);
        }
    }


    /**
     * Rejects a permission request through Mobile_RejectByManagerPermissionRequest. IsHR is read
     * from the session login data on each call, so it reflects the signed-in user at that moment,
     * and type is sent as the Type property.
     */
    public String Mobile_RejectByManagerPermissionRequest(String Perid, String Remarks, String Empid, String type) {

        try {
            String ISHR = session.getlogindata().get("IsHR");

            SOAP_ACTION = namespace + "Mobile_RejectByManagerPermissionRequest";
            request = new SoapObject(namespace, "Mobile_RejectByManagerPermissionRequest");


            request.addProperty("PermissionId", CommonFunction.EncryptData(Perid));
            request.addProperty("Remarks", CommonFunction.EncryptData(Remarks));
            request.addProperty("EmployeeId", CommonFunction.EncryptData(Empid));

            request.addProperty("Lang", CommonFunction.EncryptData(Lang));

            request.addProperty("token", CommonFunction.EncryptData(token));
            request.addProperty("IsHR", CommonFunction.EncryptData(ISHR));
            request.addProperty("Type", CommonFunction.EncryptData(type));

            request.addProperty("RegisteredDevice", CommonFunction.EncryptData(getDeviceId()));

            request.addProperty("DeviceType", CommonFunction.EncryptData("Android" + " - " + getVersionCode()));

            SetEnvelopeall();

            androidHttpTransport.call(SOAP_ACTION, envelope);
            return CommonFunction.DecryptData(envelope.getResponse().toString());
        } catch (Exception e) {
            return ctx.getResources().getString(R.string.please_try_again);
        }

    }

    /**
     * Approves a request through Mobile_ApproveByManagerPermissionRequest. It sends the same nine
     * properties as the reject call, in the same way; only the operation name differs.
     */
    public String Mobile_ApproveByManagerPermissionRequest(String Perid, String Remarks, String Empid, String type) {

        try {
            String ISHR = session.getlogindata().get("IsHR");

            SOAP_ACTION = namespace + "Mobile_ApproveByManagerPermissionRequest";
            request = new SoapObject(namespace, "Mobile_ApproveByManagerPermissionRequest");


            request.addProperty("PermissionId", CommonFunction.EncryptData(Perid));
            request.addProperty("Remarks", CommonFunction.EncryptData(Remarks));
            request.addProperty("EmployeeId", CommonFunction.EncryptData(Empid));

            request.addProperty("Lang", CommonFunction.EncryptData(Lang));

            request.addProperty("token", CommonFunction.EncryptData(token));

            request.addProperty("IsHR", CommonFunction.EncryptData(ISHR));
            request.addProperty("Type", CommonFunction.EncryptData(type));

            request.addProperty("RegisteredDevice", CommonFunction.EncryptData(getDeviceId()));

            request.addProperty("DeviceType", CommonFunction.EncryptData("Android" + " - " + getVersionCode()));

            SetEnvelopeall();

            androidHttpTransport.call(SOAP_ACTION, envelope);
            return CommonFunction.DecryptData(envelope.getResponse().toString());
        } catch (Exception e) {
            return ctx.getResources().getString(R.string.please_try_again);
        }

    }


    /**
     * Lists the permission types for an employee. The Ishr argument is sent under the property
     * name Type, not IsHR.
     */
    public String Mobile_GetPermissionTypesByEmployee(String empid, String Ishr) {
        try {


            SOAP_ACTION = namespace + "Mobile_GetPermissionTypesByEmployee";
            request = new SoapObject(namespace, "Mobile_GetPermissionTypesByEmployee");


            request.addProperty("EmployeeId", CommonFunction.EncryptData(empid));

            request.addProperty("Lang", CommonFunction.EncryptData(Lang));

            request.addProperty("token", CommonFunction.EncryptData(token));

            request.addProperty("Type", CommonFunction.EncryptData(Ishr));

            request.addProperty("RegisteredDevice", CommonFunction.EncryptData(getDeviceId()));

            request.addProperty("DeviceType", CommonFunction.EncryptData("Android" + " - " + getVersionCode()));


            SetEnvelopeall();

            androidHttpTransport.call(SOAP_ACTION, envelope);
            return CommonFunction.DecryptData(envelope.getResponse().toString());
        } catch (Exception e) {
            return ctx.getResources().getString(R.string.please_try_again);
        }
    }


    /**
     * Calls Mobile_GetEmployeeOverTime for the current calendar year, taken from
     * Calendar.getInstance in the device's default time zone and locale and sent as a decimal
     * string. This method sends no device id or DeviceType.
     */
    public String Mobile_GetAvailableMinutes(String empid) {
        try {
            Calendar currentdate = Calendar.getInstance();
            String currentyear = String.valueOf(currentdate.get(Calendar.YEAR));

            SOAP_ACTION = namespace + "Mobile_GetEmployeeOverTime";
            request = new SoapObject(namespace, "Mobile_GetEmployeeOverTime");


            request.addProperty("FK_EmployeeId", CommonFunction.EncryptData(empid));


            request.addProperty("Lang", CommonFunction.EncryptData(Lang));

            request.addProperty("token", CommonFunction.EncryptData(token));

            request.addProperty("ReqYear", CommonFunction.EncryptData(currentyear));

            SetEnvelopeall();

            androidHttpTransport.call(SOAP_ACTION, envelope);
            return CommonFunction.DecryptData(envelope.getResponse().toString());
        } catch (Exception e) {
            return ctx.getResources().getString(R.string.please_try_again);
        }
    }

    /**
     * Fetches from Mobile_GetSelfServiceReportLists the reports available to the employee; the
     * report ids in the reply are what Mobile_GenerateUrlReport expects as reportid.
     */
    public String Mobile_GetSelfServiceReportListsResult(String empid) {
        try {
            SOAP_ACTION = namespace + "Mobile_GetSelfServiceReportLists";
            request = new SoapObject(namespace, "Mobile_GetSelfServiceReportLists");

            request.addProperty("EmployeeId", CommonFunction.EncryptData(empid));
            request.addProperty("Lang", CommonFunction.EncryptData(Lang));
            request.addProperty("token", CommonFunction.EncryptData(token));

            request.addProperty("RegisteredDevice", CommonFunction.EncryptData(getDeviceId()));
            request.addProperty("DeviceType", CommonFunction.EncryptData("Android" + " - " + getVersionCode()));

            SetEnvelopeall();
            androidHttpTransport.call(SOAP_ACTION, envelope);
            return CommonFunction.DecryptData(envelope.getResponse().toString());
        } catch (Exception e) {
            return ctx.getResources().getString(R.string.please_try_again);
        }
    }

    /**
     * Requests a report from Mobile_GeneratePdfReport. EmployeeId and username come from the
     * session login data, while SelectedEmployee depends on the report id. Unlike most methods,
     * failures return e.toString(), so callers get the exception class and message rather than
     * localized text. A null reportid, for example, makes the equals call below throw a
     * NullPointerException, and its text is returned.
     */
    public String Mobile_GenerateUrlReport(String reportid, String FromDate, String ToDate, String empid) {

        try {
            SOAP_ACTION = namespace + "Mobile_GeneratePdfReport";
            request = new SoapObject(namespace, "Mobile_GeneratePdfReport");


            request.addProperty("Lang", CommonFunction.EncryptData(Lang));
            request.addProperty("ReportId", CommonFunction.EncryptData(reportid));
            String id = session.getlogindata().get("FK_EmployeeId");
            request.addProperty("EmployeeId", CommonFunction.EncryptData(id));
            request.addProperty("username", CommonFunction.EncryptData(session.getlogindata().get("userID")));

            // A null empid is sent as '0'. For example, reportid '5' with a null empid sends
            // SelectedEmployee '0', encrypted, while reportid '2' ignores empid and sends the
            // session employee id.
            if (empid == null) {
                empid = "0";
            }


            // Reports 1-4 always run for the logged-in employee
            if (reportid.equals("1") || reportid.equals("2")
                    || reportid.equals("3") || reportid.equals("4")) {
                request.addProperty("SelectedEmployee", CommonFunction.EncryptData(id));
            } else {
                request.addProperty("SelectedEmployee", CommonFunction.EncryptData(empid));
            }


            request.addProperty("FromDate", CommonFunction.EncryptData(FromDate));

            request.addProperty("ToDate", CommonFunction.EncryptData(ToDate));

            request.addProperty("token", CommonFunction.EncryptData(token));


            request.addProperty("RegisteredDevice", CommonFunction.EncryptData(getDeviceId()));
            request.addProperty("DeviceType", CommonFunction.EncryptData("Android" + " - " + getVersionCode()));


            SetEnvelopeall();
            androidHttpTransport.call(SOAP_ACTION, envelope);
            return CommonFunction.DecryptData(envelope.getResponse().toString());
        } catch (Exception e) {
            return e.toString();
        }
    }


    /**
     * Fetches attendance figures for a dashboard and date range from
     * Mobile_GetDashBoardAttendance. ManagerId is the signed-in employee from the session data,
     * and failures return the exception text instead of a resource string.
     */
    public String Mobile_GetDashBoardAttendance(String FromDate, String ToDate, String Dashboardid) {
        try {
            SOAP_ACTION = namespace + "Mobile_GetDashBoardAttendance";
            request = new SoapObject(namespace, "Mobile_GetDashBoardAttendance");

            request.addProperty("Lang", CommonFunction.EncryptData(Lang));
            request.addProperty("DashBoardId", CommonFunction.EncryptData(Dashboardid));
            request.addProperty("FromDate", CommonFunction.EncryptData(FromDate));
            request.addProperty("ToDate", CommonFunction.EncryptData(ToDate));
            request.addProperty("token", CommonFunction.EncryptData(token));
            request.addProperty("RegisteredDevice", CommonFunction.EncryptData(getDeviceId()));
            request.addProperty("ManagerId", CommonFunction.EncryptData(session.getlogindata().get("FK_EmployeeId")));
            request.addProperty("DeviceType", CommonFunction.EncryptData("Android" + " - " + getVersionCode()));

            SetEnvelopeall();
            androidHttpTransport.call(SOAP_ACTION, envelope);
            return CommonFunction.DecryptData(envelope.getResponse().toString());
        } catch (Exception e) {
            return e.toString();
        }
    }


    /**
     * Fetches the given employee's most recent transaction from Mobile_GetLastTransaction, with
     * the cached Lang and token.
     */
    public String Mobile_GetLastTransaction(String empid) {

        try {
            SOAP_ACTION = namespace + "Mobile_GetLastTransaction";
            request = new SoapObject(namespace, "Mobile_GetLastTransaction");


            request.addProperty("Lang", CommonFunction.EncryptData(Lang));
            request.addProperty("EmployeeId", CommonFunction.EncryptData(empid));
            request.addProperty("token", CommonFunction.EncryptData(token));

            request.addProperty("RegisteredDevice", CommonFunction.EncryptData(getDeviceId()));
            request.addProperty("DeviceType", CommonFunction.EncryptData("Android" + " - " + getVersionCode()));

            SetEnvelopeall();
            androidHttpTransport.call(SOAP_ACTION, envelope);
            return CommonFunction.DecryptData(envelope.getResponse().toString());
        } catch (Exception e) {
            return ctx.getResources().getString(R.string.please_try_again);
        }
    }

    /**
     * Empid is sent as the ManagerId property, and the language sent is the cached Lang field.
     */
    public String Mobile_GetEmployeeManagerLists(String Empid, String lang) {
        try {
            SOAP_ACTION = namespace + "Mobile_GetEmployeeManagerLists";
            request = new SoapObject(namespace, "Mobile_GetEmployeeManagerLists");


            request.addProperty("ManagerId", CommonFunction.EncryptData(Empid));
            request.addProperty("Lang", CommonFunction.EncryptData(Lang));
            request.addProperty("token", CommonFunction.EncryptData(token));

            request.addProperty("RegisteredDevice", CommonFunction.EncryptData(getDeviceId()));
            request.addProperty("DeviceType", CommonFunction.EncryptData("Android" + " - " + getVersionCode()));

            SetEnvelopeall();
            androidHttpTransport.call(SOAP_ACTION, envelope);
            return CommonFunction.DecryptData(envelope.getResponse().toString());
        } catch (Exception e) {
            return ctx.getResources().getString(R.string.please_try_again);
        }
    }

    /**
     * Sends a subject and message for the employee to the MobileSendMessageTask operation, whose
     * name lacks the Mobile_ prefix used by the other operations.
     */
    public String Mobile_SendMessage(String empid, String Subject, String Message) {


        try {
            SOAP_ACTION = namespace + "MobileSendMessageTask";
            request = new SoapObject(namespace, "MobileSendMessageTask");


            request.addProperty("EmployeeId", CommonFunction.EncryptData(empid));
            request.addProperty("Lang", CommonFunction.EncryptData(Lang));
            request.addProperty("token", CommonFunction.EncryptData(token));

            request.addProperty("Subject", CommonFunction.EncryptData(Subject));
            request.addProperty("Message", CommonFunction.EncryptData(Message));

            request.addProperty("RegisteredDevice", CommonFunction.EncryptData(getDeviceId()));
            request.addProperty("DeviceType", CommonFunction.EncryptData("Android" + " - " + getVersionCode()));


            SetEnvelopeall();
            androidHttpTransport.call(SOAP_ACTION, envelope);
            return CommonFunction.DecryptData(envelope.getResponse().toString());
        } catch (Exception e) {
            return ctx.getResources().getString(R.string.please_try_again);
        }
    }


    /**
     * Sends the date as MoveDate, without device fields, and returns the exception text on
     * failure.
     */
    public String Mobile_GetEmployeeCurrentInfo(String empid, String Date) {
        try {
            SOAP_ACTION = namespace + "Mobile_GetEmployeeCurrentInfo";
            request = new SoapObject(namespace, "Mobile_GetEmployeeCurrentInfo");

            request.addProperty("EmployeeId", CommonFunction.EncryptData(empid));
            request.addProperty("Lang", CommonFunction.EncryptData(Lang));
            request.addProperty("token", CommonFunction.EncryptData(token));
            request.addProperty("MoveDate", CommonFunction.EncryptData(Date));

            SetEnvelopeall();
            androidHttpTransport.call(SOAP_ACTION, envelope);
            return CommonFunction.DecryptData(envelope.getResponse().toString());
        } catch (Exception e) {
            return e.toString();
        }
    }


    /**
     * Searches the employees under a manager by the free text in EmployeeText. On failure it
     * prints the stack trace and returns the exception text.
     */
    public String Mobile_GetEmployeeDetailsUnderManager(String Text, String ManagerID) {
        try {
            SOAP_ACTION = namespace + "Mobile_GetEmployeeDetailsUnderManager";
            request = new SoapObject(namespace, "Mobile_GetEmployeeDetailsUnderManager");

            request.addProperty("EmployeeText", CommonFunction.EncryptData(Text));
            request.addProperty("Lang", CommonFunction.EncryptData(Lang));
            request.addProperty("token", CommonFunction.EncryptData(token));
            request.addProperty("ManagerId", CommonFunction.EncryptData(ManagerID));


            SetEnvelopeall();
            androidHttpTransport.call(SOAP_ACTION, envelope);
            return CommonFunction.DecryptData(envelope.getResponse().toString());
        } catch (Exception e) {
            e.printStackTrace();
            return e.toString();

        }
    }

    /**
     * Fetches details for a single employee id, with only Lang and token added and no device
     * fields. It returns the exception text on failure.
     */
    public String Mobile_GetEmployeeDetails(String EmployeeId) {
        try {
            SOAP_ACTION = namespace + "Mobile_GetEmployeeDetails";
            request = new SoapObject(namespace, "Mobile_GetEmployeeDetails");

            request.addProperty("EmployeeId", CommonFunction.EncryptData(EmployeeId));
            request.addProperty("Lang", CommonFunction.EncryptData(Lang));
            request.addProperty("token", CommonFunction.EncryptData(token));

            SetEnvelopeall();
            androidHttpTransport.call(SOAP_ACTION, envelope);
            return CommonFunction.DecryptData(envelope.getResponse().toString());
        } catch (Exception e) {
            return e.toString();
        }
    }


    /**
     * Stores the employee's GPS coordinates through Mobile_SetUserLocation. The coordinates string
     * is encrypted exactly as given, with no check of its format.
     */
    public String Mobile_SetUserLocation(String empid, String coordinates) {
        try {

            SOAP_ACTION = namespace + "Mobile_SetUserLocation";
            request = new SoapObject(namespace, "Mobile_SetUserLocation");


            request.addProperty("FK_EmployeeId", CommonFunction.EncryptData(empid));
            request.addProperty("Lang", CommonFunction.EncryptData(Lang));
            request.addProperty("token", CommonFunction.EncryptData(token));
            request.addProperty("GPSCoordinate", CommonFunction.EncryptData(coordinates));
            request.addProperty("RegisteredDevice", CommonFunction.EncryptData(getDeviceId()));
            request.addProperty("DeviceType", CommonFunction.EncryptData("Android" + " - " + getVersionCode()));
            SetEnvelopeall();
            androidHttpTransport.call(SOAP_ACTION, envelope);
            return CommonFunction.DecryptData(envelope.getResponse().toString());
        } catch (Exception e) {
            return ctx.getResources().getString(R.string.please_try_again);
        }
    }

    /**
     * Reads the stored location for an employee and returns the exception text on failure, unlike
     * the matching Mobile_SetUserLocation, which returns please_try_again.
     */
    public String Mobile_GetUserLocation(String empid) {
        try {

            SOAP_ACTION = namespace + "Mobile_GetUserLocation";
            request = new SoapObject(namespace, "Mobile_GetUserLocation");


            request.addProperty("FK_EmployeeId", CommonFunction.EncryptData(empid));
            request.addProperty("Lang", CommonFunction.EncryptData(Lang));
            request.addProperty("token", CommonFunction.EncryptData(token));
            request.addProperty("RegisteredDevice", CommonFunction.EncryptData(getDeviceId()));
            request.addProperty("DeviceType", CommonFunction.EncryptData("Android" + " - " + getVersionCode()));

            SetEnvelopeall();
            androidHttpTransport.call(SOAP_ACTION, envelope);
            return CommonFunction.DecryptData(envelope.getResponse().toString());
        } catch (Exception e) {
            return e.toString();
        }
    }


    /**
     * Looks up a beacon by its id through Mobile_GetBeaconDetails, sending only the id, Lang and
     * token.
     */
    public String Mobile_GetBeaconDetails(String BeaconId) {

        try {

            SOAP_ACTION = namespace + "Mobile_GetBeaconDetails";
            request = new SoapObject(namespace, "Mobile_GetBeaconDetails");


            request.addProperty("BeaconId", CommonFunction.EncryptData(BeaconId));

            request.addProperty("Lang", CommonFunction.EncryptData(Lang));
            request.addProperty("token", CommonFunction.EncryptData(token));

            SetEnvelopeall();
            androidHttpTransport.call(SOAP_ACTION, envelope);
            return CommonFunction.DecryptData(envelope.getResponse().toString());
        } catch (Exception e) {
            return ctx.getResources().getString(R.string.please_try_again);
        }
    }


    /**
     * Beacon form of saveManualEntry. It sends the same properties in the same way, except that
     * BeaconId replaces GPSCoordinate, and it calls Mobile_SaveManualEntry_Beacon.
     */
    public String Mobile_SaveManualEntry_Beacon(String empid, String entrydate,
                                                String reasonid, String requestid,
                                                String entrytime, String remarks,
                                                String beaconid, String location) {

        try {

            SOAP_ACTION = namespace + "Mobile_SaveManualEntry_Beacon";
            request = new SoapObject(namespace, "Mobile_SaveManualEntry_Beacon");


            request.addProperty("EmployeeId", CommonFunction.EncryptData(empid));

            request.addProperty("RequestDate", CommonFunction.EncryptData(entrydate));

            request.addProperty("ReasonId", CommonFunction.EncryptData(reasonid));


            request.addProperty("RequestEntryTime", CommonFunction.EncryptData(entrytime));

            request.addProperty("Remarks", CommonFunction.EncryptData(remarks));

            request.addProperty("Lang", CommonFunction.EncryptData(Lang));

            request.addProperty("token", CommonFunction.EncryptData(token));

            request.addProperty("BeaconId", CommonFunction.EncryptData(beaconid));

            request.addProperty("WorkLocation", CommonFunction.EncryptData(location));


            request.addProperty("RegisteredDevice", CommonFunction.EncryptData(getDeviceId()));

            request.addProperty("DeviceType", CommonFunction.EncryptData("Android" + " - " + getVersionCode()));


            SetEnvelopeall();

            androidHttpTransport.call(SOAP_ACTION, envelope);
            return CommonFunction.DecryptData(envelope.getResponse().toString());
        } catch (Exception e) {
            return ctx.getResources().getString(R.string.please_try_again);
        }

    }


    /**
     * Changes the signed-in user's password. Username and Id come from the session login data
     * (userID and ID), and both passwords are encrypted like every other property.
     */
    public String Mobile_ChangePassword(String Oldpassword, String Newpassword) {

        try {

            SOAP_ACTION = namespace + "Mobile_ChangePassword";
            request = new SoapObject(namespace, "Mobile_ChangePassword");

            request.addProperty("Lang", CommonFunction.EncryptData(Lang));

            request.addProperty("Username", CommonFunction.EncryptData(session.getlogindata().get("userID")));
            request.addProperty("Id", CommonFunction.EncryptData(session.getlogindata().get("ID")));
            request.addProperty("NewPassword", CommonFunction.EncryptData(Newpassword));
            request.addProperty("OldPassword", CommonFunction.EncryptData(Oldpassword));

            request.addProperty("token", CommonFunction.EncryptData(token));
            request.addProperty("RegisteredDevice", CommonFunction.EncryptData(getDeviceId()));
            request.addProperty("DeviceType", CommonFunction.EncryptData("Android" + " - " + getVersionCode()));


            SetEnvelopeall();

            androidHttpTransport.call(SOAP_ACTION, envelope);
            return CommonFunction.DecryptData(envelope.getResponse().toString());
        } catch (Exception e) {
            return ctx.getResources().getString(R.string.please_try_again);
        }

    }


    /**
     * Calls the same Mobile_ChangePassword operation, but takes the username and id from the
     * caller instead of the session.
     */
    public String Mobile_ChangePassword2(String Oldpassword, String Newpassword, String username, String id) {

        try {

            SOAP_ACTION = namespace + "Mobile_ChangePassword";
            request = new SoapObject(namespace, "Mobile_ChangePassword");

            request.addProperty("Lang", CommonFunction.EncryptData(Lang));

            request.addProperty("Username", CommonFunction.EncryptData(username));
            request.addProperty("Id", CommonFunction.EncryptData(id));
            request.addProperty("NewPassword", CommonFunction.EncryptData(Newpassword));
            request.addProperty("OldPassword", CommonFunction.EncryptData(Oldpassword));

            request.addProperty("token", CommonFunction.EncryptData(token));
            request.addProperty("RegisteredDevice", CommonFunction.EncryptData(getDeviceId()));
            request.addProperty("DeviceType", CommonFunction.EncryptData("Android" + " - " + getVersionCode()));


            SetEnvelopeall();

            androidHttpTransport.call(SOAP_ACTION, envelope);
            return CommonFunction.DecryptData(envelope.getResponse().toString());
        } catch (Exception e) {
            return ctx.getResources().getString(R.string.please_try_again);
        }

    }

    /**
     * Sends only the language, read from the session at call time, and the cached token to
     * Mobile_GetDashBoardType.
     */
    public String Mobile_GetDashBoardType() {
        try {
            SOAP_ACTION = namespace + "Mobile_GetDashBoardType";
            request = new SoapObject(namespace, "Mobile_GetDashBoardType");

            request.addProperty("Lang", CommonFunction.EncryptData(session.getLangDetails()));

            request.addProperty("token", CommonFunction.EncryptData(token));

            SetEnvelopeall();
            androidHttpTransport.call(SOAP_ACTION, envelope);

            envelope.getResponse().toString();
            return CommonFunction.DecryptData(envelope.getResponse().toString());
        } catch (Exception e) {
            return ctx.getResources().getString(R.string.please_try_again);
        }
    }


}
