/*
 * Retrofit interface declaring the SDK's HTTP endpoints. Most methods take the full URL through
 * @Url and a header map, of the kind BaseRepository's getApiAddress and createHeaders produce, and
 * return an RxJava Observable of a BaseResponse that wraps the payload. The exceptions are
 * refreshToken, which returns a Call; the login methods, which return LoginInfo unwrapped;
 * createInstantMeeting, which returns a Flowable; and paasAuthInfo, which uses a fixed path.
 * deleteUser uses @HTTP with hasBody because Retrofit's @DELETE cannot carry a body.
 */
package com.drabefen.sdk.repository;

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

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface NetApi {

    /**
     * Sends the OAuth refresh_token grant as form fields with no header map. It yields a Retrofit
     * Call rather than an Observable, so the caller chooses whether to execute it synchronously or
     * enqueue it, and the reply is a bare LoginInfo.
     */
    @POST
    @FormUrlEncoded
    Call<LoginInfo> refreshToken(@Url String url,
                                     @Field("grant_type") String grantType,
                                     @Field("refresh_token") String refreshToken);

    /**
     * The group fields travel as a body map serialized by the client's converter, and the reply
     * payload is typed as Integer.
     */
    @POST
    Observable<BaseResponse<Integer>> addGroup(@Url String url, @HeaderMap Map<String, String> header, @Body Map<String, Object> body);
    /**
     * 用户授权
     */
    @POST
    @FormUrlEncoded
    Observable<LoginInfo> login(@Url String url,
                                @Field("grant_type") String grantType,
                                @Field("username") String userName,
                                @Field("password") String password,
                                @HeaderMap Map<String, String> header);

    /**
     * This overload of the form-based login sends the credentials map as a request body instead of
     * form fields. Retrofit tells the two apart by their annotations, and Java tells them apart by
     * their argument types.
     */
    @POST
    Observable<LoginInfo> login(@Url String url,
                                @Body HashMap<String,String> loginMap,
                                @HeaderMap Map<String, String> header);

    /**
     * 获取验证码
     */
    @POST
    @FormUrlEncoded
    Observable<BaseResponse<Object>> getVerifyCode(@Url String url,
                                                   @Field("mobile") String mobile,
                                                   @Field("sendType") String type,
                                                   @HeaderMap Map<String,String> header);


    /**
     * 查询组织信息
     *
     * @return BaseResponse<DepartmentInfo>
     */
    @GET
    Observable<BaseResponse<DepartmentInfo>> departments(@Url String url, @HeaderMap Map<String, String> header);

    /**
     * No body is sent, so the group to delete must be identified by the URL itself.
     */
    @DELETE
    Observable<BaseResponse<Object>> deleteGroup(@Url String url,@HeaderMap Map<String, String> header);



    /**
     * 更新分组
     */
    @PUT
    Observable<BaseResponse<Object>> updateGroup(@Url String url,@HeaderMap Map<String, String> header,
                                                 @Body Map<String, Object> body);



    /**
     * 局域网设备配置
     */
    @POST
    Observable<BaseResponse<List<NetCharacteristic>>> netConfig(@Url String url,@Body ConfigNetRequestDto configNetRequestDto, @HeaderMap Map<String, String> header);

    /**
     * The request DTO is sent as the body, and the reply is typed as a single ConfigLocalDto,
     * whereas netConfig gets a list.
     */
    @POST
    Observable<BaseResponse<ConfigLocalDto>> localConfig(@Url String url,@Body ConfigLocalRequestDto configLocalRequestDto,
                                                         @HeaderMap Map<String, String> header);

    /**
     * Same body-plus-headers shape as localConfig, with a list of ServerAddress as the payload.
     */
    @POST
    Observable<BaseResponse<List<ServerAddress>>> configAddress(@Url String url, @Body ServerAddressRequestDto serverAddressRequestDto,
                                                                @HeaderMap Map<String, String> header);

    /**
     * 服务器返回的数据会被装进{@link BaseResponse#getResult()}中
     */
    @GET
    Observable<BaseResponse<List<String>>> functions(@Url String url, @HeaderMap Map<String, String> header);

    /**
     * The request is form-encoded, so roomId is sent as a decimal string field rather than as
     * JSON.
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<PreRoomInfo>> roomInfo(@Url String url, @Field("roomId") long roomId, @HeaderMap Map<String, String> header);

    /**
     * This is a PUT with a string-to-string body map, and the reply payload is an untyped Object,
     * so only the status fields have a fixed type.
     */
    @PUT
    Observable<BaseResponse<Object>> loadToServer(@Url String url, @Body HashMap<String, String> object,
                                                  @HeaderMap Map<String, String> header);




    /**
     * 查询即时会议
     */
    @GET
    Observable<BaseResponse<InstantMeetingDto>> instantMeetings(@Url String url, @Query("meetingType") int meetingType, @HeaderMap Map<String, String> header);
    /**
     * The two instantMeetings overloads differ only in int versus byte for meetingType, and Java
     * picks one at compile time by the argument's static type. For example, instantMeetings(url,
     * 1, header) with a literal binds to the int form, which returns InstantMeetingDto, while
     * passing a byte variable binds here and yields a list of InstantMeetingInfo. Both send
     * meetingType as the same query parameter.
     */
    @GET
    Observable<BaseResponse<List<InstantMeetingInfo>>> instantMeetings(@Url String url, @Query("meetingType") byte meetingType, @HeaderMap Map<String, String> header);



    /**
     * A plain GET with no parameters beyond the header map, whose payload is typed as
     * CurrentUserInfo.
     */
    @GET
    Observable<BaseResponse<CurrentUserInfo>> getUserInfo(@Url String url,@HeaderMap Map<String, String> header);

    /**
     * A POST with no body or fields that relies only on the URL and headers, and its payload is
     * typed as an ArrayList of RoomInfo.
     */
    @POST
    Observable<BaseResponse<ArrayList<RoomInfo>>> getRoomInfo(@Url String url, @HeaderMap Map<String, String> header);



    /**
     * 创建即时会议（即现在就创建并进入的会议）
     */
    @POST
    Flowable<BaseResponse<InstantMeetingInfo>> createInstantMeeting(@Url String url,@HeaderMap Map<String, String> header, @Body HashMap<String, Object> object);


    /**
     * The only method with a fixed relative path, which is resolved against the Retrofit base URL
     * rather than a caller-supplied address, and userId goes as a query parameter.
     */
    @GET("/open/paasAuthInfo")
    Observable<BaseResponse<PaasAuthInfo>> paasAuthInfo(@Query("userId") long userId,@HeaderMap Map<String, String> header);



    /**
     * Query values go in the body map, and the reply payload is a PageResponse of
     * ScheduleMeetingInfo.
     */
    @POST
    Observable<BaseResponse<PageResponse<ScheduleMeetingInfo>>> meetingSchedule(@Url String url,@Body Map<String, Object> body,@HeaderMap Map<String, String> header);

    /**
     * Activation fields go as a string-to-string body map, and the payload is an
     * ActiveDeviceModel.
     */
    @POST
    Observable<BaseResponse<ActiveDeviceModel>> deviceActive(@Url String url,@Body HashMap<String, String> object,
                                                             @HeaderMap Map<String, String> header);





    /**
     * 获取专属PaaS认证信息
     */
    @GET
    Observable<BaseResponse<PaasAuthInfo>> paasOauth(@Url String url, @HeaderMap Map<String, String> header);


    /**
     * Sends an UpdateRequestDto body and reads back an UpdateResultDto payload.
     */
    @POST
    Observable<BaseResponse<UpdateResultDto>> checkUpdate(@Url String url,@Body UpdateRequestDto updateRequestDto,
                                                          @HeaderMap Map<String, String> header);

    /**
     * 查询开放平台PaaS
     */
    @GET
    Observable<BaseResponse<PaasAuthInfo>> openPaasOauth(@Url String url, @Query("userId") String userId
                                                         ,@HeaderMap Map<String, String> header);

    /**
     * 云会议室
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<List<CloudRoomInfo>>> cloudMeetingRooms(@Url String url, @Field("curPage") String pageNum, @Field("pageSize") String pageSize,
                                                                    @Field("typeStatus") String typeStatus, @Field("roomName") String roomName,
                                                                    @HeaderMap Map<String, String> header);
    /**
     * 查询专属PaaS认证信息
     */
    @GET
    Observable<BaseResponse<PaasAuthInfo>> passAuthInfo(@Url String url, @HeaderMap Map<String, String> header);

    /**
     * 更新用户昵称
     */
    @FormUrlEncoded
    @PUT
    Observable<BaseResponse<CurrentUserInfo>> updateUserInfo(@Url String url, @HeaderMap Map<String, String> header, @Field("nickName") String name);

    /**
     * 根据会议室名称搜索会议室
     */
    @FormUrlEncoded
    @POST
    Observable<BaseResponse<List<CloudRoomInfo>>> queryMeetingRoomByRoomName(@Url String url,
                                                                             @Field("roomName") String roomName, @Field("pageSize") int pageSize,
                                                                             @Field("typeStatus") int typeStatus, @HeaderMap Map<String, String> header);

    /**
     * 获取组织结构中所有分组
     */
    @GET
    Observable<BaseResponse<List<GroupInfo>>> queryGroups(@Url String url,@HeaderMap Map<String, String> header,@Query("type") String type);


    /**
     * 获取一个组织结构分组的所有成员
     */
    @GET
    Observable<BaseResponse<List<CompanyUserInfo>>> queryGroupUsers(@Url String url,@HeaderMap Map<String, String> header);

    /**
     * The unpaged form receives the list in one reply, while the overload below adds currentPage
     * and pageSize query parameters and wraps the result in a PageResult instead.
     */
    @GET
    Observable<BaseResponse<List<CompanyUserInfo>>> employee(@Url String url,@HeaderMap Map<String, String> header);


    /**
     * 分页获取企业用户
     */
    @GET
    Observable<BaseResponse<PageResult<CompanyUserInfo>>> employee(@Url String url,@HeaderMap Map<String, String> header,
                                                                   @Query("currentPage") int currentPage, @Query("pageSize") int pageSize);

    /**
     * 校验手机号
     */
    @GET
    Observable<BaseResponse<Object>> checkMobile(@Url String url,@Query("mobile") String mobile,@Query("type") String type,
                                                 @HeaderMap Map<String, String> header);



    /**
     * 组织结构修改时向组织中添加成员
     */
    @POST
    Observable<BaseResponse<Object>> addUser(@Url String url,@HeaderMap Map<String, String> header, @Body List<Long> userIds);
    /**
     * 组织结构修改时向组织中的群组添加成员
     */
    @POST
    Observable<BaseResponse<Object>> invite(@Url String url,@HeaderMap Map<String, String> header, @Body List<Long> userIds);

    /**
     * 组织结构修改时删除组织中的成员
     */
    @HTTP(method = "DELETE", hasBody = true)
    Observable<BaseResponse<Object>> deleteUser(@Url String url,@HeaderMap Map<String, String> header,@Body List<Long> userIds);

}
