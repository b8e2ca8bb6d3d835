/*
 * Stand-in for the cloud's member function (membership, orders, invites, events). Membership is
 * never granted here: getStatus always answers the free plan, orders are created and can be
 * queried, listed and closed but are never paid (their pay parameters lead to no payment channel), redeem
 * codes are refused unless known (none are), and receipts exist only for paid orders.
 */
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class MemberStub {
    private static final long ORDER_TTL_MS = 15L * 60_000L;
    private static final List<Integer> MILESTONES = List.of(1, 3, 5, 10, 20);
    private static final Map<Integer, String> MILESTONE_PLANS = Map.of(1, "monthly", 3, "half_yearly", 5, "yearly", 10, "lifetime", 20, "lifetime");
    /** plan -> name, price in fen, days */
    private static final Object[][] CATALOG = {
        {"monthly", "月会员", 1200, 30}, {"half_yearly", "半年会员", 6000, 183},
        {"yearly", "年会员", 9800, 365}, {"lifetime", "永久 VIP", 19800, 0},
    };

    private final Map<String, String> inviteCodes = new LinkedHashMap<>();
    private final Map<String, List<Map<String, Object>>> inviteRecords = new LinkedHashMap<>();
    private final Set<String> invited = new HashSet<>();
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    private final Set<String> seenEvents = new HashSet<>();

    Map<String, Object> handle(CloudStubServer.Account me, JsonObject b) {
        String action = CloudStubServer.str(b, "action");
        switch (action) {
            case "getStatus": return CloudStubServer.data(status(me));
            case "getPayConfig": {
                List<Object> catalog = new ArrayList<>();
                for (Object[] c : CATALOG) catalog.add(Map.of("plan", c[0], "name", c[1], "amountFen", c[2], "amountYuan", yuan((int) c[2]), "days", c[3], "desc", c[1] + " " + yuan((int) c[2]) + " 元"));
                List<Object> channels = List.of(
                    Map.of("channel", "wechat", "name", "微信支付", "available", true),
                    Map.of("channel", "alipay", "name", "支付宝", "available", true));
                return CloudStubServer.data(Map.of("channels", channels, "catalog", catalog, "sandbox", false));
            }
            case "createOrder": return createOrder(me, CloudStubServer.str(b, "plan"), CloudStubServer.str(b, "channel"));
            case "queryOrder":
            case "closeOrder": {
                Map<String, Object> o = orders.get(CloudStubServer.str(b, "orderNo"));
                if (o == null || !o.get("uid").equals(me.uid)) return CloudStubServer.error("ORDER_NOT_FOUND", "订单不存在");
                expire(o);
                if (action.equals("closeOrder")) {
                    if (o.get("status").equals("PENDING")) setStatus(o, "CLOSED");
                    return CloudStubServer.data(Map.of("orderNo", o.get("orderNo"), "status", o.get("status")));
                }
                return CloudStubServer.data(Map.of("order", item(o), "orderToken", o.get("orderToken")));
            }
            case "listOrders": {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> o : orders.values()) {
                    if (o.get("uid").equals(me.uid)) {
                        expire(o);
                        list.add(0, item(o));
                    }
                }
                int limit = b.has("limit") && !b.get("limit").isJsonNull() ? b.get("limit").getAsInt() : list.size();
                return CloudStubServer.data(Map.of("orders", list.subList(0, Math.min(limit, list.size()))));
            }
            case "generateInviteCode": return CloudStubServer.data(Map.of("inviteCode", inviteCode(me)));
            case "activateInvite": return activateInvite(me, CloudStubServer.str(b, "inviteCode").trim().toUpperCase());
            case "activateRedeemCode": {
                // This server issues no redeem codes, so every code it is sent is unknown.
                return CloudStubServer.error("INVALID_CODE", "兑换码无效：" + CloudStubServer.str(b, "code").trim());
            }
            case "getReceipt": {
                Map<String, Object> o = orders.get(CloudStubServer.str(b, "orderNo"));
                if (o == null || !o.get("uid").equals(me.uid)) return CloudStubServer.error("ORDER_NOT_FOUND", "订单不存在");
                return CloudStubServer.error("NOT_PAID", "订单未支付，暂无收据");
            }
            case "trackEvents": {
                int accepted = 0, rejected = 0;
                if (b.has("events") && b.get("events").isJsonArray()) {
                    for (JsonElement e : b.getAsJsonArray("events")) {
                        JsonObject ev = e.getAsJsonObject();
                        String id = CloudStubServer.str(ev, "eventId");
                        if (id.isEmpty() || CloudStubServer.str(ev, "event").isEmpty() || !seenEvents.add(id)) rejected++;
                        else accepted++;
                    }
                }
                return CloudStubServer.data(Map.of("accepted", accepted, "rejected", rejected));
            }
            case "listInviteRecords": {
                List<Map<String, Object>> all = inviteRecords.getOrDefault(me.uid, List.of());
                int offset = b.has("offset") && !b.get("offset").isJsonNull() ? b.get("offset").getAsInt() : 0;
                int size = b.has("pageSize") && !b.get("pageSize").isJsonNull() ? b.get("pageSize").getAsInt() : 20;
                int from = Math.min(offset, all.size()), to = Math.min(from + size, all.size());
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("records", all.subList(from, to));
                d.put("inviteCount", all.size());
                d.put("inviteMilestone", MILESTONES);
                d.put("inviteCode", inviteCode(me));
                d.put("nextMilestone", nextMilestone(all.size()));
                d.put("total", all.size());
                d.put("offset", from);
                d.put("hasMore", to < all.size());
                return CloudStubServer.data(d);
            }
            default: return CloudStubServer.error("UNKNOWN_ACTION", action);
        }
    }

    private Map<String, Object> status(CloudStubServer.Account me) {
        int count = inviteRecords.getOrDefault(me.uid, List.of()).size();
        Map<String, Object> benefits = new LinkedHashMap<>();
        for (String k : new String[] {"cloudBackup", "exportAllCsv", "importCsv", "customCategoryIcon", "customCategoryColor",
                "advancedStats", "customChart", "smartSuggestion", "themeSkin", "memberSound"}) benefits.put(k, false);
        benefits.put("maxPersonalLedgers", 1);
        benefits.put("maxAccounts", 3);
        benefits.put("maxBudgets", 5);
        benefits.put("maxRecurring", 2);
        benefits.put("maxCollabJoin", 5);
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("plan", "free");
        s.put("expiresAt", 0L);
        s.put("isLifetime", false);
        s.put("benefits", benefits);
        s.put("inviteCount", count);
        s.put("inviteMilestone", MILESTONES);
        s.put("badges", List.of());
        s.put("inviteCode", inviteCodes.getOrDefault(me.uid, ""));
        s.put("launchGiftGiven", false);
        s.put("nextMilestone", nextMilestone(count));
        s.put("isGrandfathered", false);
        return s;
    }

    private Map<String, Object> createOrder(CloudStubServer.Account me, String plan, String channel) {
        Object[] c = null;
        for (Object[] x : CATALOG) if (x[0].equals(plan)) c = x;
        if (c == null) return CloudStubServer.error("INVALID_PLAN", "套餐不存在");
        if (!channel.equals("wechat") && !channel.equals("alipay")) return CloudStubServer.error("INVALID_CHANNEL", "支付方式不可用");
        long now = CloudStubServer.now();
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("uid", me.uid);
        o.put("orderNo", "XG" + now + CloudStubServer.randomId().substring(0, 6));
        o.put("plan", plan);
        o.put("planName", c[1]);
        o.put("amountFen", c[2]);
        o.put("amountYuan", yuan((int) c[2]));
        o.put("channel", channel);
        o.put("channelName", channel.equals("wechat") ? "微信支付" : "支付宝");
        o.put("createdAt", now);
        o.put("expireAt", now + ORDER_TTL_MS);
        o.put("orderToken", CloudStubServer.randomId());
        setStatus(o, "PENDING");
        orders.put((String) o.get("orderNo"), o);
        Map<String, Object> d = new LinkedHashMap<>();
        for (String k : new String[] {"orderNo", "plan", "planName", "amountFen", "amountYuan", "expireAt", "orderToken", "channel"}) d.put(k, o.get(k));
        d.put("sandbox", false);
        // what the app hands to the payment SDK; nothing behind it ever marks the order paid
        String orderString = "out_trade_no=" + o.get("orderNo") + "&total_amount=" + o.get("amountYuan") + "&subject=" + c[1];
        d.put("payParams", channel.equals("alipay") ? Map.of("alipay", Map.of("orderString", orderString))
            : Map.of("wechat", Map.of("appId", "", "partnerId", "", "prepayId", o.get("orderToken"), "nonceStr", CloudStubServer.randomId(),
                "timeStamp", String.valueOf(now / 1000), "packageValue", "Sign=WXPay", "sign", "")));
        return CloudStubServer.data(d);
    }

    private Map<String, Object> activateInvite(CloudStubServer.Account me, String code) {
        String inviter = null;
        for (Map.Entry<String, String> e : inviteCodes.entrySet()) if (e.getValue().equals(code)) inviter = e.getKey();
        if (inviter == null) return CloudStubServer.error("INVALID_CODE", "邀请码无效");
        if (inviter.equals(me.uid)) return CloudStubServer.error("SELF_INVITE", "不能使用自己的邀请码");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("alreadyActivated", !invited.add(me.uid));
        List<Map<String, Object>> records = inviteRecords.computeIfAbsent(inviter, k -> new ArrayList<>());
        if (!(boolean) d.get("alreadyActivated")) {
            long now = CloudStubServer.now();
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("inviteeUsername", me.username);
            r.put("inviteeUid", me.uid);
            r.put("status", "completed");
            r.put("inviterRewardPlan", MILESTONE_PLANS.get(records.size() + 1));
            r.put("completedAt", now);
            r.put("createdAt", now);
            records.add(r);
        }
        d.put("inviterGotMilestone", !(boolean) d.get("alreadyActivated") && MILESTONES.contains(records.size()));
        d.put("milestoneCount", records.size());
        d.put("inviterPlanAfter", "free");
        d.put("inviteeRewardDays", 0);
        return CloudStubServer.data(d);
    }

    private String inviteCode(CloudStubServer.Account me) {
        return inviteCodes.computeIfAbsent(me.uid, k -> {
            // the app accepts six characters of this alphabet (InviteLinkHandler.CODE_REGEX)
            String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
            StringBuilder code = new StringBuilder();
            java.util.Random random = new java.security.SecureRandom();
            while (code.length() < 6) code.append(alphabet.charAt(random.nextInt(alphabet.length())));
            return code.toString();
        });
    }

    private static Map<String, Object> nextMilestone(int count) {
        for (int m : MILESTONES) if (m > count) return Map.of("count", m, "plan", MILESTONE_PLANS.get(m));
        return null;
    }

    private static void expire(Map<String, Object> o) {
        if (o.get("status").equals("PENDING") && (long) o.get("expireAt") < CloudStubServer.now()) setStatus(o, "CLOSED");
    }

    private static void setStatus(Map<String, Object> o, String status) {
        o.put("status", status);
        o.put("statusText", status.equals("PENDING") ? "待支付" : "已关闭");
        o.put("paidAt", 0L);
    }

    private static Map<String, Object> item(Map<String, Object> o) {
        Map<String, Object> r = new LinkedHashMap<>(o);
        r.remove("uid");
        r.remove("orderToken");
        return r;
    }

    private static String yuan(int fen) { return String.format("%d.%02d", fen / 100, fen % 100); }
}
