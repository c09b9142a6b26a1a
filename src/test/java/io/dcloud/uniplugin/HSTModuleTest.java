/*
 * Drives HSTModule as the uni-app host would. Before each test, setUp resets the shared native
 * core, seeds its meeting platform with one account and two rooms, and starts the platform's local
 * server. It then builds a host Activity and gives the module a UniSDKInstance whose global events
 * are recorded. Async module calls answer through a callback that appends to results, and await
 * takes answers in arrival order, so every async call must be followed by exactly one await. The
 * tests cover SDK init, account and guest logins, room passwords, leaving a meeting, the
 * manifest's declarations and how settings are stored.
 */
package io.dcloud.uniplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.sdk.OpenApiTest;
import com.example.meetingdemo.R;
import com.example.meetingdemo.dialog.InputPasswordDialog;
import com.example.meetingdemo.model.MeetingSettingsCacheListener;
import com.example.meetingdemo.ui.MobileMeetingActivity;
import com.ixrodor.meeting.GlobalConfig;
import com.ixrodor.meeting.modules.VncSendService;

import io.dcloud.feature.uniapp.common.UniSDKInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import nativecore.NativeCore;
import platform.MeetingPlatform;

/**
 * HSTModule as the uni-app host drives it, against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class HSTModuleTest {

    /**
     * Answers of async calls in arrival order; an answer nobody awaits would be read by the next
     * await and throw every later assertion off by one.
     */
    private final List<Object> results = new ArrayList<>();
    /**
     * Only the params of each global event are kept; the listener drops the event name, so tests
     * read the name from params.
     */
    private final List<Map<String, Object>> hstEvents = new ArrayList<>();
    private Activity host;
    private HSTModule module;
    /**
     * The port the platform server listens on; init passes it to the module as a string.
     */
    private int port;

    @Before
    public void setUp() {
        // Stops the previous test's server and starts from empty state, so accounts, rooms and
        // login caches never carry over.
        NativeCore.reset();
        MeetingPlatform platform = NativeCore.get().platform;
        // These must equal the client id and secret that init sends, or the platform would refuse
        // the client.
        platform.clientId = "app-key";
        platform.clientSecret = "app-secret";
        // Account "alice" with password "secret"; room 880001 belongs to it and has no password,
        // while room 880002 has no owner and the password "1234".
        platform.addAccount("alice", "secret", 501, "Alice", 7);
        platform.addRoom(880001, "Alice's room", "", "alice");
        platform.addRoom(880002, "Board room", "1234", null);
        port = platform.start();
        // setup() takes the Activity through create, start and resume, so it can start pages and
        // show dialogs.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        module = new HSTModule();
        // Set directly, before any call, as the host does before JS reaches the module.
        module.mUniSDKInstance = new UniSDKInstance(host);
        module.mUniSDKInstance.setGlobalEventListener((name, params) -> hstEvents.add(params));
    }

    private JSONObject init(String address, String port) {
        JSONObject options = new JSONObject();
        options.put("sp_key_server_address", address);
        options.put("sp_key_server_port", port);
        options.put("sp_key_client_id", "app-key");
        options.put("sp_key_client_secret", "app-secret");
        // results::add serves as the UniJSCallback, so each answer lands in results.
        module.initSDKAsyncFunc(options, results::add);
        return await();
    }

    private JSONObject await() {
        // Waits through OpenApiTest.waitFor until an answer has arrived, then removes the oldest
        // one and casts it to the fastjson JSONObject the module answers with.
        OpenApiTest.waitFor(() -> !results.isEmpty());
        return (JSONObject) results.remove(0);
    }

    private void initOnStandIn() {
        JSONObject data = init("127.0.0.1", String.valueOf(port));
        // The whole answer becomes the failure message, so a failed init shows what the module
        // actually said.
        assertTrue(data.toString(), data.containsKey("onSuccess"));
    }

    private JSONObject guestJoin(long roomId, String roomPwd) {
        JSONObject options = new JSONObject();
        options.put("roomId", String.valueOf(roomId));
        options.put("nickName", "Guest");
        options.put("roomPwd", roomPwd);
        module.anonymousLoginAsyncFunc(options, results::add);
        return await();
    }

    @Test
    public void initAnswersWithTheServerCheck() {
        // A malformed address (two dots in a row) still answers code "success"; the rejection only
        // shows in onFailed. The second init repeats the call so each of the two answers can be
        // checked on its own.
        assertEquals("success", init("meeting..example", "1089").getString("code"));
        assertEquals("服务器格式错误", init("meeting..example", "1089").getString("onFailed"));

        // With no options at all the answer names "configCenter" as the failure, and afterwards
        // the login caches must hold this server address and port.
        module.initSDKAsyncFunc(new JSONObject(), results::add);
        assertEquals("{\"code\":\"success\",\"onFailed\":\"configCenter\"}", await().toString());
        assertEquals("meeting.example", ConfDataContainer.getInstance().getLoginInfoFromCache().strLastServerAddr);
        assertEquals(1089, ConfDataContainer.getInstance().getLoginNetworkParamFromCache().dwServerPort);
    }

    /**
     * Does not await, so each caller awaits the answer itself and can inspect it.
     */
    private void accountLogin(String userPwd, String roomId) {
        JSONObject options = new JSONObject();
        options.put("userName", "alice");
        options.put("userPwd", userPwd);
        options.put("roomId", roomId);
        module.realNameLoginAsyncFunc(options, results::add);
    }

    @Test
    public void realNameLoginJoinsAndOpensTheMeetingPageForAResult() {
        initOnStandIn();
        accountLogin("secret", "880001");
        assertEquals("{\"onStart\":true,\"onSuccess\":true}", await().toString());
        // The account login starts the page for a result, so it is read with
        // getNextStartedActivityForResult, and it carries the room-id anonymous-login extra even
        // though this is an account login.
        Intent page = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(MobileMeetingActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getBooleanExtra("EXTRA_ANONYMOUS_LOGIN_WITH_ROOMID", false));
    }

    @Test
    public void aWrongAccountPasswordFailsWithAToast() {
        initOnStandIn();
        accountLogin("wrong", "880001");
        JSONObject data = await();
        // A wrong password must answer both onBlockFailed and onFailed, show a toast, and start no
        // page at all.
        assertTrue(data.toString(), data.getBooleanValue("onBlockFailed"));
        assertTrue(data.getBooleanValue("onFailed"));
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void guestJoinOpensTheMeetingPage() {
        initOnStandIn();
        assertEquals("{\"onStart\":true,\"onSuccess\":true}", guestJoin(880001, "").toString());
        // A guest join starts the page with a plain start rather than for a result, and marks it
        // with EXTRA_ANONYMOUS_LOGIN.
        Intent page = shadowOf(host).getNextStartedActivity();
        assertTrue(page.getBooleanExtra("EXTRA_ANONYMOUS_LOGIN", false));
    }

    @Test
    public void roomPasswordIsAskedAgainAfterAWrongOne() {
        initOnStandIn();
        JSONObject options = new JSONObject();
        options.put("roomId", "880002");
        options.put("nickName", "Guest");
        // Room 880002 needs "1234"; an empty password must bring up InputPasswordDialog instead of
        // an answer.
        options.put("roomPwd", "");
        module.anonymousLoginAsyncFunc(options, results::add);
        OpenApiTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof InputPasswordDialog);
        InputPasswordDialog dialog = (InputPasswordDialog) ShadowDialog.getLatestDialog();
        // "0000" is wrong, so the next step waits until the check_password toast appears.
        answer(dialog, "0000");
        OpenApiTest.waitFor(() -> host.getString(R.string.check_password).equals(ShadowToast.getTextOfLatestToast()));
        // The same dialog object is answered again, so the module has to show it again after the
        // wrong password; answer waits for that before typing.
        answer(dialog, "1234");
        assertEquals("{\"onStart\":true,\"onSuccess\":true}", await().toString());
    }

    private void answer(InputPasswordDialog dialog, String password) {
        OpenApiTest.waitFor(dialog::isShowing);
        // The password field is the first child of the dialog's custom-view container,
        // android.R.id.custom.
        EditText field = (EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        field.setText(password);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void testSyncFuncAnswersSuccess() {
        // A sync call returns its answer directly instead of through a callback.
        assertEquals("{\"code\":\"success\"}", module.testSyncFunc().toString());
    }

    @Test
    public void leavingFromThePageFiresHstEventAndReturnsARespond() {
        initOnStandIn();
        guestJoin(880001, "");
        // The guest join's page Intent is used to build the real MobileMeetingActivity, so the
        // page runs against the joined room.
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<MobileMeetingActivity> controller = Robolectric.buildActivity(MobileMeetingActivity.class, intent).setup();
        MobileMeetingActivity page = controller.get();
        // Waits until the participant list has text, which is taken as the sign that the page has
        // entered the room.
        OpenApiTest.waitFor(() -> ((TextView) page.findViewById(R.id.meeting_participants)).getText().length() > 0);
        assertEquals("Alice's room", ((TextView) page.findViewById(R.id.meeting_room_name)).getText().toString());

        leaveThroughTheMenu(page);
        // Leaving fires exactly one leaveMeeting event, whose data is the room id as a long.
        assertEquals("leaveMeeting", hstEvents.get(0).get("name"));
        assertEquals(880001L, hstEvents.get(0).get("data"));

        // Hands the page's result code and Intent back to the module, as the host does for pages
        // started for a result.
        module.onActivityResult(HSTModule.REQUEST_CODE, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // The module logs the returned page under the tag "TestModule", and that must be the first
        // log line under this tag.
        assertTrue(ShadowLog.getLogsForTag("TestModule").get(0).msg.startsWith("原生页面返回----"));
        // The room's teardown runs before Android destroys the finished page.
        ShadowLooper.idleMainLooper();
        // Runs the rest of the lifecycle so the page is torn down inside this test and not in a
        // later one.
        controller.pause().stop().destroy();
    }

    private void leaveThroughTheMenu(MobileMeetingActivity page) {
        // Opens the page's "more" menu; its first item leaves the meeting, and the wait ends once
        // the page is finishing.
        page.findViewById(R.id.meeting_more).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        OpenApiTest.waitFor(page::isFinishing);
    }

    @Test
    public void aLoginWithoutARoomOpensAPageWithNoMeeting() {
        initOnStandIn();
        accountLogin("secret", "");
        assertEquals("{\"onStart\":true,\"onSuccess\":true}", await().toString());
        // With an empty roomId the page still opens, but its room name is empty.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        MobileMeetingActivity page = Robolectric.buildActivity(MobileMeetingActivity.class, intent).setup().get();
        assertEquals("", ((TextView) page.findViewById(R.id.meeting_room_name)).getText().toString());
        leaveThroughTheMenu(page);
        // Leaving a page with no meeting answers with the meeting_no_room text in "respond" and
        // fires no global event.
        assertEquals(host.getString(R.string.meeting_no_room), shadowOf(page).getResultIntent().getStringExtra("respond"));
        assertTrue(hstEvents.isEmpty());

        // A guest join afterwards must still reach the room, so the empty-room page must leave
        // nothing behind that blocks a later join.
        guestJoin(880001, "");
        page = Robolectric.buildActivity(MobileMeetingActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("Alice's room", ((TextView) page.findViewById(R.id.meeting_room_name)).getText().toString());
    }

    @Test
    public void aGuestJoinOfAnUnknownRoomToastsThatItDoesNotExist() {
        initOnStandIn();
        // An unknown room id answers onFailed and toasts the room-not-exist message instead of
        // opening a page.
        assertEquals("{\"onStart\":true,\"onFailed\":true}", guestJoin(999999, "").toString());
        assertEquals(host.getString(R.string.error_room_id_not_exist), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theManifestDeclaresTheCaptureServiceAndThePermissions() throws Exception {
        ServiceInfo service = host.getPackageManager().getServiceInfo(new ComponentName(host, VncSendService.class), 0);
        // The screen-capture service must not be exported and must declare the media-projection
        // foreground service type.
        assertFalse(service.exported);
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION, service.getForegroundServiceType());
        List<String> permissions = Arrays.asList(host.getPackageManager()
                .getPackageInfo(host.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // The failure message lists every permission the manifest requests.
        assertTrue(permissions.toString(), permissions.containsAll(Arrays.asList(Manifest.permission.INTERNET,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.FOREGROUND_SERVICE_MEDIA_PROJECTION)));
    }

    @Test
    public void settingsGoToMemoryAndDisk() {
        MeetingSettingsCacheListener listener = new MeetingSettingsCacheListener(host);
        // Each known key goes both to GlobalConfig in memory and to the "meeting_settings"
        // SharedPreferences file.
        listener.onSettingsChanged("capture_flip", true);
        listener.onSettingsChanged("BEAUTY_LEVEL", 3);
        listener.onSettingsChanged("AUDIO_DATA", true);
        // The unknown key must not throw; nothing is asserted about it afterwards.
        listener.onSettingsChanged("unknown", "ignored");
        assertTrue(GlobalConfig.getInstance().isHorFlip());
        assertEquals(3, GlobalConfig.getInstance().getBeautyLevel());
        SharedPreferences saved = host.getSharedPreferences("meeting_settings", Context.MODE_PRIVATE);
        assertTrue(saved.getBoolean("capture_flip", false));
        assertEquals(3, saved.getInt("BEAUTY_LEVEL", 0));
        // AUDIO_DATA is only checked on disk.
        assertTrue(saved.getBoolean("AUDIO_DATA", false));
    }
}
