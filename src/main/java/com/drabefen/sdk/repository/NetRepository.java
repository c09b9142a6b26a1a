/*
 * Builds the HTTP requests the SDK sends to its server and returns them as RxJava Observable or
 * Flowable streams. Most methods look up an endpoint by key through getApiAddress, may append path
 * segments, build a body or query map, and pass the address, payload and createHeaders(flag) to
 * NetApi. Many calls pick between two address keys or paths depending on whether ServerManager
 * reports the current server as an FM server. The createHeaders flag is the value roomInfo names
 * generateToken. It is false for login, mobile checks, anonymous auth, update checks, address
 * lookup and device activation, and true for the rest.
 */
package com.drabefen.sdk.repository;

import android.text.TextUtils;

import com.drabefen.sdk.repository.bean.ActiveDeviceModel;
import com.drabefen.sdk.repository.bean.CloudRoomInfo;
import com.drabefen.sdk.repository.bean.CompanyUserInfo;
import com.drabefen.sdk.repository.bean.ConfigLocalDto;
import com.drabefen.sdk.repository.bean.CurrentUserInfo;
import com.drabefen.sdk.repository.bean.DepartmentInfo;
import com.drabefen.sdk.repository.bean.GroupInfo;
import com.drabefen.sdk.repository.bean.InstantMeetingDto;
import com.drabefen.sdk.repository.bean.InstantMeetingInfo;
import com.drabefen.sdk.repository.bean.LoginInfo;
import com.drabefen.sdk.repository.bean.NetCharacteristic;
import com.drabefen.sdk.repository.bean.PaasAuthInfo;
import com.drabefen.sdk.repository.bean.PreRoomInfo;
import com.drabefen.sdk.repository.bean.RoomInfo;
import com.drabefen.sdk.repository.bean.ScheduleMeetingInfo;
import com.drabefen.sdk.repository.bean.ServerAddress;
import com.drabefen.sdk.repository.bean.UpdateResultDto;
import com.drabefen.sdk.repository.request.ConfigLocalRequestDto;
import com.drabefen.sdk.repository.request.ConfigNetRequestDto;
import com.drabefen.sdk.repository.request.ServerAddressRequestDto;
import com.drabefen.sdk.repository.request.UpdateRequestDto;
import com.drabefen.sdk.server.ServerManager;
import com.drabefen.sdk.utils.DeviceUtils;
import com.drabefen.sdk.utils.MD5Utils;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * 与网络服务器进行交互
 *
 */

public class NetRepository extends BaseRepository {


    // 集团地址
    private static final String CONFIG_SERVER_ADDRESS_PUBLIC = "/conf/v2/servers/addresses";
    // 数联/私有化地址
    private static final String CONFIG_SERVER_ADDRESS_PRIVATE = "/fmapi/servers/addresses";


    /**
     * Service object created once in the constructor from the inherited rxApiClient; every request
     * in this class goes through it.
     */
    private NetApi netApi;

    public NetRepository() {
        netApi = rxApiClient.serviceOf(NetApi.class);
    }


    /**
     * 查询服务器的相关地址
     */
    public Observable<BaseResponse<List<ServerAddress>>> configAddress(String serverIp) {
        // The URL is built from the caller's serverIp plus a fixed path, not through
        // getApiAddress. An FM server gets the public path and any other server the private one,
        // so serverIp "X" on a non-FM server gives "X/fmapi/servers/addresses".
        String url;
        if (ServerManager.getInstance().isCurFMServer()) {
            url = serverIp + CONFIG_SERVER_ADDRESS_PUBLIC;
        } else {
            url = serverIp + CONFIG_SERVER_ADDRESS_PRIVATE;
        }
        // Only the app version goes in the body, and headers are built with the flag off.
        ServerAddressRequestDto serverAddressRequestDto = new ServerAddressRequestDto(DeviceUtils.getAppVersionName());
        return netApi.configAddress(url, serverAddressRequestDto, createHeaders(false));
    }


    public Observable<BaseResponse<ConfigLocalDto>> localConfig() {
        String apiAddress;
        // The key is chosen by server type as in configAddress, but the endpoint comes from
        // getApiAddress and headers are built with the flag on.
        if (ServerManager.getInstance().isCurFMServer()) {
            apiAddress = getApiAddress("CONFIG_QUERY_LOCALFEATURES");
        } else {
            apiAddress = getApiAddress("PRIVATE_CONFIG_LOCALFEATURES");
        }
        ConfigLocalRequestDto configLocalRequestDto = new ConfigLocalRequestDto(DeviceUtils.getAppVersionName());
        return netApi.localConfig(apiAddress, configLocalRequestDto, createHeaders(true));
    }


    /**
     * 查询房间信息
     *
     * @param meetingId
     * @return
     */
    public Observable<BaseResponse<PreRoomInfo>> roomInfo(long meetingId) {
        String apiAddress = getApiAddress("INTERFACE_QUERY_MEETINGROOMINFO_NEW");
        // The flag is turned off for any address containing "/open/" and left on otherwise; this
        // is a plain substring match anywhere in the address.
        boolean generateToken = true;
        if (apiAddress.contains("/open/")) {
            generateToken = false;
        }
        return netApi.roomInfo(apiAddress, meetingId, createHeaders(generateToken));
    }

    /**
     * 检查终端是否需要更新
     *
     * @param requestDto
     * @return
     */
    public Observable<BaseResponse<UpdateResultDto>> checkUpdate(UpdateRequestDto requestDto) {
        String apiAddress;
        // The request DTO is passed through unchanged; only the address key depends on the server
        // type.
        if (ServerManager.getInstance().isCurFMServer()) {
            apiAddress = getApiAddress("ANALYSIS_CHECK_UPDATE");
        } else {
            apiAddress = getApiAddress("PRIVATE_CONFIG_CHECKUPDATE");
        }
        return netApi.checkUpdate(apiAddress, requestDto, createHeaders(false));
    }

    /**
     * 查看配置信息
     *
     * @return
     */
    public Observable<BaseResponse<List<NetCharacteristic>>> netConfig() {
        String apiAddress;
        if (ServerManager.getInstance().isCurFMServer()) {
            apiAddress = getApiAddress("CONFIG_QUERY_NETFEATURES");
        } else {
            apiAddress = getApiAddress("PRIVATE_CONFIG_NETFEATURES");
        }
        // Besides the app version, the body carries the company id, read at call time from the
        // inherited getCompanyId.
        ConfigNetRequestDto configNetRequestDto = new ConfigNetRequestDto(getCompanyId(), DeviceUtils.getAppVersionName());
        return netApi.netConfig(apiAddress, configNetRequestDto, createHeaders(true));
    }

    /**
     * token
     *
     * @param grantType
     * @param userName
     * @param password
     * @return
     */
    public Observable<LoginInfo> login(String grantType, String userName, String password) {
        // Returns LoginInfo directly rather than wrapped in BaseResponse; grant type and
        // credentials are passed to NetApi as given.
        String apiAddress = getApiAddress("OAUTH_GET_TOKEN");
        return netApi.login(apiAddress, grantType, userName, password, createHeaders(false));
    }

    /**
     * token
     *
     * @param grantType
     * @param userName
     * @param password
     * @return
     */
    public Observable<LoginInfo> terminalLogin(String grantType, String userName, String password) {
        // Sends the same request as login, with the same key, NetApi method and arguments.
        String apiAddress = getApiAddress("OAUTH_GET_TOKEN");
        return netApi.login(apiAddress, grantType, userName, password, createHeaders(false));
    }


	public Call<LoginInfo> refreshToken() {
		return null;
	}

    public Observable<BaseResponse<CurrentUserInfo>> getUserInfo() {
        String apiAddress = getApiAddress("INTERFACE_QUERY_USERINFO");
        return netApi.getUserInfo(apiAddress, createHeaders(true));
    }

    public Observable<BaseResponse<PaasAuthInfo>> paasOauth() {
        String apiAddress = getApiAddress("INTERFACE_QUERY_REGISTER_PAAS_AUTH_INFO");
        return netApi.paasOauth(apiAddress, createHeaders(true));
    }

    /**
     * Anonymous counterpart of paasOauth: it uses its own key, sends userId and builds headers
     * with the flag off.
     */
    public Observable<BaseResponse<PaasAuthInfo>> openPaasOauth(String userId) {
        String apiAddress = getApiAddress("INTERFACE_QUERY_ANONYMOUS_PAAS_AUTH_INFO");
        return netApi.openPaasOauth(apiAddress, userId, createHeaders(false));
    }

    public Observable<BaseResponse<Object>> checkMobile(String mobile, String areaCode) {
        // Both mobile calls send the number and area code unchanged, with the flag off.
        String apiAddress = getApiAddress("INTERFACE_MOBLIE_AVAILABLE");
        return netApi.checkMobile(apiAddress, mobile, areaCode, createHeaders(false));
    }

    public Observable<BaseResponse<Object>> getVerifyCode(String mobile, String areaCode) {
        String apiAddress = getApiAddress("INTERFACE_QUERY_MOBILECODE");
        return netApi.getVerifyCode(apiAddress, mobile, areaCode, createHeaders(false));
    }

    public Observable<BaseResponse<List<String>>> functions() {
        String apiAddress = getApiAddress("INTERFACE_MEETING_FUNCTION");
        return netApi.functions(apiAddress, createHeaders(true));
    }

    public Observable<BaseResponse<PageResponse<ScheduleMeetingInfo>>> meetingSchedule(String key, int lastDay, int currentPage, int pageSize) {
        // Optional filters are left out of the map rather than sent empty. A null or empty key
        // drops roomName, and a lastDay of 0 or less drops recentDays, so meetingSchedule(null, 0,
        // 1, 20) sends only currentPage=1 and pageSize=20.
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(key)) {
            map.put("roomName", key);
        }
        if (lastDay > 0) {
            map.put("recentDays", lastDay);
        }
        map.put("currentPage", currentPage);
        map.put("pageSize", pageSize);
        String apiAddress = getApiAddress("INTERFACE_MEETING_SCHEDULE_PAGE");
        return netApi.meetingSchedule(apiAddress, map, createHeaders(true));
    }


    public Observable<BaseResponse<List<CloudRoomInfo>>> cloudMeetingRooms(String name, String currentPage, String pageSize, String nameOrderFlag) {
        String apiAddress = getApiAddress("INTERFACE_QUERY_ALLMEETINGROOM");
        // NetApi takes the paging strings before name, so the arguments are reordered here; all of
        // them stay strings and none are checked.
        return netApi.cloudMeetingRooms(apiAddress, currentPage, pageSize, name, nameOrderFlag, createHeaders(true));
    }

    public Observable<BaseResponse<List<CloudRoomInfo>>> queryMeetingRoomByRoomName(int currentPage, String name, int recentlyFlag) {
        String apiAddress = getApiAddress("INTERFACE_QUERY_ALLMEETINGROOM");
        // Uses the same address key as cloudMeetingRooms but sends a recently flag and no page
        // size.
        return netApi.queryMeetingRoomByRoomName(apiAddress, name, recentlyFlag, currentPage, createHeaders(true));
    }


    public Observable<BaseResponse<DepartmentInfo>> departments() {
        String apiAddress = getApiAddress("INTERFACE_QUERY_COMPANY_DEPARTMENTS");
        return netApi.departments(apiAddress, createHeaders(true));
    }


    public Observable<BaseResponse<PageResult<CompanyUserInfo>>> employee(int currentPage, int pageSize) {
        String apiAddress = getApiAddress("INTERFACE_QUERY_COMPANY_USERS");
        // Paged lookup whose reply is wrapped in PageResult; in this NetApi overload the headers
        // come before the page arguments.
        return netApi.employee(apiAddress, createHeaders(true), currentPage, pageSize);
    }


    public Observable<BaseResponse<List<CompanyUserInfo>>> employee(long departmentId) {
        // The department id becomes a path segment, so departmentId 12 yields the base address
        // followed by "/12/users".
        String apiAddress = getApiAddress("INTERFACE_QUERY_DEPARTMENTS_USERS") + "/" + departmentId + "/users";
        return netApi.employee(apiAddress, createHeaders(true));
    }


    public Observable<BaseResponse<List<GroupInfo>>> queryGroups(String name) {
        // The INTERFACE_GROUPS base serves query, add, update and delete alike; the NetApi method
        // and the path suffix tell them apart.
        String apiAddress = getApiAddress("INTERFACE_GROUPS");
        return netApi.queryGroups(apiAddress, createHeaders(true), name);
    }

    public Observable<BaseResponse<Integer>> addGroup(String name, String type, List<Integer> users) {
        // Name, type and member ids go into one map sent as the body; the reply value is an
        // Integer.
        Map<String, Object> body = new HashMap<>();
        body.put("name", name);
        body.put("type", type);
        body.put("userIds", users);
        String apiAddress = getApiAddress("INTERFACE_GROUPS");
        return netApi.addGroup(apiAddress, createHeaders(true), body);
    }


    public Observable<BaseResponse<Object>> updateGroup(String groupId, String name, String type, List<Integer> users) {
        // groupId is a String here but a long in the member methods; in both cases it is appended
        // after a slash as a path segment.
        String apiAddress = getApiAddress("INTERFACE_GROUPS") + "/" + groupId;
        Map<String, Object> body = new HashMap<>();
        body.put("name", name);
        body.put("type", type);
        body.put("userIds", users);
        return netApi.updateGroup(apiAddress, createHeaders(true), body);
    }


    public Observable<BaseResponse<Object>> deleteGroup(String groupId) {
        String apiAddress = getApiAddress("INTERFACE_GROUPS") + "/" + groupId;
        return netApi.deleteGroup(apiAddress, createHeaders(true));
    }


    public Observable<BaseResponse<List<CompanyUserInfo>>> queryGroupUsers(long groupId) {
        String apiAddress = getApiAddress("INTERFACE_GROUPS") + "/" + groupId + "/users";
        return netApi.queryGroupUsers(apiAddress, createHeaders(true));
    }


    public Observable<BaseResponse<Object>> addUser(long groupId, List<Long> users) {
        // Same "/{groupId}/users" path as queryGroupUsers and deleteUser; only the NetApi method
        // differs, and the id list is the payload.
        String apiAddress = getApiAddress("INTERFACE_GROUPS") + "/" + groupId + "/users";
        return netApi.addUser(apiAddress, createHeaders(true), users);
    }


    public Observable<BaseResponse<Object>> deleteUser(long groupId, List<Long> users) {
        String apiAddress = getApiAddress("INTERFACE_GROUPS") + "/" + groupId + "/users";
        return netApi.deleteUser(apiAddress, createHeaders(true), users);
    }


    public Flowable<BaseResponse<InstantMeetingInfo>> createInstantMeeting(String meetingName, int meetingType, int verifyMode, List<Long> userList, int meetingTemplate) {
        // All values go into one map sent as the body; all three create methods share
        // INTERFACE_INSTANT_MEETING and the same NetApi call.
        HashMap<String, Object> params = new HashMap<>();
        params.put("meetingName", meetingName);
        params.put("meetingType", meetingType);
        params.put("verifyMode", verifyMode);
        params.put("userList", userList);
        params.put("meetingTemplate", meetingTemplate);
        String apiAddress = getApiAddress("INTERFACE_INSTANT_MEETING");
        return netApi.createInstantMeeting(apiAddress, createHeaders(true), params);
    }

    public Flowable<BaseResponse<InstantMeetingInfo>> createInstantMeeting(String meetingName, int meetingType, int verifyMode, List<Long> userList, int meetingTemplate,
                                                                           int maxUserCount, String password, String chairPassword) {
        // Extended form that adds capacity and both passwords. Null passwords are still put into
        // the map as keys with null values.
        HashMap<String, Object> params = new HashMap<>();
        params.put("meetingName", meetingName);
        params.put("meetingType", meetingType);
        params.put("verifyMode", verifyMode);
        params.put("userList", userList);
        params.put("meetingTemplate", meetingTemplate);
        params.put("maxUserCount", maxUserCount);
        params.put("password", password);
        params.put("chairPassword", chairPassword);
        String apiAddress = getApiAddress("INTERFACE_INSTANT_MEETING");
        return netApi.createInstantMeeting(apiAddress, createHeaders(true), params);
    }

    public Flowable<BaseResponse<InstantMeetingInfo>> createMeeting(String meetingName, int verifyMode, List<Long> userList, int meetingTemplate) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("meetingName", meetingName);
        params.put("verifyMode", verifyMode);
        params.put("userList", userList);
        params.put("meetingTemplate", meetingTemplate);
        // The meeting type is fixed here instead of coming from the caller, and it is boxed as a
        // Byte rather than an Integer like the other int values.
        params.put("meetingType", (byte) 2);
        String apiAddress = getApiAddress("INTERFACE_INSTANT_MEETING");
        return netApi.createInstantMeeting(apiAddress, createHeaders(true), params);
    }


    public Observable<BaseResponse<Object>> invite(int meetingId, List<Long> users) {
        // meetingId is appended as a path segment followed by "/users".
        String apiAddress = getApiAddress("INTERFACE_ADD_INSTANT_MEETING_USER") + "/" + meetingId + "/users";
        return netApi.invite(apiAddress, createHeaders(true), users);
    }


    public Observable<BaseResponse<InstantMeetingDto>> instantMeetings(int pageSize) {
        // Only pageSize is sent; no page index goes with it.
        String apiAddress = getApiAddress("INTERFACE_INSTANT_MEETING");
        return netApi.instantMeetings(apiAddress, pageSize, createHeaders(true));
    }

    public Observable<BaseResponse<ActiveDeviceModel>> activeDevice(String serialNumber) {
        String apiAddress = getApiAddress("INTERFACE_TERMINAL_ACTIVATE");
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        // Timestamp in whole seconds: 1234567890123 ms becomes "1234567890". The long is cast to
        // int before being turned into a string.
        paramsMap.put("timestamp", String.valueOf((int) (System.currentTimeMillis() / 1000)));
        paramsMap.put("serialNumber", serialNumber);
        paramsMap.put("signType", "MD5");
        // The sign is computed before the sign entry is added, so it covers only the three fields
        // above. The LinkedHashMap keeps the insertion order timestamp, serialNumber, signType,
        // sign.
        paramsMap.put("sign", getSign(paramsMap));
        return netApi.deviceActive(apiAddress, paramsMap, createHeaders(false));
    }


    /**
     * Joins the three fields in a fixed order that does not depend on map order, then appends the
     * literal suffix with no separator, giving for example
     * "serialNumber=SN1&signType=MD5&timestamp=1234567890activate". It returns the MD5 of that
     * string from MD5Utils. A missing key shows up as "null" in the string.
     */
    private String getSign(LinkedHashMap<String, String> params) {
        StringBuilder builder = new StringBuilder();
        builder.append("serialNumber=").append(params.get("serialNumber")).
                append("&signType=").append(params.get("signType")).
                append("&timestamp=").append(params.get("timestamp")).
                append("activate");
        return MD5Utils.caclMd5(builder.toString());
    }


    public Observable<BaseResponse<Object>> loadToServer(String terminalVersion, String cloudVersion) {
        // The terminal version is sent as softwareVersion and the cloud version as
        // firmwareVersion.
        String apiAddress = getApiAddress("INTERFACE_TERMINAL_UPLOAD");
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("softwareVersion", terminalVersion);
        paramsMap.put("firmwareVersion", cloudVersion);
        return netApi.loadToServer(apiAddress, paramsMap, createHeaders(true));
    }

    public Observable<BaseResponse<CurrentUserInfo>> updateUserInfo(String body, String userId) {
        // userId is appended with no slash, unlike the group and department paths, so any
        // separator has to come from the configured address. The body string is passed on as is.
        String apiAddress = getApiAddress("INTERFACE_EDIT_USERINFO") + userId;
        return netApi.updateUserInfo(apiAddress, createHeaders(true), body);
    }

    public Observable<BaseResponse<ArrayList<RoomInfo>>> getRoomInfo() {
        // Unlike the room queries above, this takes no filter or paging arguments.
        String apiAddress = getApiAddress("INTERFACE_QUERY_ALLMANAGERMEEINGROOM");
        return netApi.getRoomInfo(apiAddress, createHeaders(true));
    }


}
