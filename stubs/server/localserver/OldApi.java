// Local replacement of the app's backend (stubs/server), written from the app's calls: not the real server.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import localserver.LocalServer.Fail;
import localserver.LocalServer.Op;
import localserver.LocalServer.Raw;
import localserver.LocalServer.Req;
import localserver.LocalServer.Res;
import localserver.Store.User;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static localserver.LocalServer.fail;
import static localserver.NewApi.page;
import static localserver.Store.arr;
import static localserver.Store.i;
import static localserver.Store.now;
import static localserver.Store.pick;
import static localserver.Store.s;

/** The .asmx operations (the old version's, and those the new version also calls) and the ImageHandler.ashx upload of the local server. */
final class OldApi {

    static final String WRAP = "<?xml version=\"1.0\" encoding=\"utf-8\"?><string xmlns=\"http://appservice.homeapp.example/caseservice/\">";
    static final String SCHOOL = "大学堂", REMIND = "每日提醒", CASE = "案例";

    final Store s;
    final NewApi n;
    final Map<String, Op> ops;

    OldApi(Store s, Map<String, Op> ops) {
        this.s = s;
        this.n = new NewApi(s);
        this.ops = ops;
    }

    void op(String name, Op op) {
        ops.put(name.toLowerCase(Locale.ROOT), op);
    }

    static void register(Map<String, Op> ops, Store store) {
        new OldApi(store, ops).all();
    }

    void all() {
        // account
        op("GetUserInfo", this::userInfo);
        op("Login", r -> {
            User u = n.checkPassword(r.p("phone"), r.p("password"));
            // the last sign-in owns the device's registration id
            String reg = r.p("registerationid");
            if (!reg.isEmpty()) {
                for (User x : s.users) {
                    if (reg.equals(x.registrationid)) x.registrationid = null;
                }
                u.registrationid = reg;
            }
            return new Res("登录成功", userBean(u));
        });
        op("SendSms", this::sendSms);
        op("Register", r -> {
            User u = n.signUp(r.p("phone"), r.p("password"), r.p("code"), s.user(r.p("tmpcustomerid")));
            if (!r.p("realname").isEmpty()) u.realname = r.p("realname");
            if (!r.p("deviceid").isEmpty()) u.deviceid = r.p("deviceid");
            return new Res("注册成功", result(u.customerid));
        });
        op("GetPassword", r -> {
            User u = s.user(r.p("phone"));
            if (u == null || u.password == null) throw fail("该手机号未注册");
            if (r.p("newpwd").isEmpty()) throw fail("新密码不能为空");
            n.useCode(r.p("phone"), r.p("code"));
            u.password = r.p("newpwd");
            return new Res("密码重置成功", null);
        });
        op("ModifyPassword", r -> {
            User u = s.user(r.p("customerid"));
            if (u == null || u.password == null) throw new Fail("-2", "用户不存在");
            if (!u.password.equals(r.p("oldpwd"))) throw new Fail("-2", "原密码错误");
            if (r.p("newpwd").isEmpty()) throw new Fail("-2", "新密码不能为空");
            u.password = r.p("newpwd");
            return new Res("密码修改成功", null);
        });
        op("UpdateUserRegisterationId", r -> {
            String dev = r.p("deviceid"), reg = r.p("registerationid");
            if (dev.isEmpty() || reg.isEmpty()) throw fail("设备号为空");
            for (User u : s.users) {
                if (dev.equals(u.deviceid)) u.registrationid = reg;
            }
            JsonObject d = Store.first(s.table("devices"), "deviceid", dev);
            if (d == null) s.table("devices").add(d = new JsonObject());
            d.addProperty("deviceid", dev);
            d.addProperty("registerationid", reg);
            return new Res("更新成功", result(reg));
        });
        op("GetLatestVersion", r -> {
            Store.Version v = s.versions.get("android/zxb");
            JsonObject o = new JsonObject();
            o.addProperty("code", v.code);
            o.addProperty("name", v.version);
            o.addProperty("url", v.url);
            return o;
        });
        op("SetOpenReceiveMsg", r -> {
            user(r.p("userid")).isreceivemsg = "1".equals(r.p("isreceivemsg")) ? 1 : 0;
            return new Res("设置成功", null);
        });
        op("InsertFeedback", r -> {
            if (r.p("content").trim().isEmpty()) throw fail("反馈内容不能为空");
            add("feedback", "customerid", r.p("customerid"), "phone", r.p("phone"), "email", r.p("email"), "content", r.p("content"));
            return new Res("提交成功，感谢您的反馈", null);
        });
        // advisor chat
        op("CreateAsk", r -> {
            if (r.p("msginfo").isEmpty() && r.p("msgpic").isEmpty()) throw fail("请输入内容");
            if (r.p("deviceid").isEmpty()) throw fail("用户为空");
            JsonObject a = add("asks", "deviceid", r.p("deviceid"), "creatorid", r.p("creatorid"), "category", r.p("asktype"),
                    "msginfo", r.p("msginfo"), "msgpic", r.p("msgpic"), "location", r.p("location"));
            a.addProperty("asktype", 0);
            return new Res("发送成功", result(s(a, "id")));
        });
        op("GetAskList", r -> {
            List<JsonObject> l = s.where("asks", "deviceid", r.p("userid"));
            l.sort(Comparator.comparing((JsonObject o) -> s(o, "createtime")));
            return arr(l, "asktype,msginfo,msgpic,createtime");
        });
        // messages and favourites
        op("GetMyMessage", r -> {
            List<JsonObject> l = newest(s.where("messages", "customerid", r.p("customerid")));
            JsonObject o = new JsonObject();
            o.add("conditions", l.isEmpty() ? null : conditions(r, l.size(), 10));
            o.add("messages", arr(page(l, r.num("pageindex", 1), r.num("pagesize", 10)), "id,msgtype,jumpid,isread,msgtitle,msginfo,createtime"));
            return o;
        });
        op("DeleteMyMessage", r -> {
            s.table("messages").remove(message(r.p("msgid")));
            return new Res("删除成功", null);
        });
        op("DeleteAllMyMessage", r -> {
            s.table("messages").removeAll(s.where("messages", "customerid", r.p("userid")));
            return new Res("删除成功", null);
        });
        op("SetUnreadMessageToReadById", r -> {
            message(r.p("msgid")).addProperty("isread", "1");
            return new Res("已读", null);
        });
        op("GetUnreadMessageCount", r -> result(String.valueOf(Store.where(s.where("messages", "customerid", r.p("customerid")), "isread", "0").size())));
        op("GetMyFavorites", this::favorites);
        // cases
        op("GetCaseList", this::caseList);
        op("GetSearchConditions", this::conditions);
        op("GetCaseDetail", r -> {
            JsonObject c = caseOr404(r.p("exampleid"));
            JsonObject o = caseFlags(c, r.p("userid"));
            JsonArray pics = new JsonArray();
            int k = 0;
            for (JsonElement e : c.getAsJsonArray("pics")) {
                if (k >= r.num("topnum", 100)) break;
                JsonObject pic = new JsonObject();
                pic.addProperty("id", s(c, "id") + "-" + (++k));
                pic.addProperty("picurl", e.getAsString());
                pics.add(pic);
            }
            o.add("cases", pics);
            return o;
        });
        op("InsertUserLike", r -> {
            String user = need(r.p("userid")), id = s(caseOr404(r.p("exampleid")), "id");
            if (!Store.where(s.where("likes", "caseid", id), "userid", user).isEmpty()) throw fail("您已经赞过了");
            add("likes", "caseid", id, "userid", user);
            return new Res("点赞成功", null);
        });
        op("FavoriteCase", r -> favorite(r.p("userid"), CASE, s(caseOr404(r.p("exampleid")), "id"), r.p("type"), null));
        op("GetComment", r -> {
            List<JsonObject> l = page(newest(s.where("casecomments", "caseid", r.p("exampleid"))), r.num("pageindex", 1), r.num("pagesize", 30));
            if (l.isEmpty()) throw fail("暂无评论");
            return arr(l, "loginname,createtime,content");
        });
        op("InsertComment", r -> {
            if (r.p("content").trim().isEmpty()) throw fail("评论内容不能为空");
            add("casecomments", "caseid", s(caseOr404(r.p("exampleid")), "id"), "loginname", r.p("loginname"), "content", r.p("content"));
            return new Res("评论成功", null);
        });
        op("GetReservationCount", r -> result(String.valueOf(s.table("reservations").size())));
        op("InsertReservation", r -> {
            if (r.p("name").trim().isEmpty() || r.p("phone").trim().isEmpty()) throw fail("姓名或电话未填写");
            if (!r.p("phone").matches("[0-9]{11}")) throw fail("请填写正确的电话号码");
            add("reservations", "name", r.p("name"), "phone", r.p("phone"));
            return new Res("预约成功", null);
        });
        op("GetKeyword", r -> {
            List<String> words = new ArrayList<>();
            for (JsonObject k : page(s.table("keywords"), 1, r.num("toprows", 5))) words.add(s(k, "keyword"));
            return result(String.join(",", words));
        });
        op("QueryCaseAndSchool", this::search);
        // school
        op("GetSchoolList", r -> {
            List<JsonObject> l = newest(Store.where(articles(SCHOOL), "classname", r.p("classname")));
            JsonObject o = new JsonObject();
            JsonObject c = conditions(r, l.size(), 20);
            c.addProperty("classname", r.p("classname"));
            o.add("conditions", c);
            JsonArray a = new JsonArray();
            for (JsonObject x : page(l, r.num("pageindex", 1), r.num("pagesize", 20))) a.add(school(x, ""));
            o.add("school", a);
            return o;
        });
        op("GetSchoolDetails", this::schoolDetails);
        op("GetStageRecommendArticles", r -> {
            List<JsonObject> l = articles(SCHOOL);
            if (!r.p("stagename").isEmpty()) l = Store.where(l, "stagename", r.p("stagename"));
            JsonArray a = new JsonArray();
            for (JsonObject x : page(newest(l), 1, r.num("toprows", 20))) a.add(pick(x, "id,title,summary,picurl,contents,createtime,recordstate,weblink"));
            return a;
        });
        op("GetHomeSchoolArticles", r -> arr(page(newest(articles(SCHOOL)), 1, r.num("toprows", 1)), "id,title,summary,picurl"));
        op("FavoriteSchool", r -> favorite(r.p("userid"), SCHOOL, r.p("id"), r.p("optiontype"), "-2"));
        op("FavoriteTodayRemind", r -> favorite(r.p("userid"), REMIND, r.p("id"), r.p("optiontype"), "-2"));
        // home pictures
        op("GetStartupAdPicture", r -> arr(s.table("startup"), "picurl,jumptype,jumpid"));
        op("GetHomeFocusPicture", r -> arr(page(s.table("focus"), 1, r.num("toprows", 4)), null));
        // schedule
        op("GetAllStageList", r -> arr(r.p("type").isEmpty() ? s.table("oldstages") : s.where("oldstages", "type", r.p("type")),
                "stageid,stagename,schoolclass,pruchaseid,color,stageinfo,isstagestart,recordstate"));
        op("GetAllRoomTypeList", r -> arr(s.table("roomtypes"), "roomtypeid,roomtypename"));
        op("GetProjectStageInfoByDate", this::stageByDate);
        op("GetProjectStageList", r -> {
            JsonObject p = project(r.p("projectid"), null);
            JsonArray a = new JsonArray();
            LocalDate[] b = layout(p);
            List<JsonObject> st = s.table("oldstages");
            for (int k = 0; k < st.size(); k++) {
                JsonObject o = pick(st.get(k), "stageid,stagename,color");
                o.addProperty("stagebegin", b[k].toString());
                o.addProperty("stageend", b[k + 1].toString());
                o.addProperty("isstagestart", b[k].isAfter(LocalDate.now()) ? "-1" : "1");
                a.add(o);
            }
            return a;
        });
        op("GetDailyInfo", this::daily);
        op("GetTodayRemind", r -> {
            JsonObject p = project(r.p("projectid"), null);
            int k = stageAt(p, date(r.p("date")));
            JsonArray a = new JsonArray();
            for (JsonObject x : k < 0 ? new ArrayList<JsonObject>() : Store.where(articles(REMIND), "stageid", s(s.table("oldstages").get(k), "stageid"))) {
                JsonObject o = new JsonObject();
                o.addProperty("picurl", s(x, "picurl"));
                o.addProperty("msgtitle", s(x, "title"));
                o.addProperty("msginfo", s(x, "summary"));
                o.addProperty("jumpid", s(x, "id"));
                a.add(o);
            }
            return a;
        });
        op("GetTodayNote", r -> arr(notes(r.p("projectid"), date(r.p("date")).toString()), "id,projectid,noteinfo,notetime,createtime,recordstate"));
        op("CreateProjectNote", r -> {
            project(r.p("projectid"), null);
            if (r.p("noteinfo").trim().isEmpty()) throw fail("请输入内容");
            JsonObject x = add("notes", "projectid", r.p("projectid"), "noteinfo", r.p("noteinfo"), "notetime", date(r.p("notetime")).toString(),
                    "userid", r.p("userid"), "recordstate", "1");
            return new Res("保存成功", result(s(x, "id")));
        });
        op("UpdateProjectNote", r -> {
            JsonObject x = Store.first(s.table("notes"), "id", r.p("id"));
            if (x == null) throw fail("记事不存在");
            if ("1".equals(r.p("isdelete"))) {
                x.addProperty("recordstate", "-1");
                return new Res("删除成功", result(s(x, "id")));
            }
            if (r.p("noteinfo").trim().isEmpty()) throw fail("请输入内容");
            x.addProperty("noteinfo", r.p("noteinfo"));
            return new Res("修改成功", result(s(x, "id")));
        });
        op("ChangeProjectState", r -> {
            JsonObject p = project(r.p("projectid"), null);
            boolean start = "0".equals(r.p("status"));
            if (start && !"1".equals(s(p, "isstart"))) anchor(p, "5", LocalDate.now());
            p.addProperty("isstart", start ? "1" : "0");
            return new Res(start ? "您的装修已开工" : "已切换为未开工状态", null);
        });
        op("UpdateProjectStage", r -> {
            try {
                JsonObject p = project(r.p("projectid"), null);
                anchor(p, r.p("stageid"), date(r.p("starttime")));
                if (Integer.parseInt(r.p("stageid")) >= 5) p.addProperty("isstart", "1");
            } catch (Fail f) {
                throw new Fail("-2", f.getMessage());
            }
            return new Res("修改成功", null);
        });
        op("CreateProject", r -> {
            User u = user(r.p("customerid"));
            JsonObject p = new JsonObject();
            p.addProperty("id", s.newId());
            p.addProperty("customerid", u.customerid);
            p.addProperty("name", r.p("projectname"));
            p.addProperty("isstart", "1".equals(r.p("isstart")) ? "1" : "0");
            p.addProperty("roomtypeid", r.p("roomtypeid"));
            p.addProperty("style", r.p("style"));
            p.addProperty("projectstate", "0");
            p.addProperty("progressid", 0);
            p.addProperty("address", "");
            p.addProperty("corpname", "");
            p.addProperty("procode", "P" + s(p, "id"));
            p.addProperty("createtime", now());
            anchor(p, r.p("stageid").isEmpty() ? "1" : r.p("stageid"), r.p("starttime").isEmpty() ? LocalDate.now() : date(r.p("starttime")));
            s.projects.add(p);
            return new Res("创建成功", result(s(p, "id")));
        });
        op("GetMyStageInventory", r -> {
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (JsonObject it : s.table("inventory")) {
                if (!r.p("stageid").isEmpty() && !r.p("stageid").equals(s(it, "stageid"))) continue;
                JsonObject o = pick(it, "id,name");
                o.addProperty("isfinish", done(r.p("userid"), s(it, "id")) == null ? "0" : "1");
                groups.computeIfAbsent(s(it, "stagename"), k -> new JsonArray()).add(o);
            }
            JsonArray a = new JsonArray();
            groups.forEach((name, items) -> {
                JsonObject g = new JsonObject();
                g.addProperty("stagename", name);
                g.add("items", items);
                a.add(g);
            });
            return a;
        });
        op("GetUserTaskPercent", r -> {
            int total = s.table("inventory").size();
            return result(String.valueOf(total == 0 ? 0 : s.where("inventorydone", "userid", r.p("userid")).size() * 100 / total));
        });
        op("UpdateMyStageInventory", r -> {
            if (Store.first(s.table("inventory"), "id", r.p("itemid")) == null) throw fail("事项不存在");
            JsonObject d = done(need(r.p("userid")), r.p("itemid"));
            if ("1".equals(r.p("isfinish")) && d == null) add("inventorydone", "userid", r.p("userid"), "itemid", r.p("itemid"));
            if (!"1".equals(r.p("isfinish")) && d != null) s.table("inventorydone").remove(d);
            return new Res("更新成功", result(r.p("itemid")));
        });
        // supervision
        op("GetUserMonitor", this::monitors);
        op("GetMonitorById", r -> {
            JsonObject m = Store.first(s.table("monitors"), "monitorid", r.p("monitorid"));
            return m == null ? new JsonObject() : pick(m, "monitorid,imagelist,message,creatorid,createtime,status,typename,stagename,childmonitorlist");
        });
        op("GetCatalog", r -> arr(s.where("catalogs", "stageid", r.p("stageid")), "id,typename"));
        op("GetCatalogPicList", r -> {
            JsonObject c = Store.first(s.table("catalogs"), "id", r.p("typeid"));
            if (c == null) return new JsonObject();
            JsonObject o = pick(c, "typename,descriptions,pictures");
            o.addProperty("typeid", s(c, "id"));
            return o;
        });
        op("CreateMonitor", this::createMonitor);
        op("ReplyMonitor", r -> {
            JsonObject m = Store.first(s.table("monitors"), "monitorid", r.p("monitorid"));
            if (m == null) throw fail("记录不存在");
            if (r.p("message").trim().isEmpty() && r.p("images").isEmpty()) throw fail("请输入内容");
            JsonObject c = new JsonObject();
            c.addProperty("childcreatorid", r.p("userid"));
            c.addProperty("childid", s.newId());
            c.addProperty("childmessage", r.p("message"));
            c.addProperty("monitortype", 0);
            c.add("imagelist", images(r.p("images")));
            m.getAsJsonArray("childmonitorlist").add(c);
            return new Res("提交成功", result(s(c, "childid")));
        });
        op("GetUserImage", r -> {
            Map<String, JsonObject> groups = new LinkedHashMap<>();
            for (JsonObject x : s.where("userimages", "customerid", r.p("userid"))) {
                JsonObject g = groups.computeIfAbsent(s(x, "typeid"), k -> pick(x, "typeid,typename,picurl"));
                g.addProperty("count", String.valueOf(i(g, "count") + 1));
            }
            JsonArray a = new JsonArray();
            groups.values().forEach(a::add);
            return a;
        });
        op("GetUserImageByTypeid", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject x : Store.where(s.where("userimages", "customerid", r.p("userid")), "typeid", r.p("typeid"))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", s(x, "id"));
                o.addProperty("picUrl", s(x, "picurl"));
                a.add(o);
            }
            return a;
        });
        op("DeleteMonitorImage", r -> {
            List<String> ids = Arrays.asList(r.p("ids").split(","));
            if (!s.table("userimages").removeIf(x -> ids.contains(s(x, "id")))) throw fail("图片不存在");
            return new Res("删除成功", null);
        });
        op("SendShareCode", r -> {
            if (r.p("name").trim().isEmpty()) throw fail("姓名不能为空");
            user(r.p("customerid"));
            String code = n.newCode(r.p("phone"));
            add("sharecodes", "customerid", r.p("customerid"), "phone", r.p("phone"), "name", r.p("name"), "address", r.p("address"), "code", code);
            return new Res("发送成功", result(r.p("phone")));
        });
        // upload
        ops.put("imagehandler.ashx", r -> {
            if (r.files.isEmpty()) return new Raw(400, "text/plain", "no file".getBytes(java.nio.charset.StandardCharsets.UTF_8));
            List<String> names = new ArrayList<>();
            for (LocalServer.Part p : r.files) names.add(LocalServer.store(s, r.p("type"), p));
            return new Raw("text/plain", String.join(",", names));
        });
    }

    // ---- helpers

    JsonObject add(String table, String... kv) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s.newId());
        for (int k = 0; k + 1 < kv.length; k += 2) o.addProperty(kv[k], kv[k + 1]);
        o.addProperty("createtime", now());
        s.table(table).add(o);
        return o;
    }

    static JsonObject result(String value) {
        JsonObject o = new JsonObject();
        o.addProperty("result", value);
        return o;
    }

    static String need(String userId) {
        if (userId.isEmpty()) throw fail("请先登录");
        return userId;
    }

    User user(String id) {
        User u = s.user(id);
        if (u == null || id.isEmpty()) throw fail("用户不存在");
        return u;
    }

    static List<JsonObject> newest(List<JsonObject> l) {
        l.sort(Comparator.comparing((JsonObject o) -> s(o, "createtime")).reversed());
        return l;
    }

    static JsonObject conditions(Req r, int total, int size) {
        JsonObject c = new JsonObject();
        c.addProperty("pageindex", r.num("pageindex", 1));
        c.addProperty("pagesize", r.num("pagesize", size));
        c.addProperty("totalrows", total);
        return c;
    }

    JsonObject message(String id) {
        JsonObject m = Store.first(s.table("messages"), "id", id);
        if (m == null) throw fail("消息不存在");
        return m;
    }

    /** The old version's user, found by customer id, else by the device's registration id; a new temporary customer for a new device. */
    Object userInfo(Req r) {
        User u = r.p("customerid").isEmpty() ? null : s.user(r.p("customerid"));
        String reg = r.p("registerationid");
        for (User x : s.users) {
            if (u == null && !reg.isEmpty() && reg.equals(x.registrationid) && x.password != null) u = x;
        }
        for (User x : s.users) {
            if (u == null && !reg.isEmpty() && reg.equals(x.registrationid)) u = x;
        }
        if (u == null) {
            u = new User();
            u.customerid = s.newId();
            u.registrationid = reg;
            u.istemp = 1;
            s.users.add(u);
        }
        return userBean(u);
    }

    JsonObject userBean(User u) {
        List<JsonObject> ps = Store.where(s.projects, "customerid", u.customerid);
        JsonObject p = ps.isEmpty() ? null : ps.get(ps.size() - 1);
        JsonObject o = new JsonObject();
        o.addProperty("customerid", u.customerid);
        o.addProperty("projectid", p == null ? "0" : s(p, "id"));
        o.addProperty("istempuser", u.password == null ? "1" : "-1");
        o.addProperty("projectisstart", p == null || s(p, "isstart").isEmpty() ? "0" : s(p, "isstart"));
        o.addProperty("iscleardata", u.iscleardata);
        o.addProperty("mobile", u.phone == null ? "" : u.phone);
        o.addProperty("logonname", u.logonname == null ? "" : u.logonname);
        o.addProperty("realname", u.realname == null ? "" : u.realname);
        o.addProperty("email", u.email == null ? "" : u.email);
        o.addProperty("deviceid", u.deviceid == null ? "" : u.deviceid);
        o.addProperty("authnum", "-1");
        o.addProperty("isreceivemsg", u.isreceivemsg == 1 ? "1" : "-1");
        o.addProperty("cityid", u.cityid);
        return o;
    }

    Object sendSms(Req r) {
        String phone = r.p("phone");
        User u = s.user(phone);
        boolean registered = u != null && u.password != null;
        if ("1".equals(r.p("type")) && registered) throw fail("该手机号已注册");
        if ("2".equals(r.p("type")) && !registered) throw fail("该手机号未注册");
        n.newCode(phone);
        return new Res("验证码已发送", null);
    }

    Object favorite(String userId, String type, String id, String option, String failCode) {
        try {
            need(userId);
            if (id.isEmpty()) throw fail("收藏对象不存在");
        } catch (Fail f) {
            throw new Fail(failCode, f.getMessage());
        }
        List<JsonObject> mine = Store.where(Store.where(s.where("favorites", "customerid", userId), "favtype", type), "objectid", id);
        if ("1".equals(option)) {
            if (mine.isEmpty()) add("favorites", "customerid", userId, "favtype", type, "objectid", id);
            return new Res("收藏成功", null);
        }
        s.table("favorites").removeAll(mine);
        return new Res("已取消收藏", null);
    }

    Object favorites(Req r) {
        List<JsonObject> l = newest(Store.where(s.where("favorites", "customerid", r.p("customerid")), "favtype", r.p("searchtype")));
        JsonArray a = new JsonArray();
        for (JsonObject f : page(l, r.num("pageindex", 1), r.num("pagesize", 10))) {
            boolean isCase = CASE.equals(s(f, "favtype"));
            JsonObject x = Store.first(isCase ? s.table("cases") : s.table("articles"), "id", s(f, "objectid"));
            if (x == null) continue;
            JsonObject o = pick(f, "favtype,objectid");
            o.addProperty("title", s(x, "title"));
            o.addProperty("summary", s(x, isCase ? "memo" : "summary"));
            o.addProperty("picurl", s(x, "picurl"));
            a.add(o);
        }
        JsonObject o = new JsonObject();
        JsonObject c = conditions(r, l.size(), 10);
        c.addProperty("favtype", r.p("searchtype"));
        o.add("collections", c);
        o.add("favorites", a);
        return o;
    }

    // ---- cases

    JsonObject caseOr404(String id) {
        JsonObject c = Store.first(s.table("cases"), "id", id);
        if (c == null) throw fail("案例不存在");
        return c;
    }

    JsonObject caseFlags(JsonObject c, String userId) {
        String id = s(c, "id");
        JsonObject o = new JsonObject();
        o.addProperty("isfav", Store.where(Store.where(s.where("favorites", "favtype", CASE), "objectid", id), "customerid", userId).isEmpty() ? 0 : 1);
        o.addProperty("isliked", Store.where(s.where("likes", "caseid", id), "userid", userId).isEmpty() ? 0 : 1);
        return o;
    }

    JsonObject caseItem(JsonObject c, String userId) {
        String id = s(c, "id");
        JsonObject o = pick(c, "id,title,keyword,picurl,memo,ismain,createtime");
        JsonObject f = caseFlags(c, userId);
        o.addProperty("review", n.count("casecomments", "caseid", id));
        o.addProperty("collectcount", String.valueOf(n.favorites(CASE, id)));
        o.addProperty("favorite", String.valueOf(n.count("likes", "caseid", id)));
        o.add("isfav", f.get("isfav"));
        o.add("islike", f.get("isliked"));
        o.addProperty("sumpic", c.getAsJsonArray("pics").size());
        return o;
    }

    /** The filter parameters by the case field each one matches. */
    static final String[] FILTERS = {"space", "style", "roomtype", "budget", "color"};

    Object caseList(Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : s.table("cases")) {
            boolean ok = true;
            for (String f : FILTERS) ok &= r.p(f).isEmpty() || r.p(f).equals(s(c, f));
            if (ok) l.add(c);
        }
        n.sortCases(l, r.p("sort"));
        JsonObject o = new JsonObject();
        JsonObject c = conditions(r, l.size(), 20);
        c.addProperty("sort", r.p("sort"));
        o.add("conditions", c);
        JsonArray a = new JsonArray();
        for (JsonObject x : page(l, r.num("pageindex", 1), r.num("pagesize", 20))) a.add(caseItem(x, r.p("userid")));
        o.add("cases", a);
        return wrap(r, o);
    }

    Object conditions(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject g : s.table("conditions")) {
            JsonObject o = new JsonObject();
            o.addProperty("name", s(g, "name"));
            JsonArray items = new JsonArray();
            int k = 0;
            for (JsonElement e : g.getAsJsonArray("items")) {
                JsonObject it = new JsonObject();
                it.addProperty("id", i(g, "id") * 100 + (++k));
                it.addProperty("name", e.getAsString());
                it.addProperty("searchtitle", s(g, "name"));
                it.addProperty("anlitype", s(g, "field"));
                it.addProperty("orderindex", k);
                it.addProperty("type", s(g, "field"));
                items.add(it);
            }
            o.add("items", items);
            a.add(o);
        }
        return wrap(r, a);
    }

    /** A GET of GetCaseList / GetSearchConditions answers like an .asmx string: the JSON inside an XML string element. */
    static Object wrap(Req r, JsonElement data) {
        if (!"GET".equals(r.method)) return data;
        JsonObject o = new JsonObject();
        o.addProperty("code", "200");
        o.addProperty("msg", "成功");
        o.add("data", data);
        return new Raw("text/xml", WRAP + LocalServer.GSON.toJson(o) + "</string>");
    }

    Object search(Req r) {
        String kw = r.p("keyword").trim();
        if (kw.isEmpty()) throw fail("请输入搜索关键字");
        boolean school = "1".equals(r.p("searchtype"));
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject x : school ? articles(SCHOOL) : s.table("cases")) {
            if ((s(x, "title") + s(x, "keyword") + s(x, "summary") + s(x, "memo")).contains(kw)) l.add(x);
        }
        JsonObject o = new JsonObject();
        JsonObject c = conditions(r, l.size(), 10);
        c.addProperty("keyword", kw);
        o.add("conditions", c);
        JsonArray found = arr(page(newest(l), r.num("pageindex", 1), 10), school ? "id,title,summary,picurl" : "id,title,memo,picurl");
        o.add("cases", school ? new JsonArray() : found);
        // SearchAc reads a null school list as "nothing found"
        o.add("schools", !school ? new JsonArray() : found.size() == 0 ? null : found);
        return o;
    }

    // ---- school

    List<JsonObject> articles(String type) {
        return s.where("articles", "type", type);
    }

    JsonObject school(JsonObject a, String userId) {
        JsonObject o = pick(a, "id,title,picurl,summary,weblink,contents,createtime");
        o.addProperty("smallclass", s(a, "classname"));
        o.addProperty("bigclass", s(a, "type"));
        o.addProperty("creatorid", "");
        o.addProperty("creatorname", "");
        o.addProperty("isfav", Store.where(Store.where(s.where("favorites", "objectid", s(a, "id")), "favtype", s(a, "type")), "customerid", userId).isEmpty() || userId.isEmpty() ? 0 : 1);
        return o;
    }

    /** The new version reads this reply as text (GET): "code": "200" and HTML-entity-encoded contents. */
    Object schoolDetails(Req r) {
        JsonObject a = Store.first(s.table("articles"), "id", r.p("id"));
        if (a == null) throw fail("文章不存在");
        JsonObject d = school(a, r.p("userid"));
        if (!"GET".equals(r.method)) return d;
        d.addProperty("contents", s(a, "contents").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replaceAll("[\r\n]+", " "));
        JsonObject o = new JsonObject();
        o.addProperty("code", "200");
        o.addProperty("msg", "成功");
        o.add("data", d);
        return new Raw("application/json", NewApi.pretty(o));
    }

    // ---- schedule: stages 1-4 before the start date, 5-10 from it, each lasting its "days"

    JsonObject project(String id, String failCode) {
        JsonObject p = s.project(id);
        if (p == null) throw new Fail(failCode, "项目不存在");
        return p;
    }

    static LocalDate date(String d) {
        String[] f = d.trim().split("[- :]");
        try {
            return LocalDate.of(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]));
        } catch (RuntimeException e) {
            throw fail("日期格式不正确");
        }
    }

    /** Stage k runs from b[k] (inclusive) to b[k + 1] (exclusive). */
    LocalDate[] layout(JsonObject p) {
        List<JsonObject> st = s.table("oldstages");
        LocalDate start = s(p, "starttime").isEmpty() ? LocalDate.now() : date(s(p, "starttime"));
        LocalDate[] b = new LocalDate[st.size() + 1];
        b[4] = start;
        for (int k = 3; k >= 0; k--) b[k] = b[k + 1].minusDays(i(st.get(k), "days"));
        for (int k = 4; k < st.size(); k++) b[k + 1] = b[k].plusDays(i(st.get(k), "days"));
        return b;
    }

    int stageAt(JsonObject p, LocalDate d) {
        LocalDate[] b = layout(p);
        for (int k = 0; k + 1 < b.length; k++) {
            if (!d.isBefore(b[k]) && d.isBefore(b[k + 1])) return k;
        }
        return -1;
    }

    /** Moves the plan so that the stage begins on the date, and makes it the project's current stage. */
    void anchor(JsonObject p, String stageId, LocalDate begin) {
        List<JsonObject> st = s.table("oldstages");
        int k = st.indexOf(Store.first(st, "stageid", stageId));
        if (k < 0) throw fail("阶段不存在");
        p.addProperty("starttime", begin.toString());
        LocalDate[] b = layout(p);
        p.addProperty("starttime", begin.plusDays(ChronoUnit.DAYS.between(b[k], b[4])).toString());
        p.addProperty("stageid", stageId);
    }

    Object stageByDate(Req r) {
        JsonObject p = project(r.p("projectid"), null);
        LocalDate d = date(r.p("date"));
        int k = stageAt(p, d);
        JsonObject o = new JsonObject();
        if (k < 0) return o;
        LocalDate[] b = layout(p);
        JsonObject st = s.table("oldstages").get(k);
        o.addProperty("stageid", s(st, "stageid"));
        o.addProperty("stagename", s(st, "stagename"));
        o.addProperty("nextstageday", String.valueOf(ChronoUnit.DAYS.between(d, b[k + 1])));
        o.addProperty("fulldays", String.valueOf(ChronoUnit.DAYS.between(b[4], b[b.length - 1])));
        o.addProperty("projectstate", !"1".equals(s(p, "isstart")) ? "-1" : d.isBefore(b[4]) ? "1" : "2");
        o.addProperty("starttime", s(p, "starttime"));
        return o;
    }

    List<JsonObject> notes(String projectId, String date) {
        return Store.where(Store.where(s.where("notes", "projectid", projectId), "notetime", date), "recordstate", "1");
    }

    Object daily(Req r) {
        JsonObject p = project(r.p("projectid"), null);
        LocalDate[] b = layout(p);
        JsonArray a = new JsonArray();
        List<JsonObject> mons = s.where("monitors", "customerid", s(p, "customerid"));
        for (LocalDate d = date(r.p("startdate")); !d.isAfter(date(r.p("enddate"))); d = d.plusDays(1)) {
            int k = stageAt(p, d);
            JsonObject st = k < 0 ? new JsonObject() : s.table("oldstages").get(k);
            List<JsonObject> ns = notes(s(p, "id"), d.toString());
            int open = 0, all = 0;
            for (JsonObject m : mons) {
                if (s(m, "createtime").startsWith(d.toString())) {
                    all++;
                    if (!"2".equals(s(m, "status"))) open++;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("stageid", s(st, "stageid"));
            o.addProperty("date", d.toString());
            o.addProperty("stagename", s(st, "stagename"));
            o.addProperty("css", s(st, "color"));
            o.addProperty("notes", ns.isEmpty() ? "0" : s(ns.get(0), "noteinfo"));
            o.addProperty("reminds", String.valueOf(k < 0 ? 0 : Store.where(articles(REMIND), "stageid", s(st, "stageid")).size()));
            o.addProperty("replys", all == 0 ? "0" : open == 0 ? "1" : "2");
            o.addProperty("mflag", 0);
            a.add(o);
        }
        return a;
    }

    JsonObject done(String userId, String itemId) {
        return Store.first(s.where("inventorydone", "userid", userId), "itemid", itemId);
    }

    // ---- supervision

    static JsonArray images(String names) {
        JsonArray a = new JsonArray();
        for (String name : names.split(",")) {
            if (name.trim().isEmpty()) continue;
            JsonObject o = new JsonObject();
            o.addProperty("picurl", name.trim());
            a.add(o);
        }
        return a;
    }

    Object monitors(Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : s.where("monitors", "customerid", r.p("userid"))) {
            if (s(m, "createtime").startsWith(r.p("date"))) l.add(m);
        }
        newest(l);
        JsonObject o = new JsonObject();
        o.add("conditions", l.isEmpty() ? null : conditions(r, l.size(), 20));
        JsonArray a = new JsonArray();
        for (JsonObject m : page(l, r.num("pageindex", 1), r.num("pagesize", 20))) {
            JsonObject x = pick(m, "monitorid,typename,stagename,message,createtime");
            x.addProperty("state", i(m, "status"));
            a.add(x);
        }
        o.add("monitorlist", a);
        return o;
    }

    Object createMonitor(Req r) {
        User u = user(r.p("customerid"));
        if (r.p("message").trim().isEmpty()) throw fail("请输入问题描述");
        JsonObject c = Store.first(s.table("catalogs"), "id", r.p("typeid"));
        JsonObject st = Store.first(s.table("oldstages"), "stageid", r.p("stageid"));
        JsonObject m = new JsonObject();
        m.addProperty("monitorid", s.newId());
        m.addProperty("customerid", u.customerid);
        m.addProperty("creatorid", u.customerid);
        m.addProperty("message", r.p("message"));
        m.addProperty("stageid", r.p("stageid"));
        m.addProperty("stagename", s(st, "stagename"));
        m.addProperty("typeid", r.p("typeid"));
        m.addProperty("typename", s(c, "typename"));
        m.addProperty("remark", r.p("remark"));
        m.addProperty("status", "0");
        m.addProperty("createtime", r.p("createtime").isEmpty() ? now() : r.p("createtime"));
        m.add("imagelist", images(r.p("images")));
        m.add("childmonitorlist", new JsonArray());
        s.table("monitors").add(m);
        for (JsonElement e : m.getAsJsonArray("imagelist")) {
            add("userimages", "customerid", u.customerid, "typeid", r.p("typeid"), "typename", s(c, "typename"), "picurl", s(e.getAsJsonObject(), "picurl"));
        }
        return new Res("提交成功", result(s(m, "monitorid")));
    }
}
