package com.ixrodor.meeting.camera;

/**
 * 摄像头状态与采集数据的回调。回调在调用摄像头方法或投递预览帧的线程上执行，不切换线程。
 */
public interface CameraStateListener {

    /**
     * 摄像头打开成功
     */
    void onCameraOpen();

    /**
     * 预览已开始
     */
    void onStartPreview();

    /**
     * 摄像头出错
     *
     * @param errorCode 1 打开失败（没有摄像头或被占用），2 启动预览失败
     */
    void onCameraError(int errorCode);

    /**
     * 采集到一帧原始图像
     *
     * @param timeStamp    采集时间，毫秒
     * @param yuvData      帧数据，回调返回后缓冲区会被复用
     * @param len          有效数据长度
     * @param width        宽
     * @param height       高
     * @param colorType    颜色格式，android.graphics.ImageFormat 中的常量
     * @param rotateDegree 帧需要顺时针旋转的角度
     * @param flipAttr     1 需要水平镜像（前置摄像头），0 不需要
     * @param extraParam1  保留，0
     * @param extraParam2  保留，0
     */
    void onVideoFrame(double timeStamp, byte[] yuvData, int len, int width, int height,
                      int colorType, int rotateDegree, int flipAttr,
                      int extraParam1, int extraParam2);

    /**
     * 采集到一段已编码的视频数据
     *
     * @param timeStamp   采集时间，毫秒
     * @param videoSample 编码数据
     * @param type        数据类型
     */
    void onVideoSample(double timeStamp, byte[] videoSample, int type);
}
