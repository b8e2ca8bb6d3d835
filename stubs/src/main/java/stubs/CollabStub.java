/*
 * Stand-in for the cloud's collab function (shared ledgers): keeps ledgers, members, invites and
 * bills in memory and answers the CollabActionRequest actions in CollabEnvelope replies, so two
 * signed-in users of one ledger see each other's bills.
 */
package stubs;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

final class CollabStub {
    private static final long INVITE_DAYS_MS = 7L * 86_400_000L;

    private final Map<String, Map<String, Object>> ledgers = new LinkedHashMap<>();
    /** ledgerId -> userId -> member row */
    private final Map<String, Map<String, Map<String, Object>>> members = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> invites = new LinkedHashMap<>();
    /** bill id -> stored bill; serverTs -> when this server last took it */
    private final Map<String, JsonObject> bills = new LinkedHashMap<>();
    private final Map<String, Long> serverTs = new LinkedHashMap<>();
    private long clock;

    Map<String, Object> handle(CloudStubServer.Account me, JsonObject b) {
        String action = CloudStubServer.str(b, "action");
        String ledgerId = CloudStubServer.str(b, "ledgerId");
        switch (action) {
            case "createLedger": return createLedger(me, b);
            case "myLedgers": return myLedgers(me);
            case "joinLedger": return join(me, CloudStubServer.str(b, "code"));
            case "pushBill": return pushBill(me, b.getAsJsonObject("bill"));
            default: break;
        }
        Map<String, Object> ledger = ledgers.get(ledgerId);
        String role = ledger == null ? null : roleOf(ledgerId, me.uid);
        if (role == null) return CloudStubServer.error("NOT_MEMBER", "你不是该账本成员");
        boolean admin = role.equals("owner") || role.equals("admin");
        switch (action) {
            case "ledgerDetail": {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("ledger", ledger);
                d.put("myRole", role);
                d.put("members", new ArrayList<>(members.get(ledgerId).values()));
                List<Object> inv = new ArrayList<>();
                for (Map<String, Object> i : invites.values()) if (i.get("ledgerId").equals(ledgerId)) inv.add(i);
                d.put("invites", inv);
                return CloudStubServer.data(d);
            }
            case "pullBills": return pullBills(ledgerId, b.has("since") && !b.get("since").isJsonNull() ? b.get("since").getAsLong() : 0L);
            default: break;
        }
        if (!admin) return CloudStubServer.error("FORBIDDEN", "只有账本管理员可以操作");
        switch (action) {
            case "updateLedger": {
                for (String k : new String[] {"name", "description", "color"}) {
                    if (b.has(k) && !b.get(k).isJsonNull()) ledger.put(k, b.get(k).getAsString());
                }
                if (b.has("monthlyBudget") && !b.get("monthlyBudget").isJsonNull()) ledger.put("monthlyBudget", b.get("monthlyBudget").getAsDouble());
                ledger.put("updatedAt", CloudStubServer.now());
                return CloudStubServer.data(Map.of("ledger", ledger, "myRole", role));
            }
            case "createInvite": {
                Map<String, Object> inv = new LinkedHashMap<>();
                // Six of the letters and digits the app's invite links accept (no 0, 1, I or O).
                String code = "";
                while (code.length() < 6) code += "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(ThreadLocalRandom.current().nextInt(32));
                long now = CloudStubServer.now();
                inv.put("code", code);
                inv.put("ledgerId", ledgerId);
                inv.put("createdAt", now);
                inv.put("expiresAt", now + INVITE_DAYS_MS);
                inv.put("usedCount", 0);
                inv.put("maxUses", Math.max(1, b.has("maxUses") && !b.get("maxUses").isJsonNull() ? b.get("maxUses").getAsInt() : 1));
                invites.put(code, inv);
                return CloudStubServer.data(Map.of("invite", inv));
            }
            case "revokeInvite":
            case "updateInviteLimit": {
                String code = CloudStubServer.str(b, "code");
                Map<String, Object> inv = invites.get(code);
                if (inv == null || !inv.get("ledgerId").equals(ledgerId)) return CloudStubServer.error("INVITE_NOT_FOUND", "邀请码不存在");
                if (action.equals("revokeInvite")) invites.remove(code);
                else inv.put("maxUses", Math.max((int) inv.get("usedCount"), b.get("maxUses").getAsInt()));
                return CloudStubServer.data(Map.of("code", code, "maxUses", inv.get("maxUses")));
            }
            case "removeMember": {
                String target = CloudStubServer.str(b, "targetUserId");
                String targetRole = roleOf(ledgerId, target);
                if (targetRole == null) return CloudStubServer.error("NOT_MEMBER", "该用户不是账本成员");
                if (targetRole.equals("owner") || (targetRole.equals("admin") && !role.equals("owner"))) {
                    return CloudStubServer.error("FORBIDDEN", "不能移除该成员");
                }
                members.get(ledgerId).remove(target);
                return CloudStubServer.data(Map.of("ledgerId", ledgerId, "targetUserId", target));
            }
            default: return CloudStubServer.error("UNKNOWN_ACTION", action);
        }
    }

    private Map<String, Object> createLedger(CloudStubServer.Account me, JsonObject b) {
        String name = CloudStubServer.str(b, "name").trim();
        if (name.isEmpty()) return CloudStubServer.error("INVALID_INPUT", "账本名称不能为空");
        long now = CloudStubServer.now();
        Map<String, Object> l = new LinkedHashMap<>();
        String id = CloudStubServer.randomId();
        l.put("_id", id);
        l.put("name", name);
        l.put("ownerId", me.uid);
        l.put("ownerName", me.username);
        l.put("description", CloudStubServer.str(b, "description"));
        l.put("color", b.has("color") && !b.get("color").isJsonNull() ? b.get("color").getAsString() : "#B0854F");
        l.put("monthlyBudget", b.has("monthlyBudget") && !b.get("monthlyBudget").isJsonNull() ? b.get("monthlyBudget").getAsDouble() : 0.0);
        l.put("archived", false);
        l.put("createdAt", now);
        l.put("updatedAt", now);
        ledgers.put(id, l);
        members.put(id, new LinkedHashMap<>());
        addMember(id, me, "owner");
        return CloudStubServer.data(Map.of("ledger", l, "myRole", "owner"));
    }

    private Map<String, Object> myLedgers(CloudStubServer.Account me) {
        List<Object> list = new ArrayList<>();
        Map<String, String> roles = new LinkedHashMap<>();
        for (String id : ledgers.keySet()) {
            String role = roleOf(id, me.uid);
            if (role != null) {
                list.add(ledgers.get(id));
                roles.put(id, role);
            }
        }
        return CloudStubServer.data(Map.of("ledgers", list, "roles", roles));
    }

    private Map<String, Object> join(CloudStubServer.Account me, String code) {
        Map<String, Object> inv = invites.get(code.trim().toUpperCase());
        if (inv == null || !ledgers.containsKey((String) inv.get("ledgerId"))) return CloudStubServer.error("NOT_FOUND", "邀请码不存在或已撤销");
        String ledgerId = (String) inv.get("ledgerId");
        String role = roleOf(ledgerId, me.uid);
        boolean already = role != null;
        if (!already) {
            if ((long) inv.get("expiresAt") < CloudStubServer.now()) return CloudStubServer.error("EXPIRED", "邀请码已过期");
            if ((int) inv.get("usedCount") >= (int) inv.get("maxUses")) return CloudStubServer.error("USED_UP", "邀请码使用次数已满");
            inv.put("usedCount", (int) inv.get("usedCount") + 1);
            role = "member";
            addMember(ledgerId, me, role);
        }
        return CloudStubServer.data(Map.of("alreadyMember", already, "ledger", ledgers.get(ledgerId), "myRole", role));
    }

    private Map<String, Object> pushBill(CloudStubServer.Account me, JsonObject bill) {
        if (bill == null) return CloudStubServer.error("INVALID_INPUT", "缺少账单");
        String id = CloudStubServer.str(bill, "id"), ledgerId = CloudStubServer.str(bill, "ledgerId");
        if (id.isEmpty() || roleOf(ledgerId, me.uid) == null) return CloudStubServer.error("NOT_MEMBER", "你不是该账本成员");
        JsonObject old = bills.get(id);
        // Last writer by updatedAt wins; an older copy is answered with what the server holds.
        if (old == null || old.get("updatedAt").getAsLong() <= bill.get("updatedAt").getAsLong()) {
            bills.put(id, bill);
            serverTs.put(id, tick());
        }
        return CloudStubServer.data(Map.of("bill", bills.get(id)));
    }

    private Map<String, Object> pullBills(String ledgerId, long since) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, JsonObject> e : bills.entrySet()) {
            if (CloudStubServer.str(e.getValue(), "ledgerId").equals(ledgerId) && serverTs.get(e.getKey()) > since) list.add(e.getValue());
        }
        return CloudStubServer.data(Map.of("bills", list, "serverTime", clock, "hasMore", false));
    }

    /** Strictly rising server time, so a pull "since" a serverTime never misses a later push. */
    private long tick() {
        clock = Math.max(clock + 1, CloudStubServer.now());
        return clock;
    }

    private void addMember(String ledgerId, CloudStubServer.Account who, String role) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ledgerId", ledgerId);
        m.put("userId", who.uid);
        m.put("userName", who.username);
        m.put("role", role);
        m.put("joinedAt", CloudStubServer.now());
        members.get(ledgerId).put(who.uid, m);
    }

    private String roleOf(String ledgerId, String uid) {
        Map<String, Map<String, Object>> ms = members.get(ledgerId);
        Map<String, Object> m = ms == null ? null : ms.get(uid);
        return m == null ? null : (String) m.get("role");
    }
}
