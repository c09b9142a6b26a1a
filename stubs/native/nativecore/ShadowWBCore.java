/*
 * Shadow that sends every WBCore call to the one NativeWhiteBoard; setActive drops its flag,
 * openLocalFile drops dataSize, and destroy only clears the notify listener.
 */
package nativecore;

import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;
import com.drabefen.nativeapi.adaptor.WbFileListItem;
import com.drabefen.nativeapi.interfaces.MultiWhiteBroadNotify;
import com.drabefen.nativeapi.interfaces.WBCore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native whiteboard engine's face (see NativeWhiteBoard): every WBCore acts on the
 * one engine of the process.
 */
@Implements(value = WBCore.class, isInAndroidSdk = false)
public class ShadowWBCore {

    private static NativeWhiteBoard engine() {
        return NativeCore.get().whiteboard;
    }

    @Implementation
    protected void setNotify(MultiWhiteBroadNotify notify) {
        engine().notify = notify;
    }

    @Implementation
    protected void setWBFolder(String folder) {
        engine().folder = folder;
    }

    @Implementation
    protected void destroy() {
        engine().notify = null;
    }

    @Implementation
    protected long openLocalFile(long userId, long rightIndex, String fileName, WbData.Size size, int dataSize) {
        return engine().openLocal(userId, rightIndex, fileName, size);
    }

    @Implementation
    protected long openServerFile(long userId, long rightIndex, WbFileListItem fileItem) {
        return engine().openServer(userId, rightIndex, fileItem);
    }

    @Implementation
    protected void setCurPage(long wbId, int page) {
        engine().setCurPage(wbId, page);
    }

    @Implementation
    protected void setActive(long wbId, boolean active) {
        engine().setActive(wbId);
    }

    @Implementation
    protected void close(long wbId) {
        engine().close(wbId);
    }

    @Implementation
    protected void setRotateAngle(long wbId, int angle) {
        engine().rotate(wbId, angle);
    }

    @Implementation
    protected long addObject(long wbId, int page, WBGraphics.WBGraphicsObj object) {
        return engine().addObject(wbId, page, object);
    }

    @Implementation
    protected void delObject(long wbId, int page, long objectId) {
        engine().delObject(wbId, page, objectId);
    }
}
