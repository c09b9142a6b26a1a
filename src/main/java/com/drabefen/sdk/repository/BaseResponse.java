/*
 * Generic envelope for server replies, holding two code and message pairs, a totalCount, and
 * payload fields of type T named result, userInfo, roomList and roomInfo.
 */
package com.drabefen.sdk.repository;

/**
 * 服务器返回的数据会被装进{@link #result}中
 */
public class BaseResponse<T> {
    private int code;
    private String message;
    private int resCode;
    private String resMessage;
    private T result;
    private T userInfo;
    private T roomList;
    private int totalCount;
    private T roomInfo;



    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getResCode() {
        return resCode;
    }

    public void setResCode(int resCode) {
        this.resCode = resCode;
    }

    public String getResMessage() {
        return resMessage;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T t) {
        this.result = t;
    }

    public T getUserInfo(){
        return userInfo;
    }
    public T getRoomList(){
        return roomList;
    }

    public int getTotalCount() {
        return totalCount;
    }
    public T getRoomInfo(){
        return roomInfo;
    }

    /**
     * Ignores this instance and copies only resCode and resMessage from the argument, so a status
     * can be carried over to a response with another payload type. All payloads stay null, code
     * stays 0 and message stays null.
     */
    public <N> BaseResponse<N> newInstance(BaseResponse baseResponse) {
        BaseResponse<N> response = new BaseResponse<>();
        response.resCode = baseResponse.resCode;
        response.resMessage = baseResponse.resMessage;
        return response;
    }

    /**
     * Builds a response with no payload that holds just a status code and message.
     */
    public static <N> BaseResponse<N> newInstance(int resCode, String resMessage) {
        BaseResponse<N> baseResponse = new BaseResponse<>();
        baseResponse.resCode = resCode;
        baseResponse.resMessage = resMessage;

        return baseResponse;
    }
}
