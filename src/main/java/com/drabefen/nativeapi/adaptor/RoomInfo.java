/*
 * Carries one meeting room's description: ids, user counts, name, node ids and token, byte-coded
 * switches for chat, recording, file sending, whiteboard saving and other features, the start time
 * and invite codes. It implements Parcelable so an instance can pass through an Android Parcel;
 * the Parcel constructor reads the fields in exactly the order writeToParcel writes them, and
 * CREATOR connects that constructor to the framework. compareTo orders rooms by current user
 * count, largest first.
 */
package com.drabefen.nativeapi.adaptor;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 会议房间信息
 */
public class RoomInfo implements Parcelable, Comparable<RoomInfo> {
	public static final byte STATE_NONE = 0x00;
	public static final byte STATE_DONE = 0x01;

	public long dwRoomID;					// 会议房间ID
	public long dwRealRoomID;				// 真实会议房间ID
	public long roomAppID;
	public long dwRoomUserID;				// 房间内用户ID
	public long dwRoomUserCornet;			// 房间内用户标识码
	public long dwMaxUserCount;				// 最大用户数
	public long dwCurUserCount;				// 当前用户数
	public String strRoomName;				// 会议房间名称
	public int verifyMode;				    // 验证模式
	public boolean isTopNode;				// 是否在顶级节点
	public String strRoomNodeID;			// 房间所在节点ID
	public String strRoomSrvNodeID;			// 房间所在服务器节点ID
	public String strToken;					// 访问令牌（Token）
	public byte roomMode;					// 房间模式
	public byte roomLock;					// 是否锁定会议室
	public byte isEnableRecord;				// 是否允许录制
	public byte isEnableChat;				// 文本聊天
	public byte isEnableP2PChat;			// P2P聊天
	public byte isEnablePubChat;			// 公共聊天
	public byte isEnableChatCheck;			// 是否启用聊天审计功能
	public byte isEnableSendFile;			// 是否允许发送文件
	public byte isEnableSaveWB;				// 是否允许保存白板
	public byte isReservePresenterVideo;	// 是否保留演示者视频
	public byte isEnableVoiceMotivation;	// 是否开启声音激励
	public byte isWaterMarkState;			// 水印状态
	public byte isUserSrvAVSetting;			// 1: [PU] 使用服务器分配的音视频参数 0: [PU] 使用自定义音视频参数
	public byte isUserRight;				// 用户权限
	public long startTime;                  // 开始时间
	public String inviteCode;
	public String companyId;
	public String displayInviteCode;

	/**
	 * lsService is neither written to nor read from the Parcel, so a copy rebuilt through CREATOR
	 * has it null.
	 */
	public RoomServiceInfo[] lsService;
	public byte enableMultiLanguage;

	public RoomInfo() {
		super();
	}

	/**
	 * Reads must match writeToParcel one for one, in order and type; adding or moving a field in
	 * only one of the two shifts every later value. isTopNode travels as a byte, and any nonzero
	 * byte reads back as true.
	 */
	protected RoomInfo(Parcel in) {
		this.dwRoomID = in.readLong();
		this.dwRealRoomID = in.readLong();
		this.roomAppID = in.readLong();
		this.dwRoomUserID = in.readLong();
		this.dwRoomUserCornet = in.readLong();
		this.dwMaxUserCount = in.readLong();
		this.dwCurUserCount = in.readLong();
		this.strRoomName = in.readString();
		this.verifyMode = in.readInt();
		this.isTopNode = in.readByte() != 0;
		this.strRoomNodeID = in.readString();
		this.strRoomSrvNodeID = in.readString();
		this.strToken = in.readString();
		this.roomMode = in.readByte();
		this.roomLock = in.readByte();
		this.isEnableRecord = in.readByte();
		this.isEnableChat = in.readByte();
		this.isEnableP2PChat = in.readByte();
		this.isEnablePubChat = in.readByte();
		this.isEnableChatCheck = in.readByte();
		this.isEnableSendFile = in.readByte();
		this.isEnableSaveWB = in.readByte();
		this.isReservePresenterVideo = in.readByte();
		this.isEnableVoiceMotivation = in.readByte();
		this.isWaterMarkState = in.readByte();
		this.isUserSrvAVSetting = in.readByte();
		this.isUserRight = in.readByte();
		this.startTime = in.readLong();
		this.inviteCode = in.readString();
		this.companyId = in.readString();
		this.displayInviteCode = in.readString();
		this.enableMultiLanguage = in.readByte();
	}

	@Override
	public int describeContents() {
		// None of the fields is a file descriptor, so no content flags are reported.
		return 0;
	}

	/**
	 * Strings go through writeString, which accepts null, so null names, tokens or codes come back
	 * as null. The flags argument is not used.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.dwRoomID);
		dest.writeLong(this.dwRealRoomID);
		dest.writeLong(this.roomAppID);
		dest.writeLong(this.dwRoomUserID);
		dest.writeLong(this.dwRoomUserCornet);
		dest.writeLong(this.dwMaxUserCount);
		dest.writeLong(this.dwCurUserCount);
		dest.writeString(this.strRoomName);
		dest.writeInt(this.verifyMode);
		// The boolean is encoded as 1 or 0 to match the readByte() != 0 test in the Parcel
		// constructor.
		dest.writeByte((byte) (this.isTopNode ? 1 : 0));
		dest.writeString(this.strRoomNodeID);
		dest.writeString(this.strRoomSrvNodeID);
		dest.writeString(this.strToken);
		dest.writeByte(this.roomMode);
		dest.writeByte(this.roomLock);
		dest.writeByte(this.isEnableRecord);
		dest.writeByte(this.isEnableChat);
		dest.writeByte(this.isEnableP2PChat);
		dest.writeByte(this.isEnablePubChat);
		dest.writeByte(this.isEnableChatCheck);
		dest.writeByte(this.isEnableSendFile);
		dest.writeByte(this.isEnableSaveWB);
		dest.writeByte(this.isReservePresenterVideo);
		dest.writeByte(this.isEnableVoiceMotivation);
		dest.writeByte(this.isWaterMarkState);
		dest.writeByte(this.isUserSrvAVSetting);
		dest.writeByte(this.isUserRight);
		dest.writeLong(this.startTime);
		dest.writeString(this.inviteCode);
		dest.writeString(this.companyId);
		dest.writeString(this.displayInviteCode);
		dest.writeByte(this.enableMultiLanguage);


	}

	/**
	 * Required by the Parcelable contract; Android uses it to rebuild single instances and arrays
	 * of RoomInfo.
	 */
	public static final Creator<RoomInfo> CREATOR = new Creator<RoomInfo>() {
		@Override
		public RoomInfo createFromParcel(Parcel in) {
			return new RoomInfo(in);
		}

		@Override
		public RoomInfo[] newArray(int size) {
			return new RoomInfo[size];
		}
	};

	/**
	 * Sorts in descending order of dwCurUserCount: a room with 8 users compared with one of 3
	 * returns -1 and so sorts first, and equal counts return 0 whatever the other fields hold. A
	 * null argument throws NullPointerException.
	 */
	@Override
	public int compareTo(RoomInfo o) {
		if (this.dwCurUserCount > o.dwCurUserCount) {
			return -1;
		} else if (this.dwCurUserCount == o.dwCurUserCount) {
			return 0;
		} else {
			return 1;
		}
	}
}
