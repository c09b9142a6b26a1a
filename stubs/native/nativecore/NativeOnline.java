package nativecore;

import android.os.Handler;
import android.os.Looper;

import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.nativeapi.interfaces.OnlineManagerNotify;
import com.drabefen.nativeapi.interfaces.PassNotify;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/**
 * Stand-in for the online (PaaS) service that the native core keeps a connection to (see NativeCore):
 * who is online, the invites the client sent and the answers it gave. Events go to the registered
 * notifies on the main looper. A test or the example delivers what other users do (an incoming
 * invite, an invitee's answer) through the public methods.
 */
public final class NativeOnline {

    /** An inviteUsers call: the handle it returned, the invitees and the invite. */
    public static final class Invite {
        public final int handle;
        public final long[] userIds;
        public final InviteData data;

        Invite(int handle, long[] userIds, InviteData data) {
            this.handle = handle;
            this.userIds = userIds;
            this.data = data;
        }
    }

    /**
     * An answer the client gave: kind "accept" or "reject" (acceptInvite), "rejectAll" (rejectAllInvite,
     * with status) or "abandon" (abandonInvite).
     */
    public static final class Reply {
        public final String kind;
        public final long inviteId;
        public final long[] userIds;
        public final int status;

        Reply(String kind, long inviteId, long[] userIds, int status) {
            this.kind = kind;
            this.inviteId = inviteId;
            this.userIds = userIds;
            this.status = status;
        }
    }

    // The client's registrations (PaasOnlineManager registers once per process; see NativeCore.reset).
    OnlineManagerNotify notify;
    PassNotify passNotify;

    /** Whether the client is logged in to the online service, and as which user. */
    public boolean online;
    public long userId;
    /** The last setOnlineState report, or null. */
    public Boolean reportedInMeeting;

    public final List<Invite> sent = Collections.synchronizedList(new ArrayList<>());
    public final List<Reply> replies = Collections.synchronizedList(new ArrayList<>());
    /** The user lists queryUserStatus was asked about. */
    public final List<long[]> queries = Collections.synchronizedList(new ArrayList<>());

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int nextHandle = 1;

    synchronized int nextHandle() {
        return nextHandle++;
    }

    /** userId invites the client into a meeting. */
    public void incomingInvite(long inviteId, long userId, InviteData invite) {
        post(n -> n.onInviteIncome(inviteId, userId, invite));
    }

    /** An invitee takes the client's invite. */
    public void inviteAccepted(long inviteId, long userId) {
        post(n -> n.onInviteAccepted(inviteId, userId));
    }

    public void inviteRejected(long inviteId, long userId, int reason) {
        post(n -> n.onInviteRejected(inviteId, userId, reason));
    }

    /** The inviter withdraws an invite the client received. */
    public void inviteCanceled(long inviteId, long userId, int reason) {
        post(n -> n.onInviteCanceled(inviteId, userId, reason));
    }

    /** The service drops the client (36: the account signed in elsewhere). */
    public void offline(int reason) {
        online = false;
        postPass(p -> p.onOffline(reason));
    }

    void post(Consumer<OnlineManagerNotify> event) {
        OnlineManagerNotify target = notify;
        if (target != null) {
            handler.post(() -> event.accept(target));
        }
    }

    void postPass(Consumer<PassNotify> event) {
        PassNotify target = passNotify;
        if (target != null) {
            handler.post(() -> event.accept(target));
        }
    }

    /** Keeps the client's registrations from the state a reset replaces. */
    void keepRegistrations(NativeOnline previous) {
        notify = previous.notify;
        passNotify = previous.passNotify;
    }
}
