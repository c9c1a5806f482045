/*
 * Wraps a set of SOAP web-service operations for an Android client: each public method builds one
 * request, sends it and returns the reply as a String. Every method follows the same sequence: it
 * sets SOAP_ACTION, puts a new SoapObject in the shared request field and adds its parameters,
 * calls one of the SetEnvelope variants to wrap that request and create the transport, then calls
 * the transport and reads envelope.getResponse(). Most methods pass each parameter through
 * CommonFunction.EncryptData and the reply through CommonFunction.DecryptData, and they send to
 * the URL held in the session. The two int_ methods send plain values to the fixed url with an
 * authentication header. Because request, envelope, androidHttpTransport and SOAP_ACTION are
 * instance fields overwritten by each call, calls on one instance must not overlap, and failures
 * are never thrown: each method returns the exception's toString() in place of a reply.
 */
package ae.welvonia.alnasr.network;

import ae.welvonia.alnasr.commonfunction.CommonFunction;
import ae.welvonia.alnasr.utils.SessionManager;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class WebserviceCall2 {
    /**
     * Static, so every instance shares the context last passed to any constructor; getDeviceId
     * reads it from here.
     */
    static Context ctx;
    /**
     * Namespace for the header elements built by buildAuthHeader; it holds the same text as the
     * namespace field used for request bodies.
     */
    private static final String NAMESPACE = "http://tempuri.org/";
    private static final String VALIDATION_METHOD = "SignIn";
    private static final String SOAP_ACTION_VALIDATION = "UserLogin";
    private static String URL = "your url";
    /**
     * Prefixed to each operation name to form SOAP_ACTION and used as the SoapObject namespace, so
     * the action for AddErrorLog is this text followed directly by "AddErrorLog".
     */
    String namespace = "http://tempuri.org/";
    /**
     * Supplies the language code, the logged-in employee map and the service URL map; its getters
     * are called on every request rather than cached in this class.
     */
    SessionManager session;
    public Context context;
    /**
     * Rebuilt by each SetEnvelope variant, so a method must call one of them after setting request
     * and before calling the transport.
     */
    HttpTransportSE androidHttpTransport;
    /**
     * Holds the request wrapped by the last SetEnvelope call; after the transport call the same
     * object carries the reply read with getResponse().
     */
    SoapSerializationEnvelope envelope;
    /**
     * Fixed endpoint used by SetEnvelope, and therefore by the two int_ methods.
     */
    public String url  = "http://203.0.113.10/sts_mobileaccess/service.asmx";
    /**
     * Endpoint used by SetlocalEnvelopeall.
     */
    public String localurl  = "http://192.168.4.35/STSupremeCloudWebService/GeneralService.asmx";

    /**
     * Set by each method to namespace plus the operation name just before the request is built.
     */
    String SOAP_ACTION="";
    /**
     * Current request body; a SetEnvelope variant attaches whatever object is here when it runs,
     * so the method must assign its new SoapObject first.
     */
    SoapObject request = null;
    SoapObject objMessages= null;

    /**
     * Stores the context in both static slots and builds the SessionManager from it; the context
     * must still be usable for getApplicationContext and system services whenever getDeviceId runs
     * later.
     */
    public WebserviceCall2(Context ctx1){
        // Also writes the given context into WebserviceCall's static ctx field.
        WebserviceCall.ctx = ctx1;
        ctx = ctx1;
        session = new SessionManager(ctx1);
    }

    //Set Envelope //
    protected void SetEnvelope() {
        // Wraps the current request in a SOAP 1.1 envelope carrying the authentication header and
        // points the transport at url with a 30 000 ms timeout (1000 * 30). Any exception is
        // swallowed, and the calling method then goes on with whatever envelope and transport the
        // fields hold.
        try {
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet makes ksoap2 write the body in the style ASP.NET services expect;
            // implicitTypes on the next line leaves out xsi:type attributes on the parameters.
            envelope.dotNet = true;
            envelope.implicitTypes = true;
            // Exactly one header element is sent: the Authentication block built by
            // buildAuthHeader.
            envelope.headerOut = new Element[1];
            envelope.headerOut[0] = buildAuthHeader();
            // Takes the object currently in request, which is why each method assigns request
            // before calling this.
            envelope.setOutputSoapObject(request);
            androidHttpTransport = new HttpTransportSE(url, 1000 * 30);
        } catch (Exception e) {

        }
    }
    /**
     * Same envelope setup as SetEnvelopeall, without a header, but sent to the fixed localurl with
     * a 30 000 ms timeout.
     */
    protected void SetlocalEnvelopeall() {
        try {
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            androidHttpTransport = new HttpTransportSE(localurl, 1000 * 30);
        } catch (Exception e) {

        }
    }
    //Set Envelope //
    protected void SetEnvelopeall() {
        // Envelope for the encrypted operations: no SOAP header, an endpoint read from the session
        // and a 40 000 ms timeout, longer than the 30 000 ms of the other two variants.
        try {
            envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.implicitTypes = true;
            envelope.setOutputSoapObject(request);
            // Reads the endpoint stored under KEY_URL in the session's service-URL map; if this
            // throws, the exception is swallowed and the transport keeps its previous value.
            String  outh_url = session.getserviceurl().get("KEY_URL");
            androidHttpTransport = new HttpTransportSE(outh_url, 1000 * 40);

        } catch (Exception e) {

        }
    }

    /**
     * Logs in: corpcode is sent as userName and password as passWord, together with the session
     * language, the push token, the device id and a device type, each encrypted on its own.
     * Returns the decrypted reply, or the exception text on any failure.
     */
    public String  login_authenticate(String corpcode,String password,String username,String deviceToken)
    {
        try {
            // The action is the namespace followed by the operation name, and it must match the
            // name given to SoapObject on the next line.
            SOAP_ACTION = namespace + "Mobile_UserLogin";
            request = new SoapObject(namespace, "Mobile_UserLogin");
            request.addProperty("userName", CommonFunction.EncryptData(corpcode));
            request.addProperty("passWord", CommonFunction.EncryptData(password));
            request.addProperty("Lang", CommonFunction.EncryptData(session.getLangDetails()));
            request.addProperty("token", CommonFunction.EncryptData(deviceToken));
            // getDeviceId returns the text "No Device Id" if it fails, and that text is then
            // encrypted and sent like a real id.
            request.addProperty("RegisteredDevice", CommonFunction.EncryptData(getDeviceId()));
            // This call sends "ANDROID" in upper case, the other encrypted calls send "Android"
            // and the int_ calls send "AND".
            request.addProperty("DeviceType", CommonFunction.EncryptData("ANDROID"));
            // Must come after request is assigned above, since the envelope takes the request
            // object at this point.
            SetEnvelopeall();
            // The inner try covers the network call, reading the reply and decryption; the outer
            // try covers building the request, including encryption, session reads and
            // getDeviceId.
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // getResponse() returns the result element of the reply body; its string form is
                // the encrypted payload, which is decrypted before being returned.
                return  CommonFunction.DecryptData(envelope.getResponse().toString()) ;
            } catch (Exception e) {
                // Returns the exception text instead of throwing, so callers receive errors
                // through the same String result as a real reply.
                return e.toString();
            }
        }catch (Exception e){
            return  e.toString();
        }

    }

    /**
     * Reports an error to the fixed url endpoint in plain text with the authentication header;
     * Warning_Level is fixed at "0", and the reply is returned without decryption.
     */
    public String int_AddErrorLog(String custCODE,String errorDetails,String remarks,String ErrorTime,String type)
    {
        try {
            SOAP_ACTION = namespace + "AddErrorLog";
            request = new SoapObject(namespace, "AddErrorLog");
            // In the int_ calls the device id and every other field go out unencrypted.
            request.addProperty("DeviceID", getDeviceId());
            request.addProperty("DeviceType", "AND");
            request.addProperty("CustCODE", custCODE);
            request.addProperty("ErrorDetails", errorDetails);
            request.addProperty("REMARKS", remarks);
            request.addProperty("Warning_Level","0");
            request.addProperty("ERROR_TIME", ErrorTime);
            // SetEnvelope rather than SetEnvelopeall: this call goes to url and carries the User
            // and Password header.
            SetEnvelope();
            try {
                List<HeaderProperty> headers = new ArrayList<HeaderProperty>();
                headers.add(new HeaderProperty("Authentication", "User:SERVICE_USER_PLACEHOLDER"));
                headers.add(new HeaderProperty("Authentication", "Password:SERVICE_PASSWORD_PLACEHOLDER"));
                androidHttpTransport.call(SOAP_ACTION, envelope);
                // Raw reply string, with no DecryptData step, unlike the Mobile_ methods.
                return envelope.getResponse().toString();
            } catch (Exception e) {
                return e.toString();
            }
        }catch (Exception e){
            return  e.toString();
        }
    }
    /**
     * Looks up customer details by email on the url endpoint, sending device id, the fixed type
     * "AND", Email and Addition as plain values, and returns the reply exactly as received.
     */
    public String int_login_authenticate(String Email,String Extra)
    {
        try {
            SOAP_ACTION = namespace + "Get_CustomerDetails";
            request = new SoapObject(namespace, "Get_CustomerDetails");
            request.addProperty("DeviceID", getDeviceId());
            request.addProperty("DeviceType", "AND");
            request.addProperty("Email", Email);
            request.addProperty("Addition", Extra);
            // Same header-authenticated path to url as int_AddErrorLog.
            SetEnvelope();
            try {
                List<HeaderProperty> headers = new ArrayList<HeaderProperty>();
                headers.add(new HeaderProperty("Authentication", "User:SERVICE_USER_PLACEHOLDER"));
                headers.add(new HeaderProperty("Authentication", "Password:SERVICE_PASSWORD_PLACEHOLDER"));
                androidHttpTransport.call(SOAP_ACTION, envelope);
                return envelope.getResponse().toString();
            } catch (Exception e) {
                return e.toString();
            }
        }catch (Exception e){
            return  e.toString();
        }
    }


    /**
     * Saves a manual attendance entry: the employee, date, reason, entry time, remarks, token, GPS
     * coordinate and work location are sent with the session language and device fields, and the
     * reply is decrypted.
     */
    public String savemanualentry(String employeeId,String requestDate,String reasonId,String requestStartingTime,String requestEntryTime,
    String remarks,String overRideRemarks,String deviceToken,String gpsCoordinate,String workLocation)
    {
        try {
            SOAP_ACTION = namespace + "Mobile_SaveManualEntry";
            request = new SoapObject(namespace, "Mobile_SaveManualEntry");

            // EncryptData is applied to each value separately, so every field in the request is
            // individually encrypted text.
            request.addProperty("EmployeeId", CommonFunction.EncryptData(employeeId));
            request.addProperty("RequestDate", CommonFunction.EncryptData(requestDate));
            request.addProperty("ReasonId", CommonFunction.EncryptData(reasonId));
            request.addProperty("RequestEntryTime", CommonFunction.EncryptData(requestEntryTime));
            request.addProperty("Remarks", CommonFunction.EncryptData(remarks));
            request.addProperty("Lang", CommonFunction.EncryptData(session.getLangDetails()));
            request.addProperty("token", CommonFunction.EncryptData(deviceToken));
            request.addProperty("GPSCoordinate", CommonFunction.EncryptData(gpsCoordinate));
            request.addProperty("WorkLocation", CommonFunction.EncryptData(workLocation));
            request.addProperty("RegisteredDevice", CommonFunction.EncryptData(getDeviceId()));
            request.addProperty("DeviceType", CommonFunction.EncryptData("Android"));
            // Sends to the session endpoint; the decrypted reply or the exception text is
            // returned.
            SetEnvelopeall();
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                return  CommonFunction.DecryptData(envelope.getResponse().toString()) ;
            } catch (Exception e) {
                return e.toString();
            }
        }catch (Exception e){
            return  e.toString();
        }
    }

    /**
     * Fetches work locations for the logged-in employee; FK_EmployeeId comes from the session
     * login data rather than from an argument.
     */
    public String Mobile_GetWorkLocations(String FK_WorkCode,String deviceToken)
    {
        try {
            SOAP_ACTION = namespace + "Mobile_GetWorkLocations";
            request = new SoapObject(namespace, "Mobile_GetWorkLocations");

            request.addProperty("Lang", CommonFunction.EncryptData(session.getLangDetails()));
            request.addProperty("token", CommonFunction.EncryptData(deviceToken));
            request.addProperty("FK_EmployeeId", CommonFunction.EncryptData(session.getlogindata().get("FK_EmployeeId")));
            request.addProperty("RegisteredDevice", CommonFunction.EncryptData(getDeviceId()));
            request.addProperty("DeviceType", CommonFunction.EncryptData("Android"));
            SetEnvelopeall();
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                return  CommonFunction.DecryptData(envelope.getResponse().toString()) ;
            } catch (Exception e) {
                return e.toString();
            }
        }catch (Exception e){
            return  e.toString();
        }
    }

    /**
     * Fetches the reason list in the session language, using the given token and the device
     * fields.
     */
    public String Mobile_GetReasons(String type,String token)
    {
        try {
            SOAP_ACTION = namespace + "Mobile_GetReasons";
            request = new SoapObject(namespace, "Mobile_GetReasons");
            request.addProperty("Lang", CommonFunction.EncryptData(session.getLangDetails()));
            request.addProperty("token", CommonFunction.EncryptData(token));
            request.addProperty("RegisteredDevice", CommonFunction.EncryptData(getDeviceId()));
            request.addProperty("DeviceType", CommonFunction.EncryptData("Android"));
            SetEnvelopeall();
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                return  CommonFunction.DecryptData(envelope.getResponse().toString()) ;
            } catch (Exception e) {
                return e.toString();
            }
        }catch (Exception e){
            return  e.toString();
        }
    }


    /**
     * Builds the header element Authentication with User and Password text children, all in
     * NAMESPACE; SetEnvelope is the only caller shown, so only the int_ calls carry it.
     */
    private Element buildAuthHeader() {
        Element h = new Element().createElement(NAMESPACE, "Authentication");
        Element username = new Element().createElement(NAMESPACE, "User");
        username.addChild(Node.TEXT, "SERVICE_USER_PLACEHOLDER");
        h.addChild(Node.ELEMENT, username);

        Element pass= new Element().createElement(NAMESPACE, "Password");
        pass.addChild(Node.TEXT, "SERVICE_PASSWORD_PLACEHOLDER");
        h.addChild(Node.ELEMENT, pass);
        return h;
    }
    // Builds a UUID-formatted id from ANDROID_ID followed by the telephony device id
    protected String getDeviceId() {
        // Any failure, for example ctx being null, makes the method return the fixed text "No
        // Device Id" instead of an id.
        try {
            // Uses the static ctx, that is the context given to the most recently constructed
            // instance.
            Context context = ctx.getApplicationContext();
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String tmDevice, androidId;
            androidId = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
            try {
                // TelephonyManager.getDeviceId throws when the app lacks phone-state access; the
                // failure becomes null, so the id then rests on ANDROID_ID alone.
                tmDevice = tm.getDeviceId();
            } catch (Exception e) {
                tmDevice = null;
            }
            // A null ANDROID_ID, or one equal to this constant, contributes nothing to the id.
            if("9774d56d682e549c".equals(androidId)||androidId==null){
                androidId = "";
            }
            if(tmDevice==null){
                tmDevice = "";
            }
            // ANDROID_ID comes first and the telephony id second, so the leading characters of the
            // result come from ANDROID_ID.
            tmDevice = androidId + tmDevice;
            // %32s left-pads with spaces to 32 characters and the spaces become zeros; longer
            // strings are not shortened here. Example: a 16-character ANDROID_ID a1b2c3d4e5f60718
            // with no telephony id becomes sixteen zeros followed by those 16 characters.
            tmDevice = String.format("%32s", tmDevice).replace(' ', '0');
            // Keeps the first 32 characters and splits them 8-4-4-4-12, so the example gives
            // 00000000-0000-0000-a1b2-c3d4e5f60718. If any of the 32 characters is not a word
            // character, the pattern does not match and the string is returned without hyphens.
            tmDevice = tmDevice.substring(0, 32).replaceAll("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", "$1-$2-$3-$4-$5");
            return tmDevice;

        } catch (Exception e) {
            return "No Device Id";
        }
    }
    /**
     * Fetches violations for an employee between two dates; the server field for the end date is
     * spelled "Todate" here, unlike "ToDate" in the other calls.
     */
    public String Mobile_GetEmployeeViolations(String employeeId,String fromDate,String toDate,String deviceToken)
    {
        try {
            SOAP_ACTION = namespace + "Mobile_GetEmployeeViolations";
            request = new SoapObject(namespace, "Mobile_GetEmployeeViolations");

            request.addProperty("FK_EmployeeId", CommonFunction.EncryptData(employeeId));
            request.addProperty("FromDate", CommonFunction.EncryptData(fromDate));
            request.addProperty("Todate", CommonFunction.EncryptData(toDate));
            request.addProperty("token", CommonFunction.EncryptData(deviceToken));
            request.addProperty("RegisteredDevice", CommonFunction.EncryptData(getDeviceId()));
            request.addProperty("DeviceType", CommonFunction.EncryptData("Android"));
            SetEnvelopeall();
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                return  CommonFunction.DecryptData(envelope.getResponse().toString()) ;
            } catch (Exception e) {
                return e.toString();
            }
        }catch (Exception e){
            return  e.toString();
        }
    }

    /**
     * Fetches announcements for the given employee in the session language, with the usual token
     * and device fields.
     */
    public String Mobile_GetAnnouncement(String employeeId,String deviceToken)
    {
        try {
            SOAP_ACTION = namespace + "Mobile_GetAnnouncement";
            request = new SoapObject(namespace, "Mobile_GetAnnouncement");

            request.addProperty("FK_EmployeeId", CommonFunction.EncryptData(employeeId));
            request.addProperty("token", CommonFunction.EncryptData(deviceToken));
            request.addProperty("Lang", CommonFunction.EncryptData(session.getLangDetails()));
            request.addProperty("RegisteredDevice", CommonFunction.EncryptData(getDeviceId()));
            request.addProperty("DeviceType", CommonFunction.EncryptData("Android"));
            SetEnvelopeall();
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                return  CommonFunction.DecryptData(envelope.getResponse().toString()) ;
            } catch (Exception e) {
                return e.toString();
            }
        }catch (Exception e){
            return  e.toString();
        }
    }
    /**
     * Submits a permission request with one encrypted field per value; flags such as IsFullDay,
     * IsForPeriod and IsFlexible, and the AttachedFile and FileType values, all go out as
     * encrypted strings.
     */
    public String Mobile_PermissionRequest(String employeeId,String permissionTypeId,String permissionDate,String fromTime,String toTime,
    String isFullDay,String isForPeriod,String permEndDate,String isFlexible,String flexibilePermissionDuration,String attachedFile,
    String fileType,String permissionId,String errNo,String correlationId,String deviceToken,String remarks)
    {
        try {
            SOAP_ACTION = namespace + "Mobile_PermissionRequest";
            request = new SoapObject(namespace, "Mobile_PermissionRequest");

            request.addProperty("FK_EmployeeId", CommonFunction.EncryptData(employeeId));
            request.addProperty("PermissionTypeId", CommonFunction.EncryptData(permissionTypeId));
            request.addProperty("PermissionDate", CommonFunction.EncryptData(permissionDate));
            request.addProperty("FromTime", CommonFunction.EncryptData(fromTime));
            request.addProperty("ToTime", CommonFunction.EncryptData(toTime));
            request.addProperty("IsFullDay", CommonFunction.EncryptData(isFullDay));
            request.addProperty("IsForPeriod", CommonFunction.EncryptData(isForPeriod));
            request.addProperty("PermEndDate", CommonFunction.EncryptData(permEndDate));
            request.addProperty("IsFlexible", CommonFunction.EncryptData(isFlexible));
            request.addProperty("FlexibilePermissionDuration", CommonFunction.EncryptData(flexibilePermissionDuration));
            request.addProperty("AttachedFile", CommonFunction.EncryptData(attachedFile));
            request.addProperty("FileType", CommonFunction.EncryptData(fileType));
            request.addProperty("Lang", CommonFunction.EncryptData(session.getLangDetails()));
            // PermissionId and ErrNo are passed through from the caller, encrypted like the other
            // fields.
            request.addProperty("PermissionId",  CommonFunction.EncryptData(permissionId));
            request.addProperty("ErrNo",  CommonFunction.EncryptData(errNo));
            request.addProperty("token", CommonFunction.EncryptData(deviceToken));
            request.addProperty("Remarks", CommonFunction.EncryptData(remarks));
            request.addProperty("RegisteredDevice", CommonFunction.EncryptData(getDeviceId()));
            request.addProperty("DeviceType", CommonFunction.EncryptData("Android"));
            SetEnvelopeall();
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                return  CommonFunction.DecryptData(envelope.getResponse().toString()) ;
            } catch (Exception e) {
                return e.toString();
            }
        }catch (Exception e){
            return  e.toString();
        }
    }

    /**
     * Submits a leave request carrying the employee, leave type, permission date, from and to
     * dates, permission id, token and remarks, plus the session language and device fields.
     */
    public String Mobile_SaveLeaveRequest(String employeeId,String leaveTypeId,String permissionDate,String fromDate,String toDate,
                                               String isFullDay,String isForPeriod,String permEndDate,String isFlexible,String flexibilePermissionDuration,String attachedFile,
                                               String fileType,String permissionId,String errNo,String correlationId,String deviceToken,String remarks)
    {
        try {
            SOAP_ACTION = namespace + "Mobile_SaveLeaveRequest";
            request = new SoapObject(namespace, "Mobile_SaveLeaveRequest");

            request.addProperty("FK_EmployeeId", CommonFunction.EncryptData(employeeId));
            request.addProperty("LeaveTypeId", CommonFunction.EncryptData(leaveTypeId));
            request.addProperty("PermissionDate", CommonFunction.EncryptData(permissionDate));
            request.addProperty("FromDate", CommonFunction.EncryptData(fromDate));
            request.addProperty("ToDate", CommonFunction.EncryptData(toDate));
            request.addProperty("Lang", CommonFunction.EncryptData(session.getLangDetails()));
            request.addProperty("PermissionId",  CommonFunction.EncryptData(permissionId));
            request.addProperty("token", CommonFunction.EncryptData(deviceToken));
            request.addProperty("Remarks", CommonFunction.EncryptData(remarks));
            request.addProperty("RegisteredDevice", CommonFunction.EncryptData(getDeviceId()));
            request.addProperty("DeviceType", CommonFunction.EncryptData("Android"));
            SetEnvelopeall();
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                return  CommonFunction.DecryptData(envelope.getResponse().toString()) ;
            } catch (Exception e) {
                return e.toString();
            }
        }catch (Exception e){
            return  e.toString();
        }
    }
    // Self Service manager permission

    public String Mobile_GetEmployeePermissionForManager1(String employeeId,String permissionId,String fromDate,String toDate,String deviceToken)
    {
        // Lists an employee's permissions for a manager through the
        // Mobile_GetEmployeePermissionForManager operation, without the trailing 1 of this
        // method's name.
        try {
            SOAP_ACTION = namespace + "Mobile_GetEmployeePermissionForManager";
            request = new SoapObject(namespace, "Mobile_GetEmployeePermissionForManager");

            request.addProperty("EmployeeId", CommonFunction.EncryptData(employeeId));
            // The permissionId argument is sent under the field name StatusId.
            request.addProperty("StatusId", CommonFunction.EncryptData(permissionId));
            request.addProperty("FromDate", CommonFunction.EncryptData(fromDate));
            request.addProperty("ToDate", CommonFunction.EncryptData(toDate));
            request.addProperty("token", CommonFunction.EncryptData(deviceToken));
            request.addProperty("RegisteredDevice", CommonFunction.EncryptData(getDeviceId()));
            request.addProperty("DeviceType", CommonFunction.EncryptData("Android"));
            SetEnvelopeall();
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                return  CommonFunction.DecryptData(envelope.getResponse().toString()) ;
            } catch (Exception e) {
                return e.toString();
            }
        }catch (Exception e){
            return  e.toString();
        }
    }


    /**
     * Rejects a request as manager: Id goes out as PermissionId and reason as Remarks, and the
     * token argument rather than deviceToken fills the token field.
     */
    public String Mobile_RejectByManagerPermissionRequest(String Id,String reason,String employeeId,String deviceToken,String token,String type)
    {
        try {
            SOAP_ACTION = namespace + "Mobile_RejectByManagerPermissionRequest";
            request = new SoapObject(namespace, "Mobile_RejectByManagerPermissionRequest");

            request.addProperty("PermissionId", CommonFunction.EncryptData(Id));
            request.addProperty("Remarks", CommonFunction.EncryptData(reason));
            request.addProperty("EmployeeId", CommonFunction.EncryptData(employeeId));
            request.addProperty("Lang", CommonFunction.EncryptData(session.getLangDetails()));
            request.addProperty("token", CommonFunction.EncryptData(token));
            request.addProperty("Type", CommonFunction.EncryptData(type));
            request.addProperty("RegisteredDevice", CommonFunction.EncryptData(getDeviceId()));
            request.addProperty("DeviceType", CommonFunction.EncryptData("Android"));
            SetEnvelopeall();
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                return  CommonFunction.DecryptData(envelope.getResponse().toString()) ;
            } catch (Exception e) {
                return e.toString();
            }
        }catch (Exception e){
            return  e.toString();
        }
    }


    /**
     * Approves a request as manager with the same field mapping as the reject call: permissionId,
     * reason as Remarks, employeeId, the token argument as token, and Type.
     */
    public String Mobile_ApproveByManagerPermissionRequest(String permissionId,String reason,String employeeId,String deviceToken,String token,String type)
    {
        try {
            SOAP_ACTION = namespace + "Mobile_ApproveByManagerPermissionRequest";
            request = new SoapObject(namespace, "Mobile_ApproveByManagerPermissionRequest");

            request.addProperty("PermissionId",  CommonFunction.EncryptData(permissionId));
            request.addProperty("Remarks",  CommonFunction.EncryptData(reason));
            request.addProperty("EmployeeId", CommonFunction.EncryptData(employeeId));
            request.addProperty("Lang", CommonFunction.EncryptData(session.getLangDetails()));
            request.addProperty("token", CommonFunction.EncryptData(token));
            request.addProperty("Type",  CommonFunction.EncryptData(type));
            request.addProperty("RegisteredDevice", CommonFunction.EncryptData(getDeviceId()));
            request.addProperty("DeviceType", CommonFunction.EncryptData("Android"));
            SetEnvelopeall();
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                return CommonFunction.DecryptData(envelope.getResponse().toString());
            } catch (Exception e) {
                return e.toString();
            }
        }catch (Exception e){
            return  e.toString();
        }
    }



    /**
     * Fetches the permission types for an employee; here deviceToken rather than the token
     * argument fills the token field.
     */
    public String Mobile_GetPermissionTypesByEmployee(String employeeId,String token,String deviceToken,String type)
    {
        try {
            SOAP_ACTION = namespace + "Mobile_GetPermissionTypesByEmployee";
            request = new SoapObject(namespace, "Mobile_GetPermissionTypesByEmployee");

            request.addProperty("EmployeeId", CommonFunction.EncryptData(employeeId));
            request.addProperty("Lang", CommonFunction.EncryptData(session.getLangDetails()));
            request.addProperty("token", CommonFunction.EncryptData(deviceToken));
            request.addProperty("Type", CommonFunction.EncryptData(type));
            request.addProperty("RegisteredDevice", CommonFunction.EncryptData(getDeviceId()));
            request.addProperty("DeviceType", CommonFunction.EncryptData("Android"));
            SetEnvelopeall();
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                return  CommonFunction.DecryptData(envelope.getResponse().toString()) ;
            } catch (Exception e) {
                return e.toString();
            }
        }catch (Exception e){
            return  e.toString();
        }
    }


    /**
     * Calls the Mobile_GetSelfServiceReportLists operation for the employee in the session
     * language and returns the decrypted list.
     */
    public String Mobile_GetSelfServiceReportListsResult(String employeeId,String selectedId,String deviceToken)
    {
        try {
            SOAP_ACTION = namespace + "Mobile_GetSelfServiceReportLists";
            request = new SoapObject(namespace, "Mobile_GetSelfServiceReportLists");

            request.addProperty("EmployeeId", CommonFunction.EncryptData(employeeId));
            request.addProperty("Lang", CommonFunction.EncryptData(session.getLangDetails()));
            request.addProperty("token", CommonFunction.EncryptData(deviceToken));
            request.addProperty("RegisteredDevice", CommonFunction.EncryptData(getDeviceId()));
            request.addProperty("DeviceType", CommonFunction.EncryptData("Android"));
            SetEnvelopeall();
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                return  CommonFunction.DecryptData(envelope.getResponse().toString()) ;
            } catch (Exception e) {
                return e.toString();
            }
        }catch (Exception e){
            return  e.toString();
        }
    }


    /**
     * Requests a report through the Mobile_GeneratePdfReport operation; the requesting employee
     * and user name are read from session login data, and the employeeId argument only fills
     * SelectedEmployee.
     */
    public String Mobile_GenerateUrlReport(String reportId,String fromDate,String toDate,String deviceToken,String employeeId)
    {
        try {
            SOAP_ACTION = namespace + "Mobile_GeneratePdfReport";
            request = new SoapObject(namespace, "Mobile_GeneratePdfReport");

            request.addProperty("ReportId", CommonFunction.EncryptData(reportId));
            request.addProperty("EmployeeId", CommonFunction.EncryptData(session.getlogindata().get("FK_EmployeeId")));
            request.addProperty("username", CommonFunction.EncryptData(session.getlogindata().get("userID")));

                // The null check runs before encryption, so a null selection is sent as the
                // encrypted value of "0".
                if(employeeId==null)
                    employeeId = "0";
            request.addProperty("SelectedEmployee", CommonFunction.EncryptData(employeeId));
            request.addProperty("FromDate", CommonFunction.EncryptData(fromDate));
            request.addProperty("ToDate", CommonFunction.EncryptData(toDate));
            request.addProperty("token", CommonFunction.EncryptData(deviceToken));
            request.addProperty("RegisteredDevice", CommonFunction.EncryptData(getDeviceId()));
            request.addProperty("DeviceType", CommonFunction.EncryptData("Android"));
            SetEnvelopeall();
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                return  CommonFunction.DecryptData(envelope.getResponse().toString()) ;
            } catch (Exception e) {
                return e.toString();
            }
        }catch (Exception e){
            return  e.toString();
        }
    }

    // Manager Dashboard Request
    public String Mobile_GetDashBoardAttendance(String deviceToken,String fromDate,String toDate,String token,String dashBoardId)
    {
        // Fetches dashboard attendance for the given period; the manager id is the session's
        // FK_EmployeeId, and deviceToken fills the token field.
        try {
            SOAP_ACTION = namespace + "Mobile_GetDashBoardAttendance";
            request = new SoapObject(namespace, "Mobile_GetDashBoardAttendance");

            request.addProperty("Lang", CommonFunction.EncryptData(session.getLangDetails()));
            request.addProperty("DashBoardId", CommonFunction.EncryptData(dashBoardId));
            request.addProperty("FromDate", CommonFunction.EncryptData(fromDate));
            request.addProperty("ToDate", CommonFunction.EncryptData(toDate));
            request.addProperty("token",CommonFunction.EncryptData(deviceToken));
            request.addProperty("RegisteredDevice", CommonFunction.EncryptData(getDeviceId()));
            request.addProperty("ManagerId", CommonFunction.EncryptData(session.getlogindata().get("FK_EmployeeId")));
            request.addProperty("DeviceType", CommonFunction.EncryptData("Android"));
            SetEnvelopeall();
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                return  CommonFunction.DecryptData(envelope.getResponse().toString()) ;
            } catch (Exception e) {
                return e.toString();
            }
        }catch (Exception e){
            return  e.toString();
        }
    }

    /**
     * Fetches the employee's last transaction with language, employee id, token and device fields.
     */
    public String Mobile_GetLastTransaction (String employeeId,String deviceToken,String type)
    {
        try {
            SOAP_ACTION = namespace + "Mobile_GetLastTransaction";
            request = new SoapObject(namespace, "Mobile_GetLastTransaction");
            request.addProperty("Lang", CommonFunction.EncryptData(session.getLangDetails()));
            request.addProperty("EmployeeId", CommonFunction.EncryptData(employeeId));
            request.addProperty("token", CommonFunction.EncryptData(deviceToken));
            request.addProperty("RegisteredDevice", CommonFunction.EncryptData(getDeviceId()));
            request.addProperty("DeviceType", CommonFunction.EncryptData("Android"));
            SetEnvelopeall();
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                return  CommonFunction.DecryptData(envelope.getResponse().toString()) ;
            } catch (Exception e) {
                return e.toString();
            }
        } catch (Exception e){
            return  e.toString();
        }
    }

    /**
     * Fetches the lists for a manager; the employeeId argument is sent as ManagerId.
     */
    public String Mobile_GetEmployeeManagerLists(String employeeId,String type,String deviceToken,String moveDate)
    {
        try {
            SOAP_ACTION = namespace + "Mobile_GetEmployeeManagerLists";
            request = new SoapObject(namespace, "Mobile_GetEmployeeManagerLists");

            request.addProperty("ManagerId", CommonFunction.EncryptData(employeeId));
            request.addProperty("Lang", CommonFunction.EncryptData(session.getLangDetails()));
            request.addProperty("token", CommonFunction.EncryptData(deviceToken));
            request.addProperty("RegisteredDevice", CommonFunction.EncryptData(getDeviceId()));
            request.addProperty("DeviceType", CommonFunction.EncryptData("Android"));
            SetEnvelopeall();
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                return  CommonFunction.DecryptData(envelope.getResponse().toString()) ;
            } catch (Exception e){
                return  e.toString();
            }
        } catch (Exception e){
            return  e.toString();
        }
    }


    /**
     * Sends a message with a subject and body for the given employee; the SOAP operation is
     * MobileSendMessageTask, without the underscore in this method's name.
     */
    public String Mobile_SendMessage (String employeeId,String subject,String message,String companyid,String deviceToken)
    {
        try {
            SOAP_ACTION = namespace + "MobileSendMessageTask";
            request = new SoapObject(namespace, "MobileSendMessageTask");

            request.addProperty("EmployeeId", CommonFunction.EncryptData(employeeId));
            request.addProperty("Lang", CommonFunction.EncryptData(session.getLangDetails()));
            request.addProperty("token", CommonFunction.EncryptData(deviceToken));
            request.addProperty("Subject", CommonFunction.EncryptData(subject));
            request.addProperty("Message", CommonFunction.EncryptData(message));
            request.addProperty("RegisteredDevice", CommonFunction.EncryptData(getDeviceId()));
            request.addProperty("DeviceType", CommonFunction.EncryptData("Android"));
            SetEnvelopeall();
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                return  CommonFunction.DecryptData(envelope.getResponse().toString()) ;
            } catch (Exception e){
                return  e.toString();
            }
        } catch (Exception e){
            return  e.toString();
        }
    }

    /**
     * Fetches current information for an employee as of MoveDate; this call adds no
     * RegisteredDevice or DeviceType field.
     */
    public String Mobile_GetEmployeeCurrentInfo (String employeeId,String type,String deviceToken,String moveDate)
    {
        try {
            SOAP_ACTION = namespace + "Mobile_GetEmployeeCurrentInfo";
            request = new SoapObject(namespace, "Mobile_GetEmployeeCurrentInfo");

            request.addProperty("EmployeeId", CommonFunction.EncryptData(employeeId));

            request.addProperty("Lang", CommonFunction.EncryptData(session.getLangDetails()));
            request.addProperty("token", CommonFunction.EncryptData(deviceToken));
            request.addProperty("MoveDate", CommonFunction.EncryptData(moveDate));

            SetEnvelopeall();
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                return  CommonFunction.DecryptData(envelope.getResponse().toString()) ;
            } catch (Exception e){
                return  e.toString();
            }
        } catch (Exception e){
            return  e.toString();
        }
    }

    /**
     * Searches employees under a manager: employeeId is sent as EmployeeText and companyId as
     * ManagerId, and no device fields are added.
     */
    public String Mobile_GetEmployeeDetailsUnderManager (String employeeId,String type,String deviceToken,String companyId)
    {
        try {
            SOAP_ACTION = namespace + "Mobile_GetEmployeeDetailsUnderManager";
            request = new SoapObject(namespace, "Mobile_GetEmployeeDetailsUnderManager");

            request.addProperty("EmployeeText", CommonFunction.EncryptData(employeeId));
            request.addProperty("Lang", CommonFunction.EncryptData(session.getLangDetails()));
            request.addProperty("token", CommonFunction.EncryptData(deviceToken));
            request.addProperty("ManagerId", CommonFunction.EncryptData(companyId));
            SetEnvelopeall();
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                return  CommonFunction.DecryptData(envelope.getResponse().toString()) ;
            } catch (Exception e){
                return  e.toString();
            }
        } catch (Exception e){
            // Prints a stack trace only for failures while building the request; failures in the
            // inner catch are returned without printing.
            e.printStackTrace();
            return  e.toString();
        }
    }

    /**
     * Fetches an employee's details, sending only EmployeeId, language and token.
     */
    public String Mobile_GetEmployeeDetails (String employeeId,String type,String deviceToken)
    {
        try {
            SOAP_ACTION = namespace + "Mobile_GetEmployeeDetails";
            request = new SoapObject(namespace, "Mobile_GetEmployeeDetails");

            request.addProperty("EmployeeId", CommonFunction.EncryptData(employeeId));
            request.addProperty("Lang", CommonFunction.EncryptData(session.getLangDetails()));
            request.addProperty("token", CommonFunction.EncryptData(deviceToken));
            SetEnvelopeall();
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                return  CommonFunction.DecryptData(envelope.getResponse().toString()) ;
            } catch (Exception e){
                return  e.toString();
            }
        } catch (Exception e){
            return  e.toString();
        }
    }

    //Set User Location

    public String Mobile_SetUserLocation (String EmployeeID,String type,String deviceToken,String cordinates)
    {
        // Reports the employee's position: cordinates is encrypted into GPSCoordinate and sent
        // with the language, token and device fields.
        try {
            SOAP_ACTION = namespace + "Mobile_SetUserLocation";
            request = new SoapObject(namespace, "Mobile_SetUserLocation");

            request.addProperty("FK_EmployeeId", CommonFunction.EncryptData(EmployeeID));

            request.addProperty("Lang", CommonFunction.EncryptData(session.getLangDetails()));
            request.addProperty("token", CommonFunction.EncryptData(deviceToken));
            request.addProperty("GPSCoordinate", CommonFunction.EncryptData(cordinates));
             request.addProperty("RegisteredDevice", CommonFunction.EncryptData(getDeviceId()));
            request.addProperty("DeviceType", CommonFunction.EncryptData("Android"));

            SetEnvelopeall();
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                return  CommonFunction.DecryptData(envelope.getResponse().toString()) ;
            } catch (Exception e){
                return  e.toString();
            }
        } catch (Exception e){
            return  e.toString();
        }
    }

    // Get User Location
    public String Mobile_GetUserLocation(String EmployeeID,String type,String deviceToken)
    {
        // Reads back the stored location for the employee with the usual language, token and
        // device fields.
        try {
            SOAP_ACTION = namespace + "Mobile_GetUserLocation";
            request = new SoapObject(namespace, "Mobile_GetUserLocation");

            request.addProperty("FK_EmployeeId", CommonFunction.EncryptData(EmployeeID));

            request.addProperty("Lang", CommonFunction.EncryptData(session.getLangDetails()));
            request.addProperty("token", CommonFunction.EncryptData(deviceToken));
             request.addProperty("RegisteredDevice", CommonFunction.EncryptData(getDeviceId()));
             request.addProperty("DeviceType", CommonFunction.EncryptData("Android"));

            SetEnvelopeall();
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                return  CommonFunction.DecryptData(envelope.getResponse().toString()) ;
            } catch (Exception e){
                return  e.toString();
            }
        } catch (Exception e){
            return  e.toString();
        }
    }

    //Get Beacon Datadetails


    public String Mobile_GetBeaconDetails(String beaconId,String type,String deviceToken)
    {
        // Looks up a beacon by id, sending only BeaconId, language and token, with no device
        // fields.
        try {
            SOAP_ACTION = namespace + "Mobile_GetBeaconDetails";
            request = new SoapObject(namespace, "Mobile_GetBeaconDetails");

            request.addProperty("BeaconId", CommonFunction.EncryptData(beaconId));
            request.addProperty("Lang", CommonFunction.EncryptData(session.getLangDetails()));
            request.addProperty("token", CommonFunction.EncryptData(deviceToken));

            SetEnvelopeall();
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                return  CommonFunction.DecryptData(envelope.getResponse().toString()) ;
            } catch (Exception e){
                return  e.toString();
            }
        } catch (Exception e){
            return  e.toString();
        }
    }


    //Set manual entry login in beacon

    public String Mobile_SaveManualEntry_Beacon(String employeeId,String requestDate,String reasonId,String requestStartingTime,String requestEntryTime,
                                        String remarks,String overRideRemarks,String deviceToken,String gpsCoordinate,String workLocation)
    {
        // Beacon version of savemanualentry with the same fields, except that the gpsCoordinate
        // argument carries the beacon id.
        try {
            SOAP_ACTION = namespace + "Mobile_SaveManualEntry_Beacon";
            request = new SoapObject(namespace, "Mobile_SaveManualEntry_Beacon");

            request.addProperty("EmployeeId", CommonFunction.EncryptData(employeeId));
            request.addProperty("RequestDate", CommonFunction.EncryptData(requestDate));
            request.addProperty("ReasonId", CommonFunction.EncryptData(reasonId));
            request.addProperty("RequestEntryTime", CommonFunction.EncryptData(requestEntryTime));
            request.addProperty("Remarks", CommonFunction.EncryptData(remarks));
            request.addProperty("Lang", CommonFunction.EncryptData(session.getLangDetails()));
            request.addProperty("token", CommonFunction.EncryptData(deviceToken));
            // The gpsCoordinate argument goes out under the field name BeaconId, not
            // GPSCoordinate.
            request.addProperty("BeaconId", CommonFunction.EncryptData(gpsCoordinate));
            request.addProperty("WorkLocation", CommonFunction.EncryptData(workLocation));
            request.addProperty("RegisteredDevice", CommonFunction.EncryptData(getDeviceId()));
            request.addProperty("DeviceType", CommonFunction.EncryptData("Android"));
            SetEnvelopeall();
            try {
                androidHttpTransport.call(SOAP_ACTION, envelope);
                return  CommonFunction.DecryptData(envelope.getResponse().toString()) ;
            } catch (Exception e) {
                return e.toString();
            }
        }catch (Exception e){
            return  e.toString();
        }
    }
}
