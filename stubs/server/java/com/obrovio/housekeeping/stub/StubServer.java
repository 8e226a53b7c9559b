// Stand-in for the app's HTTP server (which can't be had), for the tests and for starting the app against it.
package com.obrovio.housekeeping.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * The app posts form fields (UTF-8, "key" always among them) to domain() + NAME and reads JSON
 * back: a "status" (Api.SUCCESS, Api.Failure or a numeric code) with the "result"; pictures are
 * served from the class path's stub/attachs under pic(). State lives in memory: the catalogue from
 * stub/seed.json, everything else (members, codes, tokens, addresses, orders, balances, messages,
 * red packets) from the requests. All of it is guarded by this object's monitor; tests may read
 * and change the public fields (a member's money and moneyLog, for instance) between requests.
 */
public class StubServer {

    // ---- the seed: catalogue read from stub/seed.json (transient fields are read, never answered) ----

    public static class Product {
        public String product_id, cate_id, cate_name, orderby, name, ico, big_ico, photo, is_sale, level,
                price, old_price, unit, unit_name, start, detail, intro, dateline;
        public List<Item> goods; // only the laundry service has items
    }

    public static class Item {
        public String goods_id, product_id, name, price, old_price, ico, unit, intro;
    }

    public static class Cate {
        public String cate_id, orderby, name, ico;
        public List<Product> products; // filled from the products with this cate_id
    }

    public static class Comment {
        public String kind, text; // kind: good, middle or bad
    }

    public static class Aunt {
        public String id, username, face, name, age, mobile, money, dateline, intro, praise_num, orders;
        public transient List<String> products; // product_ids she serves
        public transient List<Comment> comments;
    }

    public static class Recharge {
        public int money1, money2, money3, money4;
        public String reward1, reward2, reward3, reward4;
    }

    public static class Code {
        public String key, title, amount, need_amount, endline;
        public transient String taken_by; // uid of the member who exchanged it
    }

    public static class Seed {
        public Map<String, String> config;
        public List<Map<String, String>> adverts;
        public List<Cate> cates;
        public List<Product> products;
        public List<Aunt> aunts;
        public Recharge recharge;
        public List<Code> hongbao;
    }

    // ---- state made by the requests; lists are kept oldest first and answered newest first ----

    public static class Member {
        public String uid, nickname, face, mobile, money, lastip, lasttime, regip, dateline, closed;
        public transient String token;
        public transient List<Balance> moneyLog = new ArrayList<>();
        public transient List<Location> addresses = new ArrayList<>();
        public transient List<Order> orders = new ArrayList<>();
        public transient List<Note> notes = new ArrayList<>();
        public transient List<HongBao> hongbaos = new ArrayList<>();
    }

    public static class Balance {
        public String logs_id, uid, money, intro, admin, clientip, dateline;

        public Balance() {
        }

        /** A move of money (whole yuan, signed, e.g. "-60" or "100"), dated now. */
        public Balance(String uid, String money, String intro) {
            this.logs_id = String.valueOf(seq()); this.uid = uid; this.money = money; this.intro = intro;
            this.admin = "0"; this.clientip = "127.0.0.1"; this.dateline = now();
        }
    }

    public static class Location {
        public String addr_id, uid, contact, mobile, addr, road, is_default, lat, lng, dateline;
        public transient String community;
    }

    public static class Goods {
        public String id, order_id, product_id, goods_id, name, money, tips, num, total_price, dateline;
    }

    public static class Complaint {
        public String aunt_id, title, content, dateline;
    }

    public static class Order {
        public String order_id, uid, type, dateline, service_time, service_addr, service_mobile, service_demand,
                level, aunt_id, pay_status, order_status, pay_time, product_id, name, clientip, code, all_price,
                js_price, lat, lng;
        public Aunt aunt;
        public List<Goods> goods = new ArrayList<>();
        public List<Goods> logs = new ArrayList<>();
        public transient List<Complaint> complaints = new ArrayList<>();
    }

    public static class Note {
        public String message_id, uid, type, type_id, title, content, is_read, dateline, clientip;
    }

    public static class HongBao {
        public String hongbao_id, uid, key, title, need_amount, amount, dateline, clientip, is_used, usedline,
                usedip, endline;
    }

    private static class Fail extends RuntimeException {
        final String status;

        Fail(String status) {
            super(status, null, false, false);
            this.status = status;
        }
    }

    private static final String API = "/api/index/", ATTACHS = "/attachs/";
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList("get_app_config", "adv", "get_product",
            "get_product_detail", "cate_product", "wash_goods", "find", "detail", "sendsms", "login", "get_paynum"));
    private static final Set<String> MEMBER = new HashSet<>(Arrays.asList("return_user", "modifymobile", "money_log",
            "payment_money", "add_addr", "addr_list", "del_addr", "addr_defaults", "add_order", "order_list",
            "order_detail", "payment_order", "complaint_handle", "message", "message_detail", "hongbao",
            "exchange_hongbao"));
    /** Answers whose result is a list: a refusal still carries an empty one. */
    private static final Set<String> LISTS = new HashSet<>(Arrays.asList("adv", "get_product", "cate_product", "find",
            "detail", "money_log", "addr_list", "add_addr", "del_addr", "addr_defaults", "order_list", "message",
            "hongbao"));
    private static final Gson OUT = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static int seq = 1; // ids of rows: addresses, messages, logs, red packets, balance moves

    public final Seed seed;
    public final List<Member> members = new ArrayList<>();
    /** Send times (Unix seconds) and the last code, per phone. */
    public final Map<String, List<Long>> smsTimes = new HashMap<>();
    public final Map<String, String> codes = new HashMap<>();
    private final Map<String, Member> tokens = new HashMap<>();
    private int nextUid = 1001, nextOrder = 51264001;
    private final HttpServer server;
    private final ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });

    /** Binds 127.0.0.1:port (0 = any free port) and loads the seed; start() begins serving. */
    public StubServer(int port) {
        try (InputStream in = StubServer.class.getResourceAsStream("/stub/seed.json")) {
            if (in == null) throw new IllegalStateException("stub/seed.json is not on the class path");
            Gson reader = new GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC).create();
            seed = reader.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
            for (Cate c : seed.cates) {
                c.products = new ArrayList<>();
                for (Product p : seed.products) if (c.cate_id.equals(p.cate_id)) c.products.add(p);
            }
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::handle);
        server.setExecutor(pool);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Api.domain: the app posts to domain() + NAME. */
    public String domain() {
        return "http://127.0.0.1:" + port() + API;
    }

    /** Api.pic: pictures are pic() + path (a path that itself starts with /attachs/ is served too). */
    public String pic() {
        return "http://127.0.0.1:" + port() + ATTACHS;
    }

    /** Api.pic_detail: service photos are picDetail() + photo, photo being "/attachs/...". */
    public String picDetail() {
        return "http://127.0.0.1:" + port();
    }

    public synchronized Member memberByMobile(String mobile) {
        for (Member m : members) if (m.mobile.equals(mobile)) return m;
        return null;
    }

    /** The last SMS code sent to the phone, or null. */
    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    public static void main(String[] args) {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.start();
        System.out.println("Api.domain     = " + s.domain());
        System.out.println("Api.pic        = " + s.pic());
        System.out.println("Api.pic_detail = " + s.picDetail());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(API)) {
                String name = path.substring(API.length()).replaceAll("/+$", "");
                if (!OPEN.contains(name) && !MEMBER.contains(name)) {
                    send(ex, 404, "text/plain; charset=UTF-8", ("unknown endpoint " + name).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Map<String, String> p = params(ex);
                String ip = ex.getRemoteAddress().getAddress().getHostAddress();
                Object answer;
                synchronized (this) {
                    answer = answer(name, p, ip);
                }
                send(ex, 200, "application/json; charset=UTF-8", OUT.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith(ATTACHS)) {
                String file = path.substring(ATTACHS.length()).replaceAll("^/+", "");
                while (file.startsWith("attachs/")) file = file.substring(8).replaceAll("^/+", "");
                InputStream in = file.isEmpty() || file.contains("..") ? null
                        : StubServer.class.getResourceAsStream("/stub/attachs/" + file);
                if (in == null) {
                    send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    try (in) {
                        send(ex, 200, file.endsWith(".png") ? "image/png" : "application/octet-stream", in.readAllBytes());
                    }
                }
            } else {
                send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The query string's fields and the form body's, the body's winning. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        decode(ex.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        ex.getRequestBody().transferTo(body);
        decode(body.toString(StandardCharsets.UTF_8), p);
        return p;
    }

    private static void decode(String text, Map<String, String> p) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // ---- answers ----

    private Object answer(String name, Map<String, String> p, String ip) {
        boolean pay = name.equals("payment_order") || name.equals("payment_money");
        try {
            if (!p.containsKey("key")) throw new Fail("4005");
            return OPEN.contains(name) ? open(name, p, ip) : member(name, p, ip, member(p));
        } catch (Fail f) {
            if (pay) { // PayInfos has no status: error + 1 is the code the app shows
                String text = f.status.equals("1001") ? "对不起，您还没有登录！" : f.status.equals("1002")
                        ? "您的账号已下线，请重新登录！" : f.status.equals("4005") ? "缺少参数" : f.status.equals("4006") ? "参数值不能为空" : "请求失败";
                return payAnswer(Integer.parseInt(f.status) - 1, text, null);
            }
            Map<String, Object> r = status(f.status);
            if (LISTS.contains(name)) r.put("result", Collections.emptyList());
            if (name.equals("sendsms") || name.equals("modifymobile") || name.equals("add_order")
                    || name.equals("complaint_handle") || name.equals("exchange_hongbao")) r.put("error", 1);
            return r;
        }
    }

    private Object open(String name, Map<String, String> p, String ip) {
        switch (name) {
            case "get_app_config":
                return ok(seed.config);
            case "adv":
                return ok(seed.adverts);
            case "get_product":
                return ok(seed.products);
            case "get_product_detail":
                return ok(found(product(need(p, "pid"))));
            case "cate_product":
                return ok(seed.cates);
            case "wash_goods":
                return ok(found(laundry()));
            case "get_paynum":
                return ok(seed.recharge);
            case "find": {
                String pid = opt(p, "product_id", "0"), by = opt(p, "orderby", "");
                List<Aunt> list = new ArrayList<>();
                for (Aunt a : seed.aunts) if (pid.equals("0") || a.products.contains(pid)) list.add(a);
                if (by.equals("orders")) list.sort(Comparator.comparingDouble((Aunt a) -> num(a.orders)).reversed());
                if (by.equals("praise_num")) list.sort(Comparator.comparingDouble((Aunt a) -> num(a.praise_num)).reversed());
                return page(list, p);
            }
            case "detail": {
                Aunt a = found(aunt(need(p, "aunt_id")));
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("detail", a);
                List<Product> products = new ArrayList<>();
                for (Product pr : seed.products) if (a.products.contains(pr.product_id)) products.add(pr);
                List<String> all = new ArrayList<>(), good = new ArrayList<>(), middle = new ArrayList<>(), bad = new ArrayList<>();
                for (Comment c : a.comments) {
                    all.add(c.text);
                    (c.kind.equals("good") ? good : c.kind.equals("middle") ? middle : bad).add(c.text);
                }
                Map<String, String> count = new LinkedHashMap<>();
                count.put("i", String.valueOf(all.size()));
                count.put("a", String.valueOf(good.size()));
                count.put("b", String.valueOf(middle.size()));
                count.put("c", String.valueOf(bad.size()));
                d.put("count", count);
                d.put("products", products);
                d.put("comments", all);
                d.put("commentsa", good);
                d.put("commentsb", middle);
                d.put("commentsc", bad);
                return ok(Collections.singletonList(d));
            }
            case "sendsms": {
                String phone = need(p, "phone");
                if (!phone.matches("\\d{11}")) throw new Fail("2");
                List<Long> times = smsTimes.computeIfAbsent(phone, k -> new ArrayList<>());
                LocalDate today = day(System.currentTimeMillis() / 1000);
                if (times.stream().filter(t -> day(t).equals(today)).count() >= 5) throw new Fail("451");
                String code = String.format("%06d", RANDOM.nextInt(1_000_000));
                times.add(System.currentTimeMillis() / 1000);
                codes.put(phone, code);
                return verify(code);
            }
            case "login": {
                String mobile = need(p, "mobile"), yzm = need(p, "yzm");
                if (!yzm.equals(codes.get(mobile))) throw new Fail("11");
                Member m = memberByMobile(mobile);
                if (m == null) {
                    m = new Member();
                    m.uid = String.valueOf(nextUid++); m.mobile = mobile;
                    m.nickname = "用户" + mobile.substring(Math.max(0, mobile.length() - 4)); m.face = "";
                    m.money = "0.00"; m.regip = ip; m.dateline = now(); m.closed = "0";
                    members.add(m);
                }
                if (m.token != null) tokens.remove(m.token);
                m.token = hex(16);
                tokens.put(m.token, m);
                m.lastip = ip; m.lasttime = now();
                JsonObject r = OUT.toJsonTree(m).getAsJsonObject();
                r.addProperty("message", unread(m));
                r.addProperty("hongbao", usable(m));
                Map<String, Object> answer = ok(r);
                answer.put("token", m.token);
                return answer;
            }
            default:
                throw new IllegalStateException(name);
        }
    }

    private Object member(String name, Map<String, String> p, String ip, Member m) {
        switch (name) {
            case "return_user": {
                JsonObject r = OUT.toJsonTree(m).getAsJsonObject(), other = new JsonObject();
                other.addProperty("message", unread(m));
                other.addProperty("hongbao", usable(m));
                r.add("other", other);
                return ok(r);
            }
            case "modifymobile": {
                String yzm = need(p, "yzm"), mobile = need(p, "mobile");
                if (!yzm.equals(codes.get(m.mobile))) throw new Fail("11");
                Member holder = memberByMobile(mobile);
                if (!mobile.matches("\\d{11}") || (holder != null && holder != m)) throw new Fail("2");
                m.mobile = mobile;
                return verify("修改成功");
            }
            case "money_log":
                return page(newestFirst(m.moneyLog, x -> true), p);
            case "payment_money": {
                String amount = need(p, "amount"), code = need(p, "code");
                BigDecimal sum;
                try {
                    sum = new BigDecimal(amount);
                } catch (NumberFormatException e) {
                    return payAnswer(1, "充值金额有误", null);
                }
                if (sum.signum() <= 0) return payAnswer(1, "充值金额有误", null);
                return payStart(code, "CZ" + m.uid + now() + seq(), "余额充值", sum);
            }
            case "add_addr": {
                Location l = new Location();
                l.contact = need(p, "contact"); l.mobile = need(p, "mobile"); l.addr = need(p, "addr");
                l.road = opt(p, "road", ""); l.community = opt(p, "community", ""); l.addr_id = String.valueOf(seq());
                l.uid = m.uid; l.is_default = m.addresses.isEmpty() ? "1" : "0"; l.lat = ""; l.lng = "";
                l.dateline = now();
                m.addresses.add(l);
                return ok(m.addresses);
            }
            case "addr_list":
                if (m.addresses.isEmpty()) throw new Fail("2");
                return ok(m.addresses);
            case "del_addr": {
                Location l = found(address(m, need(p, "aid")));
                m.addresses.remove(l);
                if (l.is_default.equals("1") && !m.addresses.isEmpty()) m.addresses.get(0).is_default = "1";
                return ok(m.addresses);
            }
            case "addr_defaults": {
                Location l = found(address(m, need(p, "addr_id")));
                for (Location x : m.addresses) x.is_default = x == l ? "1" : "0";
                return ok(m.addresses);
            }
            case "add_order":
                return addOrder(p, ip, m);
            case "order_list": {
                String status = need(p, "status");
                if (!status.equals("0") && !status.equals("1")) throw new Fail("2");
                return page(newestFirst(m.orders, o -> (o.order_status.equals("3") || o.order_status.equals("8"))
                        == status.equals("1")), p);
            }
            case "order_detail":
                return ok(found(order(m, need(p, "order_id"))));
            case "payment_order": {
                String id = need(p, "order_id"), code = need(p, "code");
                Order o = order(m, id);
                if (o == null) return payAnswer(1, "订单不存在", null);
                if (o.pay_status.equals("1")) return payAnswer(1, "订单已支付", null);
                BigDecimal price = new BigDecimal(o.all_price);
                if (!code.equals("money")) return payStart(code, o.order_id, o.name, price);
                BigDecimal balance = new BigDecimal(m.money);
                if (balance.compareTo(price) < 0) return payAnswer(1, "余额不足", null);
                m.money = money(balance.subtract(price));
                o.pay_status = "1"; o.pay_time = now(); o.code = "money";
                o.logs.add(log(o, "订单支付", "余额支付" + o.all_price + "元，支付成功"));
                m.moneyLog.add(new Balance(m.uid, price.negate().stripTrailingZeros().toPlainString(),
                        "订单支付-" + o.name + "(订单号" + o.order_id + ")"));
                return payAnswer(0, "支付成功", null);
            }
            case "complaint_handle": {
                Order o = order(m, need(p, "order_id"));
                Complaint c = new Complaint();
                c.title = need(p, "title"); c.content = need(p, "content");
                c.aunt_id = opt(p, "aunt_id", o == null ? "" : o.aunt_id); c.dateline = now();
                found(o).complaints.add(c);
                o.logs.add(log(o, "投诉", "已收到您的投诉：" + c.title));
                return verify("投诉成功");
            }
            case "message": {
                String arg = need(p, "arg");
                if (!arg.equals("1") && !arg.equals("2")) throw new Fail("2");
                return page(newestFirst(m.notes, n -> n.is_read.equals(arg.equals("1") ? "0" : "1")), p);
            }
            case "message_detail": {
                String id = need(p, "message_id");
                Note n = null;
                for (Note x : m.notes) if (x.message_id.equals(id)) n = x;
                found(n).is_read = "1";
                return ok(n);
            }
            case "hongbao": {
                String used = need(p, "used");
                if (!used.equals("0") && !used.equals("1")) throw new Fail("2");
                List<JsonObject> rows = new ArrayList<>();
                for (HongBao h : newestFirst(m.hongbaos, h -> usable(h) == used.equals("0"))) {
                    JsonObject r = OUT.toJsonTree(h).getAsJsonObject();
                    if (!h.is_used.equals("1") && !usable(h)) r.addProperty("is_used", "2"); // expired: the adapter's third icon
                    rows.add(r);
                }
                return page(rows, p);
            }
            case "exchange_hongbao": {
                String key = need(p, "hkey");
                Code c = null;
                for (Code x : seed.hongbao) if (x.key.equals(key) && x.taken_by == null) c = x;
                found(c).taken_by = m.uid;
                HongBao h = new HongBao();
                h.hongbao_id = String.valueOf(seq()); h.uid = m.uid; h.key = c.key; h.title = c.title;
                h.need_amount = c.need_amount; h.amount = c.amount; h.dateline = now(); h.clientip = ip;
                h.is_used = "0"; h.usedline = "0"; h.usedip = ""; h.endline = c.endline;
                m.hongbaos.add(h);
                note(m, "1", h.hongbao_id, "红包兑换成功", "您已成功兑换" + c.title + "，满" + c.need_amount + "元减"
                        + c.amount + "元，有效期至" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(c.endline) * 1000)) + "。", ip);
                return verify("兑换成功");
            }
            default:
                throw new IllegalStateException(name);
        }
    }

    private Object addOrder(Map<String, String> p, String ip, Member m) {
        Product pr = product(need(p, "product_id"));
        String time = need(p, "service_time"), addr = need(p, "service_addr");
        if (!p.containsKey("service_demand")) throw new Fail("4005");
        found(pr);
        String auntId = opt(p, "aunt_id", "0");
        Aunt aunt = auntId.isEmpty() || auntId.equals("0") ? null : found(aunt(auntId));
        Order o = new Order();
        o.order_id = String.valueOf(nextOrder); // taken only when the order is made
        BigDecimal total = BigDecimal.ZERO;
        String goods = opt(p, "goods", "");
        if (!goods.isEmpty()) { // "goods_id:count,goods_id:count", priced from the laundry items
            Product laundry = found(laundry());
            for (String part : goods.split(",")) {
                if (part.trim().isEmpty()) continue;
                String[] kv = part.trim().split(":");
                Item it = null;
                for (Item x : laundry.goods) if (kv.length == 2 && x.goods_id.equals(kv[0].trim())) it = x;
                int count = kv.length == 2 ? count(kv[1]) : -1;
                if (it == null || count < 0) throw new Fail("2");
                if (count == 0) continue;
                total = total.add(row(o, laundry.product_id, it.goods_id, it.name, it.price, count));
            }
            if (o.goods.isEmpty()) throw new Fail("2");
            o.type = "1";
        } else {
            int num = count(need(p, "num"));
            if (num < 1) throw new Fail("2");
            total = row(o, pr.product_id, "0", pr.name, pr.price, num);
            o.type = "0";
        }
        o.uid = m.uid; o.dateline = now(); o.service_time = time; o.service_addr = addr; o.service_mobile = m.mobile;
        o.service_demand = p.get("service_demand").trim(); o.level = "0"; o.aunt_id = aunt == null ? "0" : aunt.id;
        o.aunt = aunt; o.pay_status = "0"; o.order_status = "1"; o.pay_time = "0"; o.product_id = pr.product_id;
        o.name = pr.name; o.clientip = ip; o.code = ""; o.all_price = money(total); o.js_price = o.all_price;
        o.lat = ""; o.lng = "";
        o.logs.add(log(o, "提交订单", "订单提交成功，等待安排服务人员"));
        m.orders.add(o);
        nextOrder++;
        note(m, "2", o.order_id, "订单提交成功", "您预约的" + pr.name + "已提交，订单号" + o.order_id
                + "，应付" + o.all_price + "元，我们会尽快为您安排服务人员。", ip);
        Map<String, Object> r = verify(o.order_id);
        r.put("order_id", o.order_id);
        return r;
    }

    /** Adds a line to the order's goods and gives its total. */
    private static BigDecimal row(Order o, String productId, String goodsId, String name, String price, int num) {
        BigDecimal total = new BigDecimal(price).multiply(BigDecimal.valueOf(num));
        Goods g = new Goods();
        g.id = String.valueOf(seq()); g.order_id = o.order_id; g.product_id = productId; g.goods_id = goodsId;
        g.name = name; g.money = money(new BigDecimal(price)); g.tips = "0.00"; g.num = String.valueOf(num);
        g.total_price = money(total); g.dateline = now();
        o.goods.add(g);
        return total;
    }

    /** A line of the order's log: the app shows dateline and tips. */
    private static Goods log(Order o, String name, String tips) {
        Goods g = new Goods();
        g.id = String.valueOf(seq()); g.order_id = o.order_id; g.product_id = o.product_id; g.goods_id = "0";
        g.name = name; g.tips = tips; g.money = "0.00"; g.num = "0"; g.total_price = "0.00"; g.dateline = now();
        return g;
    }

    private static void note(Member m, String type, String typeId, String title, String content, String ip) {
        Note n = new Note();
        n.message_id = String.valueOf(seq()); n.uid = m.uid; n.type = type; n.type_id = typeId; n.title = title;
        n.content = content; n.is_read = "0"; n.dateline = now(); n.clientip = ip;
        m.notes.add(n);
    }

    /** The answer that starts an Alipay or WeChat payment; nothing is paid or credited. */
    private Object payStart(String code, String tradeNo, String subject, BigDecimal sum) {
        Map<String, Object> d = new LinkedHashMap<>();
        String fee = money(sum);
        if (code.equals("alipay")) {
            d.put("partner", "2088000000000000");
            d.put("seller_id", "pay@housekeeping.example");
            d.put("out_trade_no", tradeNo);
            d.put("subject", subject);
            d.put("body", subject);
            d.put("total_fee", fee);
            d.put("notify_url", domain() + "notify");
            d.put("service", "mobile.securitypay.pay");
            d.put("payment_type", "1");
            d.put("_input_charset", "utf-8");
            StringBuilder s = new StringBuilder();
            for (Map.Entry<String, Object> e : d.entrySet())
                s.append(s.length() == 0 ? "" : "&").append(e.getKey()).append("=\"").append(e.getValue()).append('"');
            d.put("signstr", s.toString());
            // The sign here is only a Base64 SHA-256 digest of signstr, made with no key, though
            // sign_type says RSA. Alipay expects an RSA signature of that string made with the
            // merchant's private key, so these fields match a real order string in shape only.
            d.put("sign", Base64.getEncoder().encodeToString(digest("SHA-256", s.toString())));
            d.put("sign_type", "RSA");
        } else if (code.equals("wxpay")) {
            d.put("appid", "wx0000000000000000");
            d.put("partnerid", "1900000109");
            d.put("prepayid", "wx" + now() + hex(8));
            d.put("noncestr", hex(16));
            d.put("timestamp", now());
            d.put("wxpackage", "Sign=WXPay");
            d.put("out_trade_no", tradeNo);
            d.put("total_fee", fee);
            StringBuilder s = new StringBuilder();
            for (Map.Entry<String, Object> e : d.entrySet()) s.append(e.getKey()).append('=').append(e.getValue()).append('&');
            byte[] md5 = digest("MD5", s.toString());
            StringBuilder sign = new StringBuilder();
            // The sign is the upper-case hex MD5 of the fields in the order they were put, with no
            // key. WeChat Pay hashes the fields sorted by name with the merchant's API key
            // appended, so this sign has only the form of a real one.
            for (byte b : md5) sign.append(String.format("%02X", b));
            d.put("sign", sign.toString());
        } else {
            return payAnswer(1, "不支持的支付方式", null);
        }
        return payAnswer(0, "请求成功", d);
    }

    private static Map<String, Object> payAnswer(int error, String message, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("error", error);
        if (data != null) r.put("data", data);
        r.put("message", Collections.singletonList(message));
        return r;
    }

    // ---- helpers ----

    private Member member(Map<String, String> p) {
        String token = p.get("token");
        if (token == null || token.trim().isEmpty()) throw new Fail("1001");
        Member m = tokens.get(token.trim());
        if (m == null) throw new Fail("1002");
        return m;
    }

    private static String need(Map<String, String> p, String name) {
        String v = p.get(name);
        if (v == null) throw new Fail("4005");
        if (v.trim().isEmpty()) throw new Fail("4006");
        return v.trim();
    }

    private static String opt(Map<String, String> p, String name, String otherwise) {
        String v = p.get(name);
        return v == null || v.trim().isEmpty() ? otherwise : v.trim();
    }

    private static <T> T found(T thing) {
        if (thing == null) throw new Fail("2");
        return thing;
    }

    private static Map<String, Object> status(String status) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", status);
        return r;
    }

    private static Map<String, Object> ok(Object result) {
        Map<String, Object> r = status("1");
        r.put("result", result);
        return r;
    }

    private static Map<String, Object> verify(String result) {
        Map<String, Object> r = status("1");
        r.put("error", 0);
        r.put("result", result);
        return r;
    }

    /** Page "limit" (1 first, 0 taken as 1) of ten rows; an empty page is status "2". */
    private static Map<String, Object> page(List<?> rows, Map<String, String> p) {
        int n = count(opt(p, "limit", "1"));
        int from = (Math.max(n, 1) - 1) * 10;
        if (from >= rows.size()) throw new Fail("2");
        return ok(new ArrayList<>(rows.subList(from, Math.min(from + 10, rows.size()))));
    }

    private static <T> List<T> newestFirst(List<T> rows, Predicate<T> keep) {
        List<T> r = new ArrayList<>();
        for (int i = rows.size() - 1; i >= 0; i--) if (keep.test(rows.get(i))) r.add(rows.get(i));
        return r;
    }

    private Product product(String id) {
        for (Product p : seed.products) if (p.product_id.equals(id)) return p;
        return null;
    }

    private Product laundry() {
        for (Product p : seed.products) if (p.goods != null && !p.goods.isEmpty()) return p;
        return null;
    }

    private Aunt aunt(String id) {
        for (Aunt a : seed.aunts) if (a.id.equals(id)) return a;
        return null;
    }

    private static Location address(Member m, String id) {
        for (Location l : m.addresses) if (l.addr_id.equals(id)) return l;
        return null;
    }

    private static Order order(Member m, String id) {
        for (Order o : m.orders) if (o.order_id.equals(id)) return o;
        return null;
    }

    private static String unread(Member m) {
        return String.valueOf(m.notes.stream().filter(n -> n.is_read.equals("0")).count());
    }

    private static String usable(Member m) {
        return String.valueOf(m.hongbaos.stream().filter(StubServer::usable).count());
    }

    private static boolean usable(HongBao h) {
        return h.is_used.equals("0") && num(h.endline) > System.currentTimeMillis() / 1000;
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** A whole number >= 0, or -1. */
    private static int count(String s) {
        try {
            return Math.max(Integer.parseInt(s.trim()), -1);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static LocalDate day(long seconds) {
        return LocalDate.ofInstant(Instant.ofEpochSecond(seconds), ZoneId.systemDefault());
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private static synchronized int seq() {
        return seq++;
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
