package nativecore;

import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.nativeapi.adaptor.PaasOnlineParam;
import com.drabefen.nativeapi.interfaces.OnlineManager;
import com.drabefen.nativeapi.interfaces.OnlineManagerNotify;
import com.drabefen.nativeapi.interfaces.OnlineManagerRequest;
import com.drabefen.nativeapi.interfaces.OnlineUserStateNotify;
import com.drabefen.nativeapi.interfaces.PassNotify;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native side of OnlineManager (see NativeOnline): logs in to the online service
 * when the param's token is the PaaS token the platform issues for the param's user (else offline
 * with 30, the PaaS login failure), and records the invites sent and the answers given.
 */
@Implements(value = OnlineManager.class, isInAndroidSdk = false)
public class ShadowOnlineManager {

    static final int LOGIN_REFUSED = 30;

    private PaasOnlineParam lastParam;

    private static NativeOnline online() {
        return NativeCore.get().online;
    }

    @Implementation
    protected void addNotify(OnlineManagerNotify notify) {
        online().notify = notify;
    }

    @Implementation
    protected void init(OnlineManagerRequest request, PassNotify passNotify) {
        online().passNotify = passNotify;
    }

    @Implementation
    protected boolean loginOnlinePaas(PaasOnlineParam param, boolean isNecessary) {
        lastParam = param;
        NativeOnline online = online();
        long userId = ((Number) field(param, "userId")).longValue();
        if (NativeCore.get().platform.paasToken(userId).equals(field(param, "token"))) {
            online.online = true;
            online.userId = userId;
            online.postPass(PassNotify::onOnline);
        } else {
            online.online = false;
            online.postPass(p -> p.onOffline(LOGIN_REFUSED));
        }
        return true;
    }

    @Implementation
    protected boolean reLogin(boolean isNecessary) {
        return lastParam != null && loginOnlinePaas(lastParam, isNecessary);
    }

    @Implementation
    protected boolean logoutOnlinePaas() {
        online().online = false;
        return true;
    }

    @Implementation
    protected void setOnlineState(boolean inMeeting) {
        online().reportedInMeeting = inMeeting;
    }

    @Implementation
    protected boolean isInMeeting() {
        NativeRoom room = NativeCore.get().room;
        return room.localUserId != 0 && room.users.containsKey(room.localUserId);
    }

    /** Reports which of the users the platform knows, then that the refresh finished. */
    @Implementation
    protected void queryUserStatus(long[] userIds, OnlineUserStateNotify notify) {
        NativeOnline online = online();
        online.queries.add(userIds.clone());
        List<Long> known = new ArrayList<>();
        for (long id : userIds) {
            if (NativeCore.get().platform.accountById(id) != null) {
                known.add(id);
            }
        }
        long[] changed = known.stream().mapToLong(Long::longValue).toArray();
        long handle = online.nextHandle();
        online.post(n -> n.onUserStatusChanged(changed));
        online.post(n -> n.onRefreshUserStatusFinished(handle, 0));
    }

    @Implementation
    protected int inviteUsers(long[] userIds, InviteData inviteData) {
        NativeOnline online = online();
        int handle = online.nextHandle();
        online.sent.add(new NativeOnline.Invite(handle, userIds.clone(), inviteData));
        return handle;
    }

    @Implementation
    protected void acceptInvite(long inviteId, long userId, boolean accept) {
        online().replies.add(new NativeOnline.Reply(accept ? "accept" : "reject", inviteId, new long[]{userId}, 0));
    }

    @Implementation
    protected void rejectAllInvite(int status, long[] userIds) {
        online().replies.add(new NativeOnline.Reply("rejectAll", 0, userIds.clone(), status));
    }

    @Implementation
    protected void abandonInvite(int inviteId, long[] userIds) {
        online().replies.add(new NativeOnline.Reply("abandon", inviteId, userIds.clone(), 0));
    }

    private static Object field(PaasOnlineParam param, String name) {
        try {
            Field field = PaasOnlineParam.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(param);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
