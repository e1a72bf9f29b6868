package trainserver;

/**
 * 替代培训服务器的一部分：回复信封 {"Code":0|-1,"Msg":"..","ResultJson":"<文本>"} 的内容。
 * ResultJson 总是文本：序列化的对象/数组、数字文本或普通字符串。
 */
final class Reply {
    final int code;
    final String msg;
    final String result;

    private Reply(int code, String msg, String result) {
        this.code = code;
        this.msg = msg;
        this.result = result;
    }

    static Reply ok(Object result) {
        return ok("获取成功", result);
    }

    static Reply ok(String msg, Object result) {
        return new Reply(0, msg, String.valueOf(result));
    }

    static Reply fail(String msg) {
        return new Reply(-1, msg, "");
    }
}
