/*
 * Runs as a Robolectric test that plays both the host app and its JavaScript caller around
 * HSTModule, and reads the room, account and nickname from system properties. It starts a local
 * MeetingPlatform with one account and one room. It then calls initSDKAsyncFunc,
 * anonymousLoginAsyncFunc and realNameLoginAsyncFunc in that order; each time it stores the
 * callback's JSONObject in a one-slot array and pumps the main looper until the result arrives.
 * After the account login it builds the meeting activity from the intent started for a result,
 * leaves through its menu, and passes that activity's result back through onActivityResult,
 * printing what JS would see at each step.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.example.meetingdemo.R;
import com.example.meetingdemo.ui.MobileMeetingActivity;

import io.dcloud.feature.uniapp.common.UniSDKInstance;
import io.dcloud.uniplugin.HSTModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import nativecore.NativeCore;
import platform.MeetingPlatform;

/**
 * The uni-app host's part, and no more, on Robolectric: it loads HSTModule into a page, calls its
 * JS methods as the JS side would, and prints what JS receives. The meeting platform is the
 * stand-in of stubs/server with one account and one room; the values come from system properties
 * (see README, "Start").
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    private static void print(String line) {
        System.out.println("[JS] " + line);
    }

    /**
     * Polls for up to 20 seconds and idles the main looper between checks, so that callbacks
     * posted to the main thread get to run. On timeout or interrupt it simply returns, so callers
     * then print whatever the slot holds, possibly null.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Test
    public void run() {
        // The defaults match the account and room registered on the platform below; values that
        // were never added there change the login results.
        String roomId = System.getProperty("roomId", "880001");
        String userName = System.getProperty("userName", "alice");
        String userPwd = System.getProperty("userPwd", "secret");
        String nickName = System.getProperty("nickName", "Guest");

        NativeCore.reset();
        MeetingPlatform platform = NativeCore.get().platform;
        // The init object below sends these same client credentials, so the two places must stay
        // in step.
        platform.clientId = "demo-client";
        platform.clientSecret = "demo-secret";
        platform.addAccount("alice", "secret", 501, "Alice", 1);
        platform.addRoom(880001, "Weekly meeting", "", "alice");
        // start returns the listening port, which the module receives as a string in
        // sp_key_server_port.
        int port = platform.start();

        // The host's page and the module it loads.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        HSTModule module = new HSTModule();
        // The module reaches its page through mUniSDKInstance, so this must be set before the
        // first call; global events the module fires are printed as JS would receive them.
        module.mUniSDKInstance = new UniSDKInstance(page);
        module.mUniSDKInstance.setGlobalEventListener((name, params) -> print(name + " " + params));

        // A one-element array lets the lambdas write the result. It is reset to null before each
        // call so that waitFor waits for the new answer, not the previous one.
        JSONObject[] last = new JSONObject[1];
        JSONObject init = new JSONObject();
        init.put("sp_key_server_address", "127.0.0.1");
        init.put("sp_key_server_port", String.valueOf(port));
        init.put("sp_key_client_id", "demo-client");
        init.put("sp_key_client_secret", "demo-secret");
        module.initSDKAsyncFunc(init, data -> last[0] = (JSONObject) data);
        waitFor(() -> last[0] != null);
        print("initSDKAsyncFunc -> " + last[0]);

        last[0] = null;
        JSONObject guest = new JSONObject();
        guest.put("roomId", roomId);
        guest.put("nickName", nickName);
        guest.put("roomPwd", "");
        module.anonymousLoginAsyncFunc(guest, data -> last[0] = (JSONObject) data);
        waitFor(() -> last[0] != null);
        print("anonymousLoginAsyncFunc -> " + last[0]);
        // getNextStartedActivity also removes the page from Robolectric's queue, so later checks
        // see only pages started afterwards.
        Intent opened = shadowOf(page).getNextStartedActivity();
        System.out.println("page opened: " + (opened == null ? "none" : opened.getComponent().getShortClassName()));
        // Robolectric also lists a page started plainly among those started for a result (request code -1): take the guest's off.
        shadowOf(page).getNextStartedActivityForResult();

        last[0] = null;
        JSONObject account = new JSONObject();
        account.put("userName", userName);
        account.put("userPwd", userPwd);
        account.put("roomId", roomId);
        module.realNameLoginAsyncFunc(account, data -> last[0] = (JSONObject) data);
        waitFor(() -> last[0] != null);
        print("realNameLoginAsyncFunc -> " + last[0]);
        // The account login's page is started for a result; its request code is kept so the
        // meeting page's result can be routed back to the module.
        org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shadowOf(page).getNextStartedActivityForResult();
        System.out.println("page opened for a result: " + (forResult == null ? "none" : forResult.intent.getComponent().getShortClassName()));
        // Without an intent for a result there is no meeting page to build, so the run ends here.
        if (forResult == null) {
            return;
        }

        // The meeting page: leave through its "more" menu, and hand its result back to the module.
        ActivityController<MobileMeetingActivity> controller = Robolectric.buildActivity(MobileMeetingActivity.class, forResult.intent).setup();
        MobileMeetingActivity meeting = controller.get();
        // Clicking the more button opens an AlertDialog, and its first list item is the one used
        // to leave.
        meeting.findViewById(R.id.meeting_more).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        // Leaving finishes the activity, possibly through work posted to the main looper, hence
        // the wait.
        waitFor(meeting::isFinishing);
        Intent result = shadowOf(meeting).getResultIntent();
        System.out.println("meeting page returned respond: " + result.getStringExtra("respond"));
        // The original request code lets the module match this result to its own request; the
        // result code is whatever the meeting page set.
        module.onActivityResult(forResult.requestCode, shadowOf(meeting).getResultCode(), result);
        // Runs the work the module posted in response, so its events print before teardown.
        ShadowLooper.idleMainLooper();
        // Drives the rest of the lifecycle so the page's teardown code runs.
        controller.pause().stop().destroy();
        System.out.println("meeting page destroyed");
    }
}
