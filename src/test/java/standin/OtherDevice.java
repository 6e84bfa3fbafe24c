package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.gartanix.util.DesUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The other device in a test: a second client of the XMPP stand-in. It gets its own account from
 * the account stand-in as a device with the given MAC, logs in over the line protocol that
 * StandInServers' top note describes, sends lines and keeps every line it receives.
 */
public final class OtherDevice implements Closeable {
    public final String number;
    /** Every line received, as its fields. */
    public final List<String[]> received = new CopyOnWriteArrayList<>();
    private final Socket link;
    private final Writer out;

    public OtherDevice(String mac) throws IOException, InterruptedException {
        String address = StandInServers.get().address();
        HttpURLConnection http = (HttpURLConnection) new URL("http://" + address + "/restapi/viidev/bindNoAccess")
                .openConnection();
        http.setDoOutput(true);
        try (OutputStream body = http.getOutputStream()) {
            body.write(("{\"mac1\":\"" + mac + "\",\"mac2\":\"\",\"cpuID\":\"\"}").getBytes(StandardCharsets.UTF_8));
        }
        JsonObject data = JsonParser.parseReader(new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data");
        number = data.get("number").getAsString();
        link = new Socket("127.0.0.1", Integer.parseInt(address.split(":")[1]));
        out = new OutputStreamWriter(link.getOutputStream(), StandardCharsets.UTF_8);
        Thread reader = new Thread(this::read, "other device");
        reader.setDaemon(true);
        reader.start();
        // resource 3 is a phone
        send("login", number, DesUtils.decrypt(data.get("password").getAsString()), "3", "1.0.0");
        assertEquals("3", await("login")[1]);
    }

    public synchronized void send(String... fields) throws IOException {
        JsonArray line = new JsonArray();
        Arrays.stream(fields).forEach(line::add);
        out.write(line + "\n");
        out.flush();
    }

    /** The first line received that starts with the given fields, or null. */
    public String[] find(String... start) {
        for (String[] m : received) {
            if (m.length >= start.length && Arrays.equals(Arrays.copyOf(m, start.length), start)) {
                return m;
            }
        }
        return null;
    }

    /** find, waiting up to 20 s (without running the app's main looper). */
    public String[] await(String... start) throws InterruptedException {
        long deadline = System.nanoTime() + 20_000_000_000L;
        while (find(start) == null && System.nanoTime() < deadline) {
            Thread.sleep(10);
        }
        assertNotNull("nothing received starting " + Arrays.toString(start), find(start));
        return find(start);
    }

    private void read() {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(link.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                JsonArray m = JsonParser.parseString(line).getAsJsonArray();
                String[] fields = new String[m.size()];
                for (int i = 0; i < fields.length; i++) {
                    fields[i] = m.get(i).getAsString();
                }
                received.add(fields);
            }
        } catch (IOException ignored) {
        }
    }

    /** This device's REST call to the account stand-in: POSTs the JSON body, returns the reply. */
    public String post(String path, String json) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL("http://" + StandInServers.get().address() + path)
                .openConnection();
        http.setDoOutput(true);
        try (OutputStream body = http.getOutputStream()) {
            body.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Override
    public void close() throws IOException {
        link.close();
    }
}
