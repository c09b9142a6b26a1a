package com.drabefen.sdk;

/**
 * 错误码
 */
public interface SdkErrorCode {

    /**
     * Success
     */
    int SUCCESS  = 0;

    /**
     * unknown error
     */
    int  UNKNOW_ERROR =-1;


    /**
     * invalid param
     */
    int   INVALID_PARAM=1;
    /*
       连接失败
     */
    int CONNECT_FAILED = 101;

    /*
       服务器版本过低，和客户端不兼容，需要升级服务器版本才能正常使用
     */
    int NEED_UPDATE = 102;

    /**
     * BUSINESS BASE
     */
    int BUSINESS_BASE=1000;

    /**
     *  server setting host error
     */
    int  SERVER_SETTING_HOST_ERROR=1001;
    /**
     * server setting port error
     */
    int  SERVER_SETTING_PORT_ERROR=1002;


    /**
     * At 666, TIME_OUT lies outside both the 10x connection codes and the codes above
     * BUSINESS_BASE.
     */
    int TIME_OUT = 666;

}
