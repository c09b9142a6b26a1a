/*
 * Three argument-free lifecycle hooks, each returning nothing.
 */
package com.ixrodor.meeting.interfaces;

/**
 * 业务模块：由 MeetingModule 创建，先关联其它模块，再初始化，离会时释放
 */
public interface IModel {

    void initRelatedModel();

    void init();

    void release();
}
