// Stand-in for the product's account (REST) server and XMPP server, which can't be had: one small
// program on one loopback port (ephemeral unless given). The app's server setting
// "127.0.0.1:<port>" points both at it: REST goes to http://127.0.0.1:<port>/restapi/..., and the
// XMPP client stand-in (org.talvoto.ShadowViiTALKXMPP) connects to the same port.
//
// A connection whose first line is an HTTP request line is served as REST:
//   POST /restapi/v1/lac/checkAccount  {mac1,mac2,cpuID}: the device's account, or data null
//   POST /restapi/viidev/bindNoAccess  {mac1,mac2,cpuID}: the device's account, a new one if new
//       (a device's number has 10 digits, not starting with 0 or 1, as the dial pad takes them)
//       (accounts: {"code":200,"data":{"number","password"}}, the password DES-encrypted with
//       com.gartanix.util.DesUtils.KEY, Base64)
//   GET  /restapi/v1/user/lencenCheck: the licence check, always refused ({"result":1})
//   POST /restapi/viidev/member/activate {authCode}: activation, a purchase that this server never
//       made, so every code is refused as unknown ({"code":5115})
// The account of a call below is the one its "jid" header names, else the one the body names by
// "number", else the account last logged in from this machine.
//   POST /restapi/myinf/set {info:{nickName}} or {room:{joinPsw}}: stores the terminal name or the
//       join (booking) password of the account
//   GET  /restapi/myinf/get: {"code":200,"data":{"info":{"nickName"},"room":{"joinPsw"}}}
//   POST /restapi/book/join {orgCode,auditNumber}: the request waits for the company's approval
//       ({"status":true,"data":"200"}); the same request again: {"status":false,"data":"4002"}
//   GET  /restapi/book/quit/<number>: drops the account's company request or membership
//   GET  /restapi/cloudbook/<number>: the address book of the account's company: {"status":true,
//       "data":{company, companyCode, nickName, ver, userTree [], deviceTree [one group whose
//       children are one group with the members' books]}}; an account in none:
//       {"status":false,"msg":"notExistsAddrBook"}. Approval is the company administrator's, on the
//       server: approveJoins(orgCode, company, group), a call on this class, makes the accounts that
//       asked with orgCode members and sends the online members notice_addrbook_chg {book:{act add}}
//   POST /restapi/viidev/screenBind/apply|revoke|reply {mainScreenNumber, secondScreenNumber,
//       secondScreenType[, isAgree]}: the second screen's request, its withdrawal, the main screen's
//       answer: code 200 (404 for an unknown screen or a reply to no request); the other screen
//       gets screen_bind_msg {act bind|undoApply|bindResult, ...the request}
//   POST /restapi/viidev/screenBind/query|unbind {mzNumber}: {"code":200,"data":{deviceType main
//       with secondScreenList [{secondScreenNumber}], or second with mainScreenNumber; empty when
//       unbound}}; unbind drops the account's bindings and sends the other screens {act unbind}
//   GET  /restapi/roombook/device/v2/<number>: the device's bookings by start, {"code":200,"data":[{bookId,
//       roomId (the organiser's number), roomSubject, scheduleName, scheduleNumber, startT, endT (epoch
//       ms), timeZoneId (this machine's), joinPsw, welcomeText, welcomePic}]}. Bookings are the
//       organiser's, on the server: book(...) and cancelBooking(bookId), calls on this class, send the
//       device notice_roombook_chg {roomBook:{act add|del, bookId}}
//   GET  /r/img/<welcomePic>: a booking's welcome picture (the config's url_res_img)
// Any other connection speaks the XMPP line protocol: UTF-8 lines, each a JSON array of strings.
//   client -> server                               server -> client
//   ["login", number, password, resource, version] ["login", state, error, reason]
//                                                    (state 3 open; 4 closed with error 4 when
//                                                     the password is refused)
//   ["presence", "0"|"1"|"2"] (online, call, upgrade)
//   ["logout"]
//   ["call", action, toJid, sid, version, content] ["call", action, fromJid, sid, "res#ver", content]
//   ["conf", action, roomId, number, content]      ["conf", action, roomId, content]
//   ["user", action, content]                      ["user", action, content]
//   ["server", action, content]                    ["server", action, content]
// Call signals go to the logged-in user the jid names. Answered: query_user, get-webtoken,
// contact-add/-update/-delete, get-contact (user); qry_config_info (server, its URLs point here);
// act_join_srs_room, act_leave_srs_room, act_get_srs_rooms, host commands cmd_* (to their
// toNumber), presenter/co-host set/cancel, own mic/video/speaker changes and whiteboard open/close
// (answer_open_srs_whiteBoard to the opener; members hear them as
// msg_room_srs_status), the host's act_close_srs_room (the room ends; each member hears
// msg_warn_srs_roomclose).
// Run alone: see README (prints the port it listens on).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.io.BufferedInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class StandInServers {
    private static final String DOMAIN = "standin.local";
    private static final String[] RESOURCES = {"pc", "stb", "tv", "phone", "ios", "mac", "web", "minip", "brand",
            "edu", "tour"};
    private static final String[] PRESENCE = {"online", "call", "upgrade"};
    private static StandInServers running;

    private final ServerSocket socket;
    private final SecureRandom random = new SecureRandom();
    // the store, guarded by this
    private final Map<String, String> devices = new HashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Session> online = new HashMap<>();
    private final Map<String, Room> rooms = new HashMap<>();
    private final Map<String, Company> companies = new HashMap<>();
    private final Map<String, Booking> bookings = new LinkedHashMap<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    private int bookIds;
    private String lastLogin;

    private static final class Account {
        String number;
        String password;
        String nickName;
        String joinPsw = "";
        String orgRequest;
        Company company;
        // a second screen's pending request to a main screen, and its main screen once accepted
        String bindRequest;
        String mainScreen;
        int contactVer;
        final Map<String, String[]> contacts = new LinkedHashMap<>();
    }

    private static final class Company {
        String code;
        String name;
        String group;
        int ver;
    }

    private static final class Booking {
        String id;
        String device;
        String organiser;
        String subject;
        long startT;
        long endT;
        String joinPsw;
        String welcomeText;
        String welcomePic;
    }

    private static final class Room {
        String id;
        String host;
        String presenter = "";
        String password;
        String sessionId;
        int joins;
        final Map<String, JsonObject> members = new LinkedHashMap<>();
    }

    private final class Session {
        final Writer out;
        final Socket link;
        Account account;
        String jid;
        String sc;
        String presence = "online";

        Session(Socket link) throws IOException {
            this.link = link;
            out = new OutputStreamWriter(link.getOutputStream(), StandardCharsets.UTF_8);
        }

        void send(String... fields) {
            JsonArray line = new JsonArray();
            for (String f : fields) {
                line.add(f);
            }
            synchronized (out) {
                try {
                    out.write(line + "\n");
                    out.flush();
                } catch (IOException e) {
                    close();
                }
            }
        }

        void close() {
            try {
                link.close();
            } catch (IOException ignored) {
            }
        }
    }

    private StandInServers(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptLoop, "stand-in servers");
        accept.setDaemon(true);
        accept.start();
    }

    /** The servers of this process, started on an ephemeral loopback port at the first call. */
    public static synchronized StandInServers get() throws IOException {
        if (running == null) {
            running = new StandInServers(0);
        }
        return running;
    }

    /** The address the app's server setting takes: 127.0.0.1:port. */
    public String address() {
        return "127.0.0.1:" + socket.getLocalPort();
    }

    public static void main(String[] args) throws Exception {
        StandInServers servers = new StandInServers(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stand-in account and XMPP servers on " + servers.address());
        Thread.currentThread().join();
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket link = socket.accept();
                Thread t = new Thread(() -> serve(link), "stand-in link");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket link) {
        try (Socket s = link) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String first = readLine(in);
            if (first == null) {
                return;
            }
            if (first.matches("[A-Z]+ \\S+ HTTP/1\\.[01]")) {
                serveHttp(first, in, s.getOutputStream());
            } else {
                serveXmpp(first, new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)), s);
            }
        } catch (IOException ignored) {
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        return b == -1 && line.size() == 0 ? null : line.toString("UTF-8");
    }

    // ---- account (REST) server

    private void serveHttp(String requestLine, InputStream in, OutputStream out) throws IOException {
        int length = 0;
        String jid = "";
        for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
            if (h.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(h.substring(15).trim());
            } else if (h.toLowerCase().startsWith("jid:")) {
                jid = h.substring(4).trim();
            }
        }
        byte[] body = new byte[length];
        for (int n = 0; n < length; ) {
            int r = in.read(body, n, length - n);
            if (r < 0) {
                break;
            }
            n += r;
        }
        String path = requestLine.split(" ")[1].split("\\?")[0];
        if (path.startsWith("/r/img/")) {
            byte[] picture;
            synchronized (this) {
                picture = pictures.get(path.substring(7));
            }
            answer(out, picture != null, "image/png", picture == null ? new byte[0] : picture);
            return;
        }
        JsonObject request = parse(new String(body, StandardCharsets.UTF_8));
        String reply = rest(path, request, jid.split("@")[0]);
        answer(out, reply != null, "application/json; charset=utf-8",
                (reply == null ? "{}" : reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void answer(OutputStream out, boolean found, String type, byte[] bytes) throws IOException {
        out.write(((found ? "HTTP/1.1 200 OK" : "HTTP/1.1 404 Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }

    private synchronized String rest(String path, JsonObject request, String jidNumber) {
        Account caller = accounts.get(!jidNumber.isEmpty() ? jidNumber
                : request.has("number") ? str(request, "number") : String.valueOf(lastLogin));
        if (path.startsWith("/restapi/cloudbook/") || path.startsWith("/restapi/book/quit/")) {
            Account account = accounts.get(path.substring(path.lastIndexOf('/') + 1));
            if (account == null) {
                return null;
            }
            if (path.startsWith("/restapi/book/quit/")) {
                account.orgRequest = null;
                account.company = null;
                return "{\"status\":true}";
            }
            return account.company == null ? "{\"status\":false,\"msg\":\"notExistsAddrBook\"}"
                    : addressBook(account).toString();
        }
        if (path.startsWith("/restapi/roombook/device/v2/")) {
            return bookings(path.substring(path.lastIndexOf('/') + 1)).toString();
        }
        switch (path) {
            case "/restapi/v1/lac/checkAccount":
            case "/restapi/viidev/bindNoAccess": {
                String device = str(request, "mac1") + "|" + str(request, "mac2") + "|" + str(request, "cpuID");
                String number = devices.get(device);
                if (number == null && path.endsWith("bindNoAccess")) {
                    number = newAccount().number;
                    devices.put(device, number);
                }
                JsonObject reply = new JsonObject();
                reply.addProperty("code", 200);
                if (number == null) {
                    reply.add("data", JsonNull.INSTANCE);
                } else {
                    JsonObject data = new JsonObject();
                    data.addProperty("number", number);
                    data.addProperty("password", encrypt(accounts.get(number).password));
                    reply.add("data", data);
                }
                return reply.toString();
            }
            case "/restapi/v1/user/lencenCheck":
                // the licence check: this server is never licensed
                return "{\"result\":1}";
            case "/restapi/viidev/member/activate":
                // no activation code was ever sold here: each one is unknown
                return "{\"code\":5115}";
            case "/restapi/myinf/set": {
                Account account = caller;
                JsonObject info = request.getAsJsonObject("info");
                if (account != null && info != null && info.has("nickName")) {
                    account.nickName = info.get("nickName").getAsString();
                }
                JsonObject room = request.getAsJsonObject("room");
                if (account != null && room != null && room.has("joinPsw")) {
                    account.joinPsw = room.get("joinPsw").getAsString();
                }
                return "{\"code\":200,\"reqId\":" + (request.has("reqId") ? request.get("reqId") : 0) + "}";
            }
            case "/restapi/myinf/get": {
                if (caller == null) {
                    return "{\"code\":404,\"data\":null}";
                }
                JsonObject info = new JsonObject();
                info.addProperty("nickName", caller.nickName);
                JsonObject room = new JsonObject();
                room.addProperty("joinPsw", caller.joinPsw);
                JsonObject data = new JsonObject();
                data.add("info", info);
                data.add("room", room);
                JsonObject reply = new JsonObject();
                reply.addProperty("code", 200);
                reply.add("data", data);
                return reply.toString();
            }
            case "/restapi/book/join": {
                Account account = accounts.get(str(request, "auditNumber"));
                String org = str(request, "orgCode");
                boolean again = account != null && org.equals(account.orgRequest);
                if (account != null) {
                    account.orgRequest = org;
                }
                return "{\"status\":" + (account != null && !again) + ",\"data\":\""
                        + (account == null ? "4005" : again ? "4002" : "200") + "\"}";
            }
            case "/restapi/viidev/screenBind/apply":
            case "/restapi/viidev/screenBind/revoke":
            case "/restapi/viidev/screenBind/reply": {
                String main = str(request, "mainScreenNumber");
                Account second = accounts.get(str(request, "secondScreenNumber"));
                if (!accounts.containsKey(main) || second == null
                        || path.endsWith("reply") && !main.equals(second.bindRequest)) {
                    return "{\"code\":404}";
                }
                // the other side hears of it as a screen_bind_msg notice
                JsonObject notice = request.deepCopy();
                if (path.endsWith("apply")) {
                    second.bindRequest = main;
                    notice.addProperty("act", "bind");
                    push(main, "screen_bind_msg", notice);
                } else if (path.endsWith("revoke")) {
                    second.bindRequest = null;
                    notice.addProperty("act", "undoApply");
                    push(main, "screen_bind_msg", notice);
                } else {
                    second.bindRequest = null;
                    second.mainScreen = request.has("isAgree") && request.get("isAgree").getAsBoolean() ? main : null;
                    notice.addProperty("act", "bindResult");
                    push(second.number, "screen_bind_msg", notice);
                }
                return "{\"code\":200}";
            }
            case "/restapi/viidev/screenBind/query":
            case "/restapi/viidev/screenBind/unbind": {
                Account account = accounts.get(str(request, "mzNumber"));
                if (account == null) {
                    return "{\"code\":404}";
                }
                // a main screen's second screens, or a second screen's own binding
                JsonArray seconds = new JsonArray();
                for (Account a : accounts.values()) {
                    if (account.number.equals(a.mainScreen) || a == account && a.mainScreen != null) {
                        JsonObject bind = new JsonObject();
                        bind.addProperty("mainScreenNumber", a.mainScreen);
                        bind.addProperty("secondScreenNumber", a.number);
                        seconds.add(bind);
                    }
                }
                JsonObject data = new JsonObject();
                if (path.endsWith("unbind")) {
                    for (JsonElement e : seconds) {
                        JsonObject notice = e.getAsJsonObject();
                        accounts.get(str(notice, "secondScreenNumber")).mainScreen = null;
                        notice.addProperty("act", "unbind");
                        push(account.number.equals(str(notice, "mainScreenNumber"))
                                ? str(notice, "secondScreenNumber") : str(notice, "mainScreenNumber"), "screen_bind_msg", notice);
                    }
                } else if (account.mainScreen != null) {
                    data.addProperty("deviceType", "second");
                    data.addProperty("mainScreenNumber", account.mainScreen);
                } else if (seconds.size() > 0) {
                    data.addProperty("deviceType", "main");
                    data.addProperty("mainScreenNumber", account.number);
                    data.add("secondScreenList", seconds);
                }
                JsonObject reply = new JsonObject();
                reply.addProperty("code", 200);
                reply.add("data", data);
                return reply.toString();
            }
            default:
                return null;
        }
    }

    /**
     * The company's administrator approves the join requests made with orgCode: their accounts become
     * members of the company (named company, members in one group named group), and its online
     * members hear of each new member (notice_addrbook_chg).
     */
    public synchronized void approveJoins(String orgCode, String company, String group) {
        Company c = companies.computeIfAbsent(orgCode, code -> new Company());
        c.code = orgCode;
        c.name = company;
        c.group = group;
        for (Account joined : accounts.values()) {
            if (orgCode.equals(joined.orgRequest)) {
                joined.orgRequest = null;
                joined.company = c;
                c.ver++;
                JsonObject book = new JsonObject();
                book.addProperty("act", "add");
                book.addProperty("mzNumber", joined.number);
                book.addProperty("nickName", joined.nickName);
                JsonObject notice = new JsonObject();
                notice.add("book", book);
                for (Account member : accounts.values()) {
                    if (member.company == c) {
                        push(member.number, "notice_addrbook_chg", notice);
                    }
                }
            }
        }
    }

    /**
     * The organiser (an account's number) books its room for the device from startT to endT (epoch
     * ms), with a join password ("" or four digits), the welcome page's texts (a JSON array of {text,
     * x, y, textColor, fontSize}) and its picture (PNG bytes, or null for no welcome page). The
     * device hears of it. Returns the booking's id.
     */
    public synchronized String book(String organiser, String device, String subject, long startT, long endT,
            String joinPsw, String welcomeText, byte[] welcomePic) {
        Booking b = new Booking();
        b.id = String.valueOf(++bookIds);
        b.device = device;
        b.organiser = organiser;
        b.subject = subject;
        b.startT = startT;
        b.endT = endT;
        b.joinPsw = joinPsw;
        b.welcomeText = welcomeText;
        b.welcomePic = welcomePic == null ? "" : "welcome" + b.id + ".png";
        if (welcomePic != null) {
            pictures.put(b.welcomePic, welcomePic);
        }
        bookings.put(b.id, b);
        bookingChanged(b, "add");
        return b.id;
    }

    /** The organiser cancels the booking; its device hears of it. */
    public synchronized void cancelBooking(String bookId) {
        Booking b = bookings.remove(bookId);
        if (b != null) {
            pictures.remove(b.welcomePic);
            bookingChanged(b, "del");
        }
    }

    private void bookingChanged(Booking b, String act) {
        JsonObject roomBook = new JsonObject();
        roomBook.addProperty("act", act);
        roomBook.addProperty("bookId", b.id);
        JsonObject notice = new JsonObject();
        notice.add("roomBook", roomBook);
        push(b.device, "notice_roombook_chg", notice);
    }

    /** A device's bookings by their start; times in this machine's zone. */
    private JsonObject bookings(String device) {
        JsonArray list = new JsonArray();
        bookings.values().stream().filter(b -> b.device.equals(device))
                .sorted((x, y) -> Long.compare(x.startT, y.startT)).forEach(b -> {
                    Account organiser = accounts.get(b.organiser);
                    JsonObject o = new JsonObject();
                    o.addProperty("bookId", b.id);
                    o.addProperty("roomId", b.organiser);
                    o.addProperty("roomSubject", b.subject);
                    o.addProperty("scheduleName", organiser == null ? b.organiser : organiser.nickName);
                    o.addProperty("scheduleNumber", b.organiser);
                    o.addProperty("startT", b.startT);
                    o.addProperty("endT", b.endT);
                    o.addProperty("timeZoneId", TimeZone.getDefault().getID());
                    o.addProperty("joinPsw", b.joinPsw);
                    o.addProperty("welcomeText", b.welcomeText);
                    o.addProperty("welcomePic", b.welcomePic);
                    list.add(o);
                });
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 200);
        reply.add("data", list);
        return reply;
    }

    /** The company address book of a member: its members in one group of the device tree. */
    private JsonObject addressBook(Account account) {
        Company c = account.company;
        JsonArray books = new JsonArray();
        for (Account member : accounts.values()) {
            if (member.company == c) {
                JsonObject book = new JsonObject();
                // ids 1 and 2 are the groups'
                book.addProperty("bookId", String.valueOf(books.size() + 3));
                book.addProperty("mzNumber", member.number);
                book.addProperty("nickName", member.nickName);
                book.addProperty("avatarID", "");
                books.add(book);
            }
        }
        JsonObject group = new JsonObject();
        group.addProperty("groupId", "2");
        group.addProperty("groupName", c.group);
        group.add("books", books);
        JsonArray children = new JsonArray();
        children.add(group);
        JsonObject devices = new JsonObject();
        devices.addProperty("groupId", "1");
        devices.addProperty("groupName", c.name);
        devices.add("children", children);
        JsonArray deviceTree = new JsonArray();
        deviceTree.add(devices);
        JsonObject data = new JsonObject();
        data.addProperty("company", c.name);
        data.addProperty("companyAbbreviation", c.name);
        data.addProperty("companyAbbreviationEn", c.name);
        data.addProperty("companyCode", c.code);
        data.addProperty("nickName", account.nickName);
        data.addProperty("ver", String.valueOf(c.ver));
        data.add("userTree", new JsonArray());
        data.add("deviceTree", deviceTree);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", true);
        reply.add("data", data);
        return reply;
    }

    /** A server notice to the account's online session, if any. */
    private void push(String number, String action, JsonObject content) {
        Session s = online.get(number);
        if (s != null) {
            s.send("server", action, content.toString());
        }
    }

    private Account newAccount() {
        Account account = new Account();
        account.number = String.valueOf(8100000001L + accounts.size());
        account.password = Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
        account.nickName = account.number;
        accounts.put(account.number, account);
        return account;
    }

    private static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(
                    new DESKeySpec(com.gartanix.util.DesUtils.KEY.getBytes(StandardCharsets.UTF_8))));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- XMPP server

    private void serveXmpp(String first, BufferedReader in, Socket link) throws IOException {
        Session session = new Session(link);
        JsonArray login = JsonParser.parseString(first).getAsJsonArray();
        synchronized (this) {
            Account account = accounts.get(at(login, 1));
            if (!"login".equals(at(login, 0)) || account == null || !account.password.equals(at(login, 2))) {
                session.send("login", "4", "4", "not-authorized");
                return;
            }
            session.account = account;
            String resource = RESOURCES[Math.min(Integer.parseInt(at(login, 3)), RESOURCES.length - 1)];
            session.jid = account.number + "@" + DOMAIN + "/" + resource;
            session.sc = resource + "#" + at(login, 4);
            Session old = online.put(account.number, session);
            if (old != null) {
                old.close();
            }
            lastLogin = account.number;
        }
        session.send("login", "3", "0", "");
        try {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                JsonArray m = JsonParser.parseString(line).getAsJsonArray();
                synchronized (this) {
                    if (!handle(session, m)) {
                        break;
                    }
                }
            }
        } finally {
            synchronized (this) {
                if (online.get(session.account.number) == session) {
                    online.remove(session.account.number);
                    for (Room room : new ArrayList<>(rooms.values())) {
                        leave(room, session.account.number);
                    }
                }
            }
        }
    }

    private boolean handle(Session from, JsonArray m) {
        switch (at(m, 0)) {
            case "logout":
                return false;
            case "presence":
                from.presence = PRESENCE[Integer.parseInt(at(m, 1))];
                return true;
            case "call": {
                Session to = online.get(at(m, 2).split("@")[0]);
                if (to != null) {
                    to.send("call", at(m, 1), from.jid, at(m, 3), from.sc, at(m, 5));
                }
                return true;
            }
            case "user":
                user(from, at(m, 1), parse(at(m, 2)));
                return true;
            case "server":
                if ("qry_config_info".equals(at(m, 1))) {
                    from.send("server", "notice_config_info", config());
                }
                return true;
            case "conf":
                conf(from, at(m, 1), at(m, 2), parse(at(m, 4)));
                return true;
            default:
                return true;
        }
    }

    private void user(Session from, String action, JsonObject content) {
        Account me = from.account;
        JsonObject reply = new JsonObject();
        reply.addProperty("return_code", true);
        switch (action) {
            case "query_user": {
                boolean myself = "1".equals(str(content, "myself"));
                Account who = myself ? me : accounts.get(str(content, "number"));
                JsonObject info = new JsonObject();
                info.addProperty("myself", myself ? "1" : "0");
                info.addProperty("mzNum", who == null ? str(content, "number") : who.number);
                if (who == null) {
                    info.addProperty("state", "-1");
                    info.addProperty("ol", "0");
                    info.addProperty("pst", "notexist");
                } else {
                    Session s = online.get(who.number);
                    info.addProperty("jid", s != null ? s.jid : who.number + "@" + DOMAIN);
                    info.addProperty("nickName", who.nickName);
                    info.addProperty("state", "1");
                    info.addProperty("ol", s != null ? "1" : "0");
                    info.addProperty("pst", s != null ? s.presence : "offline");
                    info.addProperty("xmpp_ver", s != null ? s.sc.split("#", 2)[1] : "");
                    info.addProperty("ver", s != null ? s.sc : "");
                    info.addProperty("contact_ver", String.valueOf(who.contactVer));
                }
                info.addProperty("cflag", "");
                info.addProperty("stun", "");
                info.addProperty("turn", "");
                // no per-user media settings are kept: empty objects, as the offer reads them as JSON
                info.add("p2p_A", new JsonObject());
                info.add("p2p_B", new JsonObject());
                JsonArray list = new JsonArray();
                list.add(info);
                JsonObject users = new JsonObject();
                users.add("userinfo", list);
                from.send("user", action, users.toString());
                return;
            }
            case "get-webtoken":
                reply.addProperty("vwt", Long.toString(random.nextLong() & Long.MAX_VALUE, 36));
                break;
            case "get-contact":
                // a client at the current version gets no list; any other gets the whole list
                boolean all = !String.valueOf(me.contactVer).equals(str(content, "userId"));
                reply.addProperty("all", all ? "1" : "0");
                reply.add("contact", all ? contacts(me, null) : new JsonArray());
                break;
            case "contact-add":
            case "contact-update":
            case "contact-delete": {
                String num = str(content, "num");
                String act = action.substring(8, 11);
                if (act.equals("del")) {
                    me.contacts.remove(num);
                } else {
                    me.contacts.remove(num);
                    num = act.equals("add") ? num : str(content, "new_num");
                    me.contacts.put(num, new String[]{str(content, "name"), str(content, "aat")});
                }
                me.contactVer++;
                reply.add("contact", contacts(me, num));
                // the account's other devices follow the change
                JsonObject sync = new JsonObject();
                sync.addProperty("act", act);
                sync.addProperty("num", str(content, "num"));
                sync.addProperty("new_num", num);
                sync.addProperty("name", str(content, "name"));
                sync.addProperty("aat", str(content, "aat"));
                sync.addProperty("ver", String.valueOf(me.contactVer));
                for (Session s : online.values()) {
                    if (s != from && s.account == me) {
                        s.send("server", "sync-update-contact", sync.toString());
                    }
                }
                break;
            }
            default:
                return;
        }
        reply.addProperty("ver", String.valueOf(me.contactVer));
        from.send("user", action, reply.toString());
    }

    private static JsonArray contacts(Account account, String only) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String[]> c : account.contacts.entrySet()) {
            if (only == null || only.equals(c.getKey())) {
                JsonObject o = new JsonObject();
                o.addProperty("num", c.getKey());
                o.addProperty("name", c.getValue()[0]);
                o.addProperty("aat", c.getValue()[1]);
                list.add(o);
            }
        }
        return list;
    }

    /** The config notice: every service URL the app reads points at this machine. */
    private String config() {
        String base = "http://" + address();
        JsonObject sys = new JsonObject();
        sys.addProperty("api_qry_myIf_v2", base + "/restapi/myinf/get");
        sys.addProperty("page_contact", base + "/u/contact.html");
        sys.addProperty("api_set_myIf", base + "/restapi/myinf/set");
        sys.addProperty("api_qry_myIfBatch", base + "/restapi/myinf/getBatch");
        sys.addProperty("api_join_addrbook", base + "/restapi/book/join");
        sys.addProperty("api_quit_addrbook", base + "/restapi/book/quit");
        sys.addProperty("api_get_addrbook", base + "/restapi/cloudbook/");
        sys.addProperty("api_qry_device_roombook", base + "/restapi/roombook/device");
        sys.addProperty("api_qry_device_roombook_v2", base + "/restapi/roombook/device/v2/");
        sys.addProperty("url_room_share", base + "/s/");
        sys.addProperty("url_summary", base + "/summary");
        // no per-device video profiles and no customised board models in this store
        sys.addProperty("rooms_share_config", "{}");
        sys.addProperty("customized_ifpd_model", "{}");
        JsonObject urls = new JsonObject();
        urls.addProperty("url_res_img", base + "/r/img");
        urls.addProperty("page_app_download", base + "/d");
        urls.addProperty("url_upgrade", base + "/restapi/checkNew");
        JsonObject config = new JsonObject();
        config.add("sys_config", sys);
        config.add("server_url", urls);
        return config.toString();
    }

    // ---- SRS rooms

    private void conf(Session from, String action, String roomId, JsonObject content) {
        String me = from.account.number;
        Room room = rooms.get(roomId);
        if (action.equals("act_join_srs_room")) {
            roomId = str(content, "roomId").isEmpty() ? roomId : str(content, "roomId");
            room = rooms.get(roomId);
            if (room == null) {
                room = new Room();
                room.id = roomId;
                room.host = me;
                room.password = str(content, "password");
                room.sessionId = Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
                rooms.put(roomId, room);
            }
            room.members.remove(me);
            JsonObject member = new JsonObject();
            member.addProperty("number", me);
            member.addProperty("nickName", from.account.nickName);
            member.addProperty("joinIdx", String.valueOf(++room.joins));
            member.addProperty("idType", me.equals(room.host) ? "host" : "publisher");
            member.addProperty("stType", "normal");
            member.addProperty("isCloseMic", content.has("isCloseMic") && content.get("isCloseMic").getAsBoolean());
            member.addProperty("isCloseVideo", content.has("isCloseVideo") && content.get("isCloseVideo").getAsBoolean());
            member.addProperty("joinTime", String.valueOf(System.currentTimeMillis()));
            JsonArray exist = new JsonArray();
            room.members.values().forEach(exist::add);
            JsonObject info = new JsonObject();
            info.add("room_status", status(room, null));
            info.add("participants_exist", exist);
            JsonObject answer = new JsonObject();
            answer.addProperty("return_code", true);
            answer.addProperty("roomId", roomId);
            answer.addProperty("idType", str(member, "idType"));
            answer.addProperty("joinIdx", room.joins);
            answer.add("myself_info", member);
            answer.add("roomInfo", info);
            from.send("conf", "answer_join_srs_room", roomId, answer.toString());
            room.members.put(me, member);
            notifyRoom(room, me, "join_srs_room", "participants_join", member, null);
            return;
        }
        if (action.equals("act_get_srs_rooms")) {
            JsonArray mine = new JsonArray();
            for (Room r : rooms.values()) {
                if (r.members.containsKey(me)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("roomId", r.id);
                    o.addProperty("member", String.valueOf(r.members.size()));
                    o.addProperty("creatorUsername", r.host);
                    mine.add(o);
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("return_code", true);
            answer.add("rooms", mine);
            from.send("conf", "answer_get_srs_rooms", roomId, answer.toString());
            return;
        }
        if (room == null || !room.members.containsKey(me)) {
            return;
        }
        JsonObject member = room.members.get(me);
        switch (action) {
            case "act_leave_srs_room":
                leave(room, me);
                break;
            case "act_close_srs_room":
                // the host's close ends the room: each member hears it
                if (me.equals(room.host)) {
                    rooms.remove(room.id);
                    JsonObject closed = new JsonObject();
                    closed.addProperty("roomId", room.id);
                    for (String n : room.members.keySet()) {
                        if (online.containsKey(n)) {
                            online.get(n).send("conf", "msg_warn_srs_roomclose", room.id, closed.toString());
                        }
                    }
                }
                break;
            case "act_presenter_srs_set":
            case "act_presenter_srs_cancel":
            case "act_cohost_srs_set":
            case "act_cohost_srs_cancel": {
                String obj = str(content, "hostId");
                JsonObject target = room.members.get(obj);
                if (target != null) {
                    if (action.startsWith("act_presenter")) {
                        room.presenter = action.endsWith("set") ? obj : "";
                        target.addProperty("isPresenter", action.endsWith("set"));
                    } else {
                        target.addProperty("idType", action.endsWith("set") ? "cohost" : "publisher");
                    }
                    notifyRoom(room, null, action, "participants_chg", target, obj);
                }
                break;
            }
            case "act_open_srs_whiteBoard":
            case "act_close_srs_whiteBoard":
                // the opener is answered; the members hear of it as of a media change
                if (action.startsWith("act_open")) {
                    from.send("conf", "answer_open_srs_whiteBoard", room.id, "{\"return_code\":true}");
                }
                // fall through
            case "act_open_srs_mic":
            case "act_close_srs_mic":
            case "act_open_srs_video":
            case "act_close_srs_video":
            case "act_open_srs_speaker":
            case "act_close_srs_speaker": {
                String what = action.substring(action.lastIndexOf('_') + 1);
                if (!what.equals("whiteBoard")) {
                    member.addProperty("isClose" + Character.toUpperCase(what.charAt(0)) + what.substring(1),
                            action.startsWith("act_close"));
                }
                JsonObject change = status(room, null);
                JsonObject body = new JsonObject();
                body.addProperty("chg_reason", "user_srs_chg");
                body.addProperty("actType", action);
                body.add("room_status", change);
                JsonArray chg = new JsonArray();
                chg.add(member);
                body.add("participants_chg", chg);
                for (String n : room.members.keySet()) {
                    if (!n.equals(me) && online.containsKey(n)) {
                        online.get(n).send("conf", "msg_room_srs_status", room.id, body.toString());
                    }
                }
                break;
            }
            default:
                // host commands go to the member they name
                if (action.startsWith("cmd_") && (me.equals(room.host) || "cohost".equals(str(member, "idType")))) {
                    Session to = online.get(str(content, "toNumber"));
                    if (to != null && room.members.containsKey(to.account.number)) {
                        to.send("conf", action, room.id, content.toString());
                    }
                }
        }
    }

    private JsonObject status(Room room, String obj) {
        JsonObject status = new JsonObject();
        status.addProperty("roomId", room.id);
        // the room is named by its host: the host account's terminal name, else its number
        String hostName = accounts.get(room.host).nickName;
        status.addProperty("roomName", hostName.isEmpty() ? room.host : hostName);
        status.addProperty("sessionId", room.sessionId);
        status.addProperty("host", room.host);
        status.addProperty("presenter", room.presenter);
        status.addProperty("password", room.password);
        status.addProperty("obj", obj == null ? "" : obj);
        status.addProperty("srs_url", "127.0.0.1");
        status.addProperty("srs_http_api_port", socket.getLocalPort());
        return status;
    }

    private void notifyRoom(Room room, String except, String reason, String listName, JsonObject member, String obj) {
        JsonObject body = new JsonObject();
        body.addProperty("chg_reason", reason);
        body.add("room_status", status(room, obj));
        JsonArray list = new JsonArray();
        list.add(member);
        body.add(listName, list);
        for (String n : room.members.keySet()) {
            if (!n.equals(except) && online.containsKey(n)) {
                online.get(n).send("conf", "msg_room_srs_status", room.id, body.toString());
            }
        }
    }

    private void leave(Room room, String number) {
        JsonObject member = room.members.remove(number);
        if (member != null) {
            notifyRoom(room, number, "leave_srs_room", "participants_leave", member, null);
        }
        if (room.members.isEmpty() && member != null) {
            rooms.remove(room.id);
        }
    }

    // ---- JSON helpers

    private static JsonObject parse(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String at(JsonArray a, int i) {
        return i < a.size() && !a.get(i).isJsonNull() ? a.get(i).getAsString() : "";
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
