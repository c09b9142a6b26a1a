/*
 * Turns a numeric error code into a localized message by looking up one string resource per known
 * code. Most codes fall into runs marked by their hex forms, 0x10xx, 0x18xx, 0x20xx and 0x21xx; a
 * few stand alone. Any code not listed, including zero and negatives, falls to the default
 * unknown-error string, which is the same text returned for 4097. The Context is used only to
 * resolve resources.
 */
package com.drabefen.sdk.utils;

import android.content.Context;

import com.example.meetingdemo.R;

public class ErrorUtil {

    /**
     * 根据错误码转化中文含义
     *
     * @param context 上下文
     * @param errCode 错误码
     * @return 错误描述
     */
    public static String getErrorSting(Context context, int errCode) {
        // Every branch assigns error before its break, so the variable is always set when it is
        // returned.
        String error;
        switch (errCode) {
            // The decimal-only cases 30, 666, 8483 and 16389 carry no hex comment; 8483 is 0x2123,
            // beyond the 0x2101 to 0x211d run below, and 16389 is 0x4005.
            case 30:
                error = context.getString(R.string.error_loading_login_paas_fail);
                break;
            // 666 is also LoginUtils.LOGIN_FAIL_CODE_TIMEOUT, but here it maps to
            // config_center_timeout, so the two helpers give different text for the same number.
            case 666:
                error = context.getString(R.string.config_center_timeout);
                break;
            case 8483:
                error = context.getString(R.string.error_product_limit);
                break;
            case 16389:
                error = context.getString(R.string.error_terminal_service_expired);
                break;
            // A switch matches by value, so case order has no effect; here 401 precedes 400, and
            // later 8462 precedes 8458 and 8467 precedes 8466, all without changing any result.
            case 401: // 0x0191
                // 参数：[auth_clientid]验证失败
                error = context.getString(R.string.error_param_auth_clientid);
                break;
            case 400: // 0x0190
                // 参数：[account,password]验证失败
                error = context.getString(R.string.error_param_account_password);
                break;
            // The text matches the default branch, so from the message alone a caller cannot tell
            // a reported 4097 from an unlisted code.
            case 4097: // 0x1001
                // 未知错误
                error = context.getString(R.string.error_unknow);
                break;
            case 4098: // 0x1002
                error = context.getString(R.string.error_exception);
                break;
            case 4099: // 0x1003
                // 服务器错误
                error = context.getString(R.string.error_server_error);
                break;
            case 4100: // 0x1004
                // 无效的会话ID
                error = context.getString(R.string.error_invalid_session);
                break;
            case 4101: // 0x1005
                // 相关账号在系统中不存在
                error = context.getString(R.string.error_user_not_found);
                break;
            case 4102: // 0x1006
                // 输入的密码错误
                error = context.getString(R.string.error_verify_failed);
                break;
            case 4103: // 0x1007
                // 该账号没有权限使用该服务
                error = context.getString(R.string.error_accessdenied);
                break;
            case 4104: // 0x1008
                // 无效的参数
                error = context.getString(R.string.error_invalid_arg);
                break;
            case 4105: // 0x1009
                // 业务正在维护
                error = context.getString(R.string.error_now_maintenance);
                break;
            case 4106: // 0x100a
                // 访问过于频繁
                error = context.getString(R.string.error_too_access);
                break;
            // The 0x18xx run has only these two codes; any other value in that range, such as 6144
            // or 6147, gets the default text.
            case 6145: // 0x1801
                // 服务器未注册
                error = context.getString(R.string.error_server_not_authorized);
                break;
            case 6146: // 0x1802
                // 服务器不支持手机登录
                error = context.getString(R.string.error_mobile_not_supported);
                break;
            case 8193: // 0x2001
                // 文件不存在
                error = context.getString(R.string.error_fire_not_found);
                break;
            case 8194: // 0x2002
                // 列表不存在
                error = context.getString(R.string.error_list_not_found);
                break;
            case 8195: // 0x2003
                // 列表已存在
                error = context.getString(R.string.error_list_existed);
                break;
            case 8196: // 0x2004
                // 频道不存在
                error = context.getString(R.string.error_channel_not_found);
                break;
            case 8197: // 0x2005
                // 文件上传中
                error = context.getString(R.string.error_file_uploading);
                break;
            case 8198: // 0x2006
                error = context.getString(R.string.error_file_oversize);
                // 上传文件超过最大上传大小，导致上传失败
                break;
            case 8199: // 0x2007
                // 文件还没有上传
                error = context.getString(R.string.error_file_not_uploaded);
                break;
            case 8200: // 0x2008
                // 文件已存在
                error = context.getString(R.string.error_file_existed);
                break;
            case 8449: // 0x2101
                // 访问密码错误
                error = context.getString(R.string.error_password_error);
                break;
            case 8450: // 0x2102
                // 会议室不存在
                error = context.getString(R.string.error_room_not_found);
                break;
            case 8451: // 0x2103
                // 会议室已满，无法进入
                error = context.getString(R.string.error_room_overflow);
                break;
            case 8452: // 0x2104
                // 返回结果的应用名称与当前的不匹配
                error = context.getString(R.string.error_result_app_mismatch);
                break;
            case 8453: // 0x2105
                // 预连接阶段返回结果与要连接的服务器不匹配
                error = context.getString(R.string.error_server_mismatch);
                break;
            case 8454: // 0x2106
                // 原子服务器不存在
                error = context.getString(R.string.error_server_not_found);
                break;
            case 8455: // 0x2107
                // 服务器已满，无法进入
                error = context.getString(R.string.error_server_overflow);
                break;
            case 8456: // 0x2108
                // 用户已经存在
                error = context.getString(R.string.error_user_existed);
                break;
            case 8457: // 0x2109
                // 该原子服务器需要输入登录密码
                error = context.getString(R.string.error_input_password);
                break;
            case 8462: // 0x210e
                // 多次敲门拒绝
                error = context.getString(R.string.error_multi_deny_knock);
                break;
            case 8458: // 0x210a
                // 会议被锁定
                error = context.getString(R.string.error_room_locked);
                break;
            case 8459: // 0x210b
                // 用户登陆成功，但是会议已经结束
                error = context.getString(R.string.error_room_overtime);
                break;
            case 8460: // 0x210c
                // 该房间未开通
                error = context.getString(R.string.error_room_off);
                break;
            case 8461: // 0x210d
                // 敲门时被拒绝后的错误
                error = context.getString(R.string.error_deny_knock);
                break;
            case 8463: // 0x210f
                // CAS用户登录原子服务器失败
                error = context.getString(R.string.error_server_cas_failed);
                break;
            case 8464: // 0x2110
                // 原子服务器未启动
                error = context.getString(R.string.error_server_no_start);
                break;
            case 8465: // 0x2111
                // 原子服务器已停止
                error = context.getString(R.string.error_server_stopped);
                break;
            case 8467: // 0x2113
                // 所在大服务器停止
                error = context.getString(R.string.error_product_server_stopped);
                break;
            // From 0x2112 on, the resource names are the only description each code has.
            case 8466: // 0x2112
                error = context.getString(R.string.error_need_payment);
                break;
            case 8468: // 0x2114
                error = context.getString(R.string.error_chair_pwd_wrong);
                break;
            case 8469: // 0x2115
                error = context.getString(R.string.error_room_id_not_exist);
                break;
            case 8470: // 0x2116
                error = context.getString(R.string.error_rejected);
                break;
            case 8471: // 0x2117
                error = context.getString(R.string.error_deny_apply_chair);
                break;
            // 8472 (0x2118) has no case between 0x2117 and 0x2119, so it yields the default
            // unknown-error text.
            case 8473: // 0x2119
                error = context.getString(R.string.error_invitecode_error);
                break;
            case 8474: // 0x211a
                error = context.getString(R.string.error_invitecode_expired);
                break;
            case 8475: // 0x211b
                // 0x211b and 0x211c reuse strings under the join_activity prefix, the same prefix
                // JoinUtils uses for its progress messages.
                error = context.getString(R.string.join_activity_err_str_un_support_mobile);
                break;
            case 8476: // 0x211c
                error = context.getString(R.string.join_activity_err_str_time_of_arrival);
                break;
            case 8477: // 0x211d
                error = context.getString(R.string.error_participants_limit);
                break;
            // For example, 4107 (0x100b), one past the last 0x10xx case, ends up here, as does
            // 8478, one past 0x211d.
            default:
                error = context.getString(R.string.error_unknow);
                break;
        }
        return error;
    }
}
