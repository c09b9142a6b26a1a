/*
 * Base for business modules: each reaches the shared MeetingModule and its conference state, and
 * looks up sibling user and video modules by name through queryInterface. The constructor fills
 * the protected proxy and confState fields so subclasses can use them at once. Calling
 * getRoomConfState refreshes both fields. destroy, reachable only inside the package, hands off to
 * the abstract release that subclasses implement.
 */
package com.ixrodor.meeting;

import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.interfaces.IModel;
import com.ixrodor.meeting.interfaces.internal.IUserModelInner;
import com.ixrodor.meeting.interfaces.internal.IVideoModelInner;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;

/**
 * 模块基类。
 *
 */
public abstract class ModelBase implements IModel {
    /**
     * 业务模块管理器
     */
    protected MeetingModule proxy;
    /**
     * 会议状态
     */
    protected MeetingRoomConfState confState;

    protected ModelBase() {

        // 初始化时，获取会议状态对象
        getConfState();
    }

    /**
     * Always returns the singleton, not the cached proxy field.
     */
    public MeetingModule getProxy() {
        return MeetingModule.getInstance();
    }

    /**
     * 初始化业务模块管理器、获取会议状态对象
     */
    public MeetingRoomConfState getConfState() {
        return getRoomConfState();
    }

    /**
     * Re-reads the manager and its state on each call and overwrites both fields, so a later call
     * picks up a replaced state object.
     */
    public MeetingRoomConfState getRoomConfState() {
        proxy = MeetingModule.getInstance();
        confState = proxy.getConfState();
        return confState;
    }

    public void init() {
    }

    /**
     * 初始化关联模块
     */
    public void initRelatedModel() {
    }

    /**
     * 模块销毁，子类可根据不同情况实现释放资源的逻辑
     */
    public abstract void release();

    void destroy() {
        release();
    }

    protected BaseUser getLocalUser() {
        // The lookup result is cast directly, so anything registered as USER_MODEL that is not an
        // IUserModelInner throws ClassCastException here.
        return ((IUserModelInner) getProxy().queryInterface("USER_MODEL")).getLocalUser();
    }

    protected IUserModelInner getUserModelInner() {
        return (IUserModelInner) getProxy().queryInterface("USER_MODEL");
    }

    protected IVideoModelInner getVideoModelInner() {
        return (IVideoModelInner) getProxy().queryInterface("VIDEO_MODEL");
    }

    /**
     * 切换到主线程
     *
     * @param runnable 需要在主线程中运行的任务
     */
    protected void runOnUiThread(Runnable runnable) {
        // When no manager is available the task is dropped instead of run.
        if (getProxy() == null) {
            return;
        }
        getProxy().postRunnable(runnable);
    }
}
