/*
 * Connects the native whiteboard engine held in wbCore with the meeting's share tabs. Local
 * requests to open, turn, edit, rotate or close boards go out through wbCore, while engine
 * notifications arrive as Messages on a dedicated HandlerThread, where handleMessage turns them
 * into WhiteBoard state changes and ShareModel notifications. Opening a board first asks
 * RolePermissionEngine for a share right. Its callback either opens the board and registers a
 * WhiteBoard tab, or reports failure to the WbCreateListener and gives a granted right back.
 * ShareModel is the shared store of boards by id or guid, and wbCore keeps one access mode that
 * most outgoing calls set just before they run.
 */
package com.ixrodor.meeting.modules;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.TerminalFunction;
import com.ixrodor.meeting.entities.BaseUser;
import com.ixrodor.meeting.entities.MeetingInfo;
import com.ixrodor.meeting.entities.WhiteBoard;
import com.ixrodor.meeting.interfaces.IWhiteBoardOperation;
import com.ixrodor.meeting.interfaces.internal.IMeetingModelInner;
import com.ixrodor.meeting.interfaces.internal.IUserModelInner;
import com.ixrodor.meeting.listeners.WbCreateListener;
import com.ixrodor.meeting.utils.BitmapUtils;
import com.ixrodor.meeting.utils.FileShareUtils;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;
import com.drabefen.nativeapi.adaptor.WbFileListItem;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;
import com.drabefen.nativeapi.interfaces.WBCore;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds one instance of the native core plus the work thread that receives its events;
 * handleMessage is the Handler.Callback for that thread, so engine events and the delayed batch
 * deletes below all run on it.
 */
public class WhiteBoardModel extends ModelBase implements Handler.Callback {

    private static final String TAG = "WhiteBoardModel";

    @Override
    public void initRelatedModel() {
        // These lookups must happen before init, because init reads shareModel to give the core
        // its parent directory guid.
        shareModel = (ShareModel) getProxy().queryInterface("SHARE_MODEL");
        userModelInner = (IUserModelInner) getProxy().queryInterface("USER_MODEL");
        meetingModelInner = (IMeetingModelInner) getProxy().queryInterface("MEETING_MODEL");
    }

    /**
     * 白板图片文件夹路径
     */
    private static String WHITE_BOARD_PICTURE_FOLDER_PATH;
    /**
     * 用于作为无文件的白板名称的计数
     */
    private int emptyWhiteBoardCount = 0;
    /**
     * NativeAPI操作白板的Core
     */
    final WBCore wbCore = new WBCore();
    /**
     * 文档转换期间使用的临时白板id
     */
    static final int TEMPORARY_ID = -256;
    private ShareModel shareModel;
    private IUserModelInner userModelInner;
    private IMeetingModelInner meetingModelInner;
    /**
     * Both helpers get this model and are started at the end of init and stopped in release.
     */
    private final WhiteBoardOperator whiteBoardOperation = new WhiteBoardOperator(this);
    private final WhiteBoardConverter whiteBoardConverter = new WhiteBoardConverter(this);
    /**
     * Created on the first remove event and reused afterwards, so it lives only on the work
     * thread.
     */
    private PreDeleteTask preDeleteTask;

    /**
     * 支持的文件大小上限30M
     */
    private static final int FILE_SIZE_LIMIT = 30 * 1024 * 1024;
    /**
     * 是否有正在新建的白板，返回结果之前不能创建新的白板
     */
    private boolean isWbCreating;

    public static void setWhiteBoardFolderPath(String path) {
        WHITE_BOARD_PICTURE_FOLDER_PATH = path;
    }

    public static String getWhiteBoardFolderPath() {
        return WHITE_BOARD_PICTURE_FOLDER_PATH;
    }

    @Override
    public void init() {
        // A path set earlier through setWhiteBoardFolderPath takes priority over the app's files
        // directory.
        if (WHITE_BOARD_PICTURE_FOLDER_PATH == null) {
            WHITE_BOARD_PICTURE_FOLDER_PATH = getProxy().getContext().getFilesDir().getAbsolutePath()
                    + "/";
        }
        //初始化白板data的接收和处理线程
        workThread = new HandlerThread("white_board_thread");
        workThread.start();
        Looper looper = workThread.getLooper();
        // Messages sent to this handler are dispatched to handleMessage on white_board_thread.
        workHandler = new Handler(looper, this);

        // 初始化白板
        Log.d("MultiWhiteBoardNotify", "init setNotify");
        // The notify object is given workHandler, so the core's callbacks reach handleMessage on
        // the work thread rather than on the caller's thread.
        wbCore.setNotify(new WhiteBoardNotify(workHandler));
        wbCore.setWBFolder(WHITE_BOARD_PICTURE_FOLDER_PATH);
        wbCore.setParentGuid(shareModel.getShareDocManager().getRootDirGuid());
        whiteBoardConverter.init();
        whiteBoardOperation.init();
    }

    Handler workHandler;
    private HandlerThread workThread;

    @Override
    public void release() {
        // Pending messages and the delayed delete runnable are dropped before the looper quits, so
        // nothing already queued runs against a destroyed core.
        workHandler.removeCallbacksAndMessages(null);
        workThread.quit();
        if (wbCore != null) {
            wbCore.destroy();
        }
        whiteBoardOperation.release();
        whiteBoardConverter.release();
        // Reset so that a permission callback that never arrived cannot block creation after the
        // model is initialised again.
        isWbCreating = false;
    }

    public IWhiteBoardOperation getWhiteBoardOperation() {
        return whiteBoardOperation;
    }

    /**
     * 会议中打开空白白板
     *
     * @param name             白板名称
     * @param createWbListener 创建白板的结果
     */
    void openEmptyWb(String name, WbCreateListener createWbListener) {
        // Unlike the server and local paths, there is nothing to check first, so the busy flag is
        // the only guard.
        if (isWbCreating) {
            Log.i(TAG, "openEmptyWb , A whiteboard is being created");
            return;
        }
        isWbCreating = true;
        RolePermissionEngine.ObserverWrapper observer = new RolePermissionEngine.ObserverWrapper() {
            @Override
            public void onResult(int result, long userId, long operate, long requestType, long rightIndex) {
                Log.i(TAG, "openEmptyWb , result = " + result);
                isWbCreating = false;
                // Result 0 means the share right was granted; userId and rightIndex in the
                // callback identify the granted right and are used for the open and for any
                // release.
                if (result == 0) {
                    emptyWhiteBoardCount++;
                    String wbName = (name == null ? "WhiteBoard" : name) + " " + emptyWhiteBoardCount;
                    wbCore.setAccessMode(0xFFFF);
                    long dwWbId = wbCore.openLocalFile(userId, rightIndex, wbName, null, 0);
                    Log.i(TAG, "openEmptyWb ,userId = " + userId + ", dwWbId = " + dwWbId);
                    // A non-positive id means the core did not open the board, so the right just
                    // granted is handed back with the same request type 6 before the listener
                    // hears of the failure.
                    if (dwWbId <= 0) {
                        shareModel.releaseShareRight(userId, (byte) 6, (int) rightIndex);
                        createWbListener.onWbCreateFailed(1);
                        return;
                    }
                    // Type 1 marks boards created locally; the new tab is made current and
                    // broadcast rights are requested before the listener is told.
                    WhiteBoard whiteBoard = addWb(userId, dwWbId, wbName, 1, (int) rightIndex);
                    shareModel.switchShareTab(whiteBoard);
                    meetingModelInner.requestBroadcastRight();
                    createWbListener.onWbCreated(whiteBoard);
                } else {
                    createWbListener.onWbCreateFailed(result);
                }
            }
        };
        // The same request is built on all three open paths: operate 1, request type 6, right
        // index 0 and the local user's id; the right actually granted arrives in onResult.
        observer.setOperate((byte) 1);
        observer.setRequestType((byte) 6);
        observer.setRightIndex(0L);
        observer.setUserId(userModelInner.getLocalUser().getUserId());
        RolePermissionEngine.getInstance().sendCmd(observer);
    }

    /**
     * 打开服务端图片，创建白板
     *
     * @param fileItem         服务端图片或文档
     * @param createWbListener 创建白板的结果
     */
    void openServerWb(WbFileListItem fileItem, WbCreateListener createWbListener) {
        if (fileItem == null) {
            createWbListener.onWbCreateFailed(1);
            return;
        }
        // A file that is already open as a board is only brought to the front and reported as
        // created, without asking for a new right; this check comes before the busy flag, so it
        // works even while another board is being created.
        WhiteBoard whiteBoard = shareModel.getWhiteBoardByGuid(fileItem.guidFile);

        if (whiteBoard != null) {
            shareModel.switchShareTab(whiteBoard);
            createWbListener.onWbCreated(whiteBoard);
            return;
        }

        if (isWbCreating) {
            Log.i(TAG, "openServerWb , A whiteboard is being created");
            return;
        }
        isWbCreating = true;
        RolePermissionEngine.ObserverWrapper observer = new RolePermissionEngine.ObserverWrapper() {
            @Override
            public void onResult(int result, long userId, long operate, long requestType, long rightIndex) {
                Log.i(TAG, "openServerWb , result = " + result);
                isWbCreating = false;
                if (result == 0) {
                    wbCore.setAccessMode(0xFFFF);
                    // The server item is passed whole to the core, and its file name becomes the
                    // tab title.
                    long dwWbId = wbCore.openServerFile(userId, rightIndex, fileItem);
                    Log.i(TAG, "openServerWb , dwWbId = " + dwWbId);
                    if (dwWbId <= 0) {
                        shareModel.releaseShareRight(userId, (byte) 6, (int) rightIndex);
                        createWbListener.onWbCreateFailed(1);
                        return;
                    }
                    WhiteBoard whiteBoard = addWb(userId, dwWbId, fileItem.wszFileName, 1, (int) rightIndex);
                    shareModel.switchShareTab(whiteBoard);
                    meetingModelInner.requestBroadcastRight();
                    createWbListener.onWbCreated(whiteBoard);
                } else {
                    createWbListener.onWbCreateFailed(result);
                }
            }
        };
        observer.setOperate((byte) 1);
        observer.setRequestType((byte) 6);
        observer.setRightIndex(0L);
        observer.setUserId(userModelInner.getLocalUser().getUserId());
        RolePermissionEngine.getInstance().sendCmd(observer);
    }

    /**
     * 打开本地文件，创建白板
     *
     * @param path             文件路径
     * @param createWbListener 创建白板的结果
     */
    void openLocalWb(String path, WbCreateListener createWbListener) {
        // The checks run in a fixed order and each returns its own failure code: 1 for a null
        // path, 3 for a missing file, 4 for an empty file, 5 for a file of 30 MiB or more, 2 for
        // an unsupported type, and 6 for a document while a conversion runs.
        if (path == null) {
            createWbListener.onWbCreateFailed(1);
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            // 打开的文件不存在
            createWbListener.onWbCreateFailed(3);
            return;
        }
        long fileSize = file.length();
        if (fileSize <= 0) {
            // 打开的文件大小为0时，无法关联共享
            createWbListener.onWbCreateFailed(4);
            return;
        }
        if (fileSize >= FILE_SIZE_LIMIT) {
            // 文件大小超过上限
            createWbListener.onWbCreateFailed(5);
            return;
        }
        // Type 0 is unsupported, type 1 opens as a picture board, and every other type goes to the
        // temporary document board.
        final int fileType = FileShareUtils.isSupportFileType(file.getName());
        if (fileType == 0) {
            createWbListener.onWbCreateFailed(2);
            return;
        }
        // Only type 2 is checked against a conversion in progress, because the converter holds one
        // document at a time.
        if (fileType == 2 && whiteBoardConverter.isRunning()) {
            // 已经存在正在转换的文档时，再次打开文档，不允许操作
            createWbListener.onWbCreateFailed(6);
            return;
        }

        if (isWbCreating) {
            // 已经存在正在新建的白板文档，再次打开文档，不允许操作
            Log.i(TAG, "openLocalWb , A whiteboard is being created");
            return;
        }
        isWbCreating = true;
        RolePermissionEngine.ObserverWrapper observer = new RolePermissionEngine.ObserverWrapper() {
            @Override
            public void onResult(int result, long userId, long operate, long requestType, long rightIndex) {
                Log.i(TAG, "openLocalWb , result = " + result);
                isWbCreating = false;
                if (result == 0) {
                    // The type is captured before the permission round trip, so the file is not
                    // classified again when the right arrives.
                    if (fileType == 1) {
                        openWbFromLocalPictureReal(path, userId, rightIndex, createWbListener);
                    } else {
                        openTemporaryWb(file, userId, rightIndex, createWbListener);
                    }
                } else {
                    createWbListener.onWbCreateFailed(result);
                }
            }
        };
        observer.setOperate((byte) 1);
        observer.setRequestType((byte) 6);
        observer.setRightIndex(0L);
        observer.setUserId(userModelInner.getLocalUser().getUserId());
        RolePermissionEngine.getInstance().sendCmd(observer);
    }

    /**
     * 打开本地图片，创建白板
     *
     * @param path     图片路径，用于计算白板大小
     * @param userId   创建白板的用户号
     * @param rightIdx 共享索引
     * @param listener 创建白板的结果
     */
    private void openWbFromLocalPictureReal(String path, long userId, long rightIdx, WbCreateListener listener) {
        // With inJustDecodeBounds the decoder only fills outWidth and outHeight, so no pixel
        // memory is allocated; any returned bitmap is still recycled.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        WbData.Size size = new WbData.Size();
        size.cx = options.outWidth;
        size.cy = options.outHeight;
        if (bitmap != null) {
            bitmap.recycle();
        }
        wbCore.setAccessMode(0xFFFF);
        // The last argument is four bytes per pixel; for a 1920×1080 picture that is 4 * 1920 *
        // 1080 = 8,294,400.
        long dwWbId = wbCore.openLocalFile(userId, rightIdx, path, size, 4 * size.cx * size.cy);
        Log.i(TAG, "openWbFromLocalPictureReal , dwWbId = " + dwWbId);
        if (dwWbId <= 0) {
            shareModel.releaseShareRight(userId, (byte) 6, (int) rightIdx);
            listener.onWbCreateFailed(1);
            return;
        }
        // 缓存本地图片路径
        WhiteBoard whiteBoard = addWb(userId, dwWbId, null, 1, (int) rightIdx);
        whiteBoard.setLocalPath(path);
        shareModel.switchShareTab(whiteBoard);
        meetingModelInner.requestBroadcastRight();
        listener.onWbCreated(whiteBoard);
    }

    /**
     * 打开本地文档，创建临时白板
     *
     * @param file     文档文件
     * @param userId   创建白板的用户号
     * @param rightIdx 共享索引
     * @param listener 创建白板的结果
     */
    private void openTemporaryWb(File file, long userId, long rightIdx, WbCreateListener listener) {
        // The board is registered under the shared TEMPORARY_ID, and the listener is told before
        // conversion starts, so the caller already has the tab while progress comes in.
        WhiteBoard whiteBoard = addWb(userId, TEMPORARY_ID, file.getName(), 1, (int) rightIdx);
        shareModel.switchShareTab(whiteBoard);
        listener.onWbCreated(whiteBoard);
        // Conversion runs on the tab that was just created, and closeWb cancels it when that tab
        // is closed.
        whiteBoardConverter.start(whiteBoard, file.getPath());
    }

    @Override
    public boolean handleMessage(Message msg) {
        Log.d("Debug", "msg" + msg.what);
        Bundle bundle = msg.getData();
        // Id and guid are read for every message even though only some cases use them; a missing
        // key reads as 0 or null.
        long wid = bundle.getLong(WhiteBoardNotify.WB_ID);
        String guid = bundle.getString(WhiteBoardNotify.WB_GUID);
        switch (msg.what) {
            // 关闭白板共享标签
            case WhiteBoardNotify.ON_CLOSE_ALL_WB:
                shareModel.onShareTabClosed(RoomWndState.DataType.DATA_TYPE_WB);
                break;
            // 请求创建白板
            case WhiteBoardNotify.ON_ADD_WB:
                addWb(bundle);
                break;
            // 初始化白板pdu数据
            case WhiteBoardNotify.ON_INIT_WB:
                initWb(wid, (WbData.PWBData) msg.obj);
                break;
            // 切换白板
            case WhiteBoardNotify.ON_ACTIVE_WB: {
                MeetingInfo meetingInfo = getProxy().getMeetingInfo();
                // Switch events are ignored when the meeting reports another data type as active;
                // a null active type still lets the switch through.
                if (meetingInfo.dataActive != null && meetingInfo.dataActive != RoomWndState.DataType.DATA_TYPE_WB) {
                    break;
                }
                shareModel.onShareTabSwitched(wid);
                break;
            }
            // 关闭白板
            case WhiteBoardNotify.ON_CLOSE_WB:
                shareModel.onShareTabClosed(wid);
                break;
            // 设置总页数
            case WhiteBoardNotify.ON_SET_TOTAL_PAGE:
                setTotalPage(wid, msg.arg1);
                break;
            // 跳转到指定页
            case WhiteBoardNotify.ON_SET_CUR_PAGE:
                setCurPage(wid, msg.arg1);
                break;
            // 开始下载
            case WhiteBoardNotify.ON_WILL_RECV_FILE:
                onWbState(wid, guid, 6);
                break;
            // 白板下载进度
            case WhiteBoardNotify.ON_RECV_FILE_PROGRESS:
                // A progress of -1 reports a failed download, and checkGuid decides whether it was
                // the board's document (close the board) or a picture on a page (drop just that
                // picture).
                if (msg.arg1 == -1) {
                    int result = checkGuid(wid, guid);
                    if (result > 0) {
                        closeWhenReceiveError(wid);
                    } else if (result < 0) {
                        stopWhenReceive(wid, guid);
                    }
                    break;
                }
                onWbProgress(wid, guid, msg.arg1);
                break;
            // 下载图片完成回调
            case WhiteBoardNotify.ON_RECV_SUB_FILE_COMPLETE:
                onSubFileReceivedCompleted(wid, guid, msg.arg1, (WBGraphics.WBPictureGraphics) msg.obj);
                break;
            // 下载文档完成回调
            case WhiteBoardNotify.ON_RECV_FILE_COMPLETE:
                onFileReceivedCompleted(wid, guid);
                break;
            // 白板下载服务端资料错误
            case WhiteBoardNotify.ON_RECV_FILE_FAILED:
                closeWhenReceiveError(wid);
                break;
            // 添加白板绘制对象
            case WhiteBoardNotify.ON_ADD_WB_OBJECT:
                // Engine events carry needSync false, so the object is applied locally without
                // being sent back to the core.
                addWbObject(wid, currentPage(wid), (WBGraphics.WBGraphicsObj) msg.obj, false);
                break;
            // 上传文档
            case WhiteBoardNotify.ON_CAN_SEND_FILE:
                wbCore.uploadDocument(wid, false);
                break;
            // 文档转换进度
            case WhiteBoardNotify.ON_FILE_CONVERT_PROGRESS:
                onWbConvertProgress(wid, msg.arg1);
                break;
            // 文档转换完毕
            case WhiteBoardNotify.ON_FILE_CONVERT_COMPLETE:
                onWbConvertProgress(wid, 100);
                break;
            // 更改背景颜色
            case WhiteBoardNotify.ON_SET_WB_COLOR:
                setWBColor(wid, msg.arg1);
                break;
            // 缩放白板
            case WhiteBoardNotify.ON_ZOOM_WB:
                zoomWbBySize(wid, msg.arg1);
                break;
            // 旋转白板
            case WhiteBoardNotify.ON_ROTATE_WB:
                rotateWbByAngle(wid, msg.arg1);
                break;
            // 更改白板对象
            case WhiteBoardNotify.ON_MODIFY_WB_OBJECT:
                modifyWbObject(wid, currentPage(wid), (WBGraphics.WBGraphicsObj) msg.obj, false);
                break;
            // 连续批量删除同一个页面的对象时，合并后一起删除
            case WhiteBoardNotify.ON_REMOVE_WB_OBJECT: {
                if (preDeleteTask == null) {
                    preDeleteTask = new PreDeleteTask();
                }
                long objId = bundle.getLong(WhiteBoardNotify.WB_OBJ_ID);
                preDeleteTask.scheduler(wid, currentPage(wid), objId);
                break;
            }
            // 下载文档失败回调
            case WhiteBoardNotify.ON_RECV_FILE_STOP: {
                int result = checkGuid(wid, guid);
                if (result > 0) {
                    closeWhenReceiveError(wid);
                } else if (result < 0) {
                    stopWhenReceive(wid, guid);
                }
                break;
            }
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well, which a plain Handler
        // created with a callback leaves empty.
        return false;
    }

    private void stopWhenReceive(long wid, String guid) {
        WhiteBoard whiteboard = (WhiteBoard) shareModel.getShareBean(wid);
        if (whiteboard == null) {
            return;
        }
        Log.d("MultiWhiteBoardNotify", "stopWhenReceive");
        // The removal returns a positive id when a graphic was removed; if that id is not waiting
        // in the batch delete list, state 10 is reported, otherwise progress is cleared and state
        // 8 is reported.
        long downloadPageId = whiteBoardOperation.removeGraphicsByGuid(whiteboard, guid);
        if (downloadPageId > 0 && (preDeleteTask == null || !preDeleteTask.objIds.contains(downloadPageId))) {
            this.onWbState(whiteboard, 10);
        } else {
            whiteboard.setProgress(0);
            this.onWbState(whiteboard, 8);
        }
        whiteBoardOperation.redrawWhiteboardDelay(whiteboard, !TerminalFunction.isWbZoomRestore());
    }

    /**
     * Returns 1 when the guid is the board's document, -1 when it belongs to a picture object in
     * the board's page data, and 0 for an unknown board or no match; the document is checked
     * first, so a guid matching both gives 1.
     */
    private int checkGuid(long wid, String guid) {
        WhiteBoard whiteboard = (WhiteBoard) shareModel.getShareBean(wid);
        if (whiteboard == null) {
            return 0;
        }
        if (whiteboard.getPwbData() != null) {
            if (whiteboard.getPwbData().document != null) {
                if (whiteboard.getPwbData().document.fileGuid.equals(guid)) {
                    return 1;
                }
            }
        }
        if (whiteboard.getWbPageData() != null) {
            if (whiteboard.getWbPageData().graphicsobjList != null) {
                WBGraphics.WBGraphicsObj[] gl = whiteboard.getWbPageData().graphicsobjList;
                WBGraphics.WBPictureGraphics temp;
                for (WBGraphics.WBGraphicsObj g : gl) {
                    if (g instanceof WBGraphics.WBPictureGraphics) {
                        temp = (WBGraphics.WBPictureGraphics) g;
                        if (temp.fileGuid.equals(guid)) {
                            return -1;
                        }
                    }
                }
            }
        }
        return 0;
    }

    private void closeWhenReceiveError(long wid) {
        WhiteBoard whiteboard = (WhiteBoard) shareModel.getShareBean(wid);
        if (whiteboard == null) {
            return;
        }
        // The board owner closes the tab through ShareModel, which goes on to the core; other
        // users only drop the tab locally.
        this.onWbState(whiteboard, 7);
        if (whiteboard.getUserId() == getLocalUser().getUserId()) {
            shareModel.closeShareTab(whiteboard);
        } else {
            shareModel.onShareTabClosed(wid);
        }
    }

    void addWb(Bundle bundle) {
        long userId = bundle.getLong(WhiteBoardNotify.WB_USER_ID);
        long wbId = bundle.getLong(WhiteBoardNotify.WB_ID);
        String wbName = bundle.getString(WhiteBoardNotify.WB_NAME);
        int pageCount = bundle.getInt(WhiteBoardNotify.WB_PAGE_COUNT);
        int rightIndex = bundle.getInt(WhiteBoardNotify.WB_RIGHT_INDEX);
        // onAddWB names the page count, not a document type.
        WhiteBoard whiteBoard = addWb(userId, wbId, wbName, 0, rightIndex);
        setTotalPage(wbId, pageCount);
        // A newly announced board is only brought to the front when no tab is active, so a board
        // already on screen stays there.
        if (shareModel.getActiveShareBean() == null) {
            shareModel.switchShareTab(whiteBoard);
        }
    }

    /**
     * Synchronized so that the look-up-then-add on shareModel cannot create two tabs for one id
     * when permission callbacks and engine events arrive on different threads; an id of 0 yields
     * null.
     */
    synchronized WhiteBoard addWb(long userId, long dwWbId, String wbName, int wbType, int rightIndex) {
        if (dwWbId == 0) {
            return null;
        }
        WhiteBoard whiteBoard = (WhiteBoard) shareModel.getShareBean(dwWbId);

        if (whiteBoard == null) {
            // 新建白板并添加到共享标签
            Log.i(TAG, "create new wb : userId = " + userId + ", wbId = " + dwWbId + ", wbName = " + wbName + ", wbType = " + wbType + ", rightIndex = " + rightIndex);
            whiteBoard = new WhiteBoard();
            whiteBoard.setUserId(userId);
            whiteBoard.setId(dwWbId);
            whiteBoard.setTitle(wbName);
            whiteBoard.setDocType(wbType);
            whiteBoard.setRightIndex(rightIndex);
            whiteBoard.setScaleMode(whiteBoardOperation.scaleMode);
            shareModel.addShareTab(whiteBoard);
            return whiteBoard;
        } else {
            // -1 and a null title are the placeholders initWb uses for boards it sees before
            // ON_ADD_WB, so whichever event comes second fills in what the first lacked; the doc
            // type is never replaced.
            if (whiteBoard.getUserId() == -1) {
                whiteBoard.setUserId(userId);
            }
            if (whiteBoard.getTitle() == null) {
                whiteBoard.setTitle(wbName);
            }
            if (whiteBoard.getRightIndex() == -1) {
                whiteBoard.setRightIndex(rightIndex);
            }
            Log.i(TAG, "wb already exists : userId = " + whiteBoard.getUserId() + ", wbId = " + whiteBoard.getId() + ", wbName = " + whiteBoard.getTitle() + ", wbType = " + whiteBoard.getDocType() + ", rightIndex = " + whiteBoard.getRightIndex());
            return whiteBoard;
        }
    }

    private void initWb(long dwWbId, WbData.PWBData pwb) {
        WhiteBoard whiteBoard = (WhiteBoard) shareModel.getShareBean(dwWbId);
        if (whiteBoard == null) {
            // Init data can arrive for a board not yet announced, so a tab is created from the
            // document's own name and type with -1 placeholders for user and right index.
            whiteBoard = addWb(-1, dwWbId, pwb.document.fileName, pwb.document.docType, -1);
            shareModel.switchShareTab(whiteBoard);
        }
        Log.i(TAG, "initWb : wbId = " + dwWbId);
        // The board is always shown at page 1 after its data is replaced, even if it was on
        // another page.
        whiteBoard.setPwbData(pwb, whiteBoardOperation.decodeMode);
        // 默认显示第一页
        setCurPage(whiteBoard, 1);
    }

    public void setTotalPage(long wbId, int totalPage) {
        WhiteBoard whiteBoard = (WhiteBoard) shareModel.getShareBean(wbId);
        if (whiteBoard == null) {
            return;
        }
        whiteBoard.setTotalPage(totalPage);
    }

    /**
     * The engine's object events name no page; they are for the page the board shows.
     */
    private int currentPage(long wbId) {
        WhiteBoard whiteBoard = (WhiteBoard) shareModel.getShareBean(wbId);
        // An unknown board gives page 0; the add and modify handlers look the board up again and
        // return early, so page 0 is never applied.
        return whiteBoard == null ? 0 : whiteBoard.getCurrentPage();
    }

    void setCurPage(long wbId, int page) {
        setCurPage((WhiteBoard) shareModel.getShareBean(wbId), page);
    }

    void setCurPage(WhiteBoard whiteBoard, int page) {
        if (whiteBoard == null) {
            return;
        }
        whiteBoard.setCurrentPage(page);
        whiteBoardOperation.redrawWhiteboardDelay(whiteBoard, true);
        // 主讲人可以收发，其他人设置访问mode为0
        if (userModelInner.getLocalUser().isBroadcaster()) {
            wbCore.setAccessMode(0xFFFF);
        } else {
            wbCore.setAccessMode(0);
        }
        wbCore.setCurPage(whiteBoard.getId(), page);
        updateRect(whiteBoard);
    }

    void activeWb(WhiteBoard whiteBoard, boolean on) {
        if (whiteBoard == null) {
            return;
        }
        if (userModelInner.getLocalUser().isBroadcaster()) {
            // Only broadcasters send anything; the core is always told the board is active, and
            // the flag only picks the access mode.
            wbCore.setAccessMode(on ? 0 : 0xFFFF);
            wbCore.setActive(whiteBoard.getId(), true);
        }
    }

    int closeWb(WhiteBoard whiteboard, boolean directClose) {
        if (whiteboard == null) {
            return -5;
        }

        // 删除临时白板
        if (whiteboard.getId() == TEMPORARY_ID) {
            whiteBoardConverter.cancel();
            return 0;
        }

        // A direct close skips the ownership and permission check; otherwise a non-owner without
        // CLOSE_OTHERS_WHITEBOARD gets -2 and the board stays open.
        if (directClose) {
            // 直接关闭时设置访问mode为0
            wbCore.setAccessMode(0);
        } else {
            BaseUser localUser = userModelInner.getLocalUser();
            RolePermissionEngine engine = RolePermissionEngine.getInstance();
            // 如果是其他用户的白板或文档，且不具备关闭其他人白板权限，则无权限关闭
            if (whiteboard.getUserId() != localUser.getUserId() &&
                    !engine.hasPermissions(localUser.getUserId(),
                            new RolePermission[]{RolePermission.CLOSE_OTHERS_WHITEBOARD})) {
                Log.w(TAG, "local User does not have CLOSE_OTHERS_WHITEBOARD permission");
                return -2;
            }
            // 可以收发
            wbCore.setAccessMode(0xFFFF);
        }
        // 关闭白板
        wbCore.close(whiteboard.getId());
        return 0;
    }

    private void onWbState(long wbId, String fileGuid, int state) {
        onWbState((WhiteBoard) shareModel.getShareBean(wbId), state);
    }

    private void onWbState(WhiteBoard whiteboard, int state) {
        if (whiteboard == null) {
            return;
        }
        // The state is stored on the board before listeners are notified, so a listener that reads
        // it back sees the new value.
        whiteboard.setState(state);
        shareModel.notifyWhiteBoardStatusChanged(whiteboard, state);
    }

    private void onWbProgress(long wbId, String fileGuid, int percent) {
        WhiteBoard whiteboard = (WhiteBoard) shareModel.getShareBean(wbId);
        if (whiteboard == null) {
            return;
        }
        // Every progress event also forces state 6, matching what ON_WILL_RECV_FILE reports when a
        // download starts.
        whiteboard.setState(6);
        whiteboard.setProgress(percent);
        shareModel.notifyWhiteBoardStatusChanged(whiteboard, 6);
    }

    private void onSubFileReceivedCompleted(long wid, String guid, int page, WBGraphics.WBPictureGraphics graphics) {
        if (graphics == null) {
            return;
        }

        WhiteBoard whiteboard = (WhiteBoard) shareModel.getShareBean(wid);
        if (whiteboard == null) {
            return;
        }

        // Background and points are updated for any page, so pages not on screen are ready when
        // they are shown; redraw and state change happen only for the current page.
        whiteBoardOperation.setPageBackground(whiteboard, page, graphics);
        whiteBoardOperation.resetPointInPage(whiteboard, page, graphics);

        if (whiteboard.getCurrentPage() == page) {
            whiteBoardOperation.redrawWhiteboardDelay(whiteboard, true);
            // 通知可以加载图片了
            whiteboard.setProgress(0);
            // The received file's name decides the final state: 8 for a supported image type and 9
            // for anything else.
            if (FileShareUtils.isSupportImageType(graphics.fileName)) {
                whiteboard.setState(8);
                shareModel.notifyWhiteBoardStatusChanged(whiteboard, 8);
            } else {
                whiteboard.setState(9);
                shareModel.notifyWhiteBoardStatusChanged(whiteboard, 9);
            }
        }
    }

    private void onFileReceivedCompleted(long wid, String guid) {
        WhiteBoard whiteboard = (WhiteBoard) shareModel.getShareBean(wid);
        if (whiteboard == null) {
            return;
        }

        if (whiteboard.getPwbData() != null) {
            // A redraw is only needed once document data exists; the progress reset and state 8
            // happen in every case.
            whiteBoardOperation.redrawWhiteboardDelay(whiteboard, true);
        }
        whiteboard.setProgress(0);
        whiteboard.setState(8);
        shareModel.notifyWhiteBoardStatusChanged(whiteboard, 8);
    }

    private void onWbConvertProgress(long wbId, int progress) {
        WhiteBoard whiteboard = (WhiteBoard) shareModel.getShareBean(wbId);
        if (whiteboard == null) {
            return;
        }
        whiteboard.setProgress(progress);
        // For example 42 gives state 4 with progress 42; ON_FILE_CONVERT_COMPLETE passes 100,
        // which ends in state 8.
        if (progress < 100) {
            whiteboard.setState(4);
            shareModel.notifyWhiteBoardStatusChanged(whiteboard, 4);
        } else {
            whiteboard.setState(8);
            shareModel.notifyWhiteBoardStatusChanged(whiteboard, 8);
        }
    }

    private void setWBColor(long wbId, int color) {
        WhiteBoard whiteboard = (WhiteBoard) shareModel.getShareBean(wbId);
        if (whiteboard == null) {
            return;
        }
        // The engine's colour value is converted into an Android colour before it is stored, and
        // the board is redrawn so the new background shows.
        whiteboard.setBackgroundColor(BitmapUtils.cppColorToJavaColor(color));
        whiteBoardOperation.redrawWhiteboardDelay(whiteboard, true);
    }

    private void zoomWbBySize(long wbId, int size) {

    }

    private void rotateWbByAngle(long wbId, int angle) {
        WhiteBoard board = (WhiteBoard) shareModel.getShareBean(wbId);
        if (board == null) {
            return;
        }

        // Only when the terminal's zoom-restore setting is on is the zoom reset, and touch
        // handling is cancelled only for the board on screen.
        if (TerminalFunction.isWbZoomRestore()) {
            // 旋转时重置缩放
            board.setResetScale(true);
            if (null != whiteBoardOperation && board.isActive()) {
                whiteBoardOperation.onTouchCannelHardware(board);
            }
        }

        whiteBoardOperation.onWbRotate(board, angle);
    }

    /**
     * Sends a rotation to the core; the resulting ON_ROTATE_WB event is what updates the local
     * board.
     */
    void setRotateAngle(long wbId, int angle) {
        if (userModelInner.getLocalUser().isBroadcaster()) {
            wbCore.setAccessMode(0xFFFF);
        } else {
            wbCore.setAccessMode(0);
        }

        wbCore.setRotateAngle(wbId, angle);
    }

    void addWbObject(long wbId, int page, WBGraphics.WBGraphicsObj graphicsObj, boolean needSync) {
        if (graphicsObj == null) {
            return;
        }

        WhiteBoard whiteboard = (WhiteBoard) shareModel.getShareBean(wbId);
        if (whiteboard == null) {
            return;
        }

        // Local edits (needSync true) are sent to the core with access mode 0x1 only when the user
        // may mark the board, and the core's returned id replaces the object's id before it is
        // stored, so later modify and remove calls use that id.
        if (needSync && hasMarkWbRights(whiteboard)) {
            wbCore.setAccessMode(0x1);
            graphicsObj.id = wbCore.addObject(wbId, page, graphicsObj);
        }
        whiteBoardOperation.addGraphics(whiteboard, page, graphicsObj);
        if (whiteboard.getCurrentPage() == page) {
            // Only objects on the page being shown are drawn, with the last flag set for objects
            // that came from the engine.
            whiteBoardOperation.drawGraphics(whiteboard, graphicsObj, !needSync);
        }
    }

    private void modifyWbObject(long wbId, int page, WBGraphics.WBGraphicsObj graphicsObj, boolean needSync) {
        if (graphicsObj == null) {
            return;
        }

        WhiteBoard whiteboard = (WhiteBoard) shareModel.getShareBean(wbId);
        if (whiteboard == null) {
            return;
        }

        if (needSync && hasMarkWbRights(whiteboard)) {
            wbCore.setAccessMode(0x1);
            wbCore.modifyObject(wbId, page, graphicsObj);
        }
        // Depending on the terminal setting, the object is updated in place or replaced by
        // removing its id and adding it again.
        if (TerminalFunction.isWBUpdatePC()) {
            whiteBoardOperation.updateGraphics(whiteboard, page, graphicsObj);
        } else {
            whiteBoardOperation.removeGraphics(whiteboard, page, graphicsObj.id);
            whiteBoardOperation.addGraphics(whiteboard, page, graphicsObj);
        }

        if (whiteboard.getCurrentPage() == page) {
            whiteBoardOperation.redrawWhiteboardDelay(whiteboard, true, !needSync);
        }
    }

    void removeWbObjects(long wbId, int page, List<Long> graphicsObjIDList, boolean needSync) {
        WhiteBoard whiteboard = (WhiteBoard) shareModel.getShareBean(wbId);
        if (whiteboard == null) {
            return;
        }

        // Removals for a page other than the current one are ignored entirely, both locally and
        // toward the core.
        if (whiteboard.getCurrentPage() == page) {
            Log.d("MultiWhiteBoardNotify", "removeWbObjects");
            whiteBoardOperation.removeGraphicsList(whiteboard, page, graphicsObjIDList);
            if (needSync && hasMarkWbRights(whiteboard)) {
                wbCore.setAccessMode(0x1);
                // The core takes one id per call, so a batch of n ids makes n delObject calls.
                for (Long objId : graphicsObjIDList) {
                    wbCore.delObject(wbId, page, objId);
                }
            }
            if (whiteboard.getCurrentPage() == page) {
                whiteBoardOperation.redrawWhiteboardDelay(whiteboard, !TerminalFunction.isWbZoomRestore(), !needSync);
            }
        }
    }

    int nextPage(long wbId) {
        WhiteBoard whiteBoard = (WhiteBoard) shareModel.getShareBean(wbId);
        if (whiteBoard == null) {
            return -5;
        }
        // Returns -5 for an unknown board or when already on the last page (page 3 of 3), -2 when
        // the user is neither owner nor allowed to turn pages, and 0 after the page changes.
        if (whiteBoard.getCurrentPage() >= whiteBoard.getTotalPage()) {
            return -5;
        }
        // 判断权限
        RolePermissionEngine engine = RolePermissionEngine.getInstance();
        BaseUser localUser = userModelInner.getLocalUser();
        if (whiteBoard.getUserId() == localUser.getUserId() ||
                engine.hasPermissions(localUser.getUserId(),
                        new RolePermission[]{RolePermission.WHITEBOARD_TURN_PAGE})) {
            setCurPage(whiteBoard, whiteBoard.getCurrentPage() + 1);
            return 0;
        } else {
            return -2;
        }
    }

    int previousPage(long wbId) {
        WhiteBoard whiteBoard = (WhiteBoard) shareModel.getShareBean(wbId);
        if (whiteBoard == null) {
            return -5;
        }
        // Pages start at 1, so page 1 has no previous page and gives -5.
        if (whiteBoard.getCurrentPage() <= 1) {
            return -5;
        }
        RolePermissionEngine engine = RolePermissionEngine.getInstance();
        BaseUser localUser = userModelInner.getLocalUser();
        if (whiteBoard.getUserId() == localUser.getUserId() ||
                engine.hasPermissions(localUser.getUserId(),
                        new RolePermission[]{RolePermission.WHITEBOARD_TURN_PAGE})) {
            setCurPage(whiteBoard, whiteBoard.getCurrentPage() - 1);
            return 0;
        } else {
            return -2;
        }
    }

    /**
     * The owner may always mark; other users need the wbMarkDone flag or the WHITEBOARD and
     * MARK_WHITEBOARD permissions.
     */
    boolean hasMarkWbRights(WhiteBoard whiteBoard) {
        if (whiteBoard == null) {
            return false;
        }
        BaseUser localUser = userModelInner.getLocalUser();
        if (whiteBoard.getUserId() == localUser.getUserId()) {
            return true;
        }
        RolePermissionEngine engine = RolePermissionEngine.getInstance();
        return localUser.isWbMarkDone() || engine.hasPermissions(localUser.getUserId(),
                new RolePermission[]{RolePermission.WHITEBOARD, RolePermission.MARK_WHITEBOARD});
    }

    void updateRect(WhiteBoard whiteBoard) {
        // Boards in background tabs are not refreshed; the active one is re-laid out when it is
        // shown.
        if (!whiteBoard.isActive()) {
            Log.d("DebugD", "\u767d\u677f\u4e0d\u662f\u6fc0\u6d3b\u7684");
            return;
        }
        shareModel.notifyWhiteBoardChanged(whiteBoard);
    }

    void updateRect(WhiteBoard whiteBoard, boolean isInvalidate) {
        if (!whiteBoard.isActive()) {
            return;
        }
        shareModel.notifyWhiteBoardChanged(whiteBoard, isInvalidate);
    }

    /**
     * 合并短时间内同一白板同一页的删除操作，延迟200ms后一起删除
     */
    private class PreDeleteTask {
        /**
         * Board id and page of the open batch; both are reset to 0 after each flush.
         */
        int currentPage;
        long dwId;
        boolean pending;
        private final LinkedList<Long> objIds = new LinkedList<>();
        /**
         * Kept as one instance so removeCallbacks can cancel exactly the runnable that postDelayed
         * queued.
         */
        Runnable runnable;

        private PreDeleteTask() {
            runnable = this::execute;
        }

        private void scheduler(long wbId, int page, long objId) {
            // The timer is not restarted when an id is added, so a batch always flushes 200 ms
            // after its first id.
            if (pending && dwId == wbId && currentPage == page) {
                objIds.add(objId);
            } else {
                workHandler.removeCallbacks(runnable);
                execute();
                pending = true;
                dwId = wbId;
                currentPage = page;
                objIds.add(objId);
                workHandler.postDelayed(runnable, 200L);
            }
        }

        private void execute() {
            if (!objIds.isEmpty()) {
                // needSync is false because these deletes came from the engine; the list is
                // cleared only after removeWbObjects returns.
                removeWbObjects(dwId, currentPage, objIds, false);
                objIds.clear();
            }
            pending = false;
            dwId = 0L;
            currentPage = 0;
        }
    }
}
