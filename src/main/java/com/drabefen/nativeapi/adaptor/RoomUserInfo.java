/*
 * Describes one user in a meeting room: identity and contact strings, terminal type, rights,
 * per-module state bytes, chat permission flags, and the user's audio and video channels. It also
 * defines the byte and int codes that those fields hold, such as states, share states,
 * purchased-service bits, terminal and client types, and user rights. The query methods compare
 * fields against these codes. The video checks walk every channel of vclmgr, skip null entries and
 * return true on the first match.
 */
package com.drabefen.nativeapi.adaptor;

public class RoomUserInfo {
	/**
	 * 0xFF cast to byte is -1, which differs from every other state code here; the two user-level
	 * chat permission fields start with it.
	 */
	public static final byte STATE_INITIALIZE = (byte) 0xFF;			// 未初始化

	public static final byte STATE_NONE = 0x00;			// 空闲状态
	public static final byte STATE_WAITING = 0x01;			// 等待状态
	public static final byte STATE_DONE = 0x02;			// 完成状态

	/**
	 * Several groups reuse the same numbers (STATE_ENABLE and STATE_WAITING are both 0x01), so a
	 * byte value only has meaning together with the field it is stored in.
	 */
	public static final byte STATE_ENABLE = 0x01;			// 允许
	public static final byte STATE_DIS_ENABLE = 0x00;			// 不允许

	public static final byte STATE_BOOL_TRUE = 0x01;			// true
	public static final byte STATE_BOOL_FALSE = 0x00;			// false

	public static final byte SHARE_STATE_NONE = 0x00;           // 共享状态：空闲状态
	public static final byte SHARE_STATE_PAUSE = 0x01;          // 共享状态：暂停状态
	public static final byte SHARE_STATE_DONE = 0x02;           // 共享状态：共享状态

	public static final byte MEDIA_SHARE_NONE = 0x00;           // 媒体共享状态：空闲状态
	public static final byte MEDIA_SHARE_PAUSE = 0x01;          // 媒体共享状态：暂停状态
	public static final byte MEDIA_SHARE_DONE = 0x02;           // 媒体共享状态：共享状态

	/**
	 * Bit flags for dwBuyServer, each a distinct power of two; for example a value of 5 means
	 * telephone invite plus recording, tested with dwBuyServer & flag.
	 */
	public static final long BUYSERVER_TELPHONEINVITE = 1L;
	public static final long BUYSERVER_H323ACCESS = 2L;
	public static final long BUYSERVER_RECODE = 4L;
	public static final long BUYSERVER_FACE = 8L;

	/**
	 * 房间内置虚拟用户
	 * 主持人，用于邀请共享
	 */
	public static final int VIRTUAL_HH = 0x06;

	/**
	 * 房间内置虚拟用户，用于XP工作区标注数据解压
	 */
	public static final int VIRTUAL_USER_MARK = VIRTUAL_HH;

	/**
	 * 服务器内置虚拟桌面共享用户，用于接收桌面共享，其ID为16
	 */
	public static final int VIRTUAL_SHARESCREEN = 0x10;

	public static final byte ROOM_CHAT_PERMISSION_TYPE = 11;
	public static final byte USER_CHAT_PERMISSION_TYPE = 12;

	/**
	 * WEB仿面板终端，主要用于WEB仿面板
	 */
	public static final int TERMINAL_WEB_CTRL_PROXY = 26;

	public static final int TERMINAL_UNKNOWN = 0x00;
	public static final int TERMINAL_DESKTOP = 0x01;
	public static final int TERMINAL_MOBILE = 0x03;
	public static final int TERMINAL_TELEPHONE = 0x04;

	/**
	 * 桌面客户端
	 */
	public static final int DESKTOP_CLIENT = 0x01;

	/// 桌面Window操作系统
	public static final int DESKTOP_WIN = 21;

	/// 桌面MAC操作系统
	public static final int DESKTOP_MAC = 31;

	/**
	 * 硬件客户端
	 */
	public static final int HARDWARE_CLIENT = 0x02;

	/// TV家族
	public static final int HARDWARE_V5 = 22;

	/// X3主机
	public static final int HARDWARE_X3 = 12;

	/**
	 * 移动客户端
	 */
	public static final int MOBILE_CLIENT = 0x03;

	/// 移动Android操作系统
	public static final int MOBILE_ANDROID = 23;

	public static final int MOBILE_ANDROID_A2 = 43;

	/// 移动IOS操作系统
	public static final int MOBILE_IOS = 13;

	public static final int MOBILE_ANDROID_D1 = 53;

	/**
	 * 电话会议终端(非实体终端，仅用于区别传入的userID为电话会议用户)
	 */
	public static final int TELEPHONE_CLIENT = 0x04;

	/**
	 * 空客户端
	 */
	public static final int NONE_CLIENT = 0x05;

	/**
	 * H323会议终端
	 */
	public static final int HARDWARE_H323 = 14;

	/**
	 * 用户权限
	 */
	public static final int USERRIGHT_LISTENER = 1;                                    //旁听
	public static final int USERRIGHT_ATTENDER = 2;                                    //与会
	public static final int USERRIGHT_CHAIR = 3;                                    //主席

	public static final int MOBILE_ANDROID_TV = 33;

	/**
	 * 硬件终端
	 */
	public static final int TERMINAL_HARD = 2;
	/**
	 * 在线中
	 */
	public static final int USER_ONLINE = 0;

	/**
	 * 断开连接
	 */
	public static final int USER_OFFLINE = 1;

	public static final int HARDWARE_X5 = 32;
	public long dwUserID;							// 用户ID
	public String strNodeID;							// 用户所属节点ID
	public String strUserIP;							// 终端用户IP地址
	public long dwUserCornet;						// 终端用户序列号
	public String strUserName;						// 用户名称,big-endian
	public String strNickName;						// 用户昵称（服务器没有提供此字段，需要客户端自己解析）
	public String strTel;								// 电话
	public String strEMail;							// 电子邮件
	public long dwBuyServer;						// 购买的服务，主要在视频客户端创建房间时判断是否有权申请两个以上共享时使用
	public byte userType;							// 用户类别,0--不存在，1--普通用户
	public byte userLevel;                            // 用户的媒体质量等级。与该用户默认的媒体质量类别有关。媒体质量类别：0--标准的；1--高帧率；2--低带宽
	public String strMobile;                         // 用户手机号
	public String strDeptID;                        // 部门ID
	public String strNickNamePinyin;                //用户昵称拼音(包括中文)
	public String strNickNamePinyinHead;            //昵称拼音的头字母
	public String strLanguageCode;                    // 根据处理模块加载的语种包显示对应语音
	public byte sex;
	public int seatList;
	public String strRole;
	public byte vncState;                           //该用户是否在自动遥控
	public byte wbMarkState;                        //该用户原来是否在擅自标注
	public byte dataState;                            //LT_DATA模块的状态，当用户与会的时候，就说明该用户具有了数据模块的权限
	public byte vncAudioId;                            //该用户遥控用的语音Id
	public byte recordState;                        //该用户的录制状态
	public byte groupState;
	public byte callRight;
	public byte privateTalkState;                    //该用户是否在私聊模式
	public byte managerState;
	public byte defVideoDevId;                        //默认的视频设备Id
	public byte speakerState;
	public byte userState;
	public byte isEnableChat;
	public byte enableOnlineInvitation;
	public byte enableWaterMark;
	public int terminalType;        //终端类型
	/**
	 * Starts at -1 rather than 0, as do videoMediaId and videoPosition, so an unset value can be
	 * told apart from a real zero.
	 */
	public long audioStateController = -1;             //控制用户音频上行或下行的状态
	public long videoStateController = -1;             //控制用户视频上行或下行的状态
	public byte superManager;                        //是否为高级管理员
	public long dwPrivateTalkDstUserID;            //与该用户私聊的人的ID
	/**
	 * Room-level chat permissions start enabled, while the two user-level ones start at
	 * STATE_INITIALIZE, marking them as not yet set.
	 */
	public byte hasRoomPubChatPermission = STATE_ENABLE;        // 判断该房间公聊是否有权限，与用户名聊权限无关
	public byte hasRoomPrivateChatPermission = STATE_ENABLE;    // 房间有哪些私聊权限
	public byte hasUserPubChatPermission = STATE_INITIALIZE;        // 用户公聊是否有权限，与房间公聊权限无关
	public byte hasUserPrivateChatPermission = STATE_INITIALIZE;    // 用户有哪些私聊权限
	public VideoChannelManager vclmgr;
	public AudioChannel audioChannel;
	public byte videoMediaId = -1;                    //用户发播的的视频ID，用来视频上下麦序列号不一致时使用
	public int videoPosition = -1;                //用户视频流在rc的位置信息
	public byte mediaShareState;
	public byte dataSharer;     //该成员暂无使用,由服务器处理
	public byte audioShareID;
	public byte videoShareID;
	public byte audioOutMute;
	public byte userRight;

	/**
	 * Creates both channel holders and an empty nickname up front, so the channel queries and
	 * nickname reads do not meet null unless a caller replaces these public fields.
	 */
	public RoomUserInfo() {
		super();
		vclmgr = new VideoChannelManager();
		audioChannel = new AudioChannel();
		strNickName = "";
	}

	/**
	 * Walks channel indexes 0 to getChannelCount()-1, passing each as a byte, and returns true
	 * once a channel's state equals STATE_DONE (0x02); null channels are skipped, and a manager
	 * with no channels yields false.
	 */
	public boolean isVideoBroacast() {
		VideoChannel channel = null;
		for (int i = 0; i < vclmgr.getChannelCount(); ++i) {
			channel = vclmgr.getChannel((byte) i);
			if (channel == null) {
				continue;
			}
			if (channel.state == STATE_DONE) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The same walk as isVideoBroacast, but matching STATE_WAITING (0x01); one user can have a
	 * broadcasting channel and a waiting channel at the same time.
	 */
	public boolean isVideoWaiting() {
		VideoChannel channel = null;
		for (int i = 0; i < vclmgr.getChannelCount(); ++i) {
			channel = vclmgr.getChannel((byte) i);
			if (channel == null) {
				continue;
			}
			if (channel.state == STATE_WAITING) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares the byte userRight with the right codes 1, 2 and 3; any other value, including the
	 * default 0, makes isChair, isListener and isAttender all false.
	 */
	public boolean isChair() {
		return USERRIGHT_CHAIR == this.userRight;
	}

	public boolean isListener() {
		return USERRIGHT_LISTENER == this.userRight;
	}

	public boolean isAttender() {
		return USERRIGHT_ATTENDER == this.userRight;
	}

    /**
     * Speaker status comes from dataState reaching STATE_DONE (0x02), not from userRight, so no
     * right level is required here.
     */
    public boolean isSpeaker() {
        return dataState == STATE_DONE;
    }

	/**
	 * Both terminal checks compare terminalType with client codes: 14 for H.323 and 4 for
	 * telephone.
	 */
	public boolean isH323User() {
		return HARDWARE_H323 == terminalType;
	}

	public boolean isPhoneUser() {
		return TELEPHONE_CLIENT == terminalType;
	}

	/**
	 * Reads hasAudio from the channel created in the constructor; any nonzero value counts as
	 * having a device.
	 */
	public boolean hasAudioDevice() {
		return 0 != audioChannel.hasAudio;
	}

	/**
	 * True if any non-null video channel reports a nonzero hasVideo; unlike the state checks, this
	 * looks at whether a device is present rather than whether it is broadcasting.
	 */
	public boolean hasVideoDevice() {
		VideoChannel channel = null;
		for (int i = 0; i < vclmgr.getChannelCount(); ++i) {
			channel = vclmgr.getChannel((byte) i);
			if (channel == null) {
				continue;
			}
			if (0 != channel.hasVideo) {
				return true;
			}
		}
		return false;
	}

}
