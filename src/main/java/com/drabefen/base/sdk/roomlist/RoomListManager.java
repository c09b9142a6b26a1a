/*
 * Runs meeting-list queries and instant-meeting creation, each through a new NetRepository, and
 * hands the result to the caller's IRoomListResultInterface. The three queries follow one pattern:
 * the request runs on a new thread and results arrive on the Android main thread. In onSubscribe
 * the subscription is added to the shared CompositeDisposable, and in onNext it is removed before
 * the response goes to succeed; an error and its code go to failed. Creation instead uses plain
 * lambdas on the computation scheduler and bypasses the composite. Calls may overlap, because each
 * observer keeps its own callback and subscription.
 */
package com.drabefen.base.sdk.roomlist;

import com.drabefen.base.sdk.base.BaseManager;
import com.drabefen.sdk.kit.http.BaseObserver;
import com.drabefen.sdk.repository.BaseResponse;
import com.drabefen.sdk.repository.NetRepository;
import com.drabefen.sdk.repository.PageResponse;
import com.drabefen.sdk.repository.bean.CloudRoomInfo;
import com.drabefen.sdk.repository.bean.InstantMeetingDto;
import com.drabefen.sdk.repository.bean.ScheduleMeetingInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class RoomListManager extends BaseManager {
    /**
     * Collects the subscription of each query still in flight; each one is added in onSubscribe
     * and removed, which also disposes it, in onNext.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Overwritten by each call with that call's callback, but the observers use the callback
     * captured from their own method parameter, which shadows this field, so overlapping calls
     * never receive each other's results.
     */
    private IRoomListResultInterface iRoomListResultInterface;

    // 查询会议日程列表
    public void getMeetingScheduleList(String roomName, int currentPageNum, int pageSize, int currentUserRole, IRoomListResultInterface iRoomListResultInterface) {
        this.iRoomListResultInterface = iRoomListResultInterface;
        // subscribeOn takes effect wherever it sits in the chain, so the request runs on a fresh
        // thread while observeOn delivers onNext and onError on the Android main thread.
        new NetRepository().meetingSchedule(roomName, 0, currentPageNum, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new BaseObserver<BaseResponse<PageResponse<ScheduleMeetingInfo>>>() {
                    // Kept per observer so that onNext removes exactly the subscription this query
                    // added and leaves other pending queries untouched.
                    private Disposable disposable;

                    @Override
                    public void onError(Throwable e, int code) {
                        // The code comes from BaseObserver and the message from the exception;
                        // with a null callback a failed query is simply dropped.
                        if (iRoomListResultInterface != null) {
                            iRoomListResultInterface.failed(code, e.getMessage());
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // RxJava calls onSubscribe before any onNext, so this field is already set
                        // when onNext removes it from the composite.
                        disposable = d;
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onNext(BaseResponse<PageResponse<ScheduleMeetingInfo>> baseResponse) {
                        // Removes and disposes only this query's subscription; other queries from
                        // this manager that have not finished yet keep theirs.
                        compositeDisposable.remove(disposable);
                        if (iRoomListResultInterface != null) {
                            // The whole BaseResponse, paging wrapper included, goes to succeed, so
                            // the caller must unwrap the PageResponse itself.
                            iRoomListResultInterface.succeed(baseResponse);
                        }
                    }
                });

    }

    // 查询即时会议
    public void getInstantMeetings(int currentUserRole, IRoomListResultInterface iRoomListResultInterface) {
        // Same flow as getMeetingScheduleList but without paging: currentUserRole is the only
        // request argument, and the response carries a single InstantMeetingDto.
        this.iRoomListResultInterface = iRoomListResultInterface;
        new NetRepository().instantMeetings(currentUserRole)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread()).subscribe(new BaseObserver<BaseResponse<InstantMeetingDto>>() {
            private Disposable disposable;

            @Override
            public void onError(Throwable e, int code) {
                if (iRoomListResultInterface != null) {
                    iRoomListResultInterface.failed(code, e.getMessage());
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
                compositeDisposable.add(d);
            }

            @Override
            public void onNext(BaseResponse<InstantMeetingDto> baseResponse) {
                compositeDisposable.remove(disposable);
                if (iRoomListResultInterface != null) {
                    iRoomListResultInterface.succeed(baseResponse);
                }
            }
        });
    }

    // 获取或查询云会议室
    public void getOrQueryCloudMeetingRoom(String searchKey, int currentPageNum, int pageSize, IRoomListResultInterface iRoomListResultInterface) {
        this.iRoomListResultInterface = iRoomListResultInterface;
        // The repository takes pageSize first, then searchKey and currentPageNum, which is a
        // different order from this method's own parameters.
        new NetRepository().queryMeetingRoomByRoomName(pageSize, searchKey, currentPageNum)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread()).subscribe(new BaseObserver<BaseResponse<List<CloudRoomInfo>>>() {
            private Disposable disposable;

            @Override
            public void onError(Throwable e, int code) {
                if (iRoomListResultInterface != null) {
                    iRoomListResultInterface.failed(code, e.getMessage());
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
                compositeDisposable.add(d);
            }

            @Override
            public void onNext(BaseResponse<List<CloudRoomInfo>> baseResponse) {
                // Removes only this query's subscription, as in the other queries, before
                // passing the result on.
                compositeDisposable.remove(disposable);
                if (iRoomListResultInterface != null) {
                    iRoomListResultInterface.succeed(baseResponse);
                }
            }
        });
    }

    // 创建即时会议
    public void createInstantMeeting(String roomName, List<Long> memberIds, int isPublic, int needPassword, String password, String hostPassword,
                                     IRoomListResultInterface iRoomListResultInterface) {
        // Unlike the queries, this call's Disposable is neither kept nor added to
        // compositeDisposable.
        this.iRoomListResultInterface = iRoomListResultInterface;
        // The two fixed 3 arguments are passed as they stand; the work is subscribed on the
        // computation scheduler and results are observed on the main thread.
        new NetRepository().createInstantMeeting(roomName, isPublic, 3, memberIds, 3, needPassword, password, hostPassword)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseResponse -> iRoomListResultInterface.succeed(baseResponse), throwable -> iRoomListResultInterface.failed(-1, throwable.getMessage()));
    }
}
