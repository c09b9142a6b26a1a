/*
 * Keeps one meeting room's window layout and turns it into the MeetingInfo seen by the UI and the
 * layout broadcast to other users. init() picks a product type from the client config, sets
 * default layout values in meetingInfo, and builds localWndState from the share and video models.
 * Local edits such as tabs, video order, full-screen block or layout type go through
 * updateWndState, which rewrites localWndState and calls broadcastLayout to copy it into
 * remoteWndState and send it. Incoming layouts enter through updateLayoutType, which copies them
 * into localWndState, derives meetingInfo, drives the video and share models and notifies
 * listeners on the UI thread. initRelatedModel and init must run before any other call, because
 * later methods read the model fields and the areas built in init without null checks.
 */
package com.ixrodor.meeting.modules;

import android.util.Log;

import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.TerminalFunction;
import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.FullType;
import com.ixrodor.meeting.entities.LayoutType;
import com.ixrodor.meeting.entities.MeetingInfo;
import com.ixrodor.meeting.entities.ProductType;
import com.ixrodor.meeting.interfaces.internal.IMeetingLayoutModelInner;
import com.ixrodor.meeting.interfaces.internal.IShareModelInner;
import com.ixrodor.meeting.interfaces.internal.IVideoModelInner;
import com.ixrodor.meeting.listeners.LayoutModelListener;
import com.drabefen.nativeapi.adaptor.ClientConfig;
import com.drabefen.nativeapi.adaptor.RoomConfig;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.RoomWndState.DataBlock;
import com.drabefen.nativeapi.adaptor.RoomWndState.DataType;
import com.drabefen.nativeapi.adaptor.RoomWndState.SplitStyle;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import java.util.ArrayList;

public class MeetingLayoutModel extends ModelBase implements IMeetingLayoutModelInner {

    /**
     * Set by initRelatedModel; updateLayoutType and setMeetingLayoutType call it without a null
     * check.
     */
    private IVideoModelInner videoModelInner;
    private IShareModelInner shareModelInner;

    /**
     * Holds the last layout received or sent. A layoutMode of 0 with no splitArea here is what
     * updateLayoutType treats as "nothing received yet". After a remote update this is the
     * caller's own object, so later broadcasts write into it.
     */
    private RoomWndState remoteWndState = new RoomWndState();
    /**
     * The layout this device edits; every section is created in initWndState, and updateWndState
     * and the broadcast methods then fill those sections in place.
     */
    private final RoomWndState localWndState = new RoomWndState();

    /**
     * Writable meeting state that the layout methods change directly.
     */
    private final MeetingInfo meetingInfo = new MeetingInfo();
    /**
     * Snapshot handed to listeners and to getMeetingInfo callers. It is refreshed with copyValues
     * before each hand-out, so edits to meetingInfo reach it only at those points.
     */
    private final MeetingInfo onlyReadMeetingInfo = new MeetingInfo();
    /**
     * Guarded by its own monitor in add, remove and the notify runnable, so listeners cannot
     * change while a notification loop runs.
     */
    private final ArrayList<LayoutModelListener> listeners = new ArrayList<>();

    /**
     * A single listener used for the first-layout callback and for the CX notification path, kept
     * apart from the listeners list.
     */
    private LayoutModelListener layoutModelListener;

    @Override
    public void initRelatedModel() {
        // 获取视频数据代理
        videoModelInner = (IVideoModelInner) getProxy().queryInterface("VIDEO_MODEL");
        // 获取屏幕共享数据代理
        shareModelInner = (IShareModelInner) getProxy().queryInterface("SHARE_MODEL");
    }

    @Override
    public void init(){
        // 初始化创建会议布局数据(以房间为单位)
        //获取Product Type
        meetingInfo.productType = getRoomProductType();
        // 获取房间信息
        RoomInfo roomInfo = ConfDataContainer.getInstance().getCurrentRoomInfo();
        // The room id and name are copied once here; later layout updates do not change them.
        meetingInfo.roomId = roomInfo.dwRoomID;
        meetingInfo.roomName = roomInfo.strRoomName;
        // This must run before initWndState, which reads layoutType, splitStyle and fullType from
        // meetingInfo.
        initLayoutByProductType(meetingInfo);

        // 初始化布局数据
        initWndState(meetingInfo);
    }


    @Override
    public void release() {
        listeners.clear();
    }

    /**
     * 获取本地布局参数
     *
     * @return RoomWndState
     */
    public RoomWndState getLocalWndState() {
        return localWndState;
    }

    /**
     * 根据产品类型初始化会议信息
     *
     * @param meetingInfo 当前会议信息
     */
    private void initLayoutByProductType(MeetingInfo meetingInfo) {
        // Maps the product type to a start layout; for example, an audio-only room opens the
        // cultivate layout with SPLIT_STYLE_NO, so no video split is drawn. Any product type not
        // listed falls to the standard layout with four splits.
        switch (meetingInfo.productType) {
            case PRODUCT_TYPE_NORMAL:
                // 以视频内容为默认页
                meetingInfo.layoutType = LayoutType.VIDEO_LAYOUT;
                meetingInfo.splitStyle = SplitStyle.SPLIT_STYLE_AUTO;
                break;
            case PRODUCT_TYPE_CULTIVATE:
                // 以培训布局为默认页
                meetingInfo.layoutType = LayoutType.CULTIVATE_LAYOUT;
                meetingInfo.splitStyle = SplitStyle.SPLIT_STYLE_1;
                break;
            case PRODUCT_TYPE_AUDIO_ONLY:
                // 以培训布局为入口，不显示视频内容
                // 以培训布局为默认页
                meetingInfo.layoutType = LayoutType.CULTIVATE_LAYOUT;
                meetingInfo.splitStyle = SplitStyle.SPLIT_STYLE_NO;
                break;
            default:
                // 以标准布局为入口,视频内容为默认页
                meetingInfo.layoutType = LayoutType.STANDARD_LAYOUT;
                meetingInfo.splitStyle = SplitStyle.SPLIT_STYLE_4;
                break;
        }
        // Every product type starts with nothing full screen and video as the active data type.
        meetingInfo.fullType = FullType.NOT_FULL_SCREEN;
        meetingInfo.dataActive = DataType.DATA_TYPE_VIDEO;
    }

    /**
     * 获取房间产品类型
     *
     * @return 当前房间产品类型
     */
    private ProductType getRoomProductType() {
        ClientConfig clientConfig = ConfConfig.getInstance().readClientConfig();
        RoomConfig roomConfig;
        // With no client config, or no room config inside it, the room counts as a normal product.
        // With video enabled (isEnableVideo == 1), initWndMode 2 selects cultivate and any other
        // mode selects normal. Any value of isEnableVideo other than 1 means audio only.
        if (clientConfig != null && (roomConfig = clientConfig.config) != null) {
            if (roomConfig.isEnableVideo == 1) {
                if (clientConfig.initWndMode == 2) {
                    return ProductType.PRODUCT_TYPE_CULTIVATE;
                }
                return ProductType.PRODUCT_TYPE_NORMAL;
            } else {
                return ProductType.PRODUCT_TYPE_AUDIO_ONLY;
            }
        }
        return ProductType.PRODUCT_TYPE_NORMAL;
    }

    /**
     * 初始化布局数据
     *
     * @param meetingInfo 当前会议信息
     */
    private void initWndState(MeetingInfo meetingInfo) {
        // 设置当前屏幕ID
        localWndState.screenID = 0;
        // 设置当前窗口布局
        localWndState.layoutMode = meetingInfo.layoutType.getValue();

        // 设置全屏布局信息
        localWndState.fullArea = new RoomWndState.FullArea();
        // The fullArea idSet lists which areas are full screen: 1 for data, 2 for video. These
        // match the tabArea id 1 and splitArea id 2 set below, and parseFullType reads them back
        // the same way. ID_SET_SINGLE is one static array, so setting its single entry changes it
        // for every state that refers to it. Coming from init the fullType is always
        // NOT_FULL_SCREEN, so the empty set is chosen.
        localWndState.fullArea.style = RoomWndState.AreaLayoutStyle.AREA_LAYOUT_STYLE_TILED.getValue();
        localWndState.fullArea.userData = 0;
        if (meetingInfo.fullType == FullType.DATA_FULL_SCREEN) {
            RoomWndState.ID_SET_SINGLE[0] = 1;
            localWndState.fullArea.idSet = RoomWndState.ID_SET_SINGLE;
        } else if (meetingInfo.fullType == FullType.VIDEO_FULL_SCREEN) {
            RoomWndState.ID_SET_SINGLE[0] = 2;
            localWndState.fullArea.idSet = RoomWndState.ID_SET_SINGLE;
        } else if (meetingInfo.fullType == FullType.DATA_AND_VIDEO_FULL_SCREEN) {
            localWndState.fullArea.idSet = RoomWndState.ID_SET_DOUBLE;
        } else {
            localWndState.fullArea.idSet = RoomWndState.ID_SET_EMPTY;
        }

        // 设置共享文件布局信息
        localWndState.tabArea = new RoomWndState.AreaData();
        // In the tab area, userData holds the index of the active share tab.
        localWndState.tabArea.id = 1;
        localWndState.tabArea.screenID = 0;
        localWndState.tabArea.style = RoomWndState.AreaLayoutStyle.AREA_LAYOUT_STYLE_TABLE.getValue();
        // The share and video models are looked up through the proxy here, not read from the
        // fields set by initRelatedModel.
        IShareModelInner shareModel = ((IShareModelInner) getProxy().queryInterface("SHARE_MODEL"));
        localWndState.tabArea.userData = shareModel.getActiveIndex();
        localWndState.tabArea.dataBlockList = shareModel.getShareDataBlock();

        // 设置时时视频布局信息
        localWndState.splitArea = new RoomWndState.AreaData();
        localWndState.splitArea.id = 2;
        localWndState.splitArea.screenID = 0;
        localWndState.splitArea.style = RoomWndState.AreaLayoutStyle.AREA_LAYOUT_STYLE_SPLIT.getValue();
        // In the split area, userData holds the SplitStyle value, which updateLayoutType turns
        // back into meetingInfo.splitStyle.
        localWndState.splitArea.userData = meetingInfo.splitStyle.getValue();
        IVideoModelInner videoModel = ((IVideoModelInner) getProxy().queryInterface("VIDEO_MODEL"));
        localWndState.splitArea.dataBlockList = videoModel.getVideosDataBlock();

        // 设置全屏视频信息
        localWndState.fullDataBlock = new RoomWndState.DataBlock();
    }

    /**
     * 布局数据广播给所有人：注意只有主讲能进行该操作
     */
    @Override
    public void broadcastLayout() {
        // Only the broadcaster sends. For anyone else nothing is sent and remoteWndState stays as
        // it was.
        if (getLocalUser().isBroadcaster()) {
            Log.d("Debug","-------broadcastLayout-------");
            // Copying with conversion rewrites AV-share tab blocks as app-share. The tab array is
            // shared by reference, so the blocks in localWndState are changed in place as well.
            copyWndState(localWndState, remoteWndState, true);
            getConfState().wndState(remoteWndState, true);
        }
    }




    /**
     * CX300兼容：不检查主讲身份直接广播布局数据
     */
    public void compatibilityCx300BroadcastLayout() {
            // Same as broadcastLayout without the broadcaster check. It sends through the
            // confState field instead of getConfState().
            Log.d("Debug","-------compatibilityCx300BroadcastLayout-------");

            copyWndState(localWndState, remoteWndState, true);
            confState.wndState(remoteWndState, true);

    }

    /**
     * 添加布局变更监听器
     *
     * @param listener 布局变更监听器
     */
    @Override
    public void addListener(LayoutModelListener listener) {
        // Null is ignored. Duplicates are not checked, so a listener added twice is notified
        // twice.
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * 根据布局数据更新当前布局(该方法由本次会话的回调触发)
     *
     * @param roomWndState 布局数据
     */
    @Override
    public void updateLayoutType(RoomWndState roomWndState,boolean needCal) {
        Log.e("Debug RoomWndState","123`````````````````````````");
        RoomWndState.printRoomWndState(roomWndState);
        // This must run before remoteWndState is replaced. After that the check would look at the
        // new state and the first layout would never be detected.
        if (remoteWndState.layoutMode == 0 && remoteWndState.splitArea == null) {
            // 首次进入会议，初始化接收到的布局数据
            initDefaultLayoutType(roomWndState);
        }
        // Keeps a reference to the caller's object, not a copy.
        remoteWndState = roomWndState;
        Log.d("Debug","-------updateLayoutType-------");

        // 更新布局数据
        copyWndState(roomWndState, localWndState, false);

        // 更新布局类型
        if (meetingInfo.isCultivate()) {
            meetingInfo.layoutType = LayoutType.CULTIVATE_LAYOUT;
        } else {
            meetingInfo.layoutType = LayoutType.setValue(localWndState.layoutMode);
        }

        // 更新视频布局样式
        meetingInfo.splitStyle = SplitStyle.setValue((int) localWndState.splitArea.userData);
        videoModelInner.updateVideoPosition(roomWndState.splitArea.dataBlockList);
        // The video model is told about the full-screen block only when that block holds video.
        if (roomWndState.fullDataBlock.dataType == DataType.DATA_TYPE_VIDEO.getValue()) {
            videoModelInner.updateVideoFullState(roomWndState.fullDataBlock);
        }

        // 更新全屏类型
        meetingInfo.fullType = parseFullType(localWndState.fullArea.idSet);

        // 更新共享文件显示类型
        long activeDataID = -1;
        // With needCal, tabArea.userData is taken as an index into the tab list when it lies
        // inside it. That block then gives both the active data type and the data id. Without
        // needCal, userData is read as a DataType value and no id is found.
        if (needCal) {
            // 全新会议不存在共享时需要先计算一次当前激活Tab的与共享数据id的对应关系
            if (roomWndState.tabArea.dataBlockList != null && roomWndState.tabArea.userData >= 0
                    && roomWndState.tabArea.userData < roomWndState.tabArea.dataBlockList.length) {
                int activeShareIndex = (int) roomWndState.tabArea.userData;
                int dataType = roomWndState.tabArea.dataBlockList[activeShareIndex].dataType;
                meetingInfo.dataActive = DataType.setValue(dataType);
                activeDataID = roomWndState.tabArea.dataBlockList[activeShareIndex].dataID;
                // Reads the id as an unsigned 32-bit value, for example -1 becomes -1 + 4294967295
                // + 1 = 4294967295. This also keeps a block id of -1 apart from the -1 that means
                // "no id found".
                if (activeDataID < 0) {
                    activeDataID = activeDataID + 0xFFFFFFFFL + 1;
                }
            } else {
                // An index outside the list, or no list, falls back to reading userData as a
                // DataType.
                meetingInfo.dataActive = DataType.setValue((int) roomWndState.tabArea.userData);
            }
        } else {
            meetingInfo.dataActive = DataType.setValue((int) roomWndState.tabArea.userData);
        }

        // When no data type is active, the share model's active share, if any, decides both the
        // type and the tab to switch to. Without one, a block id found above is still used.
        if (meetingInfo.dataActive ==  DataType.DATA_TYPE_NONE) {
            BaseShareBean shareBean = shareModelInner.getActiveShareBean();
            if (shareBean != null) {
                meetingInfo.dataActive = shareBean.getType();
                activeDataID = shareBean.getId();
            }

            if (activeDataID != -1) {
                shareModelInner.onShareTabSwitched(activeDataID);
            }
        } else {
            // App and media shares are switched to by the fixed tab ids 2 and 1, not by a data id.
            if (meetingInfo.dataActive == DataType.DATA_TYPE_APPSHARE
                    || meetingInfo.dataActive == DataType.DATA_TYPE_MEDIASHARE) {
                boolean isAppShare = meetingInfo.dataActive == DataType.DATA_TYPE_APPSHARE;
                shareModelInner.onShareTabSwitched(isAppShare ? 2L : 1L);
            } else {
                // 没有指定特定的Tab时尝试检索第一个的数据
                if (activeDataID == -1) {
                    // With no id yet, a non-empty remote tab list means the first share of the
                    // active type is used. With an empty or missing list, the share model's active
                    // share is used.
                    if (roomWndState.tabArea.dataBlockList != null && roomWndState.tabArea.dataBlockList.length > 0) {
                        activeDataID = shareModelInner.getFirstShareIdByType(meetingInfo.dataActive);
                    } else {
                        BaseShareBean shareBean = shareModelInner.getActiveShareBean();
                        if (shareBean != null) {
                            activeDataID = shareBean.getId();
                        }
                    }
                }

                if (activeDataID != -1) {
                    shareModelInner.onShareTabSwitched(activeDataID);
                }
            }
        }

        // 发出layout布局变更广播
        if (TerminalFunction.isPostMeetingInfoCX()) {
            cx3PostMeetingInfo(roomWndState);
        } else {
            postMeetingInfo();
        }
    }

    /**
     * 向其他用户广播当前的共享数据Tab的情况
     *
     * @param dataBlocks           各共享数据对应的Tab序号
     * @param activeDataBlockIndex 当前激活的Tab序号
     */
    @Override
    public synchronized void broadcastShareTab(DataBlock[] dataBlocks, long activeDataBlockIndex) {
        // 当前会话中还没有视频数据, 无法广播
        if (localWndState == null
                || localWndState.splitArea == null
                || localWndState.splitArea.dataBlockList == null
                || localWndState.fullDataBlock == null) {
            // Returns without broadcasting until a video list and a full-screen block exist in
            // localWndState.
            return;
        }

        // The current video list and full-screen block are kept as they are, so only the tab list
        // and the active tab index change.
        DataBlock[] splitDataBlock = localWndState.splitArea.dataBlockList;
        DataBlock fullDataBlock = localWndState.fullDataBlock;

        updateWndState(meetingInfo.layoutType, meetingInfo.splitStyle, meetingInfo.fullType,
                dataBlocks, activeDataBlockIndex, splitDataBlock, fullDataBlock);
    }

    @Override
    public void compatibilityCX300ShareTab(DataBlock[] tabDataBlocks){
        // A null or empty list of new tabs is ignored.
        if(tabDataBlocks == null || tabDataBlocks.length ==0){
            return;
        }
        // Relies on the splitArea built in init. A non-empty video list selects the standard
        // layout, otherwise the cultivate layout.
        DataBlock[] splitDataBlock = localWndState.splitArea.dataBlockList;


        if(splitDataBlock != null && splitDataBlock.length > 0){
            meetingInfo.layoutType = LayoutType.STANDARD_LAYOUT;
        }else{
            meetingInfo.layoutType = LayoutType.CULTIVATE_LAYOUT;
        }

        DataBlock[] tabDataBlock = localWndState.tabArea.dataBlockList;
        DataBlock[] dataBlocks = null;
        // When tabs already exist, they come first with pos reset to their index, and the new tabs
        // follow. For example, 2 existing and 1 new give positions 0, 1, 2 and active index 2. The
        // blocks are changed in place and pos is cast to byte.
        if(tabDataBlock != null && tabDataBlock.length >0){
            dataBlocks = new DataBlock[tabDataBlock.length +tabDataBlocks.length];
            int i =0;
            for( ; i<tabDataBlock.length; i++){
                DataBlock dataBlock = tabDataBlock[i];
                dataBlock.pos = (byte) i;
                dataBlocks[i] = dataBlock;
            }

            // 新增的Tab排在已有Tab之后
            for(int j=0; j <tabDataBlocks.length ;j++){
                DataBlock dataBlock = tabDataBlocks[j];
                int dataType = dataBlock.dataType;

                // AV-share tabs are sent as app-share, as in copyWndState.
                if(dataType ==DataType.DATA_TYPE_AVSHARE.getValue()){
                    dataType = DataType.DATA_TYPE_APPSHARE.getValue();
                }

                dataBlock.pos = (byte) i;
                dataBlock.dataType = dataType;
                dataBlocks[i] = dataBlock;
                i++;
            }

            broadcastShareTab(dataBlocks, dataBlocks.length-1);

        }else{
            // With no existing tabs, the new blocks keep their own pos values. The last one
            // becomes active.
            dataBlocks = new DataBlock[tabDataBlocks.length ];
            for(int j=0; j <tabDataBlocks.length ;j++){
                DataBlock dataBlock = tabDataBlocks[j];
                int dataType = dataBlock.dataType;

                if(dataType ==DataType.DATA_TYPE_AVSHARE.getValue()){
                    dataType = DataType.DATA_TYPE_APPSHARE.getValue();
                }

                dataBlock.dataType = dataType;
                dataBlocks[j] = dataBlock;
            }

            broadcastShareTab(dataBlocks, dataBlocks.length-1);


        }

        // A non-broadcaster's broadcastLayout sends nothing, so the layout is sent here through
        // the path that skips the broadcaster check.
        if (!getLocalUser().isBroadcaster()) {
            compatibilityCx300BroadcastLayout();
        }
    }

    /**
     * 向其他用户广播当前仅全屏的共享数据
     *
     * @param fullDataBlock 要全屏的数据
     */
    @Override
    public void broadcastSingleFullState(DataBlock fullDataBlock) {
        // 当前会话中还没有视频数据, 无法广播
        if (localWndState == null
                || localWndState.splitArea == null
                || localWndState.splitArea.dataBlockList == null
                || localWndState.fullDataBlock == null) {
            return;
        }

        // Keeps the current tabs, active tab and video list, and replaces only the full-screen
        // block. The fullType is taken from meetingInfo unchanged.
        DataBlock[] tabDataBlock = localWndState.tabArea.dataBlockList;
        long activeDataBlockIndex = localWndState.tabArea.userData;
        DataBlock[] splitDataBlock = localWndState.splitArea.dataBlockList;
        updateWndState(meetingInfo.layoutType, meetingInfo.splitStyle, meetingInfo.fullType,
                tabDataBlock, activeDataBlockIndex, splitDataBlock, fullDataBlock);
    }

    /**
     * 向其他用户广播当前视频数据的位置情况
     *
     * @param videoDataBlocks 视频数据的位置
     */
    @Override
    public void broadcastVideoOrder(DataBlock[] videoDataBlocks) {
        // A null video list is ignored before the state checks.
        if (videoDataBlocks == null) {
            return;
        }
        // 当前会话中还没有视频数据, 无法广播
        if (localWndState == null
                || localWndState.splitArea == null
                || localWndState.splitArea.dataBlockList == null
                || localWndState.fullDataBlock == null) {
            return;
        }

        // Keeps tabs, active tab and full-screen block, and replaces only the video order.
        DataBlock[] tabDataBlock = localWndState.tabArea.dataBlockList;
        long activeDataBlockIndex = localWndState.tabArea.userData;
        DataBlock fullDataBlock = localWndState.fullDataBlock;

        updateWndState(meetingInfo.layoutType, meetingInfo.splitStyle, meetingInfo.fullType,
                tabDataBlock, activeDataBlockIndex, videoDataBlocks, fullDataBlock);
    }

    /**
     * 获取只读的会议信息
     *
     * @return 返回只读会议信息
     */
    @Override
    public MeetingInfo getMeetingInfo() {
        // Refreshes the snapshot on every call and returns the same object each time, so a caller
        // holding it sees later refreshes.
        onlyReadMeetingInfo.copyValues(meetingInfo);
        return onlyReadMeetingInfo;
    }

    /**
     * 获取可修改的会议信息
     *
     * @return 返回可修改的会议信息
     */
    @Override
    public MeetingInfo getWritableMeetingInfo() {
        // Changes made through this reference are neither broadcast nor sent to listeners until a
        // later update or broadcast call.
        return meetingInfo;
    }

    /**
     * 设置当前的布局类型
     *
     * @param layoutType 需要设置的布局类型
     */
    @Override
    public void setMeetingLayoutType(LayoutType layoutType, SplitStyle splitStyle) {
        // A null layout type or split style leaves everything unchanged.
        if (layoutType == null || splitStyle == null) {
            return;
        }

        // 更新会议布局状态
        meetingInfo.layoutType = layoutType;
        meetingInfo.splitStyle = splitStyle;
        // Choosing a layout always leaves full screen.
        meetingInfo.fullType = FullType.NOT_FULL_SCREEN;
        // 更新布局信息
        DataBlock[] tabDataBlock = localWndState.tabArea.dataBlockList;
        long activeDataBlockIndex = localWndState.tabArea.userData;
        DataBlock[] splitDataBlock = localWndState.splitArea.dataBlockList;
        // A video full-screen block has its id and userData cleared, and the video model is told,
        // so no video stays full screen. Other block types are left as they are.
        if (localWndState.fullDataBlock.dataType == DataType.DATA_TYPE_VIDEO.getValue()) {
            localWndState.fullDataBlock.dataID = 0;
            localWndState.fullDataBlock.userData = 0;
            videoModelInner.updateVideoFullState(localWndState.fullDataBlock);
        }

        DataBlock fullDataBlock = localWndState.fullDataBlock;
        updateWndState(layoutType, splitStyle, meetingInfo.fullType,
                        tabDataBlock, activeDataBlockIndex, splitDataBlock, fullDataBlock);
        // Listeners are notified whether or not updateWndState actually broadcast, since that
        // depends on being the broadcaster.
        postMeetingInfo();
    }

    /**
     * 请将日前的布局信息发给指定成员
     *
     * @param targetID 目标用户ID
     */
    @Override
    public void tellLayoutInfoToUser(long targetID) {
        Log.i("ILayoutModel", "tellLayoutInfoToUser: " + targetID);
        // Sends localWndState to one user as it is. It does not check the broadcaster role and
        // does not convert AV-share blocks.
        getConfState().tellWndState(getLocalUser().getUserId(), targetID, localWndState);
    }



    /**
     * 拷贝wndState到本地布局参数中
     *
     * @param source      源布局数据
     * @param target      目标布局数据
     * @param convertAvShare 是否需要将AV共享数据转换为APP共享
     */
    private void copyWndState(RoomWndState source, RoomWndState target, boolean convertAvShare) {
        // Copies section by section. A section missing in the source leaves the target's section
        // untouched, and a missing target section is created. The idSet and dataBlockList arrays
        // are shared, not cloned, while fullDataBlock fields go into the target's own block.
        target.screenID = source.screenID;
        target.layoutMode = source.layoutMode;
        if (source.fullArea != null) {
            if (target.fullArea == null) {
                target.fullArea = new RoomWndState.FullArea();
            }
            target.fullArea.style = source.fullArea.style;
            target.fullArea.userData = source.fullArea.userData;
            target.fullArea.idSet = source.fullArea.idSet;
        }
        if (source.tabArea != null) {
            if (target.tabArea == null) {
                target.tabArea = new RoomWndState.AreaData();
            }
            target.tabArea.id = source.tabArea.id;
            target.tabArea.screenID = source.tabArea.screenID;
            target.tabArea.style = source.tabArea.style;
            target.tabArea.userData = source.tabArea.userData;
            if (convertAvShare && source.tabArea.dataBlockList != null) {
                //source flag true，接收的数据需要转换成对方能看到的
                for (DataBlock dataBlock : source.tabArea.dataBlockList) {
                    Log.d("Debug", "copyWndState source flag " + convertAvShare +" dataType "+dataBlock.dataType +"  dataID  "+dataBlock.dataID+"   pos "+dataBlock.pos);
                    if (dataBlock.dataType == DataType.DATA_TYPE_AVSHARE.getValue()) {
                        dataBlock.dataType = DataType.DATA_TYPE_APPSHARE.getValue();
                    }
                }
            }
            target.tabArea.dataBlockList = source.tabArea.dataBlockList;
        }
        if (source.splitArea != null) {
            if (target.splitArea == null) {
                target.splitArea = new RoomWndState.AreaData();
            }
            target.splitArea.id = source.splitArea.id;
            target.splitArea.screenID = source.splitArea.screenID;
            target.splitArea.style = source.splitArea.style;
            target.splitArea.userData = source.splitArea.userData;
            target.splitArea.dataBlockList = source.splitArea.dataBlockList;
        }
        if (source.fullDataBlock != null) {
            if (target.fullDataBlock == null) {
                target.fullDataBlock = new RoomWndState.DataBlock();
            }
            target.fullDataBlock.pos = source.fullDataBlock.pos;
            target.fullDataBlock.dataType = source.fullDataBlock.dataType;
            target.fullDataBlock.dataID = source.fullDataBlock.dataID;
            target.fullDataBlock.userData = source.fullDataBlock.userData;
        }
    }

    /**
     * Turns an idSet back into a FullType, the reverse of the mapping in initWndState. For
     * example, {1, 2} gives DATA_AND_VIDEO_FULL_SCREEN, {2} gives VIDEO_FULL_SCREEN, and {3}, an
     * empty set or null give NOT_FULL_SCREEN.
     */
    private FullType parseFullType(byte[] idSet) {
        if (idSet != null && idSet.length > 0) {
            boolean hasFullScreen = false;
            boolean hasVideoFullScreen = false;
            for (byte id : idSet) {
                if (id == 1) {
                    hasFullScreen = true;
                }
                if (id == 2) {
                    hasVideoFullScreen = true;
                }
            }

            if (hasFullScreen && hasVideoFullScreen) {
                return FullType.DATA_AND_VIDEO_FULL_SCREEN;
            } else if (hasVideoFullScreen) {
                return FullType.VIDEO_FULL_SCREEN;
            } else if (hasFullScreen) {
                return FullType.DATA_FULL_SCREEN;
            } else {
                return FullType.NOT_FULL_SCREEN;
            }
        } else {
            return FullType.NOT_FULL_SCREEN;
        }
    }

    /**
     * 更新布局数据
     *
     * @param layoutType        会议布局类型
     * @param splitStyle        视频列表样式
     * @param fullType          全屏类型
     * @param tabDataBlocks     各共享数据对应的Tab序号
     * @param activeDataBlockId 当前激活的Tab序号
     * @param videoDataBlocks   视频数据的位置
     * @param fullDataBlock     全屏数据信息
     */
    private void updateWndState(LayoutType layoutType, SplitStyle splitStyle, FullType fullType,
                                DataBlock[] tabDataBlocks, long activeDataBlockId,
                                DataBlock[] videoDataBlocks, DataBlock fullDataBlock) {
        // 设置当前屏幕ID
        localWndState.screenID = 0;
        // 设置当前窗口布局
        localWndState.layoutMode = layoutType.getValue();

        // 设置全屏布局信息
        localWndState.fullArea.style = RoomWndState.AreaLayoutStyle.AREA_LAYOUT_STYLE_TILED.getValue();
        // Assumes initWndState already created fullArea, tabArea, splitArea and fullDataBlock. The
        // sections are filled in place and never recreated here. meetingInfo is not changed;
        // callers set it themselves.
        localWndState.fullArea.userData = 0;
        if (fullType == FullType.DATA_FULL_SCREEN) {
            RoomWndState.ID_SET_SINGLE[0] = 1;
            localWndState.fullArea.idSet = RoomWndState.ID_SET_SINGLE;
        } else if (fullType == FullType.VIDEO_FULL_SCREEN) {
            RoomWndState.ID_SET_SINGLE[0] = 2;
            localWndState.fullArea.idSet = RoomWndState.ID_SET_SINGLE;
        } else if (fullType == FullType.DATA_AND_VIDEO_FULL_SCREEN) {
            localWndState.fullArea.idSet = RoomWndState.ID_SET_DOUBLE;
        } else {
            localWndState.fullArea.idSet = RoomWndState.ID_SET_EMPTY;
        }

        // 设置共享文件布局信息
        localWndState.tabArea.id = 1;
        localWndState.tabArea.screenID = 0;
        localWndState.tabArea.style = RoomWndState.AreaLayoutStyle.AREA_LAYOUT_STYLE_TABLE.getValue();
        localWndState.tabArea.userData = activeDataBlockId;
        localWndState.tabArea.dataBlockList = tabDataBlocks;

        // 设置时时视频布局信息
        localWndState.splitArea.id = 2;
        localWndState.splitArea.screenID = 0;
        localWndState.splitArea.style = RoomWndState.AreaLayoutStyle.AREA_LAYOUT_STYLE_SPLIT.getValue();
        localWndState.splitArea.userData = splitStyle.getValue();
        localWndState.splitArea.dataBlockList = videoDataBlocks;

        // 设置全屏视频信息
        if (fullDataBlock != null) {
            // When the given block is the local one itself, the copy is skipped. A null block
            // clears only dataID and userData, and keeps dataType and pos.
            if (fullDataBlock != localWndState.fullDataBlock) {
                localWndState.fullDataBlock.copy(fullDataBlock);
            }
        } else {
            localWndState.fullDataBlock.dataID = 0;
            localWndState.fullDataBlock.userData = 0;
        }

        // 视频窗口的状态发给服务器
        broadcastLayout();
    }

    @Override
    public void setLayoutModelListener(LayoutModelListener layoutModelListener) {
        // Replaces the single listener. Null is allowed, and its users check for it.
        this.layoutModelListener = layoutModelListener;
    }

    /**
     * 移除布局变更监听器
     *
     * @param listener 布局变更监听器
     */
    @Override
    public void removeListener(LayoutModelListener listener) {
        // Null is ignored. Only one matching entry is removed.
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * 发出会议信息变更广播，只有在本地操作后或接受到外来命令后更新布局数据成功后，才会触发该广播
     */
    private void postMeetingInfo() {
        Log.i("ILayoutModel", "1 -> layoutType = " + meetingInfo.layoutType.name()
                + ", splitStyle = " + meetingInfo.splitStyle.name());
        // The snapshot is refreshed before the empty check, so getMeetingInfo readers see the
        // update even when no listener is registered.
        onlyReadMeetingInfo.copyValues(meetingInfo);
        // 内部是否有监听
        if (listeners.isEmpty()) {
            return;
        }
        // One shared runnable is posted. It reads the snapshot when it runs, so each queued
        // delivery sees the latest values.
        runOnUiThread(postMeetingInfoRunnable);
    }

    /**
     * 控制台初始化默认显示布局
     * @param roomWndState 接收到的布局数据
     */
    private void initDefaultLayoutType(RoomWndState roomWndState) {
        // The listener is read on the UI thread at run time, so a listener set after this post
        // still receives the first layout.
        runOnUiThread(new InitDefaultLayoutRunnable(roomWndState));
    }

    /**
     * Carries the first received layout to the single layout listener on the UI thread.
     */
    private class InitDefaultLayoutRunnable implements Runnable {
        private RoomWndState state;
        public InitDefaultLayoutRunnable(RoomWndState roomWndState) {
            state = roomWndState;
        }

        @Override
        public void run() {
            // Skipped when no listener is set or no state was given.
            if (layoutModelListener != null && state != null) {
                layoutModelListener.initLayoutType(state);
            }
        }
    }

    private final Runnable postMeetingInfoRunnable = () -> {
        // Holds the listener lock while each listener runs, so add and remove calls from other
        // threads wait until every listener has the same snapshot.
        synchronized (listeners) {
            Log.i("ILayoutModel", "2 -> layoutType = " + onlyReadMeetingInfo.layoutType.name()
                    + ", splitStyle = " + onlyReadMeetingInfo.splitStyle.name());
            for (LayoutModelListener listener : listeners) {
                listener.onLayoutChanged(onlyReadMeetingInfo);
            }
        }
    };


    /**
     * Notifies only the single layout listener, and passes the raw RoomWndState instead of
     * MeetingInfo.
     */
    private void cx3PostMeetingInfo(final RoomWndState state) {
        Log.i("ILayoutModel", "1 -> layoutType = " + meetingInfo.layoutType.name()
                + ", splitStyle = " + meetingInfo.splitStyle.name());
        onlyReadMeetingInfo.copyValues(meetingInfo);
        // 内部是否有监听
        if (layoutModelListener == null) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutModelListener.onLayoutChanged(state);
            }
        });
    }


    @Override
    public boolean cancelFullScreen() {
        // Always returns false and changes no layout state.
        return false;
    }
}
