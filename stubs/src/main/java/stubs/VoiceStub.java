/*
 * Stand-in for the cloud's voice/parseVoice function. Speech recognition is not rebuilt: audio
 * alone is answered with useFallback so the app parses on the device; a transcript is turned into
 * one bill per amount it names ("18块5" is one amount, 18.5; the words before an amount become its
 * note, income words mark income); with no amount it answers NEED_CONFIRM, the whole sentence as
 * the bill's note.
 */
package stubs;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class VoiceStub {
    private static final Pattern AMOUNT = Pattern.compile("([^\\d,，。；;]*?)(\\d+(?:\\.\\d+|块\\d{1,2}(?!\\d))?)\\s*(?:元|块)?");
    private static final String[] INCOME = {"工资", "收入", "收到", "奖金", "红包", "报销"};

    private VoiceStub() {}

    static Map<String, Object> parse(JsonObject body) {
        String text = CloudStubServer.str(body, "text").trim();
        if (text.isEmpty()) {
            Map<String, Object> r = CloudStubServer.error("ASR_UNAVAILABLE", "语音识别不可用，请在本地解析");
            r.put("useFallback", true);
            return r;
        }
        List<Map<String, Object>> bills = new ArrayList<>();
        Matcher m = AMOUNT.matcher(text);
        while (m.find()) {
            String note = m.group(1).trim();
            boolean income = false;
            for (String w : INCOME) income |= note.contains(w);
            Map<String, Object> bill = new LinkedHashMap<>();
            bill.put("amount", Double.parseDouble(m.group(2).replace('块', '.')));
            bill.put("type", income ? "income" : "expense");
            bill.put("category", income ? "收入" : "其他");
            bill.put("note", note);
            bills.add(bill);
        }
        Map<String, Object> r = bills.isEmpty() ? CloudStubServer.error("NEED_CONFIRM", "没有识别到金额") : CloudStubServer.ok();
        r.put("text", text);
        if (!bills.isEmpty()) {
            r.put("bill", bills.get(0));
            r.put("bills", bills);
        } else {
            Map<String, Object> none = new LinkedHashMap<>();
            none.put("amount", 0.0);
            none.put("type", "expense");
            none.put("category", "其他");
            none.put("note", text);
            r.put("bill", none);
        }
        r.put("useFallback", bills.isEmpty());
        return r;
    }
}
