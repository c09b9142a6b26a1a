package com.ixrodor.meeting.interfaces;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.ixrodor.meeting.entities.WhiteBoard;

/**
 * <code>IWhiteBoardOperation</code>功能描述: 白板相关操作接口
 * <p/>
 */
public interface IWhiteBoardOperation {

    /**
     * 缩放模式:<br/>
     * 1. 高清<br>
     * 2. 根据电视自动调整到大小一屏
     */
    public static final int DECODE_SCREEN = 1;
    /**
     * 缩放模式:<br/>
     * 1. 高清<br>
     * 2. 不能放大
     */
    public static final int DECODE_MEMORY = 0;
    /**
     * 白板放大后刷新页面时的偏移：居中
     */
    public static final int OFFSET_CENTER = 0;
    /**
     * 白板放大后刷新页面时的偏移
     */
    public static final int OFFSET_TOP = 1;
    /**
     * 缩放模式:<br/>
     * 1. 裁剪<br>
     * 2. 不能裁剪
     */
    public static final int SCALE_CUT = 1;
    /**
     * 缩放模式:<br/>
     * 1. 裁剪<br>
     * 2. 不能裁剪
     */
    public static final int SCALE_SCALING = 0;
    /**
     * 以适合屏幕的宽度为标准，调整分辨率
     */
    public static final int SCALE_TV_FIT_WIDTH = 2;
    /**
     * 以适合屏幕的高度为标准，调整分辨率
     */
    public static final int SCALE_TV_FIT_HEIGHT = 4;
    /**
     * 以适合整个内容的尺寸，为标准，调整分辨率
     */
    public static final int SCALE_TV_FIT_PAGE = 3;
    /**
     * 不允许触摸
     */
    int TOUCH_TYPE_DISABLE = 0x0;
    /**
     * 允许触摸
     */
    int TOUCH_TYPE_ENABLE = 0x1;

    /**
     * 写操作 <br>
     * 在{@code surfaceChanged} 或 {@code surfaceCreated}中或初始化白板时第一条命令
     *
     * @param type
     */
    void beforeNextDrawOnTouch(int type);

    /**
     * 写操作
     */
    void onDraw(WhiteBoard whiteboard, Canvas canvas, Matrix matrix, Rect srcRectFll);

    /**
     * 写操作<br>
     * 当有绘制命令(笔，橡皮擦等等)时，{@link #onTouch}方法之前调用
     *
     * @param whiteBoard 当前白板，需要在此白板画
     * @param newPenType：之前被{@code NativedocCtrlView.drawing} ... 服务端确定类型
     * @param newPenWidth 笔的宽度
     * @param newColor    当前笔的颜色
     */
    void willDraw(WhiteBoard whiteBoard, int newPenType, int newPenWidth, byte newColor, int x, int y);

    /**
     * 写操作：绘制过程中调用
     *
     * @param whiteBoard
     * @param identify
     * @param x
     * @param y
     */
    void drawing(WhiteBoard whiteBoard, int identify, int x, int y);

    /**
     * 写操作<br>
     * 处理touch事件的所有入口
     * <p>
     * 请注意，当数据波动或异常时，会导致绘图指针丢失，所以需要在适当的位置调用 {@code onTouchCannelHardware()},以便重置指针。
     *
     * @param whiteBoard
     * @param event      touch事件
     * @param identify   此处为客户端的{@code uid}
     * @param x          被触摸时，当前SurfaceView 逻辑X坐标<br>
     * @param y          被触摸时，当前SurfaceView 逻辑Y坐标<br>
     */
    void onTouch(WhiteBoard whiteBoard, MotionEvent event, int identify, int x, int y);

    /**
     * 读操作：根据白板生成位图
     *
     * @param whiteBoard
     * @return
     */
    Bitmap createBitmapByWb(WhiteBoard whiteBoard);

    /**
     * 读写操作 <br>
     * 清理一块白板，保留上下文对象及背景状态<br>
     *
     * @param localWhiteBoard
     */
    void cleanMarks(WhiteBoard localWhiteBoard);

    /**
     * 读写操作 <br>
     * 记录当前滑动时，所有手指坐标<br>
     * <b>注意</b>:不要每次滑动都调用此方法
     *
     * @param localWhiteBoard
     * @param firstX
     * @param firstY
     * @param secondX
     * @param secondY
     */
    void setFirstAndSecondPoint(WhiteBoard localWhiteBoard, int firstX, int firstY, int secondX, int secondY);

    /**
     * 读写接口：绘图后，给新图加锁<br>
     * 所有绘图完成后，实现加锁，以供输出
     * <p>
     * 比如@{code ScreenActivity}，所有命令执行完成后，给图加锁
     *
     * @param localWhiteBoard
     * @param value
     * @param lock
     */
    void drawed(WhiteBoard localWhiteBoard, int value, boolean lock);

    /**
     * 读写接口：保存画笔轨迹到服务端
     * 外部需要实现。当保存命令结束后，可以调用{@link #cleanMarks(WhiteBoard)}释放掉画笔状态
     *
     * @param localWhiteBoard
     */
    int saveWb(WhiteBoard localWhiteBoard);

    /**
     * 读写接口： 旋转角度 <br>
     * <p>
     * 测试时，请将参数调整为90的整数倍测试，当前此方法只提供了旋转的数据 <br>
     * 若需要同步其它端旋转或请使用 {@link #saveWb(WhiteBoard)}，保证数据同步，请仔细思考
     *
     * @param whiteBoard
     * @param angle
     */
    void rotateByAngle(WhiteBoard whiteBoard, int angle);

    /**
     * 读写接口：页调整
     *
     * @param whiteBoard
     * @param startPage  调整前页
     * @param endPage    调整后页
     * @return 操作结果
     */
    int pageFlipOver(WhiteBoard whiteBoard, int startPage, int endPage);

    /**
     * 功能描述:获取白板下一个
     */
    int nextPage(long wbId);

    /**
     * 功能描述:获取上一个白板
     */
    int previousPage(long wbId);

    /**
     * 读写接口：监测当前手指是否是可画模式。<br>
     * 监测当前笔是可画笔，{@code onTouch.action==MotionEvent.ACTION_POINTER_DOWN}，
     * 若为橡皮擦则应当滑动距离一部分时，抬起{@code onTouch.action == MotionEvent.ACTION_UP)}才可不画。
     *
     * @param localWhiteBoard
     * @return
     */
    boolean hasMarkWbRights(WhiteBoard localWhiteBoard);

    /**
     * 读写接口：放大或缩小超出指定阈值时错误<br>
     * 如果大于这个值算错，小的算对
     *
     * @param whiteBoard
     * @param w
     * @return
     */
    boolean scaleIsOverLimited(WhiteBoard whiteBoard, float w);

    /**
     * 读写接口：设置滑动的方向。 P.S：(由于滑动太复杂，需要按预设手势配置，请仔细阅读)<br>
     * 由系统判断其它方向的滑动，只有当出现2，3指移动时，才能有效。
     * <p>
     * <b>P.S</b>:上下左右不能同时为真
     *
     * @param localWhiteBoard
     * @param left            是否左滑动启动
     * @param up              是否上滑动启动
     * @param right           是否右滑动启动
     * @param down            是否下滑动启动
     */
    void setDragDirection(WhiteBoard localWhiteBoard, boolean left, boolean right, boolean up, boolean down);

    /**
     * 写操作：当触屏事件发生时，操作没有被回收，需要给控件重新设置状态
     * <p>
     * 需要在{@link SurfaceView#surfaceChanged},当触摸事件发生后调用
     * <p>
     * 以下情况会触发<br>
     * 1, 当屏幕失去焦点时<br>
     * 2, 当屏幕大小改变时<br>
     * 3, 当白板读取错误时<br>
     */
    void checkActivationTouchCannelHardware();

    /**
     * 写操作：当触摸事件被禁用时，若有被触摸手指在触摸中，需要调用此方法<br>
     * 例如：当前为普通模式，通过{@link WhiteBoardModelListener#dispatchTouchEvent(View, MotionEvent)}时禁用触摸，需要调用此方法。
     *
     * @param localWhiteBoard
     */
    void onTouchCannelHardware(WhiteBoard localWhiteBoard);

    /**
     * 读写操作<br>
     * 为所有白板，设置新的大小
     *
     * @param newMode 设置新的模式，目前 <br>SCALE_TV_FIT_WIDTH<br>SCALE_TV_FIT_PAGE <br>SCALE_TV_FIT_HEIGHT
     */
    void setDefaultScaleMode(int newMode);

    /**
     * 读写操作：为一个白板设置新模式<br>
     * 为一个白板设置新模式，支持以下类型
     * <br>SCALE_TV_FIT_WIDTH
     * <br>SCALE_TV_FIT_PAGE
     * <br>SCALE_TV_FIT_HEIGHT
     * <br>
     * <p>
     * 作用：当选中某一页更新成客户需要的
     *
     * @param newMode
     */
    void setWbScaleMode(WhiteBoard localWhiteBoard, int newMode);

    /**
     * Takes no WhiteBoard, unlike the per-board operations above, so a caller cannot limit it to
     * one board.
     */
    void onDetachedFromWindow();
}
