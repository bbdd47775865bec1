/*
 * Stands in for the game's own server: the reward server (lucky/...), the app server (ap/...) and
 * the Tuia ad lookup (index/serving). A plain JDK HTTP server on 127.0.0.1 that keeps its state in
 * memory, so runs and tests never reach an outside address. The app is pointed at it through the
 * system property server.url (read by HttpConfig); ServerStandInListener does that for a test run.
 *
 * lucky/... answers {code, msg, data}: 0 OK, 20001 bad parameter, 20003 unknown token, 20004
 * token replaced by a newer login, 1 red packet already doubled, 6001 balance too low, 6002
 * withdrawal option not selectable.
 * ap/... answers {retcode, retmsg, data}: "0000" OK, "0010" missing or unknown token, "0001" bad
 * parameter, "0002" request signature wrong (MD5 of the sorted non-empty k=v& pairs plus
 * key=SIGN_KEY_PLACEHOLDER, upper case), "0003" wrong SMS code, "0005" task done or not available, "0006" red packet not ready,
 * "0007" balance too low, "0008" phone bound to another account, "0009" invite code refused,
 * "0014" no newer version, "2000" no more red packets in the flow today.
 * GET standin/smscode?mobile=... gives the last SMS code sent to that phone (what the user reads).
 * GET standin/auditVersion?channel=versions&... sets the audit versions lucky/config/getConfig
 * gives (key a channel or defaultAuditVersion, versions separated by ";"); no query restores them.
 * GET standin/payWithdrawals pays every withdrawal still in review (the operator's review).
 */
package com.heytap.bubble.host;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Serves the lucky/ and ap/ routes and the standin/ helpers from one in-memory state. Since serve
 * is synchronized, requests run one at a time and the handlers need no locking of their own.
 */
public class ServerStandIn {

    interface Handler {
        Object handle(JsonObject body) throws ApiError;
    }

    static class ApiError extends Exception {
        final String code;

        ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class LuckyUser {
        String uuid, token;
        long uid;
        JsonObject client = new JsonObject();
        int balanceFen, totalFen, withdrawFen, opened, todayRedpacket, userSignTimes, signDays, lastLevel;
        LocalDate today = LocalDate.now(), lastActive;
        Map<String, int[]> packets = new HashMap<>(); // reqId -> {bonus, bonusType, doubled}
        Set<Integer> claimed = new HashSet<>();
        List<Map<String, Object>> withdrawals = new ArrayList<>();
    }

    static class ApUser {
        String userid, token, mobile, nickName, inviteCode, teacher;
        long bindTime;
        int cash, gold, signIndex;
        LocalDate day = LocalDate.now(), lastSign, lastC2G;
        Map<String, Integer> doneToday = new HashMap<>();
        Set<String> doneOnce = new HashSet<>();
        Map<String, long[]> flows = new HashMap<>(); // redFlowid -> {sequenceNow, next time in ms}
        List<Map<String, Object>> goldRecords = new ArrayList<>();
        Map<String, Integer> likes = new HashMap<>(); // pddGoodsid -> 1 liked, 2 disliked
    }

    /** id, amount in fen, active days needed; each option can be withdrawn once. */
    static final int[][] WITHDRAW = {{1, 30, 0}, {2, 100, 2}, {3, 500, 5}, {4, 1000, 10}, {5, 2000, 20}, {6, 3000, 30}};
    /**
     * The tenth packet opened in a day marks that day active. withdrawConfig reports status 1 once
     * the streak reaches WITHDRAW_DAYS.
     */
    static final int DAILY_REDPACKETS = 10, WITHDRAW_DAYS = 5;
    static final String AUDIT_VERSIONS = "0.0.1";
    static final String LATEST_VERSION = "1.0";
    /**
     * Gold amounts for the seven sign-in days, indexed by signIndex: the first day pays 10 and the
     * seventh pays 100. After the seventh day the ladder starts over at 10.
     */
    static final String SIGN_EXP = "10|20|30|40|50|60|100";
    /** list, taskid, name, des, button, amount, awardType (1 gold, 0 cash in fen), times a day (0 = once). */
    static final String[][] TASKS = {
            {"daily", "shareArticle", "分享文章", "把文章分享给好友", "去分享", "20", "1", "3"},
            {"daily", "videoAD", "看视频", "看完整段视频领奖励", "去观看", "50", "1", "5"},
            {"daily", "subBug", "意见反馈", "提交你遇到的问题", "去反馈", "10", "1", "1"},
            {"daily", "shareIncome", "晒收入", "分享你的收入", "去晒", "20", "1", "1"},
            {"new", "mobile", "绑定手机", "绑定手机号领现金", "去绑定", "50", "0", "0"},
            {"new", "firstGetStudent", "首次收徒", "邀请第一位好友", "去邀请", "100", "0", "0"},
            {"home", "h5_hot", "热门活动", "浏览活动页", "去看看", "20", "1", "1"},
    };
    /** type name, app name, package, gold for opening (once a day), gold for installing (once). */
    static final String[][] APPS = {
            {"热门推荐", "天气助手", "com.example.weather", "20", "100"},
            {"热门推荐", "记账本", "com.example.ledger", "20", "100"},
            {"实用工具", "手电筒", "com.example.torch", "10", "50"},
    };
    static final String[] NEWS_TYPES = {"推荐", "娱乐", "科技"};
    /** Goods types 1 to 4 (Contacts.fire, nine, news, boutique); ids are "9" + type + 4-digit index. */
    static final String[] GOODS_TYPES = {"热销", "9块9", "上新", "精选"};
    static final int GOODS_PER_TYPE = 15;
    /**
     * The reported rate is GOLD_PER_FEN * 100 = 10000 gold per yuan, and one fen is 100 gold.
     */
    static final int NEWS_PER_TYPE = 30, PAGE = 10, GOLD_PER_FEN = 100, STUDENT_CASH = 100, STUDENT_GOLD = 1000;
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGPo6OgAAAMEAYFL09IoAAAAAElFTkSuQmCC");

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, Handler> lucky = new HashMap<>();
    private final Map<String, Handler> ap = new HashMap<>();
    private JsonObject auditVersion = auditVersion(new HashMap<>());
    /**
     * luckyByToken holds only each user's current token. The tokens that a newer login replaced
     * sit in expiredTokens, so they get 20004 rather than 20003.
     */
    private final Map<String, LuckyUser> luckyByUuid = new HashMap<>(), luckyByToken = new HashMap<>();
    private final Set<String> expiredTokens = new HashSet<>();
    private final Map<String, ApUser> apByToken = new HashMap<>(), apByPhone = new HashMap<>();
    private final List<ApUser> apUsers = new ArrayList<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> activeDevices = new HashSet<>();
    private final List<String> bugs = new ArrayList<>();
    private HttpServer server;
    private String base;
    private long nextUid = 100001, nextWithdrawId = 1;

    public ServerStandIn() {
        lucky.put("config/getConfig", b -> {
            if (!"config_bubble_settings".equals(str(b, "configKey"))) throw new ApiError("20001", "参数错误");
            return map("auditVersion", auditVersion);
        });
        lucky.put("lb/login", this::luckyLogin);
        lucky.put("lb/myWallet", b -> {
            LuckyUser u = luckyUser(b);
            return map("id", u.uid, "ctime", System.currentTimeMillis(), "uid", u.uid,
                    "totalFen", u.totalFen, "balanceFen", u.balanceFen, "withdrawFen", u.withdrawFen);
        });
        lucky.put("lb/signProgress", b -> {
            LuckyUser u = luckyUser(b);
            return map("userSignTimes", u.userSignTimes, "todayRedpacket", u.todayRedpacket, "redpacketDays", new int[]{2, 5, 10, 20, 30});
        });
        lucky.put("lb/openRedpacket", this::openRedpacket);
        lucky.put("lb/withdrawConfig", b -> {
            LuckyUser u = luckyUser(b);
            // In each option, status 1 means it was already withdrawn. selectable 1 means withdraw
            // would accept it, apart from the balance check.
            int days = streak(u);
            List<Object> config = new ArrayList<>();
            for (int[] c : WITHDRAW) {
                config.add(map("id", c[0], "type", 0, "amount", c[1], "label", c[2] == 0 ? "新人专享" : "连续活跃" + c[2] + "天",
                        "status", u.claimed.contains(c[0]) ? 1 : 0, "selectable", selectable(u, c) ? 1 : 0));
            }
            return map("myStatus", map("signDays", days, "todayRedpacket", u.todayRedpacket, "status", days >= WITHDRAW_DAYS ? 1 : 0),
                    "config", config);
        });
        lucky.put("lb/withdraw", this::withdraw);
        lucky.put("lb/withdrawList", b -> {
            LuckyUser u = luckyUser(b);
            return map("totalPages", 1, "totalCount", u.withdrawals.size(), "page", 1, "content", u.withdrawals);
        });
        lucky.put("lb/myInfo", b -> {
            LuckyUser u = luckyUser(b);
            Map<String, Object> info = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : u.client.entrySet()) {
                info.put(camel(e.getKey()), e.getValue());
            }
            info.put("uid", u.uid);
            info.put("uuid", u.uuid);
            info.put("wxInfo", new JsonObject()); // no WeChat account bound
            return info;
        });
        lucky.put("lb/levelEnd", b -> {
            luckyUser(b).lastLevel = num(b, "level", 0);
            return "ok";
        });

        ap.put("register/mobCode", b -> {
            String mobile = mobile(b);
            // A new code replaces the last one for that phone and is zero-padded to six digits, so
            // a draw of 42 gives 000042.
            smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
            return null;
        });
        ap.put("register/checkMobCode", b -> {
            checkCode(b, false);
            return null;
        });
        ap.put("user/mobLogin", b -> {
            // Login uses the code up. A phone with no account gets a new user, and isNewUser is
            // then true.
            String mobile = checkCode(b, true);
            ApUser u = apByPhone.get(mobile);
            boolean isNew = u == null;
            if (isNew) {
                u = newApUser(mobile);
            }
            return map("isNewUser", isNew, "token", u.token);
        });
        ap.put("register/firstActive", b -> {
            activeDevices.add(String.valueOf(str(b, "IMEI")));
            return null;
        });
        ap.put("user/getUserInf", b -> {
            ApUser u = apUser(b, true);
            return map("userid", u.userid, "realName", "", "rate", String.valueOf(GOLD_PER_FEN * 100), "goldBala", u.gold,
                    "cashBala", u.cash, "frozenAmount", 0, "mobile", u.mobile, "inviteCode", u.inviteCode,
                    "headUrl", "", "nickName", u.nickName);
        });
        ap.put("user/bindingMobile", b -> {
            ApUser u = apUser(b, true);
            String mobile = checkCode(b, true);
            ApUser owner = apByPhone.get(mobile);
            if (owner != null && owner != u) throw new ApiError("0008", "该手机号已绑定其他账号");
            // The old phone stops mapping to this user before the new one is recorded.
            apByPhone.remove(u.mobile);
            u.mobile = mobile;
            apByPhone.put(mobile, u);
            return null;
        });
        ap.put("user/bindingTeacher", this::bindingTeacher);
        ap.put("user/getStudent", b -> {
            ApUser u = apUser(b, true);
            List<Object> list = new ArrayList<>();
            for (ApUser s : students(u)) {
                list.add(map("userid", s.userid, "nickName", s.nickName, "headUrl", "", "mobile", masked(s.mobile),
                        "yesterdayIncome", "0", "tribute", money(STUDENT_CASH) + "元"));
            }
            return map("studentList", list);
        });
        ap.put("user/getStudentPageParas", b -> {
            ApUser u = apUser(b, true);
            return map("inviteCode", u.inviteCode, "gold", STUDENT_GOLD, "cash", STUDENT_CASH,
                    "getStudentMethod", "把邀请码发给好友，好友在“红包口令”里填写即可。", "getStudentMethodH5", base + "standin/page?name=getStudentMethod",
                    "explain", "每邀请一位好友奖励" + money(STUDENT_CASH) + "元现金和" + STUDENT_GOLD + "金币。",
                    "whatIsFriend", "填写了你的邀请码的用户就是你的好友。", "rules", "每位好友只奖励一次。");
        });
        ap.put("user/getTributeRanking", b -> map("listWeek", ranking(7), "listMonth", ranking(30)));
        ap.put("config/getConfig", b -> {
            String key = str(b, "configKey");
            String[] names = "newsMenu".equals(key) ? NEWS_TYPES : "pddMenu".equals(key) ? GOODS_TYPES : null;
            if (names == null) throw new ApiError("0001", "配置不存在");
            List<Object> value = new ArrayList<>();
            for (int i = 0; i < names.length; i++) {
                value.add(map("type", String.valueOf(i + 1), "name", names[i]));
            }
            return map("configKey", key, "configValue", value);
        });
        ap.put("other/checkVersion", b -> {
            // An appVersion of 1.0 or higher (1.0.1 compares as 1.0 < 1.0.1) gets 0014. An
            // appVersion of 0.9 gets the update offer.
            if (compareVersion(LATEST_VERSION, String.valueOf(str(b, "appVersion"))) <= 0) throw new ApiError("0014", "已是最新版本");
            return map("version", LATEST_VERSION, "url", base + "standin/page?name=apk", "des", "新版本" + LATEST_VERSION, "mustUpdate", false);
        });
        ap.put("other/checkHide", b -> map("menu1", "show", "isHide", false));
        ap.put("other/getHomeIcons", b -> map("icons", list(
                map("type", "1", "id", "countDown", "name", "抢红包", "icon", base + "standin/img.png", "url", "", "cando", true),
                map("type", "2", "id", "h5_news", "name", "热点", "icon", base + "standin/img.png", "url", base + "standin/page?name=hot", "cando", false),
                map("type", "5", "id", "videoAD", "name", "看视频", "icon", base + "standin/img.png", "url", "", "cando", true))));
        ap.put("other/getBanner", b -> map("list", list(
                map("imgUrl", base + "standin/img.png", "jumpUrl", base + "standin/page?name=banner"),
                map("imgUrl", base + "standin/img.png", "jumpUrl", "https://tuiaAd"))));
        ap.put("other/subBug", b -> {
            String des = str(b, "bugDes");
            if (des == null || des.isEmpty()) throw new ApiError("0001", "请描述问题");
            bugs.add(des);
            return null;
        });
        ap.put("task/getAllTask", b -> {
            ApUser u = apUser(b, false);
            Map<String, List<Object>> lists = new LinkedHashMap<>();
            for (String name : new String[]{"sign", "daily", "new", "home"}) {
                lists.put(name + "TaskList", new ArrayList<>());
            }
            lists.get("signTaskList").add(map("taskid", "sign", "taskName", "签到", "des", "连续签到奖励更多", "butName", "签到",
                    "canDo", !LocalDate.now().equals(u.lastSign), "canAlwaysClick", false, "amountExp", SIGN_EXP,
                    "amountIndex", signIndex(u), "awardType", 1));
            for (String[] t : TASKS) {
                int done = done(u, t);
                lists.get(t[0] + "TaskList").add(map("taskid", t[1], "taskName", t[2], "des", t[3], "butName", t[4],
                        "canDo", canDo(u, t), "canAlwaysClick", "firstGetStudent".equals(t[1]), "amountExp", t[5], "amountIndex", 0,
                        "awardType", Integer.parseInt(t[6]), "dailyTimeLimit", Integer.parseInt(t[7]), "dailyDoneTimes", done,
                        "h5Url", t[1].startsWith("h5") ? base + "standin/page?name=" + t[1] : null, "icon", base + "standin/img.png"));
            }
            return lists;
        });
        ap.put("task/doTask", this::doTask);
        ap.put("task/getAdviseTaskInf", b -> {
            ApUser u = apUser(b, false);
            return map("text", u.cash >= 100 ? "可提现1元" : "再赚" + money(100 - u.cash) + "元即可提现1元");
        });
        ap.put("red/nextRedFlow", b -> {
            ApUser u = apUser(b, true);
            String flow = str(b, "redFlowid");
            long[] f = flow(u, flow);
            // Seconds left, rounded up: 1500 ms left gives (1500 + 999) / 1000 = 2. A time already
            // past gives 0.
            return map("sequenceTotal", flowTotal(flow), "sequenceNow", f[0],
                    "timeLimit", Math.max(0, (f[1] - System.currentTimeMillis() + 999) / 1000));
        });
        ap.put("red/awardCurrentRed", b -> {
            ApUser u = apUser(b, true);
            long[] f = flow(u, str(b, "redFlowid"));
            if (System.currentTimeMillis() < f[1]) throw new ApiError("0006", "红包还没到时间");
            // The n-th award in a flow pays 10 * n gold (10, then 20, and so on), and the next
            // award is due one minute later.
            int amount = 10 * (int) (f[0] + 1);
            f[0]++;
            f[1] = System.currentTimeMillis() + 60000;
            award(u, amount, 1, "领取红包");
            return map("amount", String.valueOf(amount), "awardType", 1);
        });
        ap.put("red/getRedsFromFlow", b -> {
            List<Object> reds = new ArrayList<>();
            for (int i = flowTotal(str(b, "redFlowid")); i > 0; i--) {
                reds.add(map("icon", base + "standin/img.png"));
            }
            return map("redList", reds);
        });
        ap.put("news/getNewsList", b -> {
            String type = str(b, "newsType") == null ? "1" : str(b, "newsType");
            String last = str(b, "lastNewsId");
            // A lastNewsId of "2_9" makes the page start at item 10. Pages hold 10 items and stop
            // at item 29.
            int from = last == null ? 0 : Integer.parseInt(last.substring(last.indexOf('_') + 1)) + 1;
            List<Object> news = new ArrayList<>();
            for (int n = from; n < Math.min(from + PAGE, NEWS_PER_TYPE); n++) {
                List<String> images = new ArrayList<>();
                // Items with n % 3 equal to 0, 1 and 2 get 0, 1 and 3 thumbnails.
                for (int i = 0; i < (n % 3 == 0 ? 0 : n % 3 == 1 ? 1 : 3); i++) {
                    images.add(base + "standin/img.png");
                }
                news.add(map("id", type + "_" + n, "title", newsTitle(type, n), "chlname", newsChannel(type),
                        "time", stamp(System.currentTimeMillis()), "url", base + "standin/page?name=news", "thumbnails_qqnews", images));
            }
            return map("newsList", news);
        });
        ap.put("news/getNewsDetail", b -> {
            String id = str(b, "newsid");
            if (id == null || id.indexOf('_') < 0) throw new ApiError("0001", "资讯不存在");
            String type = id.substring(0, id.indexOf('_'));
            String title = newsTitle(type, Integer.parseInt(id.substring(id.indexOf('_') + 1)));
            return map("html", "<html><body><h3>" + title + "</h3><p>" + newsChannel(type) + "频道的资讯正文。</p></body></html>");
        });
        ap.put("navigation/getNavigationApps", b -> {
            Map<String, List<Object>> types = new LinkedHashMap<>();
            for (String[] a : APPS) {
                if (!types.containsKey(a[0])) types.put(a[0], new ArrayList<>());
                types.get(a[0]).add(map("name", a[1], "icon", base + "standin/img.png", "packageName", a[2],
                        "openAmount", Integer.parseInt(a[3]), "downloadAmount", Integer.parseInt(a[4]),
                        "downloadUrl", base + "standin/page?name=" + a[2], "openTaskId", "openApp", "downloadTaskId", "downApp"));
            }
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, List<Object>> e : types.entrySet()) {
                list.add(map("typeName", e.getKey(), "applist", e.getValue()));
            }
            return map("list", list);
        });
        ap.put("cash/checkG2C", b -> {
            ApUser u = apUser(b, true);
            // Only whole fen convert: 250 gold gives 200 gold, which is 2 fen.
            int gold = u.gold - u.gold % GOLD_PER_FEN;
            return map("goldAmount", gold, "cashAmount", gold / GOLD_PER_FEN, "rate", GOLD_PER_FEN * 100);
        });
        ap.put("cash/gold2Cash", b -> {
            ApUser u = apUser(b, true);
            int gold = u.gold - u.gold % GOLD_PER_FEN;
            if (gold == 0) throw new ApiError("0007", "金币不足");
            award(u, -gold, 1, "兑换现金");
            u.cash += gold / GOLD_PER_FEN;
            return null;
        });
        ap.put("gold/checkC2G", b -> {
            int fen = cashToGold(apUser(b, true), b);
            return map("cashAmount", fen, "goldAmount", fen * GOLD_PER_FEN, "rate", GOLD_PER_FEN * 100);
        });
        ap.put("gold/cash2Gold", b -> {
            ApUser u = apUser(b, true);
            int fen = cashToGold(u, b);
            u.cash -= fen;
            u.lastC2G = LocalDate.now();
            award(u, fen * GOLD_PER_FEN, 1, "现金兑换");
            return null;
        });
        ap.put("gold/queryRecord", b -> {
            ApUser u = apUser(b, true);
            int page = Math.max(1, num(b, "pageNum", 1));
            List<Map<String, Object>> all = u.goldRecords;
            // A page past the end gives from = size and an empty list, not an error.
            int from = Math.min((page - 1) * PAGE, all.size());
            return map("pageNum", page, "records", all.subList(from, Math.min(from + PAGE, all.size())));
        });
        ap.put("share/shareIncome", b -> {
            ApUser u = apUser(b, true);
            return map("url", base + "standin/page?name=income", "info", "我已经赚了" + money(u.cash) + "元");
        });
        ap.put("share/shareComeStudent", b -> map("url", base + "standin/page?invite=" + apUser(b, true).inviteCode));
        ap.put("pdd/getGoodsList", b -> {
            int type = num(b, "goodsType", 0);
            if (type < 1 || type > GOODS_TYPES.length) throw new ApiError("0001", "参数错误");
            String last = str(b, "lastGoodsId");
            // A lastGoodsId of 910009 makes from 10, so the page holds items 10 to 14 of the 15,
            // and pageNum is 10 / 10 + 1 = 2.
            int from = last == null ? 0 : goodsIndex(last) + 1;
            List<Object> goods = new ArrayList<>();
            for (int n = from; n < Math.min(from + PAGE, GOODS_PER_TYPE); n++) {
                goods.add(goods(type, n));
            }
            return map("pageNum", from / PAGE + 1, "pageSize", PAGE, "goodsList", goods);
        });
        ap.put("pdd/getGoodsDetail", b -> {
            String id = str(b, "pddGoodsid");
            Map<String, Object> goods = goods(goodsType(id), goodsIndex(id));
            Integer like = apUser(b, false).likes.get(id);
            goods.put("goods_desc", goods.get("goods_name") + "，拼团更优惠。");
            goods.put("img_urls", list(base + "standin/img.png", base + "standin/img.png"));
            goods.put("pddIsLike", like == null ? 0 : like);
            goods.put("promotion2Plant_rate", goods.remove("promotionn2Plant_rate"));
            return goods;
        });
        ap.put("pdd/getGoodsUrls", b -> {
            String id = str(b, "pddGoodsid");
            goodsIndex(id);
            String page = base + "standin/page?goods=" + id;
            String app = "pinduoduo://com.xunmeng.pinduoduo/goods.html?goods_id=" + id;
            return map("url", page, "short_url", page, "pdd_url", app, "pdd_short_url", app, "wechat_url", "", "wechat_short_url", "");
        });
        ap.put("pdd/pddLike", b -> {
            ApUser u = apUser(b, true);
            String id = str(b, "pddGoodsid");
            goodsIndex(id);
            int like = num(b, "pddIsLike", 0);
            if (like != 1 && like != 2) throw new ApiError("0001", "参数错误");
            u.likes.put(id, like);
            return null;
        });
    }

    // ---------------------------------------------------------------- reward server (lucky)

    private static JsonObject auditVersion(Map<String, String> versions) {
        JsonObject audit = new JsonObject();
        if (versions.isEmpty()) audit.addProperty("defaultAuditVersion", AUDIT_VERSIONS);
        versions.forEach(audit::addProperty);
        return audit;
    }

    private Object luckyLogin(JsonObject b) throws ApiError {
        String uuid = str(b, "uuid");
        if (uuid == null || uuid.isEmpty()) throw new ApiError("20001", "参数错误");
        LuckyUser u = luckyByUuid.get(uuid);
        if (u == null) {
            u = new LuckyUser();
            u.uuid = uuid;
            u.uid = nextUid++;
            luckyByUuid.put(uuid, u);
        } else {
            // A second login for the same uuid keeps the user and its wallet, but its previous
            // token becomes expired.
            luckyByToken.remove(u.token);
            expiredTokens.add(u.token);
        }
        u.token = UUID.randomUUID().toString().replace("-", "");
        luckyByToken.put(u.token, u);
        return map("uid", String.valueOf(u.uid), "token", u.token);
    }

    private LuckyUser luckyUser(JsonObject b) throws ApiError {
        String token = str(b, "token");
        LuckyUser u = token == null ? null : luckyByToken.get(token);
        if (u == null) {
            // Without a token, expiredTokens.contains(null) is false, so the answer is 20003.
            throw expiredTokens.contains(token) ? new ApiError("20004", "登录已过期") : new ApiError("20003", "登录无效");
        }
        if (b.has("client_data") && b.get("client_data").isJsonObject()) {
            u.client = b.getAsJsonObject("client_data");
        }
        // The first request on a new day resets the day's packet count.
        if (!u.today.equals(LocalDate.now())) {
            u.today = LocalDate.now();
            u.todayRedpacket = 0;
        }
        return u;
    }

    /** Active days in a row; the row is broken once a whole day passes without becoming active. */
    private static int streak(LuckyUser u) {
        // A lastActive of today or yesterday keeps signDays. An older date, or none, counts as 0.
        return u.lastActive != null && !u.lastActive.isBefore(LocalDate.now().minusDays(1)) ? u.signDays : 0;
    }

    private static boolean selectable(LuckyUser u, int[] c) {
        return !u.claimed.contains(c[0]) && streak(u) >= c[2];
    }

    /** Cash packets pay fen into the wallet, every third packet pays coins (kept by the game). */
    private Object openRedpacket(JsonObject b) throws ApiError {
        LuckyUser u = luckyUser(b);
        String reqId = str(b, "req_id");
        int[] packet;
        int bonus;
        if (num(b, "is_double", 0) == 1) {
            packet = reqId == null ? null : u.packets.get(reqId);
            if (packet == null) throw new ApiError("20001", "参数错误");
            if (packet[2] == 1) throw new ApiError("1", "红包已翻倍");
            packet[2] = 1;
            bonus = packet[0] * 2;
        } else {
            int n = u.opened++;
            // Openings 0, 1, 2 give cash, cash, coins. A cash packet pays 30 + n % 5 * 5 fen while
            // the balance is under 1000 fen, otherwise 5: n = 3 with a 60 fen balance pays 45.
            int type = n % 3 == 2 ? 2 : 1;
            bonus = type == 2 ? 100 : u.balanceFen < 1000 ? 30 + n % 5 * 5 : 5;
            packet = new int[]{bonus, type, 0};
            reqId = UUID.randomUUID().toString();
            u.packets.put(reqId, packet);
            // Only the opening that makes the count exactly 10 extends the streak (or restarts it
            // at 1). Later openings that day change nothing.
            if (++u.todayRedpacket == DAILY_REDPACKETS) {
                u.signDays = streak(u) + 1;
                u.userSignTimes++;
                u.lastActive = u.today;
            }
        }
        // Doubling adds twice the first bonus again, so a 30 fen packet ends at 90 fen in all.
        // Coin packets never touch the wallet.
        if (packet[1] == 1) {
            u.balanceFen += bonus;
            u.totalFen += bonus;
        }
        return map("bonus", bonus, "bonusType", packet[1], "reqId", reqId);
    }

    private Object withdraw(JsonObject b) throws ApiError {
        LuckyUser u = luckyUser(b);
        int id = num(b, "config_id", -1);
        int[] config = null;
        for (int[] c : WITHDRAW) {
            if (c[0] == id) config = c;
        }
        // An unknown config_id gets 6002 before any balance check.
        if (config == null || !selectable(u, config)) throw new ApiError("6002", "暂不满足该档提现条件");
        if (u.balanceFen < config[1]) throw new ApiError("6001", "余额不足");
        u.balanceFen -= config[1];
        u.withdrawFen += config[1];
        u.claimed.add(id);
        long now = System.currentTimeMillis();
        Map<String, Object> w = map("id", nextWithdrawId++, "ctime", now, "uid", u.uid, "amount", config[1], "applyTime", now,
                "checkTime", 0, "accountTime", 0, "msg", "审核中", "status", 0, "configId", id);
        u.withdrawals.add(0, w);
        return w;
    }

    // ---------------------------------------------------------------- app server (ap)

    /** With required false a request without token gets a fresh guest state that is not kept. */
    private ApUser apUser(JsonObject b, boolean required) throws ApiError {
        String token = str(b, "token");
        ApUser u = token == null ? null : apByToken.get(token);
        // With required false, only a missing token gives a guest. An unknown token still gets
        // 0010.
        if (u == null && (required || token != null)) throw new ApiError("0010", "请先登录");
        if (u == null) return new ApUser();
        // The first request on a new day clears the daily task counts and every red packet flow.
        if (!u.day.equals(LocalDate.now())) {
            u.day = LocalDate.now();
            u.doneToday.clear();
            u.flows.clear();
        }
        return u;
    }

    private ApUser newApUser(String mobile) {
        ApUser u = new ApUser();
        // User ids count from 10001 in the order of creation.
        u.userid = String.valueOf(10000 + apUsers.size() + 1);
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.mobile = mobile;
        u.nickName = "用户" + mobile.substring(mobile.length() - 4);
        u.inviteCode = "YQ" + u.userid;
        apUsers.add(u);
        apByToken.put(u.token, u);
        apByPhone.put(mobile, u);
        return u;
    }

    private static String mobile(JsonObject b) throws ApiError {
        String mobile = str(b, "mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) throw new ApiError("0001", "请输入正确的手机号");
        return mobile;
    }

    /** The code must be the last one sent to this phone; consume drops it after use. */
    private String checkCode(JsonObject b, boolean consume) throws ApiError {
        String mobile = mobile(b);
        String code = smsCodes.get(mobile);
        if (code == null || !code.equals(str(b, "mobCode"))) throw new ApiError("0003", "验证码错误");
        if (consume) smsCodes.remove(mobile);
        return mobile;
    }

    private Object bindingTeacher(JsonObject b) throws ApiError {
        ApUser u = apUser(b, true);
        ApUser teacher = null;
        for (ApUser t : apUsers) {
            if (t.inviteCode.equalsIgnoreCase(String.valueOf(str(b, "inviteCode")))) teacher = t;
        }
        if (teacher == null) throw new ApiError("0009", "邀请码不存在");
        if (teacher == u) throw new ApiError("0009", "不能填写自己的邀请码");
        if (u.teacher != null) throw new ApiError("0009", "已经填写过邀请码");
        u.teacher = teacher.inviteCode;
        u.bindTime = System.currentTimeMillis();
        teacher.cash += STUDENT_CASH;
        award(teacher, STUDENT_GOLD, 1, "邀请好友" + u.nickName);
        return null;
    }

    private List<ApUser> students(ApUser u) {
        List<ApUser> list = new ArrayList<>();
        for (ApUser s : apUsers) {
            if (u.inviteCode != null && u.inviteCode.equals(s.teacher)) list.add(s);
        }
        return list;
    }

    private List<Object> ranking(int days) {
        long since = System.currentTimeMillis() - days * 86400000L;
        List<ApUser> order = new ArrayList<>();
        Map<ApUser, Integer> counts = new HashMap<>();
        for (ApUser u : apUsers) {
            int n = 0;
            for (ApUser s : students(u)) {
                if (s.bindTime >= since) n++;
            }
            if (n > 0) {
                counts.put(u, n);
                order.add(u);
            }
        }
        order.sort((x, y) -> counts.get(y) - counts.get(x));
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < order.size(); i++) {
            int n = counts.get(order.get(i));
            list.add(map("index", String.valueOf(i + 1), "name", order.get(i).nickName, "friendNum", String.valueOf(n),
                    "cashAmount", n * STUDENT_CASH));
        }
        return list;
    }

    /** Sign-in day of the 7-day ladder: continues while signing in every day, else starts over. */
    private static int signIndex(ApUser u) {
        LocalDate today = LocalDate.now();
        if (u.lastSign == null || u.lastSign.isBefore(today.minusDays(1))) return 0;
        // After the seventh day, a sign-in on the next day starts the ladder again at index 0.
        if (u.lastSign.equals(today.minusDays(1)) && u.signIndex >= SIGN_EXP.split("\\|").length) return 0;
        return u.signIndex;
    }

    private static int done(ApUser u, String[] t) {
        return "0".equals(t[7]) ? (u.doneOnce.contains(t[1]) ? 1 : 0) : u.doneToday.getOrDefault(t[1], 0);
    }

    private boolean canDo(ApUser u, String[] t) {
        if ("mobile".equals(t[1]) && u.mobile == null) return false;
        if ("firstGetStudent".equals(t[1]) && students(u).isEmpty()) return false;
        // Once-only tasks (times "0") allow one completion.
        return done(u, t) < Math.max(1, Integer.parseInt(t[7]));
    }

    private Object doTask(JsonObject b) throws ApiError {
        ApUser u = apUser(b, true);
        String id = String.valueOf(str(b, "taskid"));
        String pkg = str(b, "packageName");
        if ("sign".equals(id)) {
            if (LocalDate.now().equals(u.lastSign)) throw new ApiError("0005", "今天已经签到");
            int index = signIndex(u);
            int amount = Integer.parseInt(SIGN_EXP.split("\\|")[index]);
            u.signIndex = index + 1;
            u.lastSign = LocalDate.now();
            award(u, amount, 1, "签到");
            return map("amount", amount, "awardType", 1, "amountExp", SIGN_EXP, "amountIndex", String.valueOf(u.signIndex));
        }
        if (pkg != null && ("openApp".equals(id) || "downApp".equals(id))) {
            for (String[] a : APPS) {
                if (!a[2].equals(pkg)) continue;
                String key = id + ":" + pkg;
                boolean open = "openApp".equals(id);
                // Opening an app pays once a day, and installing it pays once ever.
                if (open ? u.doneToday.containsKey(key) : u.doneOnce.contains(key)) throw new ApiError("0005", "奖励已经领过");
                if (open) u.doneToday.put(key, 1);
                else u.doneOnce.add(key);
                int amount = Integer.parseInt(open ? a[3] : a[4]);
                award(u, amount, 1, (open ? "打开" : "安装") + a[1]);
                return map("amount", amount, "awardType", 1);
            }
            throw new ApiError("0001", "应用不存在");
        }
        for (String[] t : TASKS) {
            if (!t[1].equals(id)) continue;
            if (!canDo(u, t)) throw new ApiError("0005", "任务已完成或条件未满足");
            if ("0".equals(t[7])) u.doneOnce.add(id);
            else u.doneToday.put(id, done(u, t) + 1);
            int amount = Integer.parseInt(t[5]);
            award(u, amount, Integer.parseInt(t[6]), t[2]);
            return map("amount", amount, "awardType", Integer.parseInt(t[6]), "amountExp", t[5], "amountIndex", "0");
        }
        throw new ApiError("0001", "任务不存在");
    }

    /** awardType 1 is gold (recorded), anything else cash in fen. */
    private static void award(ApUser u, int amount, int awardType, String des) {
        if (awardType == 1) {
            u.gold += amount;
            u.goldRecords.add(0, map("amount", amount, "des", des, "tradeTime", stamp(System.currentTimeMillis())));
        } else {
            u.cash += amount;
        }
    }

    private static int cashToGold(ApUser u, JsonObject b) throws ApiError {
        int fen = num(b, "amount", 0);
        if (fen <= 0) throw new ApiError("0001", "参数错误");
        if (LocalDate.now().equals(u.lastC2G)) throw new ApiError("0005", "今天已经兑换过");
        if (u.cash < fen) throw new ApiError("0007", "现金余额不足");
        return fen;
    }

    private static int flowTotal(String flow) {
        // GlobalRedFlow has 6 packets, any countDownFlow… flow has 3, and every other flow has 5.
        return "GlobalRedFlow".equals(flow) ? 6 : flow != null && flow.startsWith("countDownFlow") ? 3 : 5;
    }

    private static long[] flow(ApUser u, String flow) throws ApiError {
        if (flow == null) throw new ApiError("0001", "参数错误");
        long[] f = u.flows.get(flow);
        if (f == null) u.flows.put(flow, f = new long[]{0, 0});
        if (f[0] >= flowTotal(flow)) throw new ApiError("2000", "今天的红包已经领完");
        return f;
    }

    /** Prices in fen. */
    private Map<String, Object> goods(int type, int n) {
        int normal = 1990 + n * 100;
        return map("goods_id", "9" + type + String.format("%04d", n), "goods_name", GOODS_TYPES[type - 1] + "好物" + (n + 1),
                "small_img_url", base + "standin/img.png", "big_img_url", base + "standin/img.png", "normal_price", normal,
                "group_price", normal - 500, "coupon_amount", 300, "promotion2User", 100 + n * 10, "promotionn2Plant_rate", 10);
    }

    private static int goodsType(String id) throws ApiError {
        goodsIndex(id);
        return id.charAt(1) - '0';
    }

    private static int goodsIndex(String id) throws ApiError {
        // Ids are 9, the type 1 to 4, and a four-digit index below 15, so 910014 is the last valid
        // id of type 1.
        if (id == null || !id.matches("9[1-4]\\d{4}") || Integer.parseInt(id.substring(2)) >= GOODS_PER_TYPE) {
            throw new ApiError("0001", "商品不存在");
        }
        return Integer.parseInt(id.substring(2));
    }

    private static String newsChannel(String type) {
        int i = Integer.parseInt(type) - 1;
        return i >= 0 && i < NEWS_TYPES.length ? NEWS_TYPES[i] : "资讯";
    }

    private static String newsTitle(String type, int n) {
        return newsChannel(type) + "资讯第" + (n + 1) + "条";
    }

    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Parts of b that are not digits, and missing parts on either side, count as 0.
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    /** The client hashes with its platform's default encoding (getBytes()), as does this check. */
    private static boolean signed(JsonObject b) {
        Map<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, JsonElement> e : b.entrySet()) {
            String v = e.getValue().isJsonNull() ? "" : e.getValue().getAsString();
            // Keys other than sign with non-empty values are joined in name order as k=v&: {b: 2,
            // a: 1, c: ""} gives a=1&b=2& before the key suffix.
            if (!e.getKey().equals("sign") && !v.isEmpty()) sorted.put(e.getKey(), v);
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.append("key=SIGN_KEY_PLACEHOLDER").toString().getBytes());
            StringBuilder hex = new StringBuilder();
            for (byte x : hash) {
                hex.append(String.format("%02X", x));
            }
            return hex.toString().equals(str(b, "sign"));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- HTTP

    public void start(int port) throws IOException {
        // The server binds to loopback only. Port 0 lets the system pick a free port, which port()
        // and baseUrl() then report.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ex -> {
            try {
                serve(ex);
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        // Built from the Host header, so the URLs in answers point back at the address the client
        // used.
        base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        if (path.equals("standin/smscode")) {
            String code = smsCodes.get(query.get("mobile"));
            send(ex, code == null ? 404 : 200, "text/plain", String.valueOf(code).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("standin/auditVersion")) {
            auditVersion = auditVersion(query);
            json(ex, auditVersion);
        } else if (path.equals("standin/payWithdrawals")) {
            long now = System.currentTimeMillis();
            for (LuckyUser u : luckyByUuid.values()) {
                for (Map<String, Object> w : u.withdrawals) {
                    // Only withdrawals still at status 0 move to paid, and their check and account
                    // times become now.
                    if (Integer.valueOf(0).equals(w.get("status"))) {
                        w.putAll(map("status", 1, "msg", "已到账", "checkTime", now, "accountTime", now));
                    }
                }
            }
            json(ex, "ok");
        } else if (path.equals("standin/page")) {
            send(ex, 200, "text/html;charset=utf-8", ("<html><body><p>" + query + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("standin/img.png")) {
            send(ex, 200, "image/png", PNG);
        } else if (path.equals("index/serving")) {
            Object answer = query.get("appKey") == null || query.get("adslotId") == null ? map("code", "-1", "desc", "缺少参数")
                    : map("code", "0", "desc", "成功", "data", map("sckId", query.get("adslotId"), "activityUrl", base + "standin/page?name=tuia",
                    "imageUrl", base + "standin/img.png", "extTitle", "推荐活动", "extDesc", "点击参与", "reportClickUrl", "", "reportExposureUrl", ""));
            json(ex, answer);
        } else if (path.startsWith("lucky/") && lucky.containsKey(path.substring(6))) {
            Map<String, Object> answer = map("code", 0, "msg", "success", "data", null);
            try {
                answer.put("data", lucky.get(path.substring(6)).handle(body(ex)));
            } catch (ApiError e) {
                answer.put("code", Integer.parseInt(e.code));
                answer.put("msg", e.getMessage());
            }
            json(ex, answer);
        } else if (path.equals("ap/register/goAgreementPage")) {
            send(ex, 200, "text/html;charset=utf-8", "<html><body><h3>用户协议</h3></body></html>".getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("ap/") && ap.containsKey(path.substring(3))) {
            Map<String, Object> answer = map("retcode", "0000", "retmsg", "成功", "data", null);
            try {
                JsonObject body = body(ex);
                // Every ap/ call must pass the signature check before its handler runs.
                if (!signed(body)) throw new ApiError("0002", "签名错误");
                answer.put("data", ap.get(path.substring(3)).handle(body));
            } catch (ApiError e) {
                answer.put("retcode", e.code);
                answer.put("retmsg", e.getMessage());
            }
            json(ex, answer);
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        JsonElement e = new JsonParser().parse(new String(out.toByteArray(), StandardCharsets.UTF_8));
        // A body that is not a JSON object becomes an empty object, so handlers see every
        // parameter as missing.
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private void json(HttpExchange ex, Object answer) throws IOException {
        send(ex, 200, "application/json;charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            // Parts without '=' or with an empty name are dropped.
            if (eq > 0) q.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    // ---------------------------------------------------------------- small helpers

    private static String str(JsonObject b, String key) {
        JsonElement e = b.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int num(JsonObject b, String key, int def) {
        try {
            String s = str(b, key);
            // "2.7" gives 2. Text that does not parse gives def.
            return s == null ? def : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static List<Object> list(Object... items) {
        List<Object> l = new ArrayList<>();
        for (Object o : items) {
            l.add(o);
        }
        return l;
    }

    private static String camel(String snake) {
        StringBuilder sb = new StringBuilder();
        for (String part : snake.split("_")) {
            // "device_id" becomes "deviceId". Empty parts from doubled underscores add nothing.
            sb.append(sb.length() == 0 ? part : part.isEmpty() ? "" : Character.toUpperCase(part.charAt(0)) + part.substring(1));
        }
        return sb.toString();
    }

    private static String masked(String mobile) {
        return mobile == null ? "" : mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    private static String money(int fen) {
        return String.format("%.2f", fen / 100.0);
    }

    private static String stamp(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** Runs the stand-in alone: java ... ServerStandIn [port]; prints the base URL for server.url. */
    public static void main(String[] args) throws IOException {
        ServerStandIn standIn = new ServerStandIn();
        standIn.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(standIn.baseUrl());
    }
}
