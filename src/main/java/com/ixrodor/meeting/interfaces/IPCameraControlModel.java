package com.ixrodor.meeting.interfaces;

/**
 * 功能描述: PTZ摄像头控制
 * 订阅请使用{@link com.ixrodor.meeting.listeners.PCameraControlListener}，
 * 监听器的注册、移除请使用{@link com.ixrodor.meeting.Client#addListener(Class, Object)}、
 * {@link com.ixrodor.meeting.Client#removeListener(Class, Object)}来进行。
 */
public interface IPCameraControlModel {
    /**
     * 控制行为：停止控制。
     */
    int CONTROL_STOP = 0;

    /**
     * 控制行为：左转。
     */
    int CONTROL_LEFT = 1;

    /**
     * 控制行为：右转。
     */
    int CONTROL_RIGHT = 2;

    /**
     * 控制行为：上转。
     */
    int CONTROL_UP = 3;

    /**
     * 控制行为：下转。
     */
    int CONTROL_DOWN = 4;

    /**
     * 控制行为：放大（变焦）。
     */
    int CONTROL_ZOOM_IN = 5;

    /**
     * 控制行为：缩小（变焦）。
     */
    int CONTROL_ZOOM_OUT = 6;

    /**
     * Start camera rotate or zoom.
     *
     * @param action 行为值。(SDK默认步长参数)<br>
     *               <br>
     *               {@link #CONTROL_STOP}    ： 停止控制。<br>
     *               {@link #CONTROL_LEFT}    ： 左转。<br>
     *               {@link #CONTROL_RIGHT}   ： 右转。<br>
     *               {@link #CONTROL_UP}      ： 上转。<br>
     *               {@link #CONTROL_DOWN}    ： 下转。<br>
     *               {@link #CONTROL_ZOOM_IN}  ： 放大。<br>
     *               {@link #CONTROL_ZOOM_OUT} ： 缩小。<br>
     *               <br>
     * @return <b>false</b> : 无效参数
     * <b>true</b> ： 有效
     * <p>
     * 值为上列值。
     */
    boolean startCameraRotateOrZoom(int action);

    /**
     * Start camera rotate or zoom.
     *
     * @param action 行为值。<br>
     *               <br>
     *               {@link #CONTROL_STOP}    ： 停止控制。<br>
     *               {@link #CONTROL_LEFT}    ： 左转。<br>
     *               {@link #CONTROL_RIGHT}   ： 右转。<br>
     *               {@link #CONTROL_UP}      ： 上转。<br>
     *               {@link #CONTROL_DOWN}    ： 下转。<br>
     *               {@link #CONTROL_ZOOM_IN}  ： 放大。<br>
     *               {@link #CONTROL_ZOOM_OUT} ： 缩小。<br>
     *               <br>
     * @param step   步长值, value = 0x01 - 0xff 。
     * @return <b>false</b> : 无效参数
     * <b>true</b> ： 有效
     * <p>
     * 值为上列值。
     */
    boolean startCameraRotateOrZoom(int action, int step);

    /**
     * Stop camera rotate or zoom.
     *
     * @return <b>false</b> : 无效参数
     * <b>true</b> ： 有效
     */
    boolean stopCameraRotateOrZoom();
}
