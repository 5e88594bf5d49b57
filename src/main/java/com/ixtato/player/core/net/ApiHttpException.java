package com.ixtato.player.core.net;

/**
 * An HTTP error carrying the status code and the raw error body.
 */
public final class ApiHttpException extends RuntimeException {
    public static final int $stable = 0;
    private final int code;
    private final String errorBody;

    public ApiHttpException(int code, String errorBody) {
        // The message is built from the code alone; errorBody stays only in its field.
        super("HTTP " + code);
        this.code = code;
        this.errorBody = errorBody;
    }

    /**
     * code() and getCode() return the same value.
     */
    public final int code() {
        return code;
    }

    public final int getCode() {
        return code;
    }

    public final String getErrorBody() {
        return errorBody;
    }
}
