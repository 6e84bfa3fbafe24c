// Stand-in for the native XMPP client talvoto_xmpp_so behind org.talvoto.ViiTALKXMPP (a
// Robolectric shadow; the library can't be had). It speaks the line protocol of the XMPP server
// stand-in (standin.StandInServers, whose top note describes it) to the host the app passes: a
// host written "host:port" names its port, otherwise the port passed is used. Login results and
// what the server sends reach the observer on this client's reader thread, as the native client's
// callbacks would.
package org.talvoto;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ViiTALKXMPP.class)
public class ShadowViiTALKXMPP {
    private static final int STATE_OPEN = 3;
    private static final int STATE_CLOSED = 4;
    private static final int ERROR_NONE = 0;
    private static final int ERROR_CONNECTION_CLOSED = 8;
    private static final int ERROR_SOCKET = 10;

    private static volatile ViiTALKXMPPObserver observer;
    private static Socket link;
    private static Writer out;
    private static String version = "";

    /** Drops the link, as a new process starts without one (the observer stays: it is set once). */
    public static void reset() {
        drop();
    }

    @Implementation
    protected static int nativeXmppInitSDK(ViiTALKXMPPObserver observer) {
        ShadowViiTALKXMPP.observer = observer;
        return 0;
    }

    @Implementation
    protected static int nativeXmppUninitSDK() {
        nativeXmppLogout();
        observer = null;
        return 0;
    }

    @Implementation
    protected static synchronized int nativeXmppLogin(String xmppHost, int xmppPort, String jidX, String password,
                                                      int resourceType, String customizedVersion) {
        drop();
        if (customizedVersion != null) {
            version = customizedVersion;
        }
        String host = xmppHost;
        int port = xmppPort;
        int colon = xmppHost.lastIndexOf(':');
        if (colon > 0) {
            host = xmppHost.substring(0, colon);
            port = Integer.parseInt(xmppHost.substring(colon + 1));
        }
        try {
            Socket socket = new Socket(host, port);
            link = socket;
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            Thread reader = new Thread(() -> read(socket), "xmpp client");
            reader.setDaemon(true);
            reader.start();
            send("login", jidX, password, String.valueOf(resourceType), version);
        } catch (IOException | RuntimeException e) {
            drop();
            report(STATE_CLOSED, ERROR_SOCKET, String.valueOf(e.getMessage()));
        }
        return 0;
    }

    @Implementation
    protected static int nativeXmppLogout() {
        Socket socket;
        synchronized (ShadowViiTALKXMPP.class) {
            socket = link;
            send("logout");
            drop();
        }
        if (socket != null) {
            report(STATE_CLOSED, ERROR_NONE, "logout");
        }
        return 0;
    }

    @Implementation
    protected static int nativeXmppSetPresence(int presenceState) {
        return send("presence", String.valueOf(presenceState));
    }

    @Implementation
    protected static int nativeXmppSendCallInfo(String uid, String serialNum, String callingState, String callingType,
                                                String portWebai) {
        // action, peer jid, session id, peer version, content
        return send("call", uid, serialNum, callingState, callingType, portWebai);
    }

    @Implementation
    protected static int nativeXmppSendConfInfo(String uid, String serialNum, String userList, String callingState) {
        // action, room, own number, content
        return send("conf", uid, serialNum, userList, callingState);
    }

    @Implementation
    protected static int nativeXmppSendUserInfo(String uid, String bpQos) {
        return send("user", uid, bpQos);
    }

    @Implementation
    protected static int nativeXmppSendServerInfo(String uid, String serverInfo) {
        return send("server", uid, serverInfo);
    }

    /** 0 when a peer of the given version can be called: both speak the same major version. */
    @Implementation
    protected static int nativeXmppIsSupportCall(String uid) {
        int mine = major(version);
        int theirs = major(uid);
        return mine == theirs ? 0 : mine < theirs ? -1 : 1;
    }

    @Implementation
    protected static void nativeXmppSetCustomizedVersion(String customizedVersion) {
        version = customizedVersion;
    }

    private static int major(String version) {
        String digits = version == null ? "" : version.replaceAll("^\\D*(\\d*).*$", "$1");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /** Sends one line; -1 when not connected. */
    private static synchronized int send(String... fields) {
        if (out == null) {
            return -1;
        }
        JsonArray line = new JsonArray();
        for (String f : fields) {
            line.add(f == null ? "" : f);
        }
        try {
            out.write(line + "\n");
            out.flush();
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    private static synchronized void drop() {
        if (link != null) {
            try {
                link.close();
            } catch (IOException ignored) {
            }
        }
        link = null;
        out = null;
    }

    private static void read(Socket socket) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                JsonArray m = JsonParser.parseString(line).getAsJsonArray();
                ViiTALKXMPPObserver o = observer;
                if (o == null) {
                    continue;
                }
                switch (m.get(0).getAsString()) {
                    case "login":
                        if (!"3".equals(at(m, 1))) {
                            // a refused login: the server ends the link
                            synchronized (ShadowViiTALKXMPP.class) {
                                if (link == socket) {
                                    drop();
                                }
                            }
                        }
                        o.onNativeLoginState(Integer.parseInt(at(m, 1)), Integer.parseInt(at(m, 2)), at(m, 3));
                        break;
                    case "call":
                        o.onRecvCallInfo(at(m, 1), at(m, 2), at(m, 3), at(m, 4), at(m, 5));
                        break;
                    case "conf":
                        o.onRecvConfInfo(at(m, 1), at(m, 2), at(m, 3));
                        break;
                    case "user":
                        o.onRecvUserInfo(at(m, 1), at(m, 2));
                        break;
                    case "server":
                        o.onRecvServerInfo(at(m, 1), at(m, 2));
                        break;
                    default:
                        break;
                }
            }
        } catch (IOException | RuntimeException ignored) {
        }
        // a link that ends by itself, not by logout or a new login, is reported closed
        boolean lost;
        synchronized (ShadowViiTALKXMPP.class) {
            lost = link == socket;
            if (lost) {
                drop();
            }
        }
        if (lost) {
            report(STATE_CLOSED, ERROR_CONNECTION_CLOSED, "connection closed");
        }
    }

    private static void report(int state, int error, String reason) {
        ViiTALKXMPPObserver o = observer;
        if (o != null) {
            o.onNativeLoginState(state, error, reason);
        }
    }

    private static String at(JsonArray a, int i) {
        return i < a.size() ? a.get(i).getAsString() : "";
    }
}
