/*
 * Caches the current user's pre-meeting right names, keyed by user id, and answers whether a given
 * right is among them. hasRight answers at once from the cache when the current user has an entry.
 * Otherwise it requests the list through NetRepository.functions() on a new thread and delivers
 * the answer to the callback on the Android main thread. Each successful store clears the map
 * first, so it holds at most one user's entry. compositeDisposable holds the pending request
 * subscriptions, and every hasRight call clears it first.
 */
package com.drabefen.sdk.model;

import android.util.Log;

import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.callback.QueryUserRightCallback;
import com.drabefen.sdk.kit.http.BaseObserver;
import com.drabefen.sdk.repository.BaseResponse;
import com.drabefen.sdk.repository.NetRepository;
import com.drabefen.sdk.repository.bean.CurrentUserInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class UserRightModel {
    private static final String TAG = UserRightModel.class.getSimpleName();
    /**
     * Created eagerly when the class loads; the constructor is public, so any other instance built
     * elsewhere has its own separate cache.
     */
    private static UserRightModel instance = new UserRightModel();

    /**
     * Maps a user id to that user's right names. An empty list is a cached "no rights" answer; a
     * missing key means nothing has been fetched yet.
     */
    private ConcurrentHashMap<String, List<String>> frontMeetingRightMap;

    /**
     * Holds subscriptions of server requests still in flight, so that a later hasRight can cancel
     * them.
     */
    private CompositeDisposable compositeDisposable;

    public UserRightModel() {
        frontMeetingRightMap = new ConcurrentHashMap<>();
        compositeDisposable = new CompositeDisposable();
    }

    public static UserRightModel getInstance(){
        return instance;
    }

    /**
     * 查询权限 userRight 是否存在，结果通过回调返回。
     * 内存中没有当前用户的权限缓存时，从服务器获取并返回false，否则返回true。
     *
     * @param userRight 待查询的用户权限
     */
    public boolean hasRight(String userRight, QueryUserRightCallback queryUserRightCallback){
        // clear disposes every pending request but leaves the container usable for new ones. An
        // earlier query whose request is still running may therefore never receive its callback.
        if (compositeDisposable.size() > 0){
            compositeDisposable.clear();
        }
        CurrentUserInfo userInfo = PlatformConfig.getInstance().getCurrentUserInfo();

        // With no current user, or one without a user id, the answer is false, yet the return is
        // true because the callback already ran.
        if (userInfo == null || userInfo.getUserId() == null){
            if (queryUserRightCallback != null){
                queryUserRightCallback.onQueryUserRight(false);
            }
            return true;
        }

        // The key is the user id read now; the response handler checks that the same user is still
        // current before storing.
        List<String> rightList = frontMeetingRightMap.get(userInfo.getUserId());

        if (rightList == null){
            // The answer is pending; the callback fires from the server response or from its error
            // path.
            getFrontMeetingRightFromServer(userRight, queryUserRightCallback);
            return false;
        }else{
            if (queryUserRightCallback != null) {
                queryUserRightCallback.onQueryUserRight(rightList.contains(userRight));
            }
            return true;
        }
    }

    /**
     * Only empties the cache and leaves in-flight requests running, so a response that arrives
     * afterward fills the cache again.
     */
    public void clear(){
        frontMeetingRightMap.clear();
        Log.d(TAG, "用户权限缓存已清除");
    }

    /**
     * 从服务器获取用户会前权限
     */
    public void getFrontMeetingRightFromServer(){
        // Prefetch: the empty right name and null callback mean the request only fills the cache.
        getFrontMeetingRightFromServer("", null);
    }

    private void getFrontMeetingRightFromServer(String userRight, QueryUserRightCallback queryUserRightCallback) {
        CurrentUserInfo userInfo = PlatformConfig.getInstance().getCurrentUserInfo();
        // With no current user id, no request is made and the callback is not called.
        if (userInfo != null && userInfo.getUserId() != null) {
            getFrontMeetingRightFromServer(userInfo.getUserId(), userRight, queryUserRightCallback);
        }
    }

    private void getFrontMeetingRightFromServer(String userId, String userRight, QueryUserRightCallback queryUserRightCallback){
        NetRepository netRepository = new NetRepository();
        // subscribeOn runs the network call on a fresh thread, and observeOn moves every observer
        // method onto the main thread.
        netRepository
                .functions()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new BaseObserver<BaseResponse<List<String>>>() {
                    @Override
                    public void onError(Throwable e, int code) {
                        // Errors answer false and leave the cache untouched, so the next hasRight
                        // asks the server again.
                        Log.e(TAG, "获取会前权限失败：" + code + " " + e.getMessage());
                        if (queryUserRightCallback != null) {
                            queryUserRightCallback.onQueryUserRight(false);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Registers the subscription so a later hasRight can dispose it.
                        compositeDisposable.add(disposable);
                    }

                    @Override
                    public void onNext(BaseResponse<List<String>> response){
                        CurrentUserInfo currentUserInfo = PlatformConfig.getInstance().getCurrentUserInfo();
                        if (response == null){
                            if (queryUserRightCallback != null) {
                                queryUserRightCallback.onQueryUserRight(false);
                            }
                            return;
                        }
                        // userId was captured when the request was made. If the current user has
                        // changed since then, the result is dropped without caching and the answer
                        // is false.
                        if (currentUserInfo != null && userId.equals(currentUserInfo.getUserId())) {
                            List<String> resultList;
                            // Only result code 1 stores the list. For example, a list of "a" and
                            // "b" queried for "b" answers true.
                            if (response.getResCode() == 1){
                                resultList = response.getResult();

                                // A null result becomes an empty list, so it is still cached and
                                // later queries answer false without asking the server again.
                                if(resultList == null) {
                                    resultList = new ArrayList<>();
                                }

                                // Clearing before the put keeps only the current user's entry in
                                // the map.
                                frontMeetingRightMap.clear();

                                frontMeetingRightMap.put(currentUserInfo.getUserId(),resultList);

                                if(queryUserRightCallback != null){
                                    queryUserRightCallback.onQueryUserRight(resultList.contains(userRight));
                                }
                                Log.d(TAG,"成功获取用户权限");
                            }else{
                                if (queryUserRightCallback != null) {
                                    queryUserRightCallback.onQueryUserRight(false);
                                }
                                // Code 20822 also caches an empty list, so queries answer false
                                // from memory until clear is called. Any other code leaves the
                                // cache as it was, and the next query retries.
                                if(response.getResCode() == 20822) {
                                    frontMeetingRightMap.clear();
                                    frontMeetingRightMap.put(currentUserInfo.getUserId(),new ArrayList<>());
                                }
                            }
                        } else{
                            // The current user changed or is gone, so the answer is false.
                            if (queryUserRightCallback != null) {
                                queryUserRightCallback.onQueryUserRight(false);
                            }
                        }
                    }

                });
    }
}
