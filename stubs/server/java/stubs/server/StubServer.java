// Stand-in for the Tesjor web service (REST, server_ip/admin_ip) and its socket.io server (namespaces /, auth, chat):
// one netty-socketio server on 127.0.0.1:8787 whose pipeline also serves the REST paths, seeded from data/seed.json.
package stubs.server;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIONamespace;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonObject;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.util.ReferenceCountUtil;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public final class StubServer {
    public static final int PORT = Integer.getInteger("stub.port", 8787);
    private static final String STOPPER = "stubs.server.stopper";
    private static final ObjectMapper JACKSON = new ObjectMapper();
    private static final java.util.Timer TIMER = new java.util.Timer("stub-socket", true);
    private static SocketIOServer io;
    private static Store store;

    private StubServer() {
    }

    /** Starts the server once (seeded afresh); later calls do nothing while it runs. */
    public static synchronized void start() {
        if (io != null) return;
        // a copy of this class under another class loader (e.g. an earlier Robolectric sandbox) may hold the port
        Object other = System.getProperties().get(STOPPER);
        if (other instanceof Runnable) ((Runnable) other).run();
        store = new Store();
        Api.init();
        Configuration c = new Configuration();
        c.setHostname("127.0.0.1");
        c.setPort(PORT);
        c.setMaxHttpContentLength(20 * 1024 * 1024);
        c.setTransports(Transport.WEBSOCKET, Transport.POLLING);
        c.setBossThreads(1);
        c.setWorkerThreads(2);
        c.getSocketConfig().setReuseAddress(true);
        io = new SocketIOServer(c);
        io.setPipelineFactory(new SocketIOChannelInitializer() {
            @Override
            protected void addSocketioHandlers(ChannelPipeline p) {
                super.addSocketioHandlers(p);
                p.addBefore(AUTHORIZE_HANDLER, "rest", new Rest());
            }
        });
        for (String ns : new String[]{"/auth", "/chat"}) {
            SocketIONamespace n = io.addNamespace(ns);
            n.addConnectListener(StubServer::onConnect);
        }
        io.start();
        System.getProperties().put(STOPPER, (Runnable) StubServer::stop);
    }

    /** Stops the server and drops its state. */
    public static synchronized void stop() {
        if (io == null) return;
        io.stop();
        io = null;
        System.getProperties().remove(STOPPER);
        store = null;
    }

    /** Goes back to the seed state (starting the server if it isn't running). */
    public static synchronized void reset() {
        if (io == null) {
            start();
        } else {
            store = new Store();
        }
    }

    public static Store store() {
        return store;
    }

    private static void onConnect(SocketIOClient client) {
        String hash = client.getHandshakeData().getSingleUrlParam("hash");
        JsonObject u;
        synchronized (store) {
            u = hash == null ? null : store.userByHash(hash);
        }
        if (u == null) return;
        client.joinRoom("u" + Store.i(u, "id"));
        Object welcome = node(Store.o("message", "Welcome " + Store.s(u, "username")));
        // after the namespace's connect ack, so the client does not buffer it
        TIMER.schedule(new java.util.TimerTask() {
            @Override
            public void run() {
                client.sendEvent("WELCOME_MESSAGE", welcome);
            }
        }, 300);
    }

    private static Object node(JsonObject o) {
        try {
            return JACKSON.readTree(o.toString());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Sends an event to one user on a namespace ("auth" or "chat"). */
    static void emit(String ns, int userId, String event, JsonObject data) {
        if (io == null) return;
        io.getNamespace("/" + ns).getRoomOperations("u" + userId).sendEvent(event, node(data));
    }

    /** Sends a status/group event on auth; the app listens for these on both auth and chat. */
    static void emitOnAuth(int userId, String event, JsonObject data) {
        emit("auth", userId, event, data);
    }

    /** Sends an event to every client of the root namespace. */
    static void broadcast(String event, JsonObject data) {
        if (io != null) io.getNamespace("").getBroadcastOperations().sendEvent(event, node(data));
    }

    /** Sends an event to every client of the root namespace, with the data for the user who logged in last on its device (0: none). */
    static void broadcast(String event, java.util.function.IntFunction<JsonObject> data) {
        if (io != null) for (SocketIOClient c : io.getNamespace("").getAllClients()) c.sendEvent(event, node(data.apply(store.deviceUser(c.getHandshakeData().getSingleUrlParam("device_id")))));
    }

    // ---- what the restaurant's own app does ----

    /** The restaurant approves a waiting order (WAT -> APR). */
    public static void approve(int orderId) {
        synchronized (store) { Orders.restaurantAct(orderId, "APR"); }
    }

    /** The restaurant rejects an order. */
    public static void reject(int orderId) {
        synchronized (store) { Orders.restaurantAct(orderId, "REJ"); }
    }

    /** The restaurant cancels an order. */
    public static void cancel(int orderId) {
        synchronized (store) { Orders.restaurantAct(orderId, "CAN"); }
    }

    /** The restaurant redeems (serves) a paid order (COM -> RED). */
    public static void redeem(int orderId) {
        synchronized (store) { Orders.restaurantAct(orderId, "RED"); }
    }

    /** The restaurant suggests a menu item for an order. */
    public static void suggest(int orderId, int menuId, int qty) {
        synchronized (store) { Orders.suggest(orderId, menuId, qty); }
    }

    /** The restaurant writes in an order's merchant chat. */
    public static void merchantSays(int chatId, String message) {
        synchronized (store) { Social.post(chatId, 0, message); }
    }


    /** The restaurant scans a redeem QR of a loyalty item. */
    public static void redeemItem(int userId, int itemId) {
        synchronized (store) { Money.redeemItem(userId, itemId); }
    }

    /** Ends an auction now and tells the winner. */
    public static void endAuction(int auctionId) {
        synchronized (store) { Money.endAuction(auctionId); }
    }

    /** Another user bids on an auction from their own app. */
    public static void bid(int auctionId, int userId, int amount) {
        Api.Req r = new Api.Req();
        r.p = new String[]{String.valueOf(auctionId)};
        r.body = utf8(Store.o("bid_amt", amount).toString());
        synchronized (store) { r.user = store.byId("users", userId); Money.bid(r); }
    }

    /** Another member of an order shares coins for its group pay from their own app. */
    public static void groupPay(int orderId, int userId, double amount) {
        Api.Req r = new Api.Req();
        r.p = new String[]{String.valueOf(orderId)};
        r.body = utf8(Store.o("payment_amt", amount).toString());
        synchronized (store) { r.user = store.byId("users", userId); Money.makeGroupPay(r); }
    }

    /** Starts an auction now and tells the logged-in apps (AUCTION_START). */
    public static void startAuction(int auctionId) {
        synchronized (store) { Money.startAuction(auctionId); }
    }

    /** The confirmation code last sent (by e-mail/SMS) to this address for a password reset, or null. */
    public static String sentCode(String email) {
        synchronized (store) {
            String code = null;
            for (com.google.gson.JsonElement e : store.list("outbox")) {
                if (email.equalsIgnoreCase(Store.s(e.getAsJsonObject(), "to"))) code = Store.s(e.getAsJsonObject(), "code");
            }
            return code;
        }
    }

    /** Sends an event to every client of a namespace ("" root, "auth", "chat"). */
    static void broadcast(String ns, String event, JsonObject data) {
        if (io != null) io.getNamespace(ns.isEmpty() ? "" : "/" + ns).getBroadcastOperations().sendEvent(event, node(data));
    }

    /** Whether the user's app is connected to both the auth and chat namespaces. */
    public static boolean connected(int userId) {
        for (String ns : new String[]{"/auth", "/chat"}) {
            if (io == null || io.getNamespace(ns).getRoomOperations("u" + userId).getClients().isEmpty()) return false;
        }
        return true;
    }

    /** The user's session on the chat namespace; a reconnect gives a new one. */
    public static Object chatSession(int userId) {
        return io.getNamespace("/chat").getRoomOperations("u" + userId).getClients().iterator().next().getSessionId();
    }

    /** Sends an announcement to every app (root namespace). */
    public static void announce(JsonObject announcement) {
        broadcast("ANNOUNCEMENT_CLIENT_ANDROID", announcement);
    }

    // ---- REST inside the socket.io pipeline ----

    private static final class Rest extends ChannelInboundHandlerAdapter {
        @Override
        public void channelRead(ChannelHandlerContext ctx, Object msg) {
            if (!(msg instanceof FullHttpRequest)) {
                ctx.fireChannelRead(msg);
                return;
            }
            FullHttpRequest r = (FullHttpRequest) msg;
            QueryStringDecoder qd = new QueryStringDecoder(r.uri());
            if (qd.path().startsWith("/socket.io")) {
                ctx.fireChannelRead(msg);
                return;
            }
            Api.Res res;
            try {
                Api.Req req = new Api.Req();
                req.method = r.method().name();
                req.path = qd.path().replaceAll("/+", "/").replaceAll("^/|/$", "");
                for (Map.Entry<String, List<String>> e : qd.parameters().entrySet()) {
                    String v = e.getValue().get(0);
                    if (v != null && !v.isEmpty() && !"null".equals(v)) req.q.put(e.getKey(), v);
                }
                for (Map.Entry<String, String> h : r.headers()) req.h.put(h.getKey().toLowerCase(), h.getValue());
                req.body = new byte[r.content().readableBytes()];
                r.content().getBytes(r.content().readerIndex(), req.body);
                res = Api.handle(req);
            } catch (Exception e) {
                e.printStackTrace();
                res = Api.error(500, String.valueOf(e));
            } finally {
                ReferenceCountUtil.release(msg);
            }
            FullHttpResponse out = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.valueOf(res.status),
                    Unpooled.wrappedBuffer(res.body));
            out.headers().set("Content-Type", res.type);
            out.headers().set("Content-Length", res.body.length);
            for (Map.Entry<String, String> h : res.headers.entrySet()) out.headers().set(h.getKey(), h.getValue());
            out.headers().set("Connection", "close");
            ctx.writeAndFlush(out).addListener(ChannelFutureListener.CLOSE);
        }
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
