// Stands in for the app's SOAP 1.1 services (the registry endpoint and each company's service URL):
// a local JDK HttpServer that answers every operation WebserviceCall sends, from the seed data
// (seed.json beside this file) and what the calls change. Same cipher as the app (CommonFunction).
package server;

import ae.welvonia.alnasr.commonfunction.CommonFunction;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class SoapServer {
    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final DateTimeFormatter ANN = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.S");
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
    static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    static class Company { String code, name, domain, pkg, token, additional, logo = "", header = ""; int beacon; boolean active = true; }
    static class Employee {
        int id, manager, schedule; String company, user, password, no, name, nameAr, email, device;
        boolean mobile, self, isManager, reports, hr, mustChange, active = true;
        List<Integer> locations = new ArrayList<>(); Map<String, String> profile = new HashMap<>();
    }
    static class Schedule { int id; String name, type, start, end; List<Integer> days; }
    static class Location { int id; String company, name, nameAr; double lat, lon; int distance; }
    static class Beacon { String major, company, type; int location; }
    static class Reason { String code, company, name, nameAr; boolean display, out; }
    static class Type { String id, company, kind, name, nameAr; boolean compensation; }
    static class Announcement { int id, employee; String company, title, titleAr, content, contentAr, by, date; }
    static class Report { String id, name, nameAr, scope, kind; }
    static class Punch { int emp, location, daysAgo; String at, time, reason, gps, beacon, device; }
    static class Request {
        int id, emp, daysAgo, length = 1; String kind, type, date, end, from = "", to = "", remarks = "", decisionRemarks;
        String status = "PENDING", stage = "MANAGER"; List<Integer> deciders = new ArrayList<>();
    }
    static class Note { int emp; String subject, body, at; }
    static class Data {
        List<Company> companies = new ArrayList<>(); List<Employee> employees = new ArrayList<>();
        List<Schedule> schedules = new ArrayList<>(); List<Location> locations = new ArrayList<>();
        List<Beacon> beacons = new ArrayList<>(); List<Reason> reasons = new ArrayList<>();
        List<Type> types = new ArrayList<>(); List<Announcement> announcements = new ArrayList<>();
        List<Report> reports = new ArrayList<>(); List<Punch> punches = new ArrayList<>();
        List<Request> requests = new ArrayList<>(); List<Note> messages = new ArrayList<>();
        List<Map<String, String>> errorLogs = new ArrayList<>(); List<Punch> userLocations = new ArrayList<>();
    }

    private final HttpServer http;
    private final Data d;
    private final Map<String, byte[]> pdfs = new HashMap<>();
    private String lang = "0";

    private SoapServer(HttpServer http, Data d) {
        this.http = http;
        this.d = d;
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the given seed file (null = stubs/server/seed.json). */
    public static SoapServer start(int port, Path seed) throws IOException {
        Data d = GSON.fromJson(Files.readString(seed != null ? seed : Paths.get("stubs/server/seed.json")), Data.class);
        LocalDate today = LocalDate.now();
        for (Punch p : d.punches) {
            if (p.at == null) p.at = today.minusDays(p.daysAgo) + " " + p.time + ":00";
        }
        for (Request r : d.requests) {
            if (r.date == null) r.date = today.minusDays(r.daysAgo).toString();
            if (r.end == null) r.end = LocalDate.parse(r.date).plusDays(r.length - 1).toString();
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        SoapServer s = new SoapServer(http, d);
        http.createContext("/", s::handle);
        http.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/service.asmx";
    }

    public void stop() {
        http.stop(0);
    }

    /** The AddErrorLog entries received (crash reports, ratings), for tests. */
    public synchronized List<Map<String, String>> errorLogs() {
        return new ArrayList<>(d.errorLogs);
    }

    /** Arguments: [port, default 8089] [seed file]. */
    public static void main(String[] a) throws IOException {
        SoapServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8089, a.length > 1 ? Paths.get(a[1]) : null);
        System.out.println(s.url());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "text/xml; charset=utf-8";
        int code = 200;
        try {
            if (ex.getRequestMethod().equals("GET")) {
                out = pdfs.get(ex.getRequestURI().getPath());
                type = "application/pdf";
                if (out == null) {
                    out = new byte[0];
                    code = 404;
                }
            } else {
                DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
                f.setNamespaceAware(true);
                Element env = f.newDocumentBuilder().parse(ex.getRequestBody()).getDocumentElement();
                Element call = first(env.getElementsByTagNameNS("*", "Body").item(0));
                String op = call != null ? call.getLocalName() : ex.getRequestHeaders().getFirst("SOAPAction").replaceAll(".*/|\"", "");
                Map<String, String> p = new HashMap<>();
                for (Element e = first(call); e != null; e = next(e)) {
                    String v = e.getTextContent().replaceAll("\\s", "");
                    p.put(e.getLocalName(), "true".equals(e.getAttributeNS(XSI, "nil") + e.getAttributeNS(XSI, "null")) || v.isEmpty() ? null : CommonFunction.DecryptData(v));
                }
                lang = "1".equals(p.get("Lang")) ? "1" : "0";
                out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><"
                        + op + "Response xmlns=\"http://tempuri.org/\"><" + op + "Result>" + CommonFunction.EncryptData(answer(op, p))
                        + "</" + op + "Result></" + op + "Response></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            code = 500;
            out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
                    + "<faultcode>soap:Client</faultcode><faultstring>" + e.toString().replace("&", "&amp;").replace("<", "&lt;")
                    + "</faultstring></soap:Fault></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    private static Element first(Node n) {
        for (Node c = n == null ? null : n.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element) return (Element) c;
        }
        return null;
    }

    private static Element next(Element e) {
        for (Node c = e.getNextSibling(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element) return (Element) c;
        }
        return null;
    }

    // ---- answers -------------------------------------------------------------------------------

    private String answer(String op, Map<String, String> p) {
        if (op.equals("Get_CustomerDetails")) return customer(p.get("Email"));
        if (op.equals("AddErrorLog")) {
            if (company(c -> c.code.equals(p.get("CustCODE"))) == null) return GSON.toJson(List.of(m("STATUS", "0", "ERROR_MESSAGE", "Unknown company")));
            d.errorLogs.add(p);
            return "success";
        }
        Company co = company(c -> c.token.equals(p.get("token")));
        if (co == null) return fail("Invalid token");
        switch (op) {
            case "Mobile_UserLogin": return login(co, p);
            case "Mobile_ChangePassword": return changePassword(co, p);
            case "Mobile_GetWorkLocations": return workLocations(co, emp(co, p.get("FK_EmployeeId")));
            case "Mobile_GetReasons": return reasons(co);
            case "Mobile_GetBeaconDetails": {
                Beacon b = beacon(co, p.get("BeaconId"));
                if (b == null) return reply(false, "Unknown beacon", "BeaconDetails", List.of());
                return ok("", "BeaconDetails", List.of(m("BeaconId", b.major, "BeaconTransType", b.type, "FK_WorkLocationId", "" + b.location)));
            }
            case "Mobile_GetDashBoardType":
                return ok("", "DashBoardTypes", List.of(m("DashBoardId", "1", "DashBoardName", "Attendance"), m("DashBoardId", "2", "DashBoardName", "Delay"),
                        m("DashBoardId", "3", "DashBoardName", "Leave"), m("DashBoardId", "4", "DashBoardName", "Absent")));
        }
        String key = op.equals("Mobile_GetDashBoardAttendance") || op.equals("Mobile_GetEmployeeManagerLists") || op.equals("Mobile_GetEmployeeDetailsUnderManager")
                ? "ManagerId" : p.containsKey("FK_EmployeeId") ? "FK_EmployeeId" : "EmployeeId";
        Employee e = emp(co, p.get(key));
        if (e == null) return fail("Unknown employee");
        switch (op) {
            case "Mobile_SaveManualEntry":
            case "Mobile_SaveManualEntry_Beacon": return punch(co, e, p);
            case "Mobile_GetLastTransaction": return lastTransaction(co, e);
            case "Mobile_GetEmployeeCurrentInfo": return ok("", "EmployeeSchedule", List.of(currentInfo(e, date(p.get("MoveDate")))));
            case "Mobile_GetAnnouncement": return announcements(co, e);
            case "Mobile_GetEmployeeViolations": return ok("", "EmployeeViolations", violations(co, e, date(p.get("FromDate")), date(p.get("Todate"))));
            case "Mobile_PermissionRequest": return permissionRequest(co, e, p);
            case "Mobile_SaveLeaveRequest": return leaveRequest(co, e, p);
            case "Mobile_GetPermissionTypesByEmployee": {
                List<Object> l = new ArrayList<>();
                for (Type t : d.types) {
                    if (t.company.equals(co.code) && t.kind.equals(p.get("Type"))) l.add(m("PermId", t.id, "PermName", ar() ? t.nameAr : t.name));
                }
                return reply(!l.isEmpty(), l.isEmpty() ? "No types are defined" : "", "PermissionTypes", l);
            }
            case "Mobile_GetEmployeePermissionForManager": return managerRequests(co, e, p);
            case "Mobile_ApproveByManagerPermissionRequest": return decide(co, e, p, true);
            case "Mobile_RejectByManagerPermissionRequest": return decide(co, e, p, false);
            case "Mobile_GetEmployeeOverTime": return overTime(co, e, p.get("ReqYear"));
            case "Mobile_GetSelfServiceReportLists": {
                List<Object> self = new ArrayList<>(), team = new ArrayList<>();
                for (Report r : d.reports) {
                    boolean mine = r.scope.equals("SELF");
                    Object row = m("Desc_En", ar() ? r.nameAr : r.name, "FormID", r.id);
                    // The manager-package report page reads only ManagerReport (and WSC runs reports 1-4 for the user): own reports show there too.
                    if (mine ? e.reports : e.isManager) team.add(row);
                    if (mine && e.reports) self.add(row);
                }
                return json(m("Success", true, "ErrorNumber", 0, "Message", "", "CurrenDateTime", now(), "Data", m("SelfService", self, "ManagerReport", team)));
            }
            case "Mobile_GeneratePdfReport": return pdfReport(co, e, p);
            case "Mobile_GetDashBoardAttendance": return dashboard(co, e, p);
            case "Mobile_GetEmployeeManagerLists":
            case "Mobile_GetEmployeeDetailsUnderManager": {
                String text = p.get("EmployeeText") == null ? "" : p.get("EmployeeText").toLowerCase(Locale.ROOT);
                List<Object> l = new ArrayList<>();
                for (Employee s : subordinates(co, e)) {
                    if (!(s.name + " " + s.no).toLowerCase(Locale.ROOT).contains(text)) continue;
                    l.add(op.equals("Mobile_GetEmployeeManagerLists") ? m("FK_EmployeeId", "" + s.id, "EmployeeName", s.name)
                            : m("EmpManagerId", "" + s.id, "EmployeeName", s.name, "EmployeeArabicName", s.nameAr, "FK_EmployeeId", "" + s.id,
                            "EmployeeNo", s.no, "FromDate", s.profile.getOrDefault("JoinDate", ""), "ToDate", "null"));
                }
                return reply(!l.isEmpty(), l.isEmpty() ? "No employees found" : "", "EmployeeManagerLists", l);
            }
            case "Mobile_GetEmployeeDetails": return ok("", "EmployeeDetails", List.of(details(co, e)));
            case "MobileSendMessageTask": {
                Note n = new Note();
                n.emp = e.id;
                n.subject = p.get("Subject");
                n.body = p.get("Message");
                n.at = now();
                if (n.subject == null || n.body == null) return fail("Subject and message are required");
                d.messages.add(n);
                return ok("Your message has been sent", "Messages", List.of());
            }
            case "Mobile_SetUserLocation": {
                Punch u = new Punch();
                u.emp = e.id;
                u.gps = p.get("GPSCoordinate");
                u.at = now();
                if (u.gps == null) return fail("Location is required");
                d.userLocations.add(u);
                return ok("Location saved", "UserLocation", List.of());
            }
            case "Mobile_GetUserLocation": {
                List<Object> l = new ArrayList<>();
                for (Punch u : d.userLocations) {
                    if (u.emp == e.id) l.add(0, m("GPSCoordinate", u.gps, "LocationDate", LocalDateTime.parse(u.at, DT).format(ISO)));
                }
                return ok("", "UserLocation", l);
            }
            default: return fail("Unknown operation " + op);
        }
    }

    private String customer(String email) {
        String domain = email == null ? "" : email.substring(email.lastIndexOf('@') + 1);
        Company c = company(x -> x.domain.equalsIgnoreCase(domain) && x.active);
        if (c == null) return GSON.toJson(List.of(m("STATUS", "0", "ERROR_MESSAGE", "This e-mail is not registered")));
        return GSON.toJson(List.of(m("STATUS", "1", "CUST_NAME", c.name, "PKG_CODE", c.pkg, "URL", url(), "AUTHENTICATION_TYPE", "1",
                "OTP_ATTEMPT_COUNT", "3", "SECURITY_TOKEN", c.token, "DOMAIN_NAME", c.domain, "ADDITIONAL_FIELD", c.additional, "Cust_Log", c.logo,
                "CUST_CODE", c.code, "ANDROID_BACKGROUND", "", "BTCOLOR", "", "STCOLOR", "", "ADGTYPE1COLOR", "", "ADGTYPE2COLOR", "", "DDLCOLOR", "",
                "BMDCOLOR", "", "BEACON_ENABLED", "" + c.beacon, "BEACON_SEARCH_TIMEOUT", "10", "BEACON_HEARTBEAT_TIMEOUT", "60", "COLOR_CODES", "",
                "ANDROID_HB", c.header, "ANDROID_HS", "", "ERROR_MESSAGE", "")));
    }

    private String login(Company co, Map<String, String> p) {
        Employee e = null;
        for (Employee x : d.employees) {
            if (x.company.equals(co.code) && x.user.equalsIgnoreCase(String.valueOf(p.get("userName"))) && x.active) e = x;
        }
        if (e == null || !e.password.equals(p.get("passWord"))) return fail("Invalid user name or password");
        e.device = p.get("RegisteredDevice");
        boolean hasL = false, hasP = false;
        String comp = "0";
        for (Type t : d.types) {
            if (!t.company.equals(co.code)) continue;
            hasL |= t.kind.equals("L");
            hasP |= t.kind.equals("P");
            if (t.compensation) comp = t.id;
        }
        Map<String, Object> user = m("AllowAutoPunch", false, "DefaultEmaiLang", "0", "DefaultSMSLang", "0", "EmployeeArabicName", e.nameAr,
                "EmployeeName", e.name, "EmployeeNo", e.no, "FK_EmployeeId", e.id, "FK_EmployeeTypeId", 1, "FK_LogicalGroup", 1, "GroupID", 1,
                "HasLeaveTypes", hasL, "HasMobilePunch", e.mobile, "HasPermissionTypes", hasP, "HasSelfServiceReports", e.reports, "ID", e.id,
                "IsHR", e.hr, "IsManager", e.isManager, "IsSelfService", e.self, "ShowDashEmpViewer", e.isManager,
                "UserEmail", e.email != null ? e.email : e.user + "@" + co.domain, "UserID", e.user, "User_FullName", e.name, "COMPENSATION_PERM_ID", comp);
        Map<String, Object> info = currentInfo(e, LocalDate.now());
        info.put("CurrentMoveDate", LocalDate.now().toString());
        return json(m("Success", !e.mustChange, "ErrorNumber", e.mustChange ? 90000 : 0, "Message", e.mustChange ? "Please change your password" : "Login successful",
                "CurrenDateTime", now(), "ScheduleInfo", List.of(info), "UserInfo", m("UserDetails", List.of(user))));
    }

    private String changePassword(Company co, Map<String, String> p) {
        Employee e = emp(co, p.get("Id"));
        String pw = p.get("NewPassword");
        if (e == null || !e.user.equalsIgnoreCase(String.valueOf(p.get("Username")))) return fail("Unknown user");
        if (!e.password.equals(p.get("OldPassword"))) return fail("The old password is wrong");
        if (pw == null || pw.length() < 4 || pw.equals(e.password)) return fail("The new password must have at least 4 characters and differ from the old one");
        e.password = pw;
        e.mustChange = false;
        return ok("Password changed successfully", "User", List.of());
    }

    private String workLocations(Company co, Employee e) {
        List<Object> l = new ArrayList<>();
        for (Location x : d.locations) {
            if (x.company.equals(co.code) && (e == null || e.locations.isEmpty() || e.locations.contains(x.id))) {
                l.add(m("WorkLocationId", "" + x.id, "WorkLocationName", ar() ? x.nameAr : x.name, "GPSCoordinates", x.lat + "," + x.lon, "AllowedDistance", "" + x.distance));
            }
        }
        return reply(!l.isEmpty(), l.isEmpty() ? "No work location is assigned" : "", "WorkFlowLocations", l);
    }

    private String reasons(Company co) {
        List<Object> l = new ArrayList<>();
        for (Reason r : d.reasons) {
            if (r.company.equals(co.code)) l.add(m("ReasonCode", r.code, "ReasonName", r.name, "ReasonArabicName", r.nameAr, "IsDisplayType", "" + r.display));
        }
        return ok("", "Reasons", l);
    }

    private String punch(Company co, Employee e, Map<String, String> p) {
        if (!e.mobile) return fail("Mobile punch is not allowed for this user");
        Reason r = reason(co, p.get("ReasonId"));
        if ("0".equals(p.get("ReasonId"))) {
            // The background beacon check-in sends ReasonId "0" and names the reason ("In") in Remarks.
            for (Reason x : d.reasons) {
                if (x.company.equals(co.code) && x.name.equals(p.get("Remarks"))) r = x;
            }
        }
        if (r == null) return fail("Unknown reason");
        Location loc = null;
        for (Location x : d.locations) {
            if (x.company.equals(co.code) && ("" + x.id).equals(p.get("WorkLocation")) && (e.locations.isEmpty() || e.locations.contains(x.id))) loc = x;
        }
        if (loc == null) return fail("This work location is not assigned to you");
        Punch n = new Punch();
        if (p.containsKey("BeaconId")) {
            Beacon b = beacon(co, p.get("BeaconId"));
            if (b == null || b.location != loc.id) return fail("The beacon does not belong to this work location");
            n.beacon = b.major;
        } else {
            double[] g = latLon(p.get("GPSCoordinate"));
            if (g == null) return fail("Your location is not available");
            if (distance(g[0], g[1], loc.lat, loc.lon) > loc.distance) return fail("You are not within the allowed distance of " + loc.name);
            n.gps = p.get("GPSCoordinate");
        }
        n.emp = e.id;
        n.reason = r.code;
        n.location = loc.id;
        n.at = now();
        n.device = p.get("RegisteredDevice");
        // The day's first punch-in asks the app to pop up the schedule it starts.
        boolean first = !r.out && firstIn(e, LocalDate.now()) == null;
        d.punches.add(n);
        Map<String, Object> pop = m("Flag", "" + first);
        if (first) pop.putAll(currentInfo(e, LocalDate.now()));
        return json(m("Success", true, "ErrorNumber", 0, "Message", (ar() ? r.nameAr : r.name) + " - " + (ar() ? loc.nameAr : loc.name) + " " + n.at.substring(11, 16),
                "CurrenDateTime", n.at, "PopUpTimerInfo", List.of(pop), "Data", m()));
    }

    private String lastTransaction(Company co, Employee e) {
        Punch last = null;
        for (Punch x : d.punches) {
            if (x.emp == e.id && (last == null || x.at.compareTo(last.at) >= 0)) last = x;
        }
        if (last == null) return ok("", "LastTransaction", List.of());
        LocalDateTime t = LocalDateTime.parse(last.at, DT);
        Reason r = reason(co, last.reason);
        Location loc = location(last.location);
        return ok("", "LastTransaction", List.of(m("MoveDate", t.format(ISO), "MoveTime", t.format(DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH)),
                "ReasonEn", r == null ? last.reason : r.name, "WorkLocationName", loc == null ? "" : ar() ? loc.nameAr : loc.name)));
    }

    private Map<String, Object> currentInfo(Employee e, LocalDate day) {
        Schedule s = schedule(e);
        String in = firstIn(e, day == null ? LocalDate.now() : day), out = lastOut(e, day == null ? LocalDate.now() : day);
        String expect = in == null ? "--" : LocalTime.parse(in).plusMinutes(required(s)).format(HM);
        return m("InTimeValue", in == null ? "--" : in, "ScheduleTypeValue", s.type, "ExpectOutValue", expect, "OutTimeValue", out == null ? "--" : out,
                "ScheduleValue", s.name, "TimeVal", s.start + " - " + s.end);
    }

    private String announcements(Company co, Employee e) {
        List<Announcement> l = new ArrayList<>();
        for (Announcement a : d.announcements) {
            if (a.company.equals(co.code) && (a.employee == 0 || a.employee == e.id)) l.add(a);
        }
        l.sort(Comparator.comparing((Announcement a) -> LocalDateTime.parse(a.date, ANN)).reversed());
        List<Object> out = new ArrayList<>();
        for (Announcement a : l) {
            LocalDateTime t = LocalDateTime.parse(a.date, ANN);
            out.add(m("ID", "" + a.id, "Title_En", a.title, "Title_Ar", a.titleAr, "Content_En", a.content, "Content_Ar", a.contentAr,
                    "AnnouncementDate", String.format("%02d", t.getDayOfMonth()), "DayNo", "" + t.getDayOfMonth(), "MonthNo", t.getMonthValue(),
                    "MonthEnglish", t.getMonth().getDisplayName(TextStyle.SHORT, Locale.ENGLISH),
                    "MonthArabic", t.getMonth().getDisplayName(TextStyle.FULL, Locale.forLanguageTag("ar")), "EmployeeId", a.employee,
                    "Created_By", a.by, "Created_Date", a.date, "Altered_By", null, "Altered_Date", null));
        }
        return ok("", "Announcements", out);
    }

    /** Rows of the self-service list: absences and late arrivals computed per working day, plus the employee's requests. */
    private List<Object> violations(Company co, Employee e, LocalDate from, LocalDate to) {
        List<Object> l = new ArrayList<>();
        if (from == null || to == null) return l;
        Schedule s = schedule(e);
        for (LocalDate day = from; !day.isAfter(to) && day.isBefore(LocalDate.now()); day = day.plusDays(1)) {
            if (!s.days.contains(day.getDayOfWeek().getValue()) || request(e, "L", day, "REJECTED") != null) continue;
            String in = firstIn(e, day);
            if (in == null && !hasPunch(e, day)) {
                String dt = day.format(DMY);
                l.add(row(e, "0", "1 day", "Absent", "null", "null", "null", "A", dt, dt, dt, "Absence", "0"));
            } else if (in != null && in.compareTo(s.start) > 0 && request(e, "P", day, "REJECTED") == null) {
                long late = ChronoUnit.MINUTES.between(LocalTime.parse(s.start), LocalTime.parse(in));
                l.add(row(e, "0", s.start + " - " + in, "Late arrival", "" + late, "null", "null", "V", day.format(DMY), s.start, in, "Delay", "0"));
            }
        }
        for (Request r : d.requests) {
            LocalDate a = LocalDate.parse(r.date), b = LocalDate.parse(r.end);
            if (r.emp != e.id || a.isAfter(to) || b.isBefore(from)) continue;
            Type t = type(co, r.type);
            String tn = t == null ? r.type : ar() ? t.nameAr : t.name;
            boolean leave = r.kind.equals("L");
            l.add(row(e, "" + r.id, leave ? (ChronoUnit.DAYS.between(a, b) + 1) + " day(s)" : r.from + " - " + r.to, tn, "null",
                    r.status.equals("PENDING") ? "1" : r.status.equals("APPROVED") ? "2" : "3", r.remarks.isEmpty() ? "null" : r.remarks, r.kind,
                    a.format(DMY), leave ? a.format(DMY) : r.from, leave ? b.format(DMY) : r.to, tn, r.type));
        }
        return l;
    }

    private Map<String, Object> row(Employee e, String id, String duration, String desc, String delay, String status, String remark, String type,
                                    String date, String start, String end, String permType, String permId) {
        return m("EmployeeName", e.name, "PermissionId", id, "DURATION", duration, "Description", desc, "delay", delay, "FK_StatusId", status,
                "Remark", remark, "Type", type, "M_DATE", date, "EmployeeArabicName", e.nameAr, "PermEnd", end, "PermStart", start, "PermType", permType, "FK_PermId", permId);
    }

    private String permissionRequest(Company co, Employee e, Map<String, String> p) {
        Type t = type(co, p.get("PermissionTypeId"));
        LocalDate day = date(p.get("PermissionDate"));
        if (t == null || !t.kind.equals("P")) return fail("Please select the permission type");
        if (day == null) return fail("Please select the date");
        String from = p.get("FromTime"), to = p.get("ToTime");
        if (from == null || to == null || !from.matches("\\d\\d:\\d\\d") || !to.matches("\\d\\d:\\d\\d")) return fail("Please select the time");
        if (from.compareTo(to) >= 0) return fail("The start time must be before the end time");
        Request r = null;
        for (Request x : d.requests) {
            if (x.emp != e.id || !x.kind.equals("P") || x.status.equals("REJECTED")) continue;
            if (("" + x.id).equals(p.get("PermissionId"))) r = x;
            else if (x.date.equals(day.toString()) && x.from.compareTo(to) < 0 && from.compareTo(x.to) < 0) return fail("This permission overlaps another request");
        }
        if (r != null && !(r.status.equals("PENDING") && r.stage.equals("MANAGER"))) return fail("This request was already processed");
        r = save(r, e, "P", t, day, day, p.get("Remarks"));
        r.from = from;
        r.to = to;
        return ok("Permission request submitted", "Request", List.of(m("PermissionId", "" + r.id)));
    }

    private String leaveRequest(Company co, Employee e, Map<String, String> p) {
        Type t = type(co, p.get("LeaveTypeId"));
        LocalDate a = date(p.get("FromDate")), b = date(p.get("ToDate"));
        if (t == null || !t.kind.equals("L")) return fail("Please select the leave type");
        if (a == null || b == null) return fail("Please select the start and end dates");
        if (b.isBefore(a)) return fail("The end date must not be before the start date");
        for (Request x : d.requests) {
            if (x.emp == e.id && x.kind.equals("L") && !x.status.equals("REJECTED") && !LocalDate.parse(x.date).isAfter(b) && !LocalDate.parse(x.end).isBefore(a)) {
                return fail("This leave overlaps another request");
            }
        }
        Request r = save(null, e, "L", t, a, b, p.get("Remarks"));
        return ok("Leave request submitted", "Request", List.of(m("PermissionId", "" + r.id)));
    }

    private Request save(Request r, Employee e, String kind, Type t, LocalDate a, LocalDate b, String remarks) {
        if (r == null) {
            r = new Request();
            r.id = d.requests.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
            d.requests.add(r);
        }
        r.emp = e.id;
        r.kind = kind;
        r.type = t.id;
        r.date = a.toString();
        r.end = b.toString();
        r.remarks = remarks == null ? "" : remarks;
        return r;
    }

    /** StatusId 1/3: requests waiting for this approver (manager stage of subordinates, HR stage for HR); 2/4: decided by them. */
    private String managerRequests(Company co, Employee me, Map<String, String> p) {
        boolean waiting = "1".equals(p.get("StatusId")) || "3".equals(p.get("StatusId"));
        LocalDate from = date(p.get("FromDate")), to = date(p.get("ToDate"));
        List<Object> l = new ArrayList<>();
        for (Request r : d.requests) {
            Employee e = emp(co, "" + r.emp);
            LocalDate a = LocalDate.parse(r.date);
            if (e == null || (waiting ? !waitsFor(r, e, me) : !r.deciders.contains(me.id))) continue;
            if ((from != null && a.isBefore(from)) || (to != null && a.isAfter(to))) continue;
            Type t = type(co, r.type);
            String[] st = r.status.equals("APPROVED") ? new String[]{"Approved", "موافق عليه"} : r.status.equals("REJECTED") ? new String[]{"Rejected", "مرفوض"}
                    : r.stage.equals("HR") ? new String[]{"Pending HR approval", "بانتظار الموارد البشرية"} : new String[]{"Pending manager approval", "بانتظار المدير"};
            l.add(m("EmployeeName", e.name, "PermissionId", "" + r.id, "StatusName", st[0], "StatusNameArabic", st[1], "PermTypeId", r.type,
                    "EmployeeNo", e.no, "PermDate", r.date, "PermArabicName", t == null ? "" : t.nameAr, "PermEndDate", r.end,
                    "PermName", t == null ? r.type : t.name, "FK_PermId", r.type, "Type", r.kind, "FromTime", r.from, "ToTime", r.to));
        }
        return reply(!l.isEmpty(), l.isEmpty() ? "No requests found" : "", "ManagerPermissionRequest", l);
    }

    private boolean waitsFor(Request r, Employee e, Employee me) {
        return r.status.equals("PENDING") && (r.stage.equals("MANAGER") ? e.manager == me.id : me.hr);
    }

    private String decide(Company co, Employee me, Map<String, String> p, boolean approve) {
        Request r = null;
        for (Request x : d.requests) {
            if (("" + x.id).equals(p.get("PermissionId")) && x.kind.equals(p.get("Type"))) r = x;
        }
        Employee e = r == null ? null : emp(co, "" + r.emp);
        if (e == null) return fail("Request not found");
        if (!waitsFor(r, e, me)) return fail("You are not allowed to process this request");
        if (!approve) r.status = "REJECTED";
        else if (r.stage.equals("HR") || me.hr) r.status = "APPROVED";
        else r.stage = "HR";
        if (!r.status.equals("PENDING")) r.stage = "DONE";
        r.deciders.add(me.id);
        r.decisionRemarks = p.get("Remarks");
        return ok(approve ? "Request approved" : "Request rejected", "Request", List.of());
    }

    private String overTime(Company co, Employee e, String year) {
        int y;
        try {
            y = Integer.parseInt(year);
        } catch (Exception x) {
            return fail("Invalid year");
        }
        Schedule s = schedule(e);
        long over = 0, used = 0;
        for (LocalDate day = LocalDate.of(y, 1, 1); day.getYear() == y && !day.isAfter(LocalDate.now()); day = day.plusDays(1)) {
            String in = firstIn(e, day), out = lastOut(e, day);
            if (in != null && out != null) over += Math.max(0, ChronoUnit.MINUTES.between(LocalTime.parse(in), LocalTime.parse(out)) - required(s));
        }
        for (Request r : d.requests) {
            Type t = type(co, r.type);
            if (r.emp == e.id && r.status.equals("APPROVED") && t != null && t.compensation && r.date.startsWith(year)) {
                used += ChronoUnit.MINUTES.between(LocalTime.parse(r.from), LocalTime.parse(r.to));
            }
        }
        return ok((over - used) + " minutes available", "OverTime",
                List.of(m("Year", year, "WorkedOverMinutes", "" + over, "UsedMinutes", "" + used, "AvailableMinutes", "" + (over - used))));
    }

    private String pdfReport(Company co, Employee me, Map<String, String> p) {
        Report rep = null;
        for (Report r : d.reports) {
            if (r.id.equals(p.get("ReportId"))) rep = r;
        }
        LocalDate from = date(p.get("FromDate")), to = date(p.get("ToDate"));
        if (rep == null) return fail("Unknown report");
        if (from == null || to == null || to.isBefore(from)) return fail("Please select a valid date range");
        List<Employee> who = new ArrayList<>();
        String sel = p.get("SelectedEmployee");
        if (rep.scope.equals("SELF") ? !me.reports : !me.isManager) return fail("You are not allowed to run this report");
        if (rep.scope.equals("SELF") || String.valueOf(me.id).equals(sel)) who.add(me);
        else for (Employee s : subordinates(co, me)) {
            if (sel == null || sel.equals("0") || sel.equals("" + s.id)) who.add(s);
        }
        if (who.isEmpty()) return fail("You are not allowed to see this employee");
        List<String> lines = new ArrayList<>();
        for (Employee e : who) {
            lines.add(e.no + "  " + e.name);
            if (rep.kind.equals("violations")) {
                for (Object o : violations(co, e, from, to)) {
                    Map<?, ?> v = (Map<?, ?>) o;
                    lines.add("   " + v.get("M_DATE") + "  " + v.get("Type") + "  " + v.get("Description") + "  " + v.get("DURATION"));
                }
            } else {
                for (LocalDate day = from; !day.isAfter(to); day = day.plusDays(1)) {
                    String in = firstIn(e, day), out = lastOut(e, day);
                    if (in != null || out != null) lines.add("   " + day + "  In " + (in == null ? "--" : in) + "  Out " + (out == null ? "--" : out));
                }
            }
        }
        String path = "/reports/" + (pdfs.size() + 1) + ".pdf";
        pdfs.put(path, pdf(co.name + " - " + rep.name + " " + from + " to " + to, lines));
        return ok(url().replace("/service.asmx", path), "Report", List.of());
    }

    /** A minimal PDF: Helvetica text, 45 lines a page. */
    static byte[] pdf(String title, List<String> lines) {
        int pages = Math.max(1, (lines.size() + 44) / 45);
        List<String> obj = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) kids.append(4 + 2 * i).append(" 0 R ");
        obj.add("<< /Type /Catalog /Pages 2 0 R >>");
        obj.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        obj.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int i = 0; i < pages; i++) {
            StringBuilder s = new StringBuilder("BT /F1 14 Tf 50 800 Td (" + esc(title) + ") Tj /F1 10 Tf 0 -24 Td 14 TL");
            for (String l : lines.subList(i * 45, Math.min(lines.size(), i * 45 + 45))) s.append(" (").append(esc(l)).append(") '");
            s.append(" ET");
            obj.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * i) + " 0 R >>");
            obj.add("<< /Length " + s.length() + " >>\nstream\n" + s + "\nendstream");
        }
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        List<Integer> at = new ArrayList<>();
        for (int i = 0; i < obj.size(); i++) {
            at.add(b.length());
            b.append(i + 1).append(" 0 obj\n").append(obj.get(i)).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 ").append(obj.size() + 1).append("\n0000000000 65535 f \n");
        for (int o : at) b.append(String.format("%010d 00000 n \n", o));
        b.append("trailer\n<< /Size ").append(obj.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String esc(String s) {
        return s.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    /** Counts over the manager's subordinates per working day in the range. */
    private String dashboard(Company co, Employee me, Map<String, String> p) {
        LocalDate from = date(p.get("FromDate")), to = date(p.get("ToDate"));
        String id = p.get("DashBoardId") == null ? "1" : p.get("DashBoardId");
        if (from == null || to == null) return fail("Please select a valid date range");
        int present = 0, absent = 0, late = 0, leave = 0, work = 0;
        for (Employee e : subordinates(co, me)) {
            Schedule s = schedule(e);
            for (LocalDate day = from; !day.isAfter(to) && !day.isAfter(LocalDate.now()); day = day.plusDays(1)) {
                if (!s.days.contains(day.getDayOfWeek().getValue())) continue;
                work++;
                String in = firstIn(e, day);
                Request l = request(e, "L", day, null);
                if (l != null && l.status.equals("APPROVED")) leave++;
                else if (hasPunch(e, day)) {
                    present++;
                    if (in != null && in.compareTo(s.start) > 0) late++;
                } else if (day.isBefore(LocalDate.now())) absent++;
            }
        }
        Object[] c = id.equals("2") ? new Object[]{present - late, "On time", late, "Late"} : id.equals("3") ? new Object[]{leave, "On leave", work - leave, "Not on leave"}
                : id.equals("4") ? new Object[]{absent, "Absent", present, "Present"} : new Object[]{present, "Present", absent, "Absent"};
        return ok("", "Chart", List.of(m("number", "" + c[0], "descrip", c[1]), m("number", "" + c[2], "descrip", c[3])));
    }

    private Map<String, Object> details(Company co, Employee e) {
        Location loc = e.locations.isEmpty() ? null : location(e.locations.get(0));
        Map<String, Object> r = new LinkedHashMap<>();
        Map<String, Object> known = m("EmpImageURL", "", "EmployeeName", e.name, "EmployeeId", "" + e.id, "EmployeeNo", e.no, "EmployeeArabicName", e.nameAr,
                "CompanyName", co.name, "CompanyArabicName", co.name, "WorkLocationName", loc == null ? "" : loc.name, "WorkLocationArabicName", loc == null ? "" : loc.nameAr,
                "Email", e.email != null ? e.email : e.user + "@" + co.domain, "OutTimeValue", lastOut(e, LocalDate.now()) == null ? "--" : lastOut(e, LocalDate.now()),
                "InTimeValue", firstIn(e, LocalDate.now()) == null ? "--" : firstIn(e, LocalDate.now()));
        for (String k : ("EmpImageURL EmployeeName DesignationName EmployeeId EmployeeNo EmployeeArabicName EmployeeCardNo PayRollNumber CompanyName CompanyArabicName "
                + "EntityName EntityArabicName GradeName GradeArabicName WorkLocationName WorkLocationArabicName DesignationArabicName Gender DOB Email MobileNo "
                + "NationalityName NationalityArabicName ReligionName ReligionArabicName MatitalStatusName MaritalStatusArabicName JoinDate OutTimeValue InTimeValue").split(" ")) {
            r.put(k, known.containsKey(k) ? known.get(k) : e.profile.getOrDefault(k, ""));
        }
        return r;
    }

    // ---- data helpers --------------------------------------------------------------------------

    private Company company(java.util.function.Predicate<Company> f) {
        for (Company c : d.companies) {
            if (f.test(c)) return c;
        }
        return null;
    }

    private Employee emp(Company co, String id) {
        for (Employee e : d.employees) {
            if (e.company.equals(co.code) && ("" + e.id).equals(id)) return e;
        }
        return null;
    }

    private List<Employee> subordinates(Company co, Employee m) {
        List<Employee> l = new ArrayList<>();
        for (Employee e : d.employees) {
            if (e.company.equals(co.code) && e.manager == m.id && e.active) l.add(e);
        }
        return l;
    }

    private Schedule schedule(Employee e) {
        for (Schedule s : d.schedules) {
            if (s.id == e.schedule) return s;
        }
        return d.schedules.get(0);
    }

    private Reason reason(Company co, String code) {
        for (Reason r : d.reasons) {
            if (r.company.equals(co.code) && r.code.equals(code)) return r;
        }
        return null;
    }

    private Type type(Company co, String id) {
        for (Type t : d.types) {
            if (t.company.equals(co.code) && t.id.equals(id)) return t;
        }
        return null;
    }

    private Beacon beacon(Company co, String major) {
        for (Beacon b : d.beacons) {
            if (b.company.equals(co.code) && b.major.equals(major)) return b;
        }
        return null;
    }

    private Location location(int id) {
        for (Location l : d.locations) {
            if (l.id == id) return l;
        }
        return null;
    }

    /** A request of that kind covering the day whose status is not the excluded one (null = any). */
    private Request request(Employee e, String kind, LocalDate day, String notStatus) {
        for (Request r : d.requests) {
            if (r.emp == e.id && r.kind.equals(kind) && !r.status.equals(notStatus) && !LocalDate.parse(r.date).isAfter(day) && !LocalDate.parse(r.end).isBefore(day)) return r;
        }
        return null;
    }

    private boolean hasPunch(Employee e, LocalDate day) {
        for (Punch p : d.punches) {
            if (p.emp == e.id && p.at.startsWith(day.toString())) return true;
        }
        return false;
    }

    /** First punch-in (HH:mm) of the day, or null; lastOut: last punch-out. */
    private String firstIn(Employee e, LocalDate day) {
        return edge(e, day, false);
    }

    private String lastOut(Employee e, LocalDate day) {
        return edge(e, day, true);
    }

    private String edge(Employee e, LocalDate day, boolean out) {
        String best = null;
        Company co = company(c -> c.code.equals(e.company));
        for (Punch p : d.punches) {
            Reason r = reason(co, p.reason);
            if (p.emp != e.id || !p.at.startsWith(day.toString()) || r == null || r.out != out) continue;
            String t = p.at.substring(11, 16);
            if (best == null || (out ? t.compareTo(best) > 0 : t.compareTo(best) < 0)) best = t;
        }
        return best;
    }

    private static long required(Schedule s) {
        return ChronoUnit.MINUTES.between(LocalTime.parse(s.start), LocalTime.parse(s.end));
    }

    private static LocalDate date(String s) {
        try {
            return LocalDate.parse(s.substring(0, 10));
        } catch (Exception e) {
            return null;
        }
    }

    private static double[] latLon(String s) {
        try {
            String[] a = s.split(",");
            return new double[]{Double.parseDouble(a[0].trim()), Double.parseDouble(a[1].trim())};
        } catch (Exception e) {
            return null;
        }
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private boolean ar() {
        return lang.equals("1");
    }

    private static String now() {
        return LocalDateTime.now().format(DT);
    }

    // ---- JSON ----------------------------------------------------------------------------------

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    private static String json(Object o) {
        return GSON.toJson(o);
    }

    private static String reply(boolean ok, String msg, String key, List<?> list) {
        return json(m("Success", ok, "ErrorNumber", ok ? 0 : 1, "Message", msg, "CurrenDateTime", now(), "Data", m(key, list)));
    }

    private static String ok(String msg, String key, List<?> list) {
        return reply(true, msg, key, list);
    }

    private static String fail(String msg) {
        return json(m("Success", false, "ErrorNumber", 1, "Message", msg, "CurrenDateTime", now(), "Data", m()));
    }
}
