/*
 * Stand-in for the rider service's SOAP methods (webservice.asmx, namespace http://tempuri.org/), which can't be had.
 * A dispatch table maps each method name to a handler taking the request's parameters and returning the
 * <MethodResult> text: mostly {"RecordSet":[{...}]} with msg "1" or the error text the app shows.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;

import stubserver.Store.Row;

class Methods {

    private final Store st;
    private final Random random = new Random();
    final Map<String, Function<Map<String, String>, String>> table = new HashMap<>();

    /** The version the server offers; set by Server.setVersion. */
    int versionCode;
    String versionUrl;
    String versionContent;

    Methods(Store st) {
        this.st = st;
        Row v = st.table("version").get(0);
        versionCode = Integer.parseInt(v.s("versionCode"));
        versionUrl = v.s("url");
        versionContent = v.s("content");

        // account
        table.put("FaSongDuanXinYanZheng", this::sendSms);
        table.put("ClientZhuCe", this::register);
        table.put("ClientLogin", this::login);
        table.put("ClientZhaoHuiMiMa", this::resetPassword);
        table.put("UpdatePassword", this::updatePassword);
        table.put("UpdateClient", this::updateClient);
        table.put("ClientUpdatePhone", this::updatePhone);
        table.put("ClientZL", this::profile);
        table.put("SheBei", this::device);
        table.put("ClientShuaXin", this::clientPosition);
        // city, version, fees
        table.put("QuanXian", this::cityRights);
        table.put("City", this::cities);
        table.put("JiaMengFuWu", this::franchise);
        table.put("GetAndroiIosdVar", this::version);
        table.put("ShouFeiBiaoZhun", this::fees);
        // drivers
        table.put("DriverList", this::driverList);
        table.put("DriverDetails", this::driverDetails);
        table.put("ClientToDriverEvaluation", this::evaluations);
        table.put("ClientToDriverEvaluationAdd", this::evaluate);
        // orders
        table.put("ClientYiJianXiaDan", this::oneTapOrder);
        table.put("ClientYuYueDriver", this::bookDriver);
        table.put("ClientPeiSongOrder", this::deliveryOrder);
        table.put("PinCheYiJianXiaDan", this::carpoolOrder);
        table.put("CancelClientOrder", this::cancelOrder);
        table.put("DeleteClientOrder", this::deleteOrder);
        table.put("ClientOrder", this::orders);
        table.put("OrderDetails", this::orderDetails);
        table.put("OrderJinXing", this::orderProgress);
        table.put("PinCheQueRenShangChe", this::board);
        // carpool
        table.put("MainCarRoute", this::mainCarRoute);
        table.put("CarRoute", this::carRoutes);
        table.put("CarRouteDetails", this::carRouteDetails);
        table.put("CarRouteTuJingDian", this::passPoints);
        table.put("CarDriverDetails", this::carDriverDetails);
        // wallet
        table.put("ClientAccount", this::account);
        table.put("ClientAccountRecharge", this::recharge);
        table.put("DriverTiXianShenQing", this::withdraw);
        table.put("ClientRechageMoney", this::records);
        table.put("NewClientVoucher", this::vouchers);
        // linked customers, applications
        table.put("VIPGuanLianClient", this::linkCustomer);
        table.put("VIPGuanLianClientList", this::linkedCustomers);
        table.put("ClientPartner", this::partner);
        table.put("ZhuCeDriver", this::driverApplication);
        table.put("ShiMingRenZheng", this::realName);
        // news, talents
        table.put("NewsList", this::news);
        table.put("HrList", this::talents);
        table.put("HrDetail", this::talent);
    }

    // ---- result shapes ----

    private static String p(Map<String, String> m, String key) {
        String v = m.get(key);
        return v == null ? "" : v.trim();
    }

    private static Row row(String... kv) {
        Row r = new Row();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            r.put(kv[i], kv[i + 1]);
        }
        return r;
    }

    private static String rs(Row r) {
        List<Row> l = new ArrayList<>();
        l.add(r);
        return Store.recordSet(l);
    }

    private static String msg(String text) {
        return rs(row("msg", text));
    }

    private static String flat(String text) {
        return "{\"msg\":" + Store.quote(text) + "}";
    }

    /** Rows pagenum (0-based) of size pagecount; blank values give everything. */
    private static <T> List<T> page(List<T> all, Map<String, String> m) {
        int size = (int) Store.num(p(m, "pagecount"), 0);
        if (size <= 0) {
            return all;
        }
        int from = (int) Store.num(p(m, "pagenum"), 0) * size;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    // ---- account ----

    private Row client(String id) {
        return st.find("client", "client_id", id);
    }

    /** The code must be the one last sent to this phone; it is used up on success. */
    private boolean checkCode(String phone, String code) {
        String sent = st.smsCodes.get(phone);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        st.smsCodes.remove(phone);
        return true;
    }

    private String sendSms(Map<String, String> m) {
        String phone = p(m, "mobile");
        if (!Store.isPhone(phone)) {
            return "手机号码不正确";
        }
        String code = String.format("%06d", random.nextInt(1000000));
        st.smsCodes.put(phone, code);
        System.out.println("SMS " + phone + " " + code);
        return "1";
    }

    private String cityId(String cityname) {
        Row c = st.find("city", "cityname", cityname);
        return c == null ? "" : c.s("cityid");
    }

    private String register(Map<String, String> m) {
        String phone = p(m, "client_phone");
        if (!Store.isPhone(phone)) {
            return msg("手机号码不正确");
        }
        if (st.find("client", "client_phone", phone) != null) {
            return msg("该手机号已注册");
        }
        if (p(m, "password").isEmpty()) {
            return msg("密码不能为空");
        }
        String rec = p(m, "recommendphone");
        if (!rec.isEmpty() && st.find("client", "client_phone", rec) == null) {
            return msg("推荐人手机号不存在");
        }
        if (!checkCode(phone, p(m, "code"))) {
            return msg("验证码错误");
        }
        Row c = new Row();
        c.put("client_id", st.nextId("client", "client_id", 10001));
        c.put("client_name", p(m, "name").isEmpty() ? phone : p(m, "name"));
        c.put("client_phone", phone);
        c.put("cityid", cityId(p(m, "cityname")));
        c.put("client_type", "1");
        c.put("clientcount", "0");
        c.put("accountmoney", "0.00");
        c.put("_password", p(m, "password"));
        c.put("_recommendphone", rec);
        c.put("_createdate", Store.now());
        st.table("client").add(c);
        return msg("1");
    }

    private static Row loginRow(Row c, Row child) {
        return row("msg", "1",
                "client_id", c.s("client_id"),
                "clientchild_id", child == null ? "" : child.s("clientchild_id"),
                "client_name", child == null ? c.s("client_name") : child.s("ClientChild_Name"),
                "client_phone", child == null ? c.s("client_phone") : child.s("ClientChild_Phone"),
                "cityid", c.s("cityid"));
    }

    private String login(Map<String, String> m) {
        String kind = p(m, "leixing");
        String user = p(m, "username");
        if (kind.equals("3")) {
            String unionid = p(m, "code");
            if (unionid.isEmpty()) {
                return msg("微信授权失败");
            }
            Row c = st.find("client", "_unionid", unionid);
            return c == null ? msg("该微信尚未绑定账号，请使用手机号登录") : rs(loginRow(c, null));
        }
        Row c = st.find("client", "client_phone", user);
        Row child = null;
        if (c == null && kind.equals("1")) {
            // a linked customer logs in by SMS to the enterprise account it belongs to
            child = st.find("child", "ClientChild_Phone", user);
            if (child != null) {
                c = client(child.s("client_id"));
            }
        }
        if (c == null) {
            return msg("该手机号尚未注册");
        }
        if (kind.equals("1")) {
            if (!checkCode(user, p(m, "code"))) {
                return msg("验证码错误");
            }
        } else if (kind.equals("2")) {
            if (!c.s("_password").equals(p(m, "password"))) {
                return msg("密码错误");
            }
        } else {
            return msg("登录方式不正确");
        }
        return rs(loginRow(c, child));
    }

    private String resetPassword(Map<String, String> m) {
        String phone = p(m, "client_phone");
        Row c = st.find("client", "client_phone", phone);
        if (c == null) {
            return flat("该手机号尚未注册");
        }
        if (p(m, "mima").isEmpty()) {
            return flat("新密码不能为空");
        }
        if (!checkCode(phone, p(m, "code"))) {
            return flat("验证码错误");
        }
        c.put("_password", p(m, "mima"));
        return flat("1");
    }

    private String updatePassword(Map<String, String> m) {
        Row c = client(p(m, "driver_id"));
        if (c == null) {
            return msg("用户不存在");
        }
        if (!c.s("_password").equals(p(m, "oldpassword"))) {
            return msg("原密码错误");
        }
        if (p(m, "newpassword").isEmpty()) {
            return msg("新密码不能为空");
        }
        c.put("_password", p(m, "newpassword"));
        return msg("1");
    }

    private String updateClient(Map<String, String> m) {
        Row c = client(p(m, "client_id"));
        if (c == null) {
            return flat("用户不存在");
        }
        if (p(m, "client_name").isEmpty()) {
            return flat("称谓不能为空");
        }
        c.put("client_name", p(m, "client_name"));
        return flat("1");
    }

    private String updatePhone(Map<String, String> m) {
        Row c = client(p(m, "client_id"));
        String phone = p(m, "newclient_phone");
        if (c == null) {
            return flat("用户不存在");
        }
        if (!Store.isPhone(phone)) {
            return flat("手机号码不正确");
        }
        if (st.find("client", "client_phone", phone) != null) {
            return flat("该手机号已注册");
        }
        if (!checkCode(phone, p(m, "code"))) {
            return flat("验证码错误");
        }
        c.put("client_phone", phone);
        return flat("1");
    }

    /** Member levels 1-4 by finished orders: [first count, last count] of each level. */
    private static final int[][] LEVELS = {{0, 9}, {10, 29}, {30, 59}, {60, 99}};

    private String profile(Map<String, String> m) {
        Row c = client(p(m, "client_id"));
        if (c == null) {
            return msg("用户不存在");
        }
        Row child = st.find("child", "clientchild_id", p(m, "clientchild_id"));
        int count = (int) Store.num(c.s("clientcount"), 0);
        int level = 1;
        while (level < 4 && count > LEVELS[level - 1][1]) {
            level++;
        }
        return rs(row("msg", "1",
                "client_name", child == null ? c.s("client_name") : child.s("ClientChild_Name"),
                "client_phone", child == null ? c.s("client_phone") : child.s("ClientChild_Phone"),
                "client_type", c.s("client_type"),
                "clientcount", String.valueOf(count),
                "clientlevel_name", String.valueOf(level),
                "dengji", String.valueOf(level),
                "kaicishu", String.valueOf(LEVELS[level - 1][0]),
                "jiecishu", String.valueOf(LEVELS[level - 1][1])));
    }

    private String device(Map<String, String> m) {
        Row d = st.find("shebei", "userid", p(m, "userid"));
        if (d == null) {
            d = new Row();
            st.table("shebei").add(d);
        }
        for (String k : new String[]{"userid", "shebeiid", "shebeitype", "driverorclient", "TuiSongType"}) {
            d.put(k, p(m, k));
        }
        return msg("True");
    }

    private String clientPosition(Map<String, String> m) {
        Row c = client(p(m, "client_id"));
        if (c == null) {
            return msg("用户不存在");
        }
        c.put("_longitude", p(m, "clientlongitude"));
        c.put("_latitude", p(m, "clientlatitude"));
        return msg("1");
    }

    // ---- city, version, fees ----

    private String cityRights(Map<String, String> m) {
        Row c = st.find("city", "cityname", p(m, "cityname"));
        if (c == null) {
            return msg("没有此代驾城市！");
        }
        return rs(row("msg", "1", "cityid", c.s("cityid"), "cityname", c.s("cityname"), "order_type", c.s("order_type")));
    }

    private String cities(Map<String, String> m) {
        List<Row> out = new ArrayList<>();
        for (Row c : st.table("city")) {
            if (p(m, "cityid").isEmpty() || p(m, "cityid").equals(c.s("cityid"))) {
                out.add(row("cityid", c.s("cityid"), "cityname", c.s("cityname")));
            }
        }
        return Store.recordSet(out);
    }

    private String franchise(Map<String, String> m) {
        return st.find("city", "cityname", p(m, "cityname")) != null ? msg("1") : msg("该城市暂未开通");
    }

    private String version(Map<String, String> m) {
        String url = versionUrl.startsWith("/") ? "http://" + p(m, "_host") + versionUrl : versionUrl;
        return rs(row("msg", "1", "versionCode", String.valueOf(versionCode), "url", url, "content", versionContent));
    }

    /** Fee rows of a city and type; for timed rows (starttime/endtime) the one in force now comes first. */
    List<Row> feeRows(String city, String type) {
        List<Row> out = new ArrayList<>();
        for (Row f : st.where("fee", "cityname", city)) {
            if (f.s("shoufeileixing").equals(type)) {
                out.add(f);
            }
        }
        String hm = Store.now().substring(11, 16);
        out.sort(Comparator.comparingInt(f -> inPeriod(f, hm) ? 0 : 1));
        return out;
    }

    private static boolean inPeriod(Row f, String hm) {
        String a = f.s("starttime");
        String b = f.s("endtime");
        if (a.isEmpty() || b.isEmpty()) {
            return false;
        }
        return a.compareTo(b) <= 0 ? hm.compareTo(a) >= 0 && hm.compareTo(b) < 0 : hm.compareTo(a) >= 0 || hm.compareTo(b) < 0;
    }

    private static final String[] FEE_FIELDS = {"carmode", "carmodename", "jichujiage", "jichugonglishu",
            "meichaochugonglishu", "meichaochugonglishujiage", "starttime", "endtime", "waitminute",
            "denghoufeidanweishijian", "denghoufeishijiandanjia", "chaoshidengdaifei", "clientbaoxian",
            "daijinquanshiyongbili", "isgongliordate", "jiashoujiage", "tiji"};

    private String fees(Map<String, String> m) {
        List<Row> rows = feeRows(p(m, "cityname"), p(m, "shoufeileixing"));
        if (rows.isEmpty()) {
            return msg("该城市暂无收费标准");
        }
        List<Row> out = new ArrayList<>();
        for (Row f : rows) {
            Row r = row("msg", "1");
            for (String k : FEE_FIELDS) {
                r.put(k, f.s(k));
            }
            out.add(r);
        }
        return Store.recordSet(out);
    }

    /** Price of a distance by a fee row: base price, then each started step beyond the base distance. */
    static double price(Row f, double km) {
        double base = Store.num(f.s("jichujiage"), 0);
        double baseKm = Store.num(f.s("jichugonglishu"), 0);
        double step = Store.num(f.s("meichaochugonglishu"), 1);
        double stepPrice = Store.num(f.s("meichaochugonglishujiage"), 0);
        return km > baseKm ? base + Math.ceil((km - baseKm) / step) * stepPrice : base;
    }

    // ---- drivers ----

    private Row driver(String id) {
        return st.find("driver", "driver_id", id);
    }

    private static double distance(Row d, String lat, String lng) {
        double la = Store.num(lat, Double.NaN);
        double ln = Store.num(lng, Double.NaN);
        if (Double.isNaN(la) || Double.isNaN(ln)) {
            return 0;
        }
        return Store.km(la, ln, Store.num(d.s("driverweidu"), 0), Store.num(d.s("driverjingdu"), 0));
    }

    private static Row driverRow(Row d, double km) {
        return row("msg", "1", "driver_id", d.s("driver_id"), "driver_pic", d.s("driver_pic"),
                "driver_number", d.s("driver_number"), "drivercount", d.s("drivercount"),
                "driveryear", d.s("driveryear"), "driverstar_pic", d.s("driverstar_pic"),
                "driverstar_name", d.s("driverstar_name"), "xingji", d.s("xingji"),
                "driverjingdu", d.s("driverjingdu"), "driverweidu", d.s("driverweidu"),
                "junxian", d.s("junxian"), "state", d.s("state"),
                "driverdistance", String.format("%.3f", km));
    }

    /** Designated drivers of the city within 20 km of the point, nearest first. */
    private List<Row> nearDrivers(String city, String lat, String lng) {
        List<Row> out = new ArrayList<>();
        if (Double.isNaN(Store.num(lat, Double.NaN)) || Double.isNaN(Store.num(lng, Double.NaN))) {
            return out;
        }
        for (Row d : st.where("driver", "kind", "1")) {
            if ((city.isEmpty() || city.equals(d.s("cityname"))) && distance(d, lat, lng) <= 20) {
                out.add(d);
            }
        }
        out.sort(Comparator.comparingDouble(d -> distance(d, lat, lng)));
        return out;
    }

    private String driverList(Map<String, String> m) {
        List<Row> out = new ArrayList<>();
        for (Row d : nearDrivers(p(m, "cityname"), p(m, "clientweidu"), p(m, "clientjingdu"))) {
            out.add(driverRow(d, distance(d, p(m, "clientweidu"), p(m, "clientjingdu"))));
        }
        return Store.recordSet(out);
    }

    private String driverDetails(Map<String, String> m) {
        Row d = driver(p(m, "driver_id"));
        if (d == null) {
            return msg("司机不存在");
        }
        return rs(driverRow(d, distance(d, p(m, "clientweidu"), p(m, "clientjingdu"))));
    }

    private String evaluations(Map<String, String> m) {
        List<Row> out = new ArrayList<>();
        List<Row> all = new ArrayList<>(st.where("evaluation", "driver_id", p(m, "driver_id")));
        all.sort(Comparator.comparing((Row e) -> e.s("evaluationdate")).reversed());
        for (Row e : page(all, m)) {
            out.add(row("client_phone", Store.maskPhone(e.s("client_phone")), "evaluationdate", e.s("evaluationdate"),
                    "xingji", e.s("xingji"), "evaluationcontent", e.s("evaluationcontent")));
        }
        return Store.recordSet(out);
    }

    private String evaluate(Map<String, String> m) {
        Row o = order(p(m, "order_id"));
        if (o == null || !o.s("client_id").equals(p(m, "client_id"))) {
            return msg("订单不存在");
        }
        if (!o.s("isquerenjiesuan").equals("1")) {
            return msg("订单未完成，不能评价");
        }
        if (o.s("ispingjia").equals("已评价")) {
            return msg("该订单已评价");
        }
        int stars = Math.round(((int) Store.num(p(m, "fuwu"), 0) + (int) Store.num(p(m, "junrong"), 0)
                + (int) Store.num(p(m, "jiashi"), 0)) / 3f);
        Row e = row("driver_id", o.s("driver_id"), "order_id", o.s("order_id"), "client_phone", o.s("client_phone"),
                "evaluationdate", Store.now(), "xingji", String.valueOf(stars),
                "evaluationcontent", p(m, "evaluationcontent"),
                "fuwu", p(m, "fuwu"), "junrong", p(m, "junrong"), "jiashi", p(m, "jiashi"));
        st.table("evaluation").add(e);
        o.put("ispingjia", "已评价");
        Row d = driver(o.s("driver_id"));
        if (d != null) {
            double sum = 0;
            List<Row> all = st.where("evaluation", "driver_id", d.s("driver_id"));
            for (Row x : all) {
                sum += Store.num(x.s("xingji"), 0);
            }
            d.put("xingji", String.format("%.1f", sum / all.size()));
        }
        return msg("1");
    }

    // ---- orders ----

    private Row order(String id) {
        Row o = st.find("order", "order_id", id);
        return o == null || o.s("_deleted").equals("1") ? null : o;
    }

    /** The service code (QuanXian order_type) an order kind needs. */
    private String checkService(String city, String code) {
        Row c = st.find("city", "cityname", city);
        if (c == null) {
            return "没有此代驾城市！";
        }
        for (String t : c.s("order_type").split(",")) {
            if (t.trim().equals(code)) {
                return null;
            }
        }
        return "该城市暂未开通此项服务";
    }

    private Row newOrder(Row client, String type, Map<String, String> m) {
        String id = st.nextId("order", "order_id", 100001);
        String now = Store.now();
        Row o = new Row();
        o.put("order_id", id);
        o.put("order_number", now.replaceAll("[^0-9]", "") + id);
        o.put("order_type", type);
        o.put("order_time", now);
        o.put("createdate", now);
        o.put("order_state", "0");
        o.put("iscancel", "0");
        o.put("isquerenjiesuan", "0");
        o.put("isjiesuan", "0");
        o.put("ispingjia", "未评价");
        o.put("order_enddate", "");
        o.put("starttime", "");
        o.put("endtime", "");
        o.put("client_id", client.s("client_id"));
        o.put("client_name", client.s("client_name"));
        String phone = p(m, "client_phone");
        o.put("client_phone", phone.isEmpty() ? client.s("client_phone") : phone);
        o.put("startaddress", p(m, "startaddress"));
        o.put("endaddress", p(m, "endaddress"));
        o.put("driver_id", "");
        o.put("driver_number", "");
        o.put("driver_phone", "");
        o.put("carrouteid", "");
        o.put("receivephone", "");
        o.put("deliveryphone", "");
        o.put("order_money", "0.00");
        o.put("daijiamoney", "0.00");
        o.put("clientbaoxian", "0");
        o.put("orderclientbaoxiansmoney", "0");
        o.put("waittime", "0");
        o.put("zhifutype", "");
        o.put("orderlaiyuan", p(m, "laiyuan").equals("3") ? "安卓客户端" : "其他");
        o.put("order_remark", "");
        o.put("GuiJiWenJianJia", "/GuiJi/" + id + ".json");
        o.put("sumtime", "0");
        o.put("ispartner", "0");
        o.put("sameordername", "");
        o.put("drivercount", p(m, "drivercount").isEmpty() ? "1" : p(m, "drivercount"));
        o.put("_startweidu", p(m, "startweidu"));
        o.put("_startjingdu", p(m, "startjingdu"));
        o.put("_endweidu", p(m, "endweidu"));
        o.put("_endjingdu", p(m, "endjindu").isEmpty() ? p(m, "endjingdu") : p(m, "endjindu"));
        o.put("_startcity", p(m, "startcity"));
        o.put("_laidianhaoma", p(m, "laidianhaoma"));
        st.table("order").add(o);
        return o;
    }

    private static void setDriver(Row o, Row d) {
        if (d != null) {
            o.put("driver_id", d.s("driver_id"));
            o.put("driver_number", d.s("driver_number"));
            o.put("driver_phone", d.s("driver_phone"));
        }
    }

    private String oneTapOrder(Map<String, String> m) {
        Row c = client(p(m, "client_id"));
        if (c == null) {
            return msg("请先登录");
        }
        String type = p(m, "type").equals("3") ? "专车" : "代驾";
        String err = checkService(p(m, "startcity"), type.equals("专车") ? "3" : "1");
        if (err != null) {
            return msg(err);
        }
        if (p(m, "startaddress").isEmpty()) {
            return msg("未获取到出发地");
        }
        Row o = newOrder(c, type, m);
        List<Row> near = nearDrivers(p(m, "startcity"), p(m, "startweidu"), p(m, "startjingdu"));
        near.removeIf(d -> !d.s("state").equals("空闲"));
        setDriver(o, near.isEmpty() ? null : near.get(0));
        return rs(row("msg", "1", "order_id", o.s("order_id"), "order_number", o.s("order_number")));
    }

    private String bookDriver(Map<String, String> m) {
        Row c = client(p(m, "client_id"));
        if (c == null) {
            return msg("请先登录");
        }
        String err = checkService(p(m, "startcity"), "1");
        if (err != null) {
            return msg(err);
        }
        if (p(m, "startaddress").isEmpty()) {
            return msg("请选择出发地");
        }
        if (p(m, "yuyueshijian").isEmpty()) {
            return msg("请选择预约时间");
        }
        Row d = null;
        if (!p(m, "driver_id").isEmpty()) {
            d = driver(p(m, "driver_id"));
            if (d == null) {
                return msg("司机不存在");
            }
            if (!d.s("state").equals("空闲")) {
                return msg("该司机正在服务中，请选择其他司机");
            }
        }
        Row o = newOrder(c, "代驾", m);
        o.put("_yuyueshijian", p(m, "yuyueshijian"));
        o.put("_reserve", p(m, "type"));
        setDriver(o, d);
        return rs(row("msg", "1", "order_id", o.s("order_id"), "order_number", o.s("order_number")));
    }

    private String deliveryOrder(Map<String, String> m) {
        Row c = client(p(m, "client_id"));
        if (c == null) {
            return msg("请先登录");
        }
        String city = p(m, "deliverycity");
        String err = checkService(city, "4");
        if (err != null) {
            return msg(err);
        }
        if (p(m, "deliveryaddress").isEmpty() || p(m, "receiveaddress").isEmpty()) {
            return msg("请先设置好配送路线！");
        }
        if (!Store.isPhone(p(m, "deliveryphone")) || !Store.isPhone(p(m, "receivephone"))) {
            return msg("手机格式输入有误，请重新输入！");
        }
        Row fee = null;
        for (Row f : feeRows(city, "4")) {
            if (f.s("carmode").equals(p(m, "sendmode"))) {
                fee = f;
            }
        }
        if (fee == null) {
            return msg("该城市暂无此配送方式");
        }
        double km = Store.num(p(m, "gonglishu"), -1);
        if (km < 0) {
            return msg("配送距离不正确");
        }
        Map<String, String> start = new HashMap<>(m);
        start.put("startaddress", p(m, "deliveryaddress"));
        start.put("endaddress", p(m, "receiveaddress"));
        start.put("startweidu", p(m, "deliveryweidu"));
        start.put("startjingdu", p(m, "deliveryjingdu"));
        start.put("endweidu", p(m, "receiveweidu"));
        start.put("endjingdu", p(m, "receivejingdu"));
        start.put("startcity", city);
        start.put("client_phone", "");
        Row o = newOrder(c, "配送", start);
        String money = Store.money(price(fee, km));
        o.put("order_money", money);
        o.put("daijiamoney", money);
        o.put("deliveryphone", p(m, "deliveryphone"));
        o.put("receivephone", p(m, "receivephone"));
        o.put("order_remark", p(m, "remark"));
        for (String k : new String[]{"dispatchtime", "dispatchingorder_type", "wupinmingcheng", "receivecity",
                "receivename", "sendmode", "gonglishu", "goodsvolume", "goodsweight"}) {
            o.put("_" + k, p(m, k));
        }
        return rs(row("msg", "1", "order_id", o.s("order_id"), "order_number", o.s("order_number"),
                "dispatchingorder_money", money));
    }

    private String carpoolOrder(Map<String, String> m) {
        Row c = client(p(m, "client_id"));
        Row route = st.find("route", "carrouteid", p(m, "carroute_id"));
        Row d = driver(p(m, "driver_id"));
        String err = c == null ? "请先登录"
                : route == null ? "线路不存在"
                : d == null || !d.s("carrouteid").equals(route.s("carrouteid")) ? "该车主不在此线路"
                : Store.num(d.s("carseat"), 0) < 1 ? "该车座位已满" : null;
        if (err != null) {
            return msg(err);
        }
        Map<String, String> start = new HashMap<>(m);
        if (p(m, "endaddress").isEmpty()) {
            start.put("endaddress", route.s("endaddress"));
            start.put("endweidu", route.s("endaddresslatitude"));
            start.put("endjingdu", route.s("endaddresslongitude"));
        }
        Row o = newOrder(c, "拼车", start);
        o.put("carrouteid", route.s("carrouteid"));
        String money = Store.money(Store.num(route.s("maxfeescale"), 0));
        o.put("order_money", money);
        o.put("daijiamoney", money);
        setDriver(o, d);
        d.put("carseat", String.valueOf((int) Store.num(d.s("carseat"), 0) - 1));
        return rs(row("msg", "1", "order_id", o.s("order_id"), "order_number", o.s("order_number")));
    }

    private String cancelOrder(Map<String, String> m) {
        Row o = order(p(m, "order_id"));
        if (o == null) {
            return msg("订单不存在");
        }
        if (o.s("iscancel").equals("1")) {
            return msg("订单已取消");
        }
        String state = o.s("order_state");
        if (!(state.equals("-1") || state.equals("0") || state.equals("5")) || o.s("isquerenjiesuan").equals("1")) {
            return msg("订单已在服务中，不能取消");
        }
        o.put("iscancel", "1");
        o.put("order_remark", p(m, "remark"));
        o.put("order_enddate", Store.now());
        Row d = driver(o.s("driver_id"));
        if (o.s("order_type").equals("拼车") && d != null) {
            d.put("carseat", String.valueOf((int) Store.num(d.s("carseat"), 0) + 1));
        }
        return msg("1");
    }

    private String deleteOrder(Map<String, String> m) {
        Row o = order(p(m, "order_id"));
        if (o == null) {
            return msg("订单不存在");
        }
        if (!o.s("iscancel").equals("1") && !o.s("isquerenjiesuan").equals("1")) {
            return msg("进行中的订单不能删除");
        }
        o.put("_deleted", "1");
        return msg("1");
    }

    private String orders(Map<String, String> m) {
        List<Row> mine = new ArrayList<>();
        for (Row o : st.where("order", "client_id", p(m, "client_id"))) {
            if (!o.s("_deleted").equals("1")
                    && (p(m, "client_phone").isEmpty() || p(m, "client_phone").equals(o.s("client_phone")))) {
                mine.add(0, o); // newest first
            }
        }
        return Store.recordSet(page(mine, m));
    }

    private String orderDetails(Map<String, String> m) {
        Row o = order(p(m, "order_id"));
        if (o == null || !o.s("client_id").equals(p(m, "driver_id"))) {
            return msg("订单不存在");
        }
        Row r = row("msg", "1");
        r.putAll(o);
        return rs(r);
    }

    private String orderProgress(Map<String, String> m) {
        Row o = order(p(m, "order_id"));
        if (o == null) {
            return msg("订单不存在");
        }
        if (o.s("iscancel").equals("1")) {
            return msg("订单已取消");
        }
        if (o.s("isquerenjiesuan").equals("1")) {
            return msg("订单已完成");
        }
        Row d = driver(o.s("driver_id"));
        if (d == null) {
            return msg("暂无司机接单，请稍候");
        }
        return rs(row("msg", "1", "order_id", o.s("order_id"), "order_state", o.s("order_state"),
                "driver_id", d.s("driver_id"), "weidu", d.s("driverweidu"), "jingdu", d.s("driverjingdu")));
    }

    private String board(Map<String, String> m) {
        Row o = order(p(m, "order_id"));
        if (o == null || !o.s("order_type").equals("拼车")) {
            return msg("订单不存在");
        }
        if (o.s("iscancel").equals("1")) {
            return msg("订单已取消");
        }
        if (!o.s("driver_id").equals(p(m, "driver_id"))) {
            return msg("车主信息不符");
        }
        if (!o.s("order_state").equals("0") && !o.s("order_state").equals("1") && !o.s("order_state").equals("5")) {
            return msg("您已上车");
        }
        o.put("order_state", p(m, "state").isEmpty() ? "2" : p(m, "state"));
        o.put("starttime", Store.now());
        o.put("waittime", p(m, "waitmnute").isEmpty() ? "0" : p(m, "waitmnute"));
        o.put("_boardaddress", p(m, "address"));
        o.put("_boardweidu", p(m, "addressweidu"));
        o.put("_boardjingdu", p(m, "addressjingdu"));
        return msg("1");
    }

    // ---- carpool ----

    private List<Row> routeDrivers(Row route) {
        return st.where("driver", "carrouteid", route.s("carrouteid"));
    }

    private static String passNames(List<Row> points) {
        StringBuilder b = new StringBuilder();
        for (Row p : points) {
            b.append(b.length() > 0 ? "、" : "").append(p.s("name"));
        }
        return b.toString();
    }

    private String mainCarRoute(Map<String, String> m) {
        List<Row> out = new ArrayList<>();
        for (Row r : st.where("route", "cityname", p(m, "cityname"))) {
            for (Row d : routeDrivers(r)) {
                out.add(row("carrouteid", r.s("carrouteid"), "driver_id", d.s("driver_id"),
                        "addresslatitude", d.s("driverweidu").isEmpty() ? "null" : d.s("driverweidu"),
                        "addresslongitude", d.s("driverjingdu").isEmpty() ? "null" : d.s("driverjingdu")));
            }
        }
        return Store.recordSet(out);
    }

    private int carCount(Row route) {
        int n = 0;
        for (Row d : routeDrivers(route)) {
            if (Store.num(d.s("carseat"), 0) > 0) {
                n++;
            }
        }
        return n;
    }

    private Row routeRow(Row r) {
        return row("carrouteid", r.s("carrouteid"), "startaddress", r.s("startaddress"), "endaddress", r.s("endaddress"),
                "carcount", String.valueOf(carCount(r)), "maxfeescale", r.s("maxfeescale"),
                "tujingdian", passNames(st.where("pass", "carrouteid", r.s("carrouteid"))),
                "startaddresslatitude", r.s("startaddresslatitude"), "startaddresslongitude", r.s("startaddresslongitude"),
                "endaddresslatitude", r.s("endaddresslatitude"), "endaddresslongitude", r.s("endaddresslongitude"));
    }

    private String carRoutes(Map<String, String> m) {
        List<Row> out = new ArrayList<>();
        for (Row r : st.where("route", "cityname", p(m, "cityname"))) {
            out.add(routeRow(r));
        }
        return Store.recordSet(out);
    }

    private String carRouteDetails(Map<String, String> m) {
        Row r = st.find("route", "carrouteid", p(m, "carrouteid"));
        if (r == null) {
            return msg("线路不存在");
        }
        List<Row> out = new ArrayList<>();
        for (Row d : routeDrivers(r)) {
            Row x = routeRow(r);
            x.put("msg", "1");
            x.put("driver_id", d.s("driver_id"));
            x.put("addresslatitude", d.s("driverweidu").isEmpty() ? "null" : d.s("driverweidu"));
            x.put("addresslongitude", d.s("driverjingdu").isEmpty() ? "null" : d.s("driverjingdu"));
            out.add(x);
        }
        if (out.isEmpty()) {
            Row x = routeRow(r);
            x.put("msg", "1");
            x.put("driver_id", "");
            x.put("addresslatitude", "null");
            x.put("addresslongitude", "null");
            out.add(x);
        }
        return Store.recordSet(out);
    }

    private String passPoints(Map<String, String> m) {
        List<Row> out = new ArrayList<>();
        for (Row pt : st.where("pass", "carrouteid", p(m, "carrouteid"))) {
            out.add(row("name", pt.s("name"), "latitude", pt.s("latitude"), "longitude", pt.s("longitude")));
        }
        return Store.recordSet(out);
    }

    private String carDriverDetails(Map<String, String> m) {
        Row d = driver(p(m, "driver_id"));
        if (d == null || !d.s("kind").equals("5")) {
            return msg("车主信息不存在");
        }
        if (!p(m, "carrouteid").isEmpty() && !p(m, "carrouteid").equals(d.s("carrouteid"))) {
            return msg("该车主不在此线路");
        }
        Row r = st.find("route", "carrouteid", d.s("carrouteid"));
        Row x = routeRow(r);
        x.put("msg", "1");
        x.put("driver_id", d.s("driver_id"));
        x.put("driverstar_name", d.s("driverstar_name"));
        x.put("junxian", d.s("junxian"));
        x.put("driver_pic", d.s("driver_pic"));
        x.put("driver_phone", d.s("driver_phone"));
        x.put("carbrand", d.s("carbrand"));
        x.put("carnumber", d.s("carnumber"));
        x.put("carseat", d.s("carseat"));
        boolean located = !d.s("driverweidu").isEmpty();
        x.put("addresslatitude", located ? d.s("driverweidu") : r.s("startaddresslatitude"));
        x.put("addresslongitude", located ? d.s("driverjingdu") : r.s("startaddresslongitude"));
        return rs(x);
    }

    // ---- wallet ----

    private String account(Map<String, String> m) {
        Row c = client(p(m, "client_id"));
        if (c == null) {
            return msg("用户不存在");
        }
        return rs(row("msg", "1", "accountmoney", Store.money(Store.num(c.s("accountmoney"), 0))));
    }

    private void record(Row c, double amount, String type, String kind, String orderNumber) {
        st.table("record").add(row("_client_id", c.s("client_id"), "rechargedate", Store.now(),
                "rechargemoney", Store.money(amount), "rechargetype", type,
                "shiyongname", c.s("client_name"), "shiyongphone", c.s("client_phone"),
                "order_number", orderNumber, "daijinquanmoney", "0.00", "xiaofeileixing", kind));
    }

    private String recharge(Map<String, String> m) {
        Row c = client(p(m, "chongzhiren_id"));
        if (c == null) {
            return msg("用户不存在");
        }
        Row card = st.find("card", "number", p(m, "rechargechild_number"));
        if (card == null) {
            return msg("储值卡卡号不存在");
        }
        if (!card.s("password").equals(p(m, "rechargechild_password"))) {
            return msg("储值卡密码错误");
        }
        if (card.s("used").equals("1")) {
            return msg("该储值卡已使用");
        }
        double amount = Store.num(card.s("amount"), 0);
        card.put("used", "1");
        card.put("usedby", c.s("client_id"));
        c.put("accountmoney", Store.money(Store.num(c.s("accountmoney"), 0) + amount));
        record(c, amount, "1", "1", "");
        return msg("1");
    }

    private String withdraw(Map<String, String> m) {
        Row c = client(p(m, "tixianren_id"));
        if (c == null) {
            return msg("用户不存在");
        }
        double amount = Store.num(p(m, "jine"), -1);
        if (amount <= 0) {
            return msg("请输入正确的提现金额");
        }
        double balance = Store.num(c.s("accountmoney"), 0);
        if (amount > balance) {
            return msg("您的提现金额已超过账户余额，请重新输入");
        }
        c.put("accountmoney", Store.money(balance - amount));
        st.table("withdrawal").add(row("client_id", c.s("client_id"), "tixianren", p(m, "tixianren"),
                "type", p(m, "type"), "jine", Store.money(amount), "state", "待审核", "date", Store.now()));
        record(c, amount, "3", "3", "");
        return msg("1");
    }

    private String records(Map<String, String> m) {
        List<Row> out = new ArrayList<>();
        for (Row r : st.where("record", "_client_id", p(m, "Client_ID"))) {
            out.add(0, r);
        }
        return Store.recordSet(page(out, m));
    }

    private String vouchers(Map<String, String> m) {
        Row c = client(p(m, "client_id"));
        List<Row> out = new ArrayList<>();
        if (c != null) {
            String today = Store.now().substring(0, 10);
            for (Row v : st.table("voucher")) {
                if (v.s("owner").equals("*") || v.s("owner").equals(c.s("client_phone"))) {
                    Row x = new Row();
                    x.putAll(v);
                    x.remove("owner");
                    x.put("isguoqi", v.s("valueenddate").compareTo(today) < 0 ? "1" : "0");
                    out.add(x);
                }
            }
        }
        return Store.recordSet(page(out, m));
    }

    // ---- linked customers, applications ----

    private String linkCustomer(Map<String, String> m) {
        Row c = client(p(m, "client_id"));
        if (c == null) {
            return flat("用户不存在");
        }
        String phone = p(m, "ClientChild_Phone");
        if (p(m, "type").equals("1")) {
            if (!c.s("client_type").equals("3")) {
                return flat("仅企业客户可添加关联客户");
            }
            if (p(m, "ClientChild_Name").isEmpty()) {
                return flat("客户姓名不能为空");
            }
            if (!Store.isPhone(phone)) {
                return flat("客户电话不正确");
            }
            if (st.find("child", "ClientChild_Phone", phone) != null || st.find("client", "client_phone", phone) != null) {
                return flat("该手机号已关联或已注册");
            }
            st.table("child").add(row("clientchild_id", st.nextId("child", "clientchild_id", 20001),
                    "client_id", c.s("client_id"), "ClientChild_Name", p(m, "ClientChild_Name"),
                    "ClientChild_Phone", phone));
            return flat("1");
        }
        if (p(m, "type").equals("2")) {
            for (Row ch : st.where("child", "client_id", c.s("client_id"))) {
                if (ch.s("ClientChild_Phone").equals(phone)) {
                    st.table("child").remove(ch);
                    return flat("1");
                }
            }
            return flat("该关联客户不存在");
        }
        return flat("操作类型不正确");
    }

    private String linkedCustomers(Map<String, String> m) {
        List<Row> out = new ArrayList<>();
        for (Row ch : st.where("child", "client_id", p(m, "client_id"))) {
            out.add(row("clientchild_id", ch.s("clientchild_id"), "ClientChild_Name", ch.s("ClientChild_Name"),
                    "ClientChild_Phone", ch.s("ClientChild_Phone")));
        }
        return Store.recordSet(out);
    }

    private String partner(Map<String, String> m) {
        Row c = client(p(m, "client_id"));
        if (c == null) {
            return msg("用户不存在");
        }
        String[] keys = {"suoshuyinhang", "yinhangzhanghao", "zhanghuxingming", "jiudianname"};
        String[] names = {"开户银行不能为空", "银行账户不能为空", "账户姓名不能为空", "酒店名称不能为空"};
        for (int i = 0; i < keys.length; i++) {
            if (p(m, keys[i]).isEmpty()) {
                return msg(names[i]);
            }
        }
        if (st.find("partner", "client_id", c.s("client_id")) != null) {
            return msg("您已提交过申请，请等待审核");
        }
        Row r = row("client_id", c.s("client_id"), "date", Store.now(), "state", "待审核");
        for (String k : keys) {
            r.put(k, p(m, k));
        }
        st.table("partner").add(r);
        return msg("1");
    }

    private String driverApplication(Map<String, String> m) {
        if (p(m, "ZhuCeDriver_Name").isEmpty()) {
            return flat("姓名不能为空");
        }
        if (p(m, "ZhuCeDriver_IDcard").isEmpty()) {
            return flat("身份证号不能为空");
        }
        String phone = p(m, "ZhuCeDriver_Phone");
        if (!Store.isPhone(phone)) {
            return flat("电话号码不正确");
        }
        if (st.find("driverapply", "ZhuCeDriver_Phone", phone) != null) {
            return flat("该手机号已提交过申请");
        }
        Row r = new Row();
        for (Map.Entry<String, String> e : m.entrySet()) {
            String v = e.getValue() == null ? "" : e.getValue();
            // pictures are kept by size only
            r.put(e.getKey(), v.length() > 200 ? "[" + v.length() + " chars]" : v);
        }
        r.put("state", "待审核");
        st.table("driverapply").add(r);
        return flat("1");
    }

    private String realName(Map<String, String> m) {
        Row c = client(p(m, "Client_ID"));
        if (c == null) {
            return flat("用户不存在");
        }
        if (p(m, "ZhenShiName").isEmpty()) {
            return flat("姓名不能为空");
        }
        if (!p(m, "ShenFenZhengHao").matches("\\d{17}[0-9Xx]|\\d{15}")) {
            return flat("身份证号不正确");
        }
        if (p(m, "Pic1").isEmpty() || p(m, "Pic2").isEmpty()) {
            return flat("请上传身份证照片");
        }
        Row r = st.find("realname", "client_id", c.s("client_id"));
        if (r == null) {
            r = new Row();
            st.table("realname").add(r);
        }
        r.put("client_id", c.s("client_id"));
        r.put("ZhenShiName", p(m, "ZhenShiName"));
        r.put("ShenFenZhengHao", p(m, "ShenFenZhengHao"));
        r.put("pic1", "[" + p(m, "Pic1").length() + " chars]");
        r.put("pic2", "[" + p(m, "Pic2").length() + " chars]");
        r.put("state", "待审核");
        return flat("1");
    }

    // ---- news, talents ----

    private String news(Map<String, String> m) {
        List<Row> out = new ArrayList<>();
        for (Row n : st.table("news")) {
            if (n.s("cityname").isEmpty() || n.s("cityname").equals(p(m, "cityname"))) {
                out.add(0, row("news_id", n.s("news_id"), "news_date", n.s("news_date"),
                        "news_title", n.s("news_title"), "state", n.s("state")));
            }
        }
        return Store.recordSet(page(out, m));
    }

    private String talents(Map<String, String> m) {
        String key = p(m, "guanjianzi");
        List<Row> out = new ArrayList<>();
        for (Row h : st.table("hr")) {
            if (key.isEmpty() || h.s("name").contains(key) || h.s("yingpingangwei").contains(key)
                    || h.s("gongzuodidian").contains(key)) {
                out.add(row("id", h.s("id"), "touxiang", h.s("touxiang"), "name", h.s("name"),
                        "tianbiaoriqi", h.s("tianbiaoriqi"), "yingpingangwei", h.s("yingpingangwei")));
            }
        }
        return Store.recordSet(out);
    }

    private String talent(Map<String, String> m) {
        Row h = st.find("hr", "id", p(m, "id"));
        if (h == null) {
            return msg("人才信息不存在");
        }
        Row r = row("msg", "1");
        r.putAll(h);
        return rs(r);
    }
}
