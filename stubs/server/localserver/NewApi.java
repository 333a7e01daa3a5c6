// Local replacement of the app's backend (stubs/server), written from the app's calls: not the real server.
package localserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import localserver.LocalServer.Fail;
import localserver.LocalServer.Op;
import localserver.LocalServer.Raw;
import localserver.LocalServer.Req;
import localserver.LocalServer.Res;
import localserver.Store.User;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static localserver.LocalServer.fail;
import static localserver.Store.arr;
import static localserver.Store.i;
import static localserver.Store.now;
import static localserver.Store.pick;
import static localserver.Store.s;

/** The new version's calls (passport, dec, com, user and the .asmx/.aspx pages it reads) of the local server. */
final class NewApi {

    static final String[] NOTICES = {"fixnotices", "finishednotices", "autopaymentnotices", "paynotices", "refuseprojectnotices"};
    static final String STAGE_INFO = "starttime,stoptime,endtime,finishtime,stagestate,paid,checktime,requeststate,requestid,isfinish,progressid,isreview,auditingstate,ischeck,ispay,stageid,projectid";
    static final String NO_DATE = "1900-01-01 00:00:00";
    private static final SecureRandom RANDOM = new SecureRandom();

    final Store s;

    NewApi(Store s) {
        this.s = s;
    }

    static void register(Map<String, Op> ops, Store store) {
        NewApi a = new NewApi(store);
        ops.put("com.checkupgrade", a::checkUpgrade);
        ops.put("passport.updateregisterationid", a::updateRegistrationId);
        ops.put("com.getprojectstage", r -> arr(store.where("stages", "parentid", r.p("parentid").isEmpty() ? "0" : r.p("parentid")), "stagename,id"));
        ops.put("passport.userinformation", r -> a.userInfo(a.known(r.arg(0))));
        ops.put("passport.send.verifycode", a::sendCode);
        ops.put("passport.userregister", a::register);
        ops.put("passport.login", a::login);
        ops.put("passport.loginbycode", a::loginByCode);
        ops.put("passport.verifysmscode", a::verifyCode);
        ops.put("passport.findpassword", a::findPassword);
        ops.put("dec.getbanner", a::banners);
        ops.put("com.examples", a::hotCases);
        ops.put("dec.getprojectnoticeforhome", a::homeNotices);
        ops.put("dec.getconstructinfoentity", r -> a.stageDetail(a.projectOr404(r.arg(0)), r.arg(1)));
        ops.put("com.getprojectlist", a::projectList);
        ops.put("com.getprojectdetail", a::projectDetail);
        ops.put("user.validatepayment", r -> {
            a.payRequest(r);
            return new Res("可以付款", null);
        });
        ops.put("user.confirmpayment", a::confirmPayment);
        ops.put("user.denypayment", a::denyPayment);
        ops.put("dec.userremark", a::remark);
        ops.put("com.uploadfiles", a::upload);
        ops.put("com.getprojectprogresstree", a::plan);
        ops.put("com.getfaq", r -> arr(store.where("faq", "stageid", r.arg(0)), "title,picurl"));
        ops.put("dec.openlock", r -> {
            a.known(r.arg(0)).isopenlock = 1;
            return new Res("解锁成功", null);
        });
        ops.put("dec.getuserorderpackages", a::orders);
        ops.put("dec.packagecount", r -> String.valueOf(store.table("orders").size()));
        ops.put("apiapply.aspx", a::apply);
    }

    // ---- account

    Object checkUpgrade(Req r) {
        Store.Version v = s.versions.get(r.arg(0) + "/" + r.arg(1));
        if (v == null) throw new Fail("404", "没有该应用");
        JsonObject o = new JsonObject();
        o.addProperty("version", v.version);
        o.addProperty("url", v.url);
        o.addProperty("description", v.description);
        return o;
    }

    Object updateRegistrationId(Req r) {
        User u = known(r.arg(0));
        if (r.arg(1).isEmpty()) throw fail("设备号为空");
        u.registrationid = r.arg(1);
        return new Res("更新成功", null);
    }

    User known(String customerId) {
        for (User u : s.users) {
            if (u.customerid.equals(customerId)) return u;
        }
        throw new Fail("404", "用户不存在");
    }

    /** UserInfo: projectcount and projectid from the stored projects, isorder/isreservation from the stored orders. */
    JsonObject userInfo(User u) {
        List<JsonObject> ps = Store.where(s.projects, "customerid", u.customerid);
        JsonObject o = new JsonObject();
        o.addProperty("isopenlock", u.isopenlock);
        o.addProperty("isorder", Store.where(orders(u), "type", "0").isEmpty() ? 0 : 1);
        o.addProperty("isreservation", Store.where(orders(u), "type", "1").isEmpty() && s.where("reservations", "phone", u.phone).isEmpty() ? 0 : 1);
        o.addProperty("logonname", u.logonname != null ? u.logonname : u.phone);
        o.addProperty("phone", u.phone);
        o.addProperty("projectcount", ps.size());
        o.addProperty("projectid", ps.isEmpty() ? "" : s(ps.get(0), "id"));
        o.addProperty("customerid", u.customerid);
        o.addProperty("rolename", u.rolename);
        o.addProperty("cityid", u.cityid);
        return o;
    }

    List<JsonObject> orders(User u) {
        return s.where("orders", "customerid", u.customerid);
    }

    /** Sends (prints) a new random 6-digit code to the phone and keeps it. */
    String newCode(String phone) {
        if (!phone.matches("[0-9]{11}")) throw fail("手机号码格式不正确");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        s.sms.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return code;
    }

    /** Checks the phone's code; it stays good until it is used up or replaced by a new one. */
    void checkCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(s.sms.get(phone))) throw fail("验证码错误");
    }

    /** Checks the phone's code and uses it up. */
    void useCode(String phone, String code) {
        checkCode(phone, code);
        s.sms.remove(phone);
    }

    Object sendCode(Req r) {
        newCode(r.arg(0));
        return new Res("验证码已发送", r.arg(0));
    }

    Object register(Req r) {
        User u = signUp(r.p("phone"), r.p("password"), r.p("smscode"), null);
        return new Res("注册成功", userInfo(u));
    }

    /** A new user, or a temporary customer (by phone, else the given one) that now gets a password. */
    User signUp(String phone, String password, String code, User temp) {
        if (!phone.matches("[0-9]{11}")) throw fail("手机号码格式不正确");
        if (password.isEmpty()) throw fail("密码不能为空");
        User u = s.user(phone);
        if (u != null && u.password != null) throw fail("该手机号已注册");
        useCode(phone, code);
        if (u == null && temp != null && temp.password == null && temp.phone == null) u = temp;
        if (u == null) {
            u = new User();
            u.customerid = s.newId();
            s.users.add(u);
        }
        u.phone = phone;
        u.password = password;
        u.logonname = phone;
        u.rolename = "业主";
        u.istemp = 0;
        return u;
    }

    User checkPassword(String phone, String password) {
        User u = s.user(phone);
        if (u == null || u.password == null || !u.password.equals(password)) throw fail("用户名或密码错误");
        return u;
    }

    Object login(Req r) {
        return new Res("登录成功", userInfo(checkPassword(r.p("loginname"), r.p("password"))));
    }

    Object loginByCode(Req r) {
        String phone = r.p("phone");
        User u = s.user(phone);
        if (u == null) throw fail("该手机号未注册");
        useCode(phone, r.p("smscode"));
        return new Res("登录成功", userInfo(u));
    }

    Object verifyCode(Req r) {
        checkCode(r.arg(0), r.arg(1));
        s.verified.add(r.arg(0));
        return new Res("验证成功", null);
    }

    Object findPassword(Req r) {
        String phone = r.p("phone"), pw = r.p("password");
        if (!s.verified.contains(phone)) throw fail("请先验证手机号");
        if (pw.isEmpty()) throw fail("新密码不能为空");
        if (!pw.equals(r.p("confirmpassword"))) throw fail("两次输入的密码不一致");
        User u = s.user(phone);
        if (u == null) throw fail("该手机号未注册");
        u.password = pw;
        s.verified.remove(phone);
        s.sms.remove(phone);
        return new Res("密码修改成功", null);
    }

    // ---- home and cases

    Object banners(Req r) {
        String city = r.arg(0).isEmpty() ? "0" : r.arg(0);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject b : s.table("banners")) {
            if (s(b, "cityid").equals("0") || s(b, "cityid").equals(city)) l.add(b);
        }
        l.sort(Comparator.comparingInt(b -> i(b, "displayorder")));
        return arr(l, null);
    }

    Object hotCases(Req r) {
        List<JsonObject> l = sortCases(new ArrayList<>(s.table("cases")), "1".equals(r.p("sortby")) ? "hot" : "new");
        JsonArray info = new JsonArray();
        for (JsonObject c : page(l, r.num("pageindex", 1), r.num("pagesize", 5))) {
            JsonObject o = pick(c, "id,title");
            o.addProperty("cover", s(c, "picurl"));
            o.addProperty("covermobile", s(c, "picurl"));
            info.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("info", info);
        o.addProperty("total", l.size());
        return o;
    }

    int count(String table, String field, String value) {
        return s.where(table, field, value).size();
    }

    int favorites(String type, String objectId) {
        return Store.where(s.where("favorites", "favtype", type), "objectid", objectId).size();
    }

    /** new (newest first), hot (most collected), rev (most commented) or fav (most liked: the lists' "favorite" count, the app's 喜欢). */
    List<JsonObject> sortCases(List<JsonObject> l, String sort) {
        switch (sort) {
            case "hot":
                l.sort(Comparator.comparingInt((JsonObject c) -> -favorites("案例", s(c, "id"))));
                break;
            case "rev":
                l.sort(Comparator.comparingInt((JsonObject c) -> -count("casecomments", "caseid", s(c, "id"))));
                break;
            case "fav":
                l.sort(Comparator.comparingInt((JsonObject c) -> -count("likes", "caseid", s(c, "id"))));
                break;
            default:
                l.sort(Comparator.comparing((JsonObject c) -> s(c, "createtime")).reversed());
        }
        return l;
    }

    static <T> List<T> page(List<T> l, int index, int size) {
        int from = Math.max(0, (index - 1) * size);
        return from >= l.size() || size <= 0 ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }

    // ---- projects

    JsonObject projectOr404(String id) {
        JsonObject p = s.project(id);
        if (p == null) throw new Fail("404", "项目不存在");
        return p;
    }

    Object homeNotices(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject p : Store.where(s.projects, "customerid", r.arg(0))) {
            int state = i(p, "projectstate");
            if (state >= 1 && state <= 5) a.add(stageDetail(p, s(p, "progressid")));
        }
        return a;
    }

    /** The stored progress record of a project's stage over the not-started defaults. */
    JsonObject progress(JsonObject p, String stage) {
        JsonObject g = new JsonObject();
        g.addProperty("projectid", i(p, "id"));
        g.addProperty("stageid", Integer.parseInt(stage.matches("[0-9]+") ? stage : "0"));
        g.addProperty("progressid", 0);
        g.addProperty("stagestate", 0);
        g.addProperty("starttime", NO_DATE);
        g.addProperty("endtime", NO_DATE);
        g.addProperty("stoptime", NO_DATE);
        g.addProperty("finishtime", NO_DATE);
        g.addProperty("checktime", NO_DATE);
        g.addProperty("requeststate", "");
        for (String f : "requestid,auditingstate,ispay,paid,isreview,ischeck,isfinish".split(",")) g.addProperty(f, 0);
        for (JsonObject x : s.where("progress", "projectid", s(p, "id"))) {
            if (s(x, "stageid").equals(stage)) x.entrySet().forEach(e -> g.add(e.getKey(), e.getValue()));
        }
        return g;
    }

    JsonObject stageDetail(JsonObject p, String stage) {
        JsonObject g = progress(p, stage);
        String pg = s(g, "progressid");
        JsonObject d = new JsonObject();
        d.add("projectstageinfo", pick(g, STAGE_INFO));
        for (String k : NOTICES) d.add(k, arr(s.where(k, "progressid", pg), null));
        d.add("usercomments", arr(s.where("usercomments", "progressid", pg), null));
        d.add("progresspictures", arr(s.where("progresspictures", "progressid", pg), null));
        d.add("stagereminds", arr(s.where("stagereminds", "stageid", stage), "id,remindtext,descriptions,picurl"));
        return d;
    }

    Object projectList(Req r) {
        List<JsonObject> l = r.arg(0).equals("0") ? Store.where(s.projects, "ispublic", "1") : Store.where(s.projects, "customerid", r.arg(0));
        return arr(l, "id,projectstate,name,address,corpname,procode,progressid,customerid");
    }

    /** The project's detail, or null data when the customer may not see it. */
    Object projectDetail(Req r) {
        JsonObject p = s.project(r.arg(1));
        if (p == null || !(s(p, "ispublic").equals("1") || s(p, "customerid").equals(r.arg(0)))) return null;
        return p.deepCopy();
    }

    /** The stage whose payment request the JSON body names, checked to be the customer's and still open. */
    JsonObject payRequest(Req r) {
        JsonObject p = projectOr404(r.p("projectid"));
        if (!s(p, "customerid").equals(r.p("customerid"))) throw fail("无权操作该项目");
        for (JsonObject g : s.where("progress", "projectid", s(p, "id"))) {
            if (s(g, "requestid").equals(r.p("requestid")) && !r.p("requestid").isEmpty()) {
                if (!"0".equals(s(g, "requeststate")) || i(g, "ispay") == i(g, "paid")) throw fail("该付款申请已处理");
                return g;
            }
        }
        throw new Fail("404", "付款申请不存在");
    }

    Object confirmPayment(Req r) {
        JsonObject g = payRequest(r);
        g.addProperty("paid", i(g, "ispay"));
        g.addProperty("requeststate", "1");
        g.addProperty("checktime", now());
        return new Res("已同意付款", null);
    }

    Object denyPayment(Req r) {
        if (r.p("reason").trim().isEmpty()) throw fail("请填写拒绝原因");
        JsonObject g = payRequest(r);
        g.addProperty("requeststate", "2");
        JsonObject n = new JsonObject();
        n.addProperty("id", s.newId());
        n.addProperty("progressid", s(g, "progressid"));
        n.addProperty("stageid", i(g, "stageid"));
        n.addProperty("title", "拒绝付款");
        n.addProperty("noticecontents", r.p("reason"));
        n.addProperty("typeid", "refuse");
        n.addProperty("creatorid", r.p("customerid"));
        n.addProperty("createtime", now());
        n.addProperty("checked", "0");
        n.add("refusepaypiclist", picUrls(r.json.get("pictures")));
        s.table("refuseprojectnotices").add(n);
        return new Res("已拒绝付款", null);
    }

    static JsonArray picUrls(JsonElement names) {
        JsonArray a = new JsonArray();
        if (names != null && names.isJsonArray()) {
            for (JsonElement e : names.getAsJsonArray()) a.add(picUrl(e.getAsString()));
        }
        return a;
    }

    static String picUrl(String name) {
        return "http://pic.homeapp.example/img/com/" + name;
    }

    Object remark(Req r) {
        JsonObject g = null;
        for (JsonObject x : s.where("progress", "progressid", r.p("progressid"))) g = x;
        if (g == null || r.p("progressid").equals("0")) throw new Fail("404", "施工阶段不存在");
        if (!s(s.project(s(g, "projectid")), "customerid").equals(r.p("customerid"))) throw fail("无权评价该项目");
        if (r.p("contents").isEmpty()) throw fail("评价内容不能为空");
        JsonObject c = new JsonObject();
        c.addProperty("id", Integer.parseInt(s.newId()));
        c.addProperty("progressid", i(g, "progressid"));
        c.addProperty("contents", r.p("contents"));
        c.addProperty("score", r.num("score", 0));
        c.addProperty("displayorder", s.where("usercomments", "progressid", s(g, "progressid")).size() + 1);
        c.addProperty("createtime", now());
        JsonArray pics = new JsonArray();
        for (JsonElement u : picUrls(r.json.get("pictures"))) {
            JsonObject pic = new JsonObject();
            pic.add("picurl", u);
            pic.addProperty("title", "");
            pics.add(pic);
        }
        c.add("evaluationpiclist", pics);
        s.table("usercomments").add(c);
        g.addProperty("isreview", 1);
        return new Res("评价成功", null);
    }

    Object upload(Req r) {
        if (r.files.isEmpty()) throw fail("没有上传文件");
        JsonArray a = new JsonArray();
        for (LocalServer.Part part : r.files) {
            String name = LocalServer.store(s, r.p("type"), part);
            JsonObject o = new JsonObject();
            o.addProperty("picname", name);
            o.addProperty("picurl", picUrl(name));
            a.add(o);
        }
        return new Res("上传成功", a);
    }

    Object plan(Req r) {
        JsonObject p = projectOr404(r.arg(0));
        JsonArray list = new JsonArray();
        String end = NO_DATE;
        for (JsonObject st : s.where("stages", "parentid", "0")) {
            JsonObject g = progress(p, s(st, "id"));
            JsonObject o = planInfo(p, st, g, 1);
            JsonArray children = new JsonArray();
            for (JsonObject c : s.where("stages", "parentid", s(st, "id"))) children.add(planInfo(p, c, g, 0));
            o.add("children", children);
            list.add(o);
            end = i(g, "stagestate") == 2 ? s(g, "endtime") : NO_DATE;
        }
        String start = s(p, "starttime").isEmpty() ? NO_DATE : s(p, "starttime") + " 00:00:00";
        JsonObject o = new JsonObject();
        o.addProperty("projectstarttime", start);
        o.addProperty("projectendtime", end);
        o.addProperty("projectdays", start.equals(NO_DATE) ? 0 : ChronoUnit.DAYS.between(LocalDate.parse(start.substring(0, 10)), LocalDate.now()));
        o.add("planList", list);
        return o;
    }

    JsonObject planInfo(JsonObject p, JsonObject stage, JsonObject g, int parent) {
        JsonObject o = new JsonObject();
        o.addProperty("id", i(stage, "id"));
        o.addProperty("projectid", i(p, "id"));
        o.addProperty("stagename", s(stage, "stagename"));
        o.addProperty("stageid", i(stage, "id"));
        o.addProperty("isend", i(g, "stagestate") == 2 ? 1 : 0);
        o.addProperty("starttime", s(g, "starttime"));
        o.addProperty("endtime", s(g, "endtime"));
        o.addProperty("stagestate", i(g, "stagestate"));
        o.addProperty("isparent", parent);
        return o;
    }

    Object orders(Req r) {
        List<JsonObject> l = s.where("orders", "customerid", r.arg(0));
        l.sort(Comparator.comparing((JsonObject o) -> s(o, "createtime")).reversed());
        return arr(page(l, 1, r.num("topnumber", 3)), "id,name,createtime,statename,type");
    }

    /** Package booking: a JSONP-like reply whose data is the (temporary) customer id that holds the booking. */
    Object apply(Req r) {
        String phone = r.p("phone"), name = r.p("name"), status = "200", msg = "预约成功", data = null;
        if (name.isEmpty() || !phone.matches("[0-9]{11}")) {
            status = "400";
            msg = name.isEmpty() ? "姓名不能为空" : "手机号码格式不正确";
        } else {
            User u = null;
            for (User x : s.users) {
                if (phone.equals(x.phone)) u = x;
            }
            if (u == null) {
                u = new User();
                u.customerid = s.newId();
                u.phone = phone;
                u.realname = name;
                u.istemp = 1;
                s.users.add(u);
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", "YY" + s.newId());
            o.addProperty("customerid", u.customerid);
            o.addProperty("name", r.p("source"));
            o.addProperty("createtime", now());
            o.addProperty("statename", "已预约");
            o.addProperty("type", 1);
            o.addProperty("phone", phone);
            o.addProperty("realname", name);
            s.table("orders").add(o);
            data = u.customerid;
        }
        StringBuilder m = new StringBuilder();
        for (char c : msg.toCharArray()) m.append(c < 128 ? String.valueOf(c) : String.format("%%u%04x", (int) c));
        return new Raw("text/html", "({\"status\":\"" + status + "\",\"statusmsg\":\"" + m + "\"" + (data == null ? "" : ",\"data\":\"" + data + "\"") + "})");
    }

    static String pretty(Object o) {
        return new GsonBuilder().disableHtmlEscaping().serializeNulls().setPrettyPrinting().create().toJson(o);
    }
}
