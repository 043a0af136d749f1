/*
 * Stand-in for the rider service's own server (can't be had): the SOAP web service at /webservice.asmx, the web pages
 * behind the app's Consts URLs, pictures, the update download and order track files. JDK only.
 * Run alone: java -cp target/server:stubs/server/resources stubserver.Server 8080
 */
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import stubserver.Store.Row;

public class Server {

    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Store store = new Store();
    private final Methods methods = new Methods(store);
    private final Map<String, Function<String, String>> replies = new HashMap<>();
    private byte[] png;
    private byte[] apk;

    private Server(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    /** Starts the server on the port (0 = any free port). */
    public static Server start(int port) {
        try {
            return new Server(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        Server s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server on port " + s.port());
    }

    // ---- settings and the operator's side, for tests ----

    /** The last SMS code sent to the phone (as written to the log), or null. */
    public String smsCode(String phone) {
        synchronized (store) {
            return store.smsCodes.get(phone);
        }
    }

    /** The version GetAndroiIosdVar offers; a url starting with "/" is on this server. */
    public void setVersion(int code, String url, String content) {
        synchronized (store) {
            methods.versionCode = code;
            methods.versionUrl = url;
            methods.versionContent = content;
        }
    }

    /** Passes the method's replies through this change from now on, as a faulty backend would; null: unchanged again. */
    public void changeReplies(String method, Function<String, String> change) {
        synchronized (store) {
            replies.put(method, change == null ? Function.identity() : change);
        }
    }

    /** Id of the newest order, or null. */
    public String lastOrderId() {
        synchronized (store) {
            List<Row> orders = store.table("order");
            return orders.isEmpty() ? null : orders.get(orders.size() - 1).s("order_id");
        }
    }

    /** The position the client last sent with ClientShuaXin, as "lat,lng", or null. */
    public String clientPosition(String clientId) {
        synchronized (store) {
            Row c = store.find("client", "client_id", clientId);
            return c == null || c.s("_latitude").isEmpty() ? null : c.s("_latitude") + "," + c.s("_longitude");
        }
    }

    /** What the driver's side would set: "0" new, "1" accepted, "2" in service, "3" ended (to pay), "5" waiting. */
    public void setOrderState(String orderId, String state) {
        synchronized (store) {
            Row o = store.find("order", "order_id", orderId);
            o.put("order_state", state);
            if (state.equals("2") && o.s("starttime").isEmpty()) {
                o.put("starttime", Store.now());
            }
        }
    }

    /** The driver ends the trip: state "3", end time, the fee by the city's standard for designated / car orders. */
    public void finishOrder(String orderId) {
        synchronized (store) {
            Row o = store.find("order", "order_id", orderId);
            String now = Store.now();
            if (o.s("starttime").isEmpty()) {
                o.put("starttime", now);
            }
            o.put("endtime", now);
            o.put("order_state", "3");
            String type = o.s("order_type").equals("专车") ? "3" : o.s("order_type").equals("代驾") ? "1" : null;
            if (type != null) {
                List<Row> fees = methods.feeRows(o.s("_startcity"), type);
                double[] e = end(o);
                double km = Store.km(Store.num(o.s("_startweidu"), 39.915), Store.num(o.s("_startjingdu"), 116.404), e[0], e[1]);
                String money = Store.money(fees.isEmpty() ? 0 : Methods.price(fees.get(0), km));
                o.put("daijiamoney", money);
                o.put("order_money", money);
            }
        }
    }

    /** The order is paid and confirmed: isjiesuan / isquerenjiesuan "1"; counts towards the client's level. */
    public void settle(String orderId, String zhifutype) {
        synchronized (store) {
            Row o = store.find("order", "order_id", orderId);
            o.put("isjiesuan", "1");
            o.put("isquerenjiesuan", "1");
            o.put("zhifutype", zhifutype);
            o.put("order_enddate", Store.now());
            Row c = store.find("client", "client_id", o.s("client_id"));
            c.put("clientcount", String.valueOf((int) Store.num(c.s("clientcount"), 0) + 1));
        }
    }

    /** Dates the order's end back, as for an order that ended long ago (date as "yyyy-MM-dd HH:mm:ss"). */
    public void setOrderEndDate(String orderId, String date) {
        synchronized (store) {
            store.find("order", "order_id", orderId).put("order_enddate", date);
        }
    }

    /** The driver's device sent no track points for the order: its track file is an empty list. */
    public void clearTrack(String orderId) {
        synchronized (store) {
            store.find("order", "order_id", orderId).put("_notrack", "1");
        }
    }

    /** The method's next call gets this result instead of the store's, as a server with other data would answer. */
    public void answerOnce(String method, String result) {
        changeReplies(method, r -> {
            changeReplies(method, null);
            return result;
        });
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            String host = ex.getRequestHeaders().getFirst("Host");
            if (path.equalsIgnoreCase("/webservice.asmx") && ex.getRequestMethod().equals("POST")) {
                soap(ex, host);
            } else if (path.equals("/news.aspx")) {
                html(ex, news(query.getOrDefault("News_ID", "")));
            } else if (path.equals("/price.aspx")) {
                html(ex, price(query.getOrDefault("type", ""), query.getOrDefault("cityname", "")));
            } else if (path.equals("/carprice.aspx")) {
                html(ex, carPrice(query.getOrDefault("carrouteid", "")));
            } else if (path.matches("/(djj|reg|cooperate|service|yinsi)\\.html")) {
                try (InputStream in = Server.class.getResourceAsStream("/stubserver/pages" + path)) {
                    send(ex, 200, "text/html; charset=utf-8", in.readAllBytes());
                }
            } else if (path.startsWith("/photo/") || path.startsWith("/personpic/")) {
                send(ex, 200, "image/png", png());
            } else if (path.startsWith("/download/")) {
                send(ex, 200, "application/vnd.android.package-archive", apk());
            } else if (path.matches("/GuiJi/\\d+\\.json")) {
                String track = track(path.substring(7, path.length() - 5));
                if (track == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "文件没找到".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json; charset=utf-8", track.getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(ex, 404, "text/html; charset=utf-8", page("页面不存在", "<p>您访问的页面不存在。</p>"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void html(HttpExchange ex, byte[] page) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", page);
    }

    // ---- SOAP ----

    private void soap(HttpExchange ex, String host) throws IOException {
        String method = null;
        Map<String, String> params = new LinkedHashMap<>();
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(ex.getRequestBody().readAllBytes()));
            Element body = child(doc.getDocumentElement(), "Body");
            Element call = body == null ? null : child(body, null);
            if (call == null) {
                fault(ex, "soap:Client", "请求格式不正确");
                return;
            }
            method = call.getLocalName();
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    Element e = (Element) n;
                    params.put(e.getLocalName(), "true".equals(e.getAttributeNS(XSI, "nil")) ? "" : e.getTextContent());
                }
            }
        } catch (Exception e) {
            fault(ex, "soap:Client", "请求格式不正确: " + e.getMessage());
            return;
        }
        Function<Map<String, String>, String> handler = methods.table.get(method);
        if (handler == null) {
            fault(ex, "soap:Client", "服务器无法识别此方法: " + method);
            return;
        }
        params.put("_host", host == null ? "localhost:" + port() : host);
        String result;
        try {
            synchronized (store) {
                result = replies.getOrDefault(method, Function.identity()).apply(handler.apply(params));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            fault(ex, "soap:Server", "服务器处理请求时出错: " + e);
            return;
        }
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"" + XSI
                + "\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
                + "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + escape(result)
                + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>";
        send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    /** First element child with the local name (any when null). */
    private static Element child(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static void fault(HttpExchange ex, String code, String text) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
                + "<faultcode>" + code + "</faultcode><faultstring>" + escape(text) + "</faultstring>"
                + "</soap:Fault></soap:Body></soap:Envelope>";
        send(ex, 500, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- pages ----

    private static byte[] page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + escape(title)
                + "</title><style>body{font-family:sans-serif;margin:12px;color:#333}table{border-collapse:collapse;"
                + "width:100%}td,th{border:1px solid #ccc;padding:6px;text-align:center}h3{color:#c33}</style></head><body>"
                + "<h3>" + escape(title) + "</h3>" + body + "</body></html>";
        return html.getBytes(StandardCharsets.UTF_8);
    }

    private byte[] news(String id) {
        synchronized (store) {
            Row n = store.find("news", "news_id", id);
            if (n == null) {
                return page("消息", "<p>该消息不存在或已删除。</p>");
            }
            n.put("state", "1");
            return page(n.s("news_title"), "<p style=\"color:#999\">" + escape(n.s("news_date")) + "</p><p>"
                    + escape(n.s("content")) + "</p>");
        }
    }

    private static final String[] TYPE_NAMES = {"", "代驾", "接车", "专车", "配送"};

    private byte[] price(String type, String city) {
        synchronized (store) {
            int t = (int) Store.num(type, 0);
            String title = city + (t > 0 && t < TYPE_NAMES.length ? TYPE_NAMES[t] : "") + "收费标准";
            List<Row> fees = methods.feeRows(city, type);
            if (fees.isEmpty()) {
                return page(title, "<p>该城市暂未开通此项服务。</p>");
            }
            StringBuilder b = new StringBuilder("<table><tr><th>类别</th><th>时段</th><th>起步价(元)</th>"
                    + "<th>含公里数</th><th>超出后每</th><th>加收(元)</th></tr>");
            for (Row f : fees) {
                String period = f.s("starttime").isEmpty() ? "全天" : f.s("starttime") + "-" + f.s("endtime");
                b.append("<tr><td>").append(escape(f.s("carmodename"))).append("</td><td>").append(period)
                        .append("</td><td>").append(f.s("jichujiage")).append("</td><td>").append(f.s("jichugonglishu"))
                        .append("公里</td><td>").append(f.s("meichaochugonglishu")).append("公里</td><td>")
                        .append(f.s("meichaochugonglishujiage")).append("</td></tr>");
            }
            b.append("</table>");
            if (!fees.get(0).s("waitminute").isEmpty()) {
                b.append("<p>免费等候").append(fees.get(0).s("waitminute")).append("分钟，超出后每")
                        .append(fees.get(0).s("denghoufeidanweishijian")).append("分钟加收")
                        .append(fees.get(0).s("denghoufeishijiandanjia")).append("元。</p>");
            }
            b.append("<p>客服电话：<a href=\"tel:/4000000000\">400-000-0000</a></p>");
            return page(title, b.toString());
        }
    }

    private byte[] carPrice(String routeId) {
        synchronized (store) {
            Row r = store.find("route", "carrouteid", routeId);
            if (r == null) {
                return page("拼车价格", "<p>该线路不存在。</p>");
            }
            StringBuilder pass = new StringBuilder();
            for (Row p : store.where("pass", "carrouteid", routeId)) {
                pass.append(pass.length() > 0 ? "、" : "").append(escape(p.s("name")));
            }
            return page("拼车价格", "<table><tr><th>线路</th><td>" + escape(r.s("startaddress")) + " → "
                    + escape(r.s("endaddress")) + "</td></tr><tr><th>途经</th><td>" + pass + "</td></tr>"
                    + "<tr><th>每座价格</th><td>" + r.s("maxfeescale") + "元</td></tr></table>"
                    + "<p>价格为每位乘客全程最高价格，按实际上下车地点结算，不超过此价格。</p>");
        }
    }

    private static double[] end(Row o) {
        double lat = Store.num(o.s("_startweidu"), 39.915);
        double lng = Store.num(o.s("_startjingdu"), 116.404);
        return new double[]{Store.num(o.s("_endweidu"), lat + 0.03), Store.num(o.s("_endjingdu"), lng + 0.04)};
    }

    /** The driving track of an ended order: to the passenger (state 0), waiting (1), to the destination (2). */
    private String track(String orderId) {
        synchronized (store) {
            Row o = store.find("order", "order_id", orderId);
            if (o == null || !(o.s("order_state").equals("3") || o.s("isquerenjiesuan").equals("1"))) {
                return null;
            }
            if (o.s("_notrack").equals("1")) {
                return "[]";
            }
            double sLat = Store.num(o.s("_startweidu"), 39.915);
            double sLng = Store.num(o.s("_startjingdu"), 116.404);
            double[] e = end(o);
            StringBuilder b = new StringBuilder("[");
            for (int i = 0; i <= 4; i++) {
                point(b, sLat - 0.01 + 0.0025 * i, sLng - 0.01 + 0.0025 * i, 0);
            }
            point(b, sLat, sLng, 1);
            for (int i = 0; i <= 10; i++) {
                point(b, sLat + (e[0] - sLat) * i / 10, sLng + (e[1] - sLng) * i / 10, 2);
            }
            return b.append("]").toString();
        }
    }

    private static void point(StringBuilder b, double lat, double lng, int state) {
        if (b.length() > 1) {
            b.append(',');
        }
        b.append(String.format("{\"latitude\":%.6f,\"longitude\":%.6f,\"state\":%d}", lat, lng, state));
    }

    private synchronized byte[] png() throws IOException {
        if (png == null) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0x4a, 0x7a, 0x4a));
            g.fillRect(0, 0, 64, 64);
            g.setColor(new Color(0xee, 0xee, 0xee));
            g.fillOval(20, 10, 24, 24);
            g.fillOval(10, 38, 44, 40);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
        }
        return png;
    }

    /** The update download: a small archive standing in for the package file. */
    private synchronized byte[] apk() throws IOException {
        if (apk == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("README.txt"));
                zip.write(("版本 " + methods.versionCode + " 的安装包（测试用替代文件）\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            apk = out.toByteArray();
        }
        return apk;
    }
}
