// Stand-in for the app's backend: an HTTP server on 127.0.0.1 that the app reaches as its HTTP proxy.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Answers every POST by the JSON body's "action", whatever the host and path; answers a GET of a
 * path ending in .png with the bytes uploaded to that chat path, or else with a small solid-colour PNG.
 */
public class StandInServer {

    private final HttpServer http;
    private final Shop shop;

    private StandInServer(HttpServer http, Shop shop) {
        this.http = http;
        this.shop = shop;
    }

    /** Starts a server on 127.0.0.1 at port, or at any free port when port is 0. */
    public static StandInServer start(int port) {
        try (InputStream data = StandInServer.class.getResourceAsStream("data.json")) {
            if (data == null) {
                throw new IllegalStateException("backend/data.json is not on the class path");
            }
            StandInServer server = new StandInServer(
                    HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), new Shop(data));
            server.http.createContext("/", server::exchange);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException("backend/data.json is not valid JSON", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The JSON answer to one request. */
    public synchronized JSONObject handle(JSONObject request) {
        return shop.answer(request);
    }

    /** The OTP sent last by SMS to this mobile, as its phone would show it; null when none is pending. */
    public synchronized String otpSentTo(String mobile) {
        return shop.otpSentTo(mobile);
    }

    private synchronized byte[] upload(String path) {
        return shop.upload(path);
    }

    private void exchange(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            if (method.equals("POST")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JSONObject answer;
                try {
                    answer = handle(new JSONObject(body));
                } catch (JSONException e) {
                    answer = Shop.reply("error", "The body is not a JSON object");
                }
                send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("GET") && path != null && path.endsWith(".png")) {
                byte[] uploaded = upload(path);
                send(exchange, 200, "image/png", uploaded != null ? uploaded : solidPng(path.hashCode() & 0xFFFFFF));
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }

    /** An 8x8 PNG of one colour (0xRRGGBB). */
    static byte[] solidPng(int rgb) throws IOException {
        int size = 8;
        int rowLength = 1 + size * 3;
        byte[] pixels = new byte[size * rowLength];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int at = y * rowLength + 1 + x * 3;
                pixels[at] = (byte) (rgb >> 16);
                pixels[at + 1] = (byte) (rgb >> 8);
                pixels[at + 2] = (byte) rgb;
            }
        }
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(compressed)) {
            deflater.write(pixels);
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream headerData = new DataOutputStream(header);
        headerData.writeInt(size);
        headerData.writeInt(size);
        headerData.write(new byte[] {8, 2, 0, 0, 0});

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", compressed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        DataOutputStream out = new DataOutputStream(png);
        out.writeInt(data.length);
        out.write(typeBytes);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    public static void main(String[] args) {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Stand-in backend listening on http://127.0.0.1:" + server.port()
                + " (use it as the HTTP proxy)");
    }
}
