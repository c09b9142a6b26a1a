/*
 * Plain record of one video channel: a capture device index, an id, a state, flags for having and
 * receiving video, a name and an operation, with OPS_* and VIDEO_STATE_* codes for these; toString
 * prints every field.
 */
package com.drabefen.nativeapi.adaptor;

public class VideoChannel {
	/**
	 * 增加摄像头
	 */
	public static final int OPS_ADD_DEVICE = 1;
	/**
	 * 修改摄像头
	 */
	public static final int OPS_MOD_DEVICE = 2;
	/**
	 * 删除摄像头
	 */
	public static final int OPS_RM_DEVICE = 3;
	/**
	 * 视频关闭
	 */
	public static final int VIDEO_STATE_CLOSE = 0;
	/**
	 * 视频待开启
	 */
	public static final int VIDEO_STATE_WAIT = 1;
	/**
	 * 视频开启
	 */
	public static final int VIDEO_STATE_OPEN = 2;
	/**
	 * 摄像头索引
	 */
	public int capDevIndex = 0;
	/**
	 * 用户ID
	 */
	public byte id = 0;
	/**
	 * 视频状态
	 */
	public byte state = 0;
	/**
	 * 是否有视频裸流
	 */
	public byte hasVideo = 0;
	/**
	 * Byte flag without a doc comment, defaulting to 0 like hasVideo.
	 */
	public byte recvVideo = 0;
	/**
	 * 摄像头更改状态
	 */
	public int operation;
	/**
	 * Stays null until it is assigned, and toString then prints strName='null'.
	 */
	public String strName;

	@Override
	public String toString() {
		return "VideoChannel{" +
				"capDevIndex=" + capDevIndex +
				", operation=" + operation +
				", id=" + id +
				", state=" + state +
				", hasVideo=" + hasVideo +
				", recvVideo=" + recvVideo +
				", strName='" + strName + '\'' +
				'}';
	}
}
