/*
 * Enumerates the SDK result codes, each pairing a fixed integer with a message. formatMessage
 * joins extra detail after a colon: FAIL_CREATE_ORDER with "timeout" gives its message, then
 * ":timeout".
 */
package com.rendatix.tsdk;

public enum Error {
    OK(0, ""),
    NOT_INIT(1, "未初始化"),
    NOT_FOUND(2, "未找到组件"),
    NOT_SUPPORT(3, "不支持"),
    FAIL_EXCHANGE_SESSION(4, "登录失败"),
    FAIL_CREATE_ORDER(5, "创建订单失败"),
    FAIL_CANCEL_ORDER(6, "取消订单失败");

    int code;
    String message;

    Error(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String formatMessage(String append) {
        // A null detail returns the bare message with no trailing colon.
        if (append != null) {
            return this.message + ":" + append;
        }
        return this.message;
    }
}
