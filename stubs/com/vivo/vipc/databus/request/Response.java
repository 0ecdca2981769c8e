/*
 * Stand-in for the vipc data bus answer (com.vivo.vipc.databus.request.Response). Code 0 is success;
 * negative codes are failures of the bus or of the server.
 */
package com.vivo.vipc.databus.request;

public class Response {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_NO_SERVER = -1;
    public static final int CODE_NOT_READY = -2;
    public static final int CODE_UNSUPPORTED_STORAGE = -3;
    public static final int CODE_SERVER_ERROR = -4;

    private final int code;
    private final String message;
    private final String stringData;

    private Response(int code, String message, String stringData) {
        this.code = code;
        this.message = message;
        this.stringData = stringData;
    }

    public static Response obtainData(String data) {
        return new Response(CODE_SUCCESS, "success", data);
    }

    public static Response obtainError(int code, String message) {
        return new Response(code, message, null);
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getStringData() {
        return stringData;
    }

    @Override
    public String toString() {
        return "Response{code=" + code + ", message='" + message + "', stringData=" + stringData + '}';
    }
}
