package trainserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 替代培训服务器的一部分：一次请求的参数。键名不分大小写并去掉空格
 * （CompanyId/CompanyID、funType/FunType、"CompanyName " 都能读到），值可以是数字或字符串。
 */
final class Req {
    private final Map<String, Object> map = new HashMap<>();

    Req(JSONObject body) {
        Iterator<String> keys = body.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            map.put(k.trim().toLowerCase(), body.opt(k));
        }
    }

    /** 键的文本值（去空格），没有时为 "" */
    String text(String name) {
        Object v = map.get(name.toLowerCase());
        return v == null || v == JSONObject.NULL ? "" : v.toString().trim();
    }

    int integer(String name, int def) {
        try {
            return (int) Double.parseDouble(text(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** 分页：{"total":总数,"data":[第 PageIndex 页，每页 PageSize 条]} */
    JSONObject page(List<JSONObject> rows) throws JSONException {
        int size = Math.max(1, integer("PageSize", 1000)), index = Math.max(1, integer("PageIndex", 1));
        JSONArray data = new JSONArray();
        for (int k = (index - 1) * size; k < Math.min(rows.size(), index * size); k++) {
            data.put(rows.get(k));
        }
        JSONObject o = new JSONObject();
        o.put("total", rows.size());
        o.put("data", data);
        return o;
    }

    /** 数组参数（SubList：HashMap 里的 JSONArray 序列化成真正的数组） */
    JSONArray array(String name) {
        Object v = map.get(name.toLowerCase());
        return v instanceof JSONArray ? (JSONArray) v : new JSONArray();
    }
}
