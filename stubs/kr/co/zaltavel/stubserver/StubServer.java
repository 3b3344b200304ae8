// Stand-in for the app's data server (the real one cannot be had here): a small HTTP server on the
// JDK's com.sun.net.httpserver that answers every request the app makes, computed from data.json
// and from what the app has written while it runs.
package kr.co.zaltavel.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The stand-in server. Start it with {@link #start(int)} (0 = a free port), point the app at it
 * with the system property kr.co.zaltavel.city.server = {@link #getUrl()}, and {@link #stop()} it
 * when done. It listens on the loopback address only.
 * <p>
 * Paths served (the app's hosts all land here, see Utils.toServer):
 * <ul>
 * <li>api/*: the Retrofit calls of DataService (MapApi, SearchApi, BunyangApi, TalkApi);</li>
 * <li>json/*.jsp and app/data/*.jsp: WebProcess, WebSimpleProcess and Constant.searchGugun
 * (WebProcessApi);</li>
 * <li>multipart uploads (addOfferImage.jsp, photo/upload_*.jsp, json/upload_redevelop_reply.jsp and
 * any page-given upload path) and the stored images under photo/ and redevelop/photo/
 * (UploadApi);</li>
 * <li>stub/state?user=: what the app has written for a user, as JSON (for checks).</li>
 * </ul>
 * Set the system property kr.co.zaltavel.stubserver.log to "true" to log each request to stderr.
 */
public final class StubServer {

    /** Handles one request of a path. */
    interface Route {
        StubReply handle(StubRequest request) throws Exception;
    }

    private static final boolean LOG = Boolean.getBoolean("kr.co.zaltavel.stubserver.log");

    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, Route> routes = new HashMap<>();
    private final UploadApi uploads;
    private final AtomicInteger active = new AtomicInteger();
    private volatile long lastAnswered;

    private StubServer(int port) throws IOException {
        StubData data = StubData.load();
        StubState state = new StubState(data);

        new MapApi(data, state).register(routes);
        new SearchApi(data, state).register(routes);
        new BunyangApi(data, state).register(routes);
        new TalkApi(data, state).register(routes);
        new WebProcessApi(data, state).register(routes);
        uploads = new UploadApi(data, state);
        uploads.register(routes);
        routes.put("/stub/state", request -> StubReply.json(state.describeUser(request.get("user"))));

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        AtomicInteger threadCount = new AtomicInteger();
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-server-" + threadCount.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::serve);
        server.start();
    }

    /**
     * Starts a server on the loopback address. port 0 takes a free port.
     */
    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException("stub server could not start on port " + port, e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The base URL for the system property, e.g. "http://127.0.0.1:8080/". */
    public String getUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * Starts the server on the port given as the first argument (default 0, a free port) and
     * prints its URL. It runs until the process ends.
     */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubServer stub = start(port);
        System.out.println(stub.getUrl());
        System.out.flush();
    }

    /** Milliseconds since the last answer was sent, or 0 while a request is being answered. */
    public long quietMillis() {
        return active.get() > 0 ? 0 : System.currentTimeMillis() - lastAnswered;
    }

    private void serve(HttpExchange exchange) throws IOException {
        active.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            lastAnswered = System.currentTimeMillis();
            active.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        StubReply reply;
        StubRequest request = null;
        try {
            request = StubRequest.read(exchange, getUrl());
            reply = dispatch(request);
        } catch (StubReply.Failure failure) {
            reply = failure.reply;
        } catch (Exception e) {
            System.err.println("stub server: " + exchange.getRequestURI() + " failed: " + e);
            e.printStackTrace();
            reply = StubReply.status(500, "server error: " + e);
        }
        if (LOG) {
            System.err.println("stub server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI()
                    + " -> " + reply.status);
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    private StubReply dispatch(StubRequest request) throws Exception {
        Route route = routes.get(request.path);
        if (route != null) {
            return route.handle(request);
        }
        if (request.method.equals("GET") && uploads.isImagePath(request.path)) {
            return uploads.image(request);
        }
        if (request.method.equals("POST") && request.isMultipart()) {
            // A page-given upload path (AlbumActivity, CameraActivity, PhotoUploadHelper).
            return uploads.generic(request);
        }
        return StubReply.status(404, "no such page: " + request.path);
    }
}
