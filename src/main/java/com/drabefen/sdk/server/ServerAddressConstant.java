/*
 * Names the keys under which API addresses, H5 page addresses and authentication parameters are
 * looked up. Most keys here have a value identical to the constant name; the authentication keys
 * and CONFIG_CENTER_URL use shorter literals. In ServerManager, getAddress resolves a key through
 * NetApiAddressCache and, for a non-public server, prefixes relative results with the private base
 * URL. The private authentication keys and CONFIG_CENTER_URL are instead read from the default map
 * loaded from the asset network XML. The comments on each constant describe whether it applies to
 * the public cloud, a private deployment, or both.
 */
package com.drabefen.sdk.server;

/**
 * 功能： 存放接口命名等，在不同的sdk模式下，对应接口的命名是根据服务是公有云还是私有化服务不一样的
 * 方法： 暂无
 */
public class ServerAddressConstant {
    /**
     * ServerManager.getAddress tests FSP_ACCESS.endsWith(key), so this key, and any key that is a
     * trailing part of this string, returns the stored address as is and is logged, with no base
     * URL prefix.
     */
    public static final String FSP_ACCESS = "FSP_ACCESS";

    // 公有云和私有化接口的认证参数 key
    public static final String PUBLIC_OAUTH_ID = "outhid";
    /**
     * Read by ServerManager.getOauthId from the default asset map when the current login server is
     * not in the public set; a missing entry yields null.
     */
    public static final String PRIVATE_OAUTH_ID = "private_outhid";

    public static final String PUBLIC_OAUTH_VALUE = "outhvalue";
    /**
     * Read by ServerManager.getOauthValue under the same condition as PRIVATE_OAUTH_ID.
     */
    public static final String PRIVATE_OAUTH_VALUE = "private_outhvalue";

    /**
     * When manual setup is off, ServerManager.getPrivateAddress returns this entry of the default
     * asset map, and getAddress prepends it to relative addresses for non-public servers.
     */
    public static final String CONFIG_CENTER_URL ="configCenterUrl";

    /***
     * UMS_AppKey
     */
    public static final String KEY_UMS_APPKEY = "UMS_APPKEY";

    /***
     * 公有云在线获取配置地址
     */
    public static final String ONLINE_SERVER_ADDRESS = "ONLINE_SERVER_ADDRESS";

    /***
     * 公有云，私有化本地配置特性
     */
    public static final String PRIVATE_CONFIG_LOCALFEATURES = "PRIVATE_CONFIG_LOCALFEATURES";
    /**
     * Value equals the name, so the stored address must use exactly this string as its key in
     * NetApiAddressCache.
     */
    public static final String CONFIG_QUERY_LOCALFEATURES = "CONFIG_QUERY_LOCALFEATURES";


    /***
     * 公有云，私有化私有化请求网络特性配置
     */
    public static final String PRIVATE_CONFIG_NETFEATURES = "PRIVATE_CONFIG_NETFEATURES";
    /**
     * Same lookup rule as CONFIG_QUERY_LOCALFEATURES: the key string is the constant name itself.
     */
    public static final String CONFIG_QUERY_NETFEATURES = "CONFIG_QUERY_NETFEATURES";


    /***
     * 公有云，私有化请求认证
     */
    public static final String OAUTH_GET_TOKEN = "OAUTH_GET_TOKEN";

    /***
     * 公有云，私有化 创建用户
     */
    public static final String INTERFACE_CREATE_USER_V2 = "INTERFACE_CREATE_USER_V2";

    /***
     * 公有云，私有化 创建绑定信息
     */
    public static final String INTERFACE_CREATE_BINDINFO = "INTERFACE_CREATE_BINDINFO";

    /***
     * 公有云，私有化编辑用户信息
     */
    public static final String INTERFACE_EDIT_USERINFO = "INTERFACE_EDIT_USERINFO";

    /***
     * 公有云，私有化 创建会议室
     */
    public static final String INTERFACE_CREATE_MEETINGROOM = "INTERFACE_CREATE_MEETINGROOM";

    /***
     * 公有云，私有化 编辑会议室
     */
    public static final String INTERFACE_EDIT_MEETINGROOM = "INTERFACE_EDIT_MEETINGROOM";

    /***
     * 公有云，私有化 删除会议室
     */
    public static final String INTERFACE_REMOVE_MEETINGROOM = "INTERFACE_REMOVE_MEETINGROOM";


    /**
     * Like the other INTERFACE_ keys, resolved by ServerManager.getAddress; an address without an
     * "http" prefix is joined to the private base URL unless the current server is public.
     */
    public static final String INTERFACE_MEETING_SCHEDULE_PAGE = "INTERFACE_MEETING_SCHEDULE_PAGE";

    /**
     * Keyed by its own name in the address store, as with INTERFACE_MEETING_SCHEDULE_PAGE.
     */
    public static final String INTERFACE_MEETING_SCHEDULE = "INTERFACE_MEETING_SCHEDULE";

    /**
     * Keyed by its own name in the address store; the same prefixing rule applies.
     */
    public static final String INTERFACE_INSTANT_MEETING = "INTERFACE_INSTANT_MEETING";

    /**
     * Keyed by its own name in the address store; the same prefixing rule applies.
     */
    public static final String INTERFACE_ADD_INSTANT_MEETING_USER = "INTERFACE_ADD_INSTANT_MEETING_USER";


    /***
     *
     * 公有云，私有化 查询手机号所属地区编号
     */
    public static final String INTERFACE_QUERY_MOBILECODE = "INTERFACE_QUERY_MOBILECODE";

    /***
     *
     * 公有云，私有化 查询手机号是否可用
     */
    public static final String INTERFACE_MOBLIE_AVAILABLE = "INTERFACE_MOBLIE_AVAILABLE";

    /***
     * 公有云，私有化 查询用户信息
     */
    public static final String INTERFACE_QUERY_USERINFO = "INTERFACE_QUERY_USERINFO";

    /***
     * 公有云，私有化 查询会议室信息
     */
    public static final String INTERFACE_QUERY_MEETINGROOMINFO = "INTERFACE_QUERY_MEETINGROOMINFO";

    /***
     * 公有云，私有化 查询会议室信息 (新版本获取)
     */
    public static final String INTERFACE_QUERY_MEETINGROOMINFO_NEW = "INTERFACE_QUERY_MEETINGROOMINFO_NEW";

    /***
     * 公有云，私有化 查询创建会议室数量
     */
    public static final String INTERFACE_QUERY_ALLMEETINGROOM = "INTERFACE_QUERY_ALLMEETINGROOM";

    /***
     * 公有云，私有化 查询管理的会议室数量
     */
    public static final String INTERFACE_QUERY_ALLMANAGERMEEINGROOM = "INTERFACE_QUERY_ALLMANAGERMEEINGROOM";

    /***
     * 公有云，私有化 查询会议提醒信息
     */
    public static final String INTERFACE_QUERY_REMINDMESSAGE = "INTERFACE_QUERY_REMINDMESSAGE";

    /***
     * 公有云，私有化 查看公司部门
     */
    public static final String INTERFACE_QUERY_COMPANY_DEPARTMENTS = "INTERFACE_QUERY_COMPANY_DEPARTMENTS";

    /***
     * 公有云，私有化 查询公司用户
     */
    public static final String INTERFACE_QUERY_COMPANY_USERS = "INTERFACE_QUERY_COMPANY_USERS";

    /***
     * 公有云，私有化 查询部门用户
     */
    public static final String INTERFACE_QUERY_DEPARTMENTS_USERS = "INTERFACE_QUERY_DEPARTMENTS_USERS";


    /***
     * 公有云 Ums 推送上报设备信息
     */
    public static final String ANALYSIS_POST_DEVICES = "ANALYSIS_POST_DEVICES";

    /***
     * 公有云 Ums 推送上报检测更新
     */
    public static final String ANALYSIS_CHECK_UPDATE = "ANALYSIS_CHECK_UPDATE";

    /***
     * 公有云 Ums 推送上报回音检测
     */
    public static final String ANALYSIS_POST_ECHODELAY = "ANALYSIS_POST_ECHODELAY";

    /***
     * 应用终端 上传终端信息
     */
    public static final String INTERFACE_TERMINAL_UPLOAD = "INTERFACE_TERMINAL_UPLOAD";

    /***
     * 应用终端 请求激活终端授权
     */
    public static final String INTERFACE_TERMINAL_ACTIVATE ="INTERFACE_TERMINAL_ACTIVATE";

    /***
     * 公有云，私有化 获取所属组
     */
    public static final String INTERFACE_GROUPS = "INTERFACE_GROUPS";

    /***
     * 公有云 获取所属公司功能
     */
    public static final String INTERFACE_MEETING_FUNCTION = "INTERFACE_MEETING_FUNCTION";

    /**
     * 公有云 用于:获取自己用户等级
     */
    public static final String INTERFACE_QUERY_USERLEVEL = "INTERFACE_QUERY_USERLEVEL";
    
    /**
     * 公有云 WS连接入口
     */
    public static final String WS_ENTRY = "WS_ENTRY";


    /**
     * 首页地址
     */
    public static final String INTERFACE_HOMEPAGE = "INTERFACE_HOMEPAGE";

    /**
     * 请求注册 paas 认证信息
     */
    public static final String INTERFACE_QUERY_REGISTER_PAAS_AUTH_INFO =
            "INTERFACE_QUERY_REGISTER_PAAS_AUTH_INFO";

    /**
     * 请求匿名 paas 认证信息
     */
    public static final String INTERFACE_QUERY_ANONYMOUS_PAAS_AUTH_INFO =
            "INTERFACE_QUERY_ANONYMOUS_PAAS_AUTH_INFO";

    /**
     * H5 页面地址
     */
    public static final String MEETING_H5_PAGE = "MEETING_H5_PAGE";

    /**
     * H5 页面注册地址
     */
    public static final String MEETING_H5_REGISTER_PAGE = "MEETING_H5_REGISTER_PAGE";

    /**
     * H5 页面用户信息界面地址
     */
    public static final String MEETING_H5_USER_INFO_PAGE= "MEETING_H5_USER_INFO_PAGE";

    /**
     * H5 页面创建会议室地址
     */
    public static final String MEETING_H5_CREATE_MEETING_PAGE = "MEETING_H5_CREATE_MEETING_PAGE";

    /**
     * H5 页面会议详情地址
     */
    public static final String MEETING_H5_MEETING_DETAIL_PAGE = "MEETING_H5_MEETING_DETAIL_PAGE";


}
