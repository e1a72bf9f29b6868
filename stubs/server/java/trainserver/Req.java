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

    /** 第一个存在的键的文本值（去空格），都没有时为 "" */
    String s(String... names) {
        for (String n : names) {
            Object v = map.get(n.toLowerCase());
            if (v != null && v != JSONObject.NULL) {
                return v.toString().trim();
            }
        }
        return "";
    }

    int i(String name, int def) {
        try {
            return (int) Double.parseDouble(s(name));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** 分页：{"total":总数,"data":[第 PageIndex 页，每页 PageSize 条]} */
    JSONObject page(List<JSONObject> rows) throws JSONException {
        int size = Math.max(1, i("PageSize", 1000)), index = Math.max(1, i("PageIndex", 1));
        JSONArray data = new JSONArray();
        for (int k = (index - 1) * size; k < Math.min(rows.size(), index * size); k++) {
            data.put(rows.get(k));
        }
        JSONObject o = new JSONObject();
        o.put("total", rows.size());
        o.put("data", data);
        return o;
    }

    /** 数组参数：真正的数组、装着数组的字符串，或 Gson 序列化的 {"values":[{"nameValuePairs":{..}}]} */
    JSONArray array(String name) {
        Object v = map.get(name.toLowerCase());
        try {
            if (v instanceof String && !((String) v).trim().isEmpty()) {
                String t = ((String) v).trim();
                v = t.startsWith("[") ? new JSONArray(t) : new JSONObject(t);
            }
            if (v instanceof JSONObject) {
                v = ((JSONObject) v).optJSONArray("values");
            }
            if (!(v instanceof JSONArray)) {
                return new JSONArray();
            }
            JSONArray in = (JSONArray) v, out = new JSONArray();
            for (int i = 0; i < in.length(); i++) {
                JSONObject o = in.optJSONObject(i);
                if (o != null && o.has("nameValuePairs")) {
                    o = o.optJSONObject("nameValuePairs");
                }
                if (o != null) {
                    out.put(o);
                }
            }
            return out;
        } catch (Exception e) {
            return new JSONArray();
        }
    }
}
