/*
 * Adapts the meeting layer's IMediaManager calls onto the native VideoRenderManager and
 * ConfDataContainer singletons. Most calls pass straight through. The only state is a concurrent
 * map from user id to that user's newest remote render handle. addRemoteRender writes it,
 * removeRemoteRender clears it, and startReceiveVideo and readLastFrame read it so their user-id
 * calls can find a handle. Receiving video is done by showing or hiding the render.
 */
package com.ixrodor.meeting;

import android.view.SurfaceView;

import com.ixrodor.meeting.interfaces.IMediaManager;
import com.drabefen.nativeapi.adaptor.BitmapInfoHeader;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.VideoRenderManager;
import com.drabefen.nativeapi.interfaces.VideoRenderNotify;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Video rendering over the native VideoRenderManager.
 * <p>
 * The add methods return the native render handle, and callers pass that handle back (as the SDK's
 * VideoManager documents): with the stream type to the local-render methods, and alone to
 * removeRemoteRender, setRemoteRenderWnd, pauseRender, setRemoteRenderDisplayMode,
 * stopReceiveVideo and pauseOrResumeReceiveVideo. addRemoteRender, startReceiveVideo, readLastFrame
 * and the audio methods take a user id; for the video ones the user's remote render is looked up in
 * a map filled by addRemoteRender.
 */
public class MediaManager implements IMediaManager {

    /**
     * Fetched once when this object is built and used for every render call.
     */
    private final VideoRenderManager renderManager = VideoRenderManager.getInstance();
    /**
     * User id to the handle of that user's latest remote render.
     */
    private final Map<Long, Long> remoteRenders = new ConcurrentHashMap<>();

    /**
     * Replaces the render the stream type had, so there is one local render per stream type.
     */
    @Override
    public long addLocalRender(byte streamType, SurfaceView wndSurfaceView, VideoRenderNotify notify) {
        return renderManager.setLocalRender(streamType, wndSurfaceView, notify);
    }

    /**
     * The user id is the channel handle the native render scheduler takes. A handle of 0 means the
     * native failed and is not kept.
     */
    @Override
    public long addRemoteRender(long userId, byte streamType, SurfaceView wndSurfaceView, VideoRenderNotify notify) {
        // Example: if user 7 gets handle 42, the map holds 7 to 42, and a later startReceiveVideo
        // for user 7 shows render 42.
        long handle = renderManager.addRemoteRender(userId, streamType, wndSurfaceView, notify);
        if (handle != 0) {
            // put overwrites any earlier handle for the same user, so only the newest render can
            // be reached by user id; an older one stays with the native side until it is removed
            // by its handle.
            remoteRenders.put(userId, handle);
        }
        return handle;
    }

    /**
     * @param renderHandle the render handle addLocalRender returned; a stale one is ignored
     */
    @Override
    public void removeLocalRender(byte streamType, long renderHandle) {
        renderManager.removeLocalDisplayRender(streamType, renderHandle);
    }

    /**
     * @param renderHandle the render handle addRemoteRender returned
     */
    @Override
    public void removeRemoteRender(long renderHandle) {
        // Removes the map entry whose value is this handle, if there is one. If the user's entry
        // was already replaced by a newer render, the map stays unchanged. The native removal runs
        // either way.
        remoteRenders.values().remove(renderHandle);
        renderManager.removeRemoteRender(renderHandle);
    }

    /**
     * @param renderHandle the render handle addRemoteRender returned
     */
    @Override
    public void setRemoteRenderWnd(long renderHandle, SurfaceView wndSurfaceView, VideoRenderNotify notify) {
        renderManager.setRemoteRenderWnd(renderHandle, wndSurfaceView, notify);
    }

    /**
     * @param renderHandle the render handle addLocalRender returned
     */
    @Override
    public void setLocalRenderWnd(long renderHandle, byte streamType, SurfaceView wndSurfaceView, VideoRenderNotify notify) {
        renderManager.setLocalRenderWnd(renderHandle, streamType, wndSurfaceView, notify);
    }

    /**
     * @param renderHandle the render handle addRemoteRender returned
     */
    @Override
    public void pauseRender(long renderHandle, boolean isPause) {
        renderManager.pauseRender(renderHandle, isPause);
    }

    /**
     * @param renderHandle the render handle addLocalRender returned
     */
    @Override
    public void renderViewOnDraw(byte streamType, long renderHandle) {
        renderManager.onDraw(streamType, renderHandle);
    }

    /**
     * @param renderHandle the render handle addLocalRender returned
     */
    @Override
    public void setLocalRenderDisplayMode(byte streamType, long renderHandle, int displayMode) {
        renderManager.setLocalRenderDisplayMode(streamType, renderHandle, displayMode);
    }

    /**
     * @param renderHandle the render handle addRemoteRender returned
     */
    @Override
    public void setRemoteRenderDisplayMode(long renderHandle, int displayMode) {
        renderManager.setRemoteRenderDisplayMode(renderHandle, displayMode);
    }

    /**
     * Hides the render.
     *
     * @param renderHandle the render handle addRemoteRender returned
     */
    @Override
    public void stopReceiveVideo(long renderHandle, byte streamType) {
        // Only hides the render; the render and its map entry stay, so startReceiveVideo can show
        // it again.
        renderManager.show(renderHandle, false);
    }

    /**
     * Shows the user's remote render again; nothing happens when the user has none.
     */
    @Override
    public void startReceiveVideo(long userId, byte streamType, long streamId) {
        // Looks up by user id, so a user with no render, or whose render was removed, is a silent
        // no-op.
        Long handle = remoteRenders.get(userId);
        if (handle != null) {
            renderManager.show(handle, true);
        }
    }

    /**
     * @param renderHandle the render handle addRemoteRender returned
     */
    @Override
    public void pauseOrResumeReceiveVideo(long renderHandle, byte streamType, boolean isPause) {
        // Goes to the same native pause call as pauseRender.
        renderManager.pauseRender(renderHandle, isPause);
    }

    /**
     * The user id is the native audio stream id, as for ConfDataContainer.getSourceAudioEnergy.
     */
    @Override
    public void startReceiveAudio(long usrId, byte streamType) {
        // Audio goes through ConfDataContainer rather than the render manager and keeps no state
        // here.
        ConfDataContainer.getInstance().startRecvUserAudio(usrId);
    }

    @Override
    public void stopReceiveAudio(long usrId, byte streamType) {
        ConfDataContainer.getInstance().stopRecvUserAudio(usrId);
    }

    /**
     * @return null when the user has no remote render
     */
    @Override
    public BitmapInfoHeader readLastFrame(long usrId, byte[] rgbaData) {
        Long handle = remoteRenders.get(usrId);
        // rgbaData is the caller's buffer, passed to the native read; when the user has no render,
        // nothing is read.
        return handle == null ? null : renderManager.readLastFrame(handle, rgbaData);
    }
}
