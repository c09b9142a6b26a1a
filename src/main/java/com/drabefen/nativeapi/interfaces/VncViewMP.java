/*
 * Exposes one shared native screen-share viewer session through a singleton whose only Java state
 * is objId, the id returned by the native start call; 0 means no session. The synchronized
 * wrappers startVncMP, stopVncMP and setVncView use that id so that at most one session is alive.
 * Starting again stops and destroys the previous session first, and stopping or changing the view
 * does nothing when no session exists.
 */
package com.drabefen.nativeapi.interfaces;

import android.graphics.Rect;
import android.util.Log;
import android.view.SurfaceView;

import java.nio.ByteBuffer;

/**
 * VNC组件，负责屏幕共享的视频解码和渲染
 */
public class VncViewMP {

    /**
     * Set by startVncMP from the native return value and reset to 0 after destroy; setObjId writes
     * it without the lock the wrappers hold.
     */
    private int objId = 0;

    private static VncViewMP s_VncVieMP = new VncViewMP();

    /**
     * 私有构造方法，设为 private
     */
    private VncViewMP() {

    }

    /**
     * 获取单例对象
     */
    public static VncViewMP getInstance() {
        return s_VncVieMP;
    }

    public int getObjId(){
        return objId;
    }
    public void setObjId(int id){
        objId = id;
    }

    public native int startVncViewMP(long userId, SurfaceView view, VncViewMPNotify notify);

    public native void stopVncViewMP();

    public native void setVncConfig(int configType, int configValue);

    public native void destroy(int objId);

    public native void setData(byte[] data);

    public native void moveViewPos(int x, int y, int width, int height);

    /**
     * The old session is stopped before it is destroyed, and objId is cleared before the new
     * start, so a start that throws cannot leave the old id behind.
     */
    public synchronized void startVncMP(long userId, SurfaceView view, VncViewMPNotify notify){
        if(0 != objId){
            Log.i("VncViewMP_JAVA","stopVncMP , "+Thread.currentThread().getName());
            stopVncViewMP();
            destroy(objId);
            objId = 0;
        }
        // If the native start returns 0, stopVncMP and setVncView later treat the viewer as not
        // running.
        objId = startVncViewMP(userId, view,notify);
        Log.i("VncViewMP_JAVA","startVncMP , "+Thread.currentThread().getName()+"   "+objId+"   "+view.hashCode());
    }

    public synchronized void stopVncMP(){
        if(0 != objId){
            Log.i("VncViewMP_JAVA","stopVncMP , "+Thread.currentThread().getName()+"   "+objId);
            stopVncViewMP();
            destroy(objId);
            objId = 0;
            Log.e("Debug", "停止接收屏幕共享");
        }
    }


    /**
     * 初始化窗口
     */
    public native void setView(SurfaceView view);

    public synchronized void setVncView(SurfaceView view){
        if(0 != objId){
            Log.i("VncViewMP_JAVA","setVncView "+view+", "+Thread.currentThread().getName()+"   "+objId);
            setView(view);
        }
    }
    /**
     * 获取窗口Rect
     */
    public native Rect getViewRect();

    /**
     * 设置窗口Rect
     */
    public native void setViewRect(Rect rect);

    /**
     * 设置共享端点窗口Rect
     */
    public native void setVncConfigWithMode(int iName, int iId, int iMode);
    /**
     * 设置共享画面缩放
     */
    public native void zoomViewSize(int iName, int iId, int iMode,int iZoomPercentage);


    /**
     * 被共享端Host开启
     */
    public native void startVncHost(int width, int height);

    public native void startVncHostWithMode(int name, int id,int iMode);


    /**
     * 共享端开启
     */

    public native void startVncHostPlatform(int width, int height, int videoMode);

    public native void setBuff(ByteBuffer buffer, int lLength,int pX,int pY);

    /**
     * 被共享端Host关闭
     */
    public native void stopVncHost();


}
