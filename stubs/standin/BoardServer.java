// Stand-in for the meeting board's server behind the Mars long and short links, which can't be had.
// It listens on loopback at the ports the app names (long link 8166, short link 9915).
// Long link: Mars packets, each a 20-byte header (big-endian ints: header length 20, client
// version, cmd id, seq, body length) and a body, a BoardMessage. A request is answered with its
// seq: openBoard/joinBoard make the connection a member of the board (owner number, session id,
// board kind: cmd 9 a board, cmd 10 a screen's notes) and are answered with the message, its
// content empty; closeBoard/leftBoard end that; ackSeq (cmd 10003) has no answer. Any other
// message is answered with an empty body and pushed (seq 0; cmd 10001, or 10006 for notes) to the
// board's other members; all but draw are kept as the board's history.
// Short link: HTTP POST of a protobuf body: /wb/getwhiteboardlist[Screen] (a
// BoardMessageListRequest: the kept messages between its timestamps) and /wb/uploadwhiteboardlist
// (a BoardMessageListUploadRequest: replaces the board's history).
package standin;

import com.gartanix.mars.proto.BoardMessageOuterClass.BoardMessage;
import com.gartanix.mars.proto.BoardMessageOuterClass.BoardMessageListRequest;
import com.gartanix.mars.proto.BoardMessageOuterClass.BoardMessageListResponse;
import com.gartanix.mars.proto.BoardMessageOuterClass.BoardMessageListUploadRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BoardServer {
    public static final int LONG_LINK_PORT = 8166;
    public static final int SHORT_LINK_PORT = 9915;
    private static BoardServer running;

    // the store, guarded by this
    private final Map<String, List<BoardMessage>> boards = new HashMap<>();
    private final Map<String, List<Member>> members = new HashMap<>();

    /** One long-link connection. */
    private final class Member {
        final Socket link;
        final DataOutputStream out;
        String board;

        Member(Socket link) throws IOException {
            this.link = link;
            out = new DataOutputStream(link.getOutputStream());
        }

        void send(int cmdId, int seq, byte[] body) {
            synchronized (out) {
                try {
                    writePacket(out, cmdId, seq, body);
                } catch (IOException e) {
                    close(link);
                }
            }
        }
    }

    /**
     * Starts the server once. Ports already taken are left to the board server that holds them (one
     * started by another sandbox of this JVM, or by another run on this machine).
     */
    public static synchronized void start() throws IOException {
        if (running != null) return;
        try {
            running = new BoardServer();
        } catch (BindException e) {
            // served there already
        }
    }

    private BoardServer() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        ServerSocket longLink = new ServerSocket(LONG_LINK_PORT, 50, loopback);
        HttpServer shortLink;
        try {
            shortLink = HttpServer.create(new InetSocketAddress(loopback, SHORT_LINK_PORT), 0);
        } catch (IOException e) {
            longLink.close();
            throw e;
        }
        shortLink.createContext("/wb/", this::serveShortLink);
        shortLink.start();
        daemon(() -> {
            while (true) {
                try {
                    Socket link = longLink.accept();
                    daemon(() -> serveLongLink(link));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "stand-in board server");
        t.setDaemon(true);
        t.start();
    }

    /** Writes one Mars long-link packet. */
    public static void writePacket(DataOutputStream out, int cmdId, int seq, byte[] body) throws IOException {
        out.writeInt(20);
        out.writeInt(1);
        out.writeInt(cmdId);
        out.writeInt(seq);
        out.writeInt(body.length);
        out.write(body);
        out.flush();
    }

    /** Reads one Mars long-link packet: {cmdId, seq} and the body. */
    public static byte[] readPacket(DataInputStream in, int[] cmdIdAndSeq) throws IOException {
        int headLength = in.readInt();
        in.readInt();
        cmdIdAndSeq[0] = in.readInt();
        cmdIdAndSeq[1] = in.readInt();
        int length = in.readInt();
        in.skipBytes(headLength - 20);
        byte[] body = new byte[length];
        in.readFully(body);
        return body;
    }

    private void serveLongLink(Socket link) {
        Member member = null;
        try {
            member = new Member(link);
            DataInputStream in = new DataInputStream(link.getInputStream());
            int[] head = new int[2];
            while (true) {
                byte[] body = readPacket(in, head);
                byte[] answer = serve(member, head[0], BoardMessage.parseFrom(body));
                if (answer != null) member.send(head[0], head[1], answer);
            }
        } catch (IOException e) {
            if (member != null) leave(member);
            close(link);
        }
    }

    private synchronized byte[] serve(Member from, int cmdId, BoardMessage message) {
        String key = message.getOwnerNumber() + "/" + message.getSessionId() + (cmdId == 10 ? "/screen" : "");
        switch (message.getAction()) {
            case "ackSeq":
                return null;
            case "openBoard":
            case "joinBoard":
                leave(from);
                from.board = key;
                members.computeIfAbsent(key, k -> new ArrayList<>()).add(from);
                return message.toBuilder().setContent("").build().toByteArray();
            case "closeBoard":
            case "leftBoard":
                leave(from);
                return message.toBuilder().setContent("").build().toByteArray();
            default:
                if (!message.getAction().equals("draw")) {
                    boards.computeIfAbsent(key, k -> new ArrayList<>()).add(message);
                }
                for (Member m : members.getOrDefault(key, new ArrayList<>())) {
                    if (m != from) m.send(cmdId == 10 ? 10006 : 10001, 0, message.toByteArray());
                }
                return new byte[0];
        }
    }

    private synchronized void leave(Member member) {
        if (member.board != null) members.getOrDefault(member.board, new ArrayList<>()).remove(member);
        member.board = null;
    }

    private void serveShortLink(HttpExchange ex) throws IOException {
        String cgi = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] answer;
        synchronized (this) {
            if (cgi.startsWith("/wb/getwhiteboardlist")) {
                BoardMessageListRequest request = BoardMessageListRequest.parseFrom(body);
                String key = request.getOwnerNumber() + "/" + request.getSessionId() + (cgi.endsWith("Screen") ? "/screen" : "");
                List<BoardMessage> kept = new ArrayList<>();
                for (BoardMessage m : boards.getOrDefault(key, new ArrayList<>())) {
                    if (m.getTimestamp() >= request.getStartTimestamp()
                            && (request.getEndTimestamp() == 0 || m.getTimestamp() <= request.getEndTimestamp())) {
                        kept.add(m);
                    }
                }
                answer = BoardMessageListResponse.newBuilder().addAllList2(kept).build().toByteArray();
            } else if (cgi.equals("/wb/uploadwhiteboardlist")) {
                BoardMessageListUploadRequest upload = BoardMessageListUploadRequest.parseFrom(body);
                boards.put(upload.getOwnerNumber() + "/" + upload.getSessionId(), new ArrayList<>(upload.getListList()));
                answer = new byte[0];
            } else {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(answer);
        }
    }

    private static void close(Socket link) {
        try {
            link.close();
        } catch (IOException ignored) {
        }
    }
}
