package nativecore;

import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.SurfaceView;

import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.VoteInfo;
import com.drabefen.nativeapi.adaptor.VoteItemResult;
import com.drabefen.nativeapi.interfaces.AVShareDevManagerNotify;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;
import com.drabefen.nativeapi.interfaces.VideoRenderNotify;
import com.drabefen.nativeapi.interfaces.VncViewMPNotify;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.drabefen.nativeapi.interfaces.MeetingRoomConfStateNotify.USER_UPDATE_VNC;

/**
 * Stand-in for the share services of the native core (see NativeCore): the room's app-share right
 * (request type 4, held by one user at a time), the VNC component (the viewer session that
 * startVncViewMP opens on a sharer, and the host that takes the local screen's frames), the
 * wireless share devices of AVShareDevManager, and the votes. Events go to their notifies on the
 * main looper, as the core posts them to the client's thread. A test lets other users share and
 * start votes, and devices send their events, through the public methods.
 */
public final class NativeShare {

    /** What a request for the app-share right gets while another user holds it. */
    public static final int RIGHT_HELD = 4103;

    /** AVShareDevModel is a process singleton that registers once, so its notify outlives reset(). */
    private static AVShareDevManagerNotify deviceNotify;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** The user who holds the app-share right, or 0. */
    public long rightHolder;

    // The viewer session: its object id (0 when none), the sharer it shows, its view and notify.
    public int viewId;
    public long viewed;
    public SurfaceView view;
    private VncViewMPNotify viewNotify;
    private int nextViewId = 1;

    /** The frame size of the running VNC host, null while it is stopped; the frames it took. */
    public Size host;
    public int frames;

    /** The wireless share devices that show a share, and the local render handle of each device. */
    public final Set<Integer> showing = new HashSet<>();
    public final Map<Integer, Long> renders = new HashMap<>();
    private long nextRender = 1;

    /** A voteResult call. */
    public static final class Ballot {
        public final long voter, owner, voteId;
        public final boolean giveUp;
        public final VoteItemResult[] results;

        Ballot(long voter, long owner, long voteId, boolean giveUp, VoteItemResult[] results) {
            this.voter = voter;
            this.owner = owner;
            this.voteId = voteId;
            this.giveUp = giveUp;
            this.results = results;
        }
    }

    public final List<Ballot> ballots = new ArrayList<>();

    // ---- the app-share right ----

    /** Answers a request (1), release (0) or query (4) of the right; a query answers 1 when held. */
    int shareRight(RolePermissionEngine.ObserverWrapper observer, long userId, long operate) {
        if (operate == 1) {
            if (rightHolder != 0 && rightHolder != userId) {
                set(RolePermissionEngine.ObserverWrapper.class, observer, "respondingUserId", rightHolder);
                return RIGHT_HELD;
            }
            rightHolder = userId;
        } else if (operate == 0 && rightHolder == userId) {
            rightHolder = 0;
        } else if (operate == 4) {
            return rightHolder == userId ? 1 : 0;
        }
        return 0;
    }

    /** Another user starts (2), pauses (1) or stops (0) sharing the screen, taking or freeing the right. */
    public void userShares(long userId, int vncState) {
        if (vncState != 0) {
            rightHolder = userId;
        } else if (rightHolder == userId) {
            rightHolder = 0;
        }
        NativeCore.get().room.update(userId, userId, USER_UPDATE_VNC, u -> u.vncState = (byte) vncState);
    }

    // ---- the VNC component ----

    /** Opens a viewer on the sharer's screen; it logs in (1) while the user shares, else fails (2). */
    int startViewer(long sharer, SurfaceView surface, VncViewMPNotify notify) {
        viewId = nextViewId++;
        viewed = sharer;
        view = surface;
        viewNotify = notify;
        RoomUserInfo user = NativeCore.get().room.users.get(sharer);
        viewerNotify(user != null && user.vncState == 2 ? 1 : 2);
        return viewId;
    }

    void closeViewer() {
        viewId = 0;
        viewed = 0;
        view = null;
        viewNotify = null;
    }

    /** The viewer reports a code (1 login, 2 login failed, 3 closed, 4 error, 5 view change, 6 bad data). */
    public void viewerNotify(int code) {
        VncViewMPNotify target = viewNotify;
        if (target != null) {
            handler.post(() -> target.onVncViewMPNotify(code, 0, 0));
        }
    }

    // ---- the wireless share devices ----

    long setDeviceNotify(AVShareDevManagerNotify notify) {
        deviceNotify = notify;
        return 1;
    }

    /** A device reports an event (4097 attached … 4102 hidden); status 2 shows or hides its share. */
    public void deviceEvent(int deviceId, int event, int status) {
        if (event == AVShareDevManagerNotify.SCREENSHARE_EVENT_SHARE_SHOW && status == 2) {
            showing.add(deviceId);
        } else if (event == AVShareDevManagerNotify.SCREENSHARE_EVENT_SHARE_HIDE
                || event == AVShareDevManagerNotify.SCREENSHARE_EVENT_OFF_PLUG) {
            showing.remove(deviceId);
        }
        AVShareDevManagerNotify target = deviceNotify;
        if (target != null) {
            handler.post(() -> target.onEvent(deviceId, event, status));
        }
    }

    /** A render of a showing device's share: its handle, and its first frame drawn (type 0). */
    long addLocalRender(int deviceId, VideoRenderNotify notify) {
        if (!showing.contains(deviceId)) {
            return 0;
        }
        long handle = nextRender++;
        renders.put(deviceId, handle);
        handler.post(() -> notify.onVideoRenderNotify(0, handle, 0));
        return handle;
    }

    // ---- votes ----

    /** Another user starts a vote: the client hears onVoteStarted with the vote's info. */
    public void startVote(long userId, long voteId, String name) {
        VoteInfo info = new VoteInfo();
        set(VoteInfo.class, info, "voteId", voteId);
        set(VoteInfo.class, info, "voteName", name);
        NativeCore.get().room.post(n -> n.onVoteStarted(userId, info));
    }

    /** Fills a field that the native side writes. */
    private static void set(Class<?> type, Object target, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
