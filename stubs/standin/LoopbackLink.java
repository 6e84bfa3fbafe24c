// Part of the stand-ins for the native cast libraries (libv_screen_share, libair_server,
// libPriviRia-sdk, libv_miracast_sdk), which can't be had: their link to a sender on this
// machine's loopback address, one client at a time, accepted on a listener or given by attach().
// Their framing is their own: each message is a type byte, a 4-byte big-endian length and the payload.
package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.function.Consumer;

public class LoopbackLink {
    /** What is done with each message that comes in. */
    public interface Frames {
        void on(int type, byte[] payload) throws IOException;
    }

    /** What is done with a client while it is the link's. */
    public interface Client {
        void serve(Socket client) throws IOException;
    }

    private final ServerSocket mListener;
    /** Held by serve() while it waits in accept(): a listener closed meanwhile listens until accept() returns. */
    private final Object mAccepting = new Object();
    private volatile Socket mClient;
    private volatile DataOutputStream mToClient;

    /** A link without a listener: its client is the one given to attach(). */
    public LoopbackLink() {
        mListener = null;
    }

    /** Listens on this machine's loopback address at the port (0: a free one). */
    public LoopbackLink(int port) throws IOException {
        mListener = new ServerSocket();
        mListener.setReuseAddress(true);
        mListener.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
    }

    public boolean isOpen() {
        return mListener != null && !mListener.isClosed();
    }

    /** The port listened on; 0 once closed. */
    public int port() {
        return isOpen() ? mListener.getLocalPort() : 0;
    }

    /** Serves clients one at a time until close(); ended follows each client accepted. */
    public void serve(Client client, Consumer<Socket> ended) {
        while (isOpen()) {
            Socket accepted = null;
            try (Socket socket = accept()) {
                accepted = socket;
                client.serve(socket);
            } catch (IOException e) {
                // The listener was closed, or the client went away mid-message.
            }
            if (accepted != null) {
                closeClient();
                ended.accept(accepted);
            }
        }
    }

    private Socket accept() throws IOException {
        synchronized (mAccepting) {
            return attach(mListener.accept());
        }
    }

    /** Makes the socket the link's client, the one send() writes to. */
    public Socket attach(Socket client) throws IOException {
        mToClient = new DataOutputStream(client.getOutputStream());
        mClient = client;
        return client;
    }

    /** Closes and returns the link's client; null when another close took it first. */
    public Socket closeClient() {
        Socket client = mClient;
        mClient = null;
        mToClient = null;
        if (client != null) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
        return client;
    }

    /** Closes the listener, then the client; the port is free again when it returns. */
    public void close() {
        try {
            if (mListener != null) {
                mListener.close();
            }
        } catch (IOException ignored) {
        }
        // Waits for serve() to leave accept(), and closes the client it may have taken meanwhile.
        synchronized (mAccepting) {
            closeClient();
        }
    }

    /** Reads the client's messages until it ends between two; one cut off mid-message throws. */
    public static void read(Socket client, Frames frames) throws IOException {
        DataInputStream in = new DataInputStream(client.getInputStream());
        while (true) {
            int type;
            try {
                type = in.readUnsignedByte();
            } catch (IOException end) {
                return;
            }
            byte[] payload = new byte[in.readInt()];
            in.readFully(payload);
            frames.on(type, payload);
        }
    }

    /** Sends one message to the client, if there is one. */
    public void send(int type, byte[] payload) {
        DataOutputStream out = mToClient;
        if (out == null) {
            return;
        }
        try {
            synchronized (out) {
                out.writeByte(type);
                out.writeInt(payload.length);
                out.write(payload);
                out.flush();
            }
        } catch (IOException ignored) {
            // The client has gone; its close ends the link.
        }
    }

    /** The values as 4-byte big-endian ints. */
    public static byte[] ints(int... values) {
        ByteBuffer buffer = ByteBuffer.allocate(values.length * 4);
        for (int value : values) {
            buffer.putInt(value);
        }
        return buffer.array();
    }
}
