/*
 * Unchecked exception that carries a numeric error code alongside its message, read back through
 * getCode.
 */
package com.drabefen.base.sdk.error;

/**
 * @类描述: SDK 的错误，带错误码
 */
public class SdkErrorException extends RuntimeException {

    private final int code;

    public SdkErrorException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
