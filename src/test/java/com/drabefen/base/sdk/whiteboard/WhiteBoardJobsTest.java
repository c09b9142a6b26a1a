/*
 * Drives the whiteboard features end to end: each test starts a meeting through SdkManager and
 * asks the whiteboard manager to create, open, draw on, turn, save, switch or close boards. It
 * then checks three places at once: the engine's record of each board in NativeCore, the client's
 * WhiteBoard objects and their bitmaps, and the ordered strings the two listeners append to
 * events. Work crosses between the main thread and the whiteboard thread, so settle has to run
 * after any call before its effects are asserted. Otherwise assertions see stale state.
 */
package com.drabefen.base.sdk.whiteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;

import com.drabefen.base.sdk.SdkManager;
import com.drabefen.base.sdk.audio.AudioManager;
import com.drabefen.base.sdk.meeting.MeetingManager;
import com.drabefen.nativeapi.adaptor.Platform;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;
import com.drabefen.nativeapi.adaptor.WbFileListItem;
import com.ixrodor.meeting.Terminal;
import com.ixrodor.meeting.entities.BaseShareBean;
import com.ixrodor.meeting.entities.WhiteBoard;
import com.ixrodor.meeting.interfaces.IWhiteBoardOperation;
import com.ixrodor.meeting.listeners.ShareModelListener;
import com.ixrodor.meeting.listeners.WbCreateListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import nativecore.NativeCore;
import nativecore.NativeRoom;
import nativecore.NativeWhiteBoard;

/**
 * The whiteboard jobs through WBShareManager and the operation it hands out, against the stand-in
 * room and whiteboard engine; bitmaps are real (native graphics).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WhiteBoardJobsTest {

    /**
     * Mode values passed to onTouch; the assertions show that 7 sends a pencil object, 8 a
     * mask-pencil object and 2 erases what the stroke crosses.
     */
    private static final int PEN = 7;
    private static final int HIGHLIGHTER = 8;
    private static final int ERASER = 2;

    private NativeRoom room;
    private NativeWhiteBoard engine;
    private WBShareManager boards;
    /**
     * Every listener callback appends one string here, so a test can assert the exact order of
     * create, tab and state callbacks; start clears it once setup is done.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Boards handed to onWbCreated, in order; opening the same server file twice appends the same
     * object twice.
     */
    private final List<WhiteBoard> created = new ArrayList<>();

    private final WbCreateListener createListener = new WbCreateListener() {
        @Override
        public void onWbCreated(WhiteBoard whiteBoard) {
            created.add(whiteBoard);
            events.add("created " + whiteBoard.getTitle());
        }

        @Override
        public void onWbCreateFailed(int code) {
            events.add("failed " + code);
        }
    };

    private final ShareModelListener shareListener = new ShareModelListener() {
        @Override
        public void onShareTabChanged(int changeState, BaseShareBean shareBean) {
            events.add("tab " + changeState + " " + shareBean.getId());
        }

        @Override
        public void onNoSharing() {
            events.add("no sharing");
        }

        @Override
        public void onWhiteBoardStateChanged(WhiteBoard whiteBoard, int changeState) {
            events.add("state " + changeState);
        }
    };

    /**
     * Builds a room user whose user name and nick name are both name, marked as an Android mobile
     * terminal; right is cast to a byte, so only values that fit in a byte keep their meaning.
     */
    private static RoomUserInfo user(long id, String name, int right) {
        RoomUserInfo user = new RoomUserInfo();
        user.dwUserID = id;
        user.strUserName = name;
        user.strNickName = name;
        user.userRight = (byte) right;
        user.terminalType = RoomUserInfo.MOBILE_ANDROID;
        return user;
    }

    /** Starts the meeting with the local user 1 in the given role and bob (2) as attender. */
    private void start(int localRight) {
        room = NativeCore.get().room;
        engine = NativeCore.get().whiteboard;
        RoomInfo info = new RoomInfo();
        info.dwRoomID = 1001;
        info.strRoomName = "Weekly";
        // The local user is entered into the engine's room with the requested right before the SDK
        // and its managers are started.
        room.enter(info, user(1, "me", localRight));
        SdkManager sdk = SdkManager.getInstance();
        sdk.initSdk(RuntimeEnvironment.getApplication(), "app-key", "app-secret");
        ((AudioManager) sdk.queryManager("audio")).initAudioRes(RuntimeEnvironment.getApplication());
        ((MeetingManager) sdk.queryManager("meeting")).startMeetingRoom();
        boards = sdk.queryManager("whiteboard");
        boards.addWhiteBoardListener(shareListener);
        // Bob joins after the whiteboard listener is registered, and the main looper is drained so
        // his join callbacks run before events is cleared; each test then sees only what it
        // triggers.
        room.join(user(2, "bob", RoomUserInfo.USERRIGHT_ATTENDER));
        ShadowLooper.idleMainLooper();
        events.clear();
    }

    @Before
    public void setUp() {
        // NativeCore.reset gives every test a new room and engine, so board ids again start at 101
        // and no board of an earlier test remains.
        NativeCore.reset();
        start(RoomUserInfo.USERRIGHT_ATTENDER);
    }

    @After
    public void tearDown() {
        // Terminal.init sets a global platform, and one test switches to X6, so ANDROID is
        // restored after every test whatever it changed.
        Terminal.init(Platform.ANDROID);
    }

    /**
     * Looks the whiteboard looper up by thread name; the alive check skips loopers whose thread
     * has ended, and the test fails at once if no such thread runs.
     */
    private static Looper boardThread() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper.getThread().getName().equals("white_board_thread") && looper.getThread().isAlive()) {
                return looper;
            }
        }
        throw new AssertionError("no whiteboard thread");
    }

    /**
     * Runs what the main thread and the whiteboard thread have to do, the whiteboard thread's
     * 200 ms delayed redraws and delete batches included.
     */
    private static void settle() {
        // Three rounds let work hop between the threads several times, such as a job posted to the
        // whiteboard thread whose result is posted back to main; each idleFor also runs jobs
        // delayed by up to 200 ms. The last main idle delivers the final replies to the listeners.
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper();
            shadowOf(boardThread()).idleFor(Duration.ofMillis(200));
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the newest board in created, so onWbCreated must have run during settle; if the
     * create failed, created may be empty and get(-1) throws.
     */
    private WhiteBoard createBoard(String name) {
        boards.createEmptyWhiteBoard(name, createListener);
        settle();
        return created.get(created.size() - 1);
    }

    /** Shows the board in a view of the page's size, which enables touch. */
    private IWhiteBoardOperation show(WhiteBoard board) {
        // An identity matrix and a view exactly the page's size make view coordinates equal page
        // pixels, so a touch at (150, 125) is checked on bitmap pixel (150, 125).
        IWhiteBoardOperation operation = boards.getCurrentWhiteBoardOperation();
        Bitmap view = Bitmap.createBitmap(board.getBitmap().getWidth(), board.getBitmap().getHeight(), Bitmap.Config.ARGB_8888);
        operation.onDraw(board, new Canvas(view), new Matrix(), new Rect(0, 0, view.getWidth(), view.getHeight()));
        return operation;
    }

    /** A touch from (x0, y0) through the middle to (x1, y1) with the given mode. */
    private static void stroke(IWhiteBoardOperation operation, WhiteBoard board, int mode, int color, int x0, int y0, int x1, int y1) {
        // Four events 10 ms apart, all with width 4: down, a move to the midpoint, a move to the
        // end, and up. For (100, 100) to (300, 200) the midpoint is (200, 150); the sums are
        // divided as floats, so an odd sum keeps its half.
        operation.onTouch(board, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0), mode, color, 4);
        operation.onTouch(board, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2f, (y0 + y1) / 2f, 0), mode, color, 4);
        operation.onTouch(board, MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x1, y1, 0), mode, color, 4);
        operation.onTouch(board, MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, x1, y1, 0), mode, color, 4);
        settle();
    }

    /**
     * Writes a solid-colour PNG of the given size into the cache folder, replacing a file of the
     * same name, and returns it.
     */
    private static File picture(String name, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Sets the file's length without writing content, so it holds size zero bytes; this is enough
     * for the checks on existence, length and extension.
     */
    private static File file(String name, long size) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        return file;
    }

    /**
     * A two-point pencil object of width 4 whose id and colour keep their defaults; tests set id
     * from engine.addObject when the engine must know the object.
     */
    private static WBGraphics.WBPencilGraphics line(int x0, int y0, int x1, int y1) {
        WBGraphics.WBPencilGraphics line = new WBGraphics.WBPencilGraphics();
        line.objType = WBGraphics.WBObjectType.WB_OBJECT_TYPE_PENCIL.getValue();
        line.point = new Point[]{new Point(x0, y0), new Point(x1, y1)};
        line.pointWidth = 4;
        return line;
    }

    // ---- the jobs ----

    @Test
    public void anEmptyBoardIsOpenedByTheEngineAndShown() {
        // An empty board needs no file and is shown as soon as the engine has opened it.
        WhiteBoard board = createBoard("Plan");

        // The engine record shows that local user 1 opened the board with the same right index the
        // client holds, and with no file name.
        NativeWhiteBoard.Board opened = engine.boards.get(board.getId());
        assertEquals(1, opened.userId);
        assertEquals(board.getRightIndex(), opened.rightIndex);
        assertNull(opened.fileName);
        // The title is the given name with a counter appended: Plan becomes Plan 1.
        assertEquals("Plan 1", board.getTitle());
        assertEquals(1, board.getTotalPage());
        assertSame(board, boards.getActiveShareBean());
        assertEquals(Color.WHITE, board.getBitmap().getPixel(0, 0));
        // The create listener is told first, then two tab changes are reported for board 101, the
        // first id the engine hands out.
        assertEquals("[created Plan 1, tab 20001 101, tab 20003 101]", events.toString());
    }

    @Test
    public void aLocalPictureBecomesABoardOfItsSize() throws IOException {
        File photo = picture("photo.png", 640, 480, Color.BLUE);
        boards.openLocalWb(photo.getPath(), createListener);
        settle();

        WhiteBoard board = created.get(0);
        // The engine is given only the file's name and the picture's 640-pixel width, while the
        // client keeps the full path and the 480-pixel height.
        assertEquals("photo.png", engine.boards.get(board.getId()).fileName);
        assertEquals(640, engine.boards.get(board.getId()).pageSize.cx);
        assertEquals(photo.getPath(), board.getLocalPath());
        assertEquals(480, board.getBitmap().getHeight());
        assertEquals(Color.BLUE, board.getBitmap().getPixel(10, 10));
    }

    @Test
    public void aServerFileIsOpenedOnceAndReceivedAsThePagesPicture() throws IOException {
        // serverFiles maps a file guid to the PNG the engine delivers when the client requests
        // that file.
        engine.serverFiles.put("{F1}", picture("map.png", 320, 240, Color.GREEN));
        WbFileListItem item = new WbFileListItem();
        item.guidFile = "{F1}";
        item.wszFileName = "map.png";
        boards.openServerWb(item, createListener);
        settle();
        // The second open of the same guid adds nothing to the engine; the listener gets the
        // already open board again, and only a created event is appended.
        boards.openServerWb(item, createListener);
        settle();

        assertEquals(1, engine.boards.size());
        WhiteBoard board = created.get(0);
        assertSame(board, created.get(1));
        assertEquals(Color.GREEN, board.getBitmap().getPixel(10, 10));
        assertEquals("[created map.png, tab 20001 101, tab 20003 101, state 6, state 6, state 8, state 8, created map.png]",
                events.toString());
    }

    @Test
    public void aLocalDocumentIsConvertedIntoABoard() throws IOException {
        // A .pdf of 2048 zero bytes goes through conversion and ends as a one-page board with id
        // 101 in state 8.
        File notes = file("notes.pdf", 2048);
        boards.openLocalWb(notes.getPath(), createListener);
        settle();

        WhiteBoard board = created.get(0);
        assertEquals(101, board.getId());
        assertEquals("notes.pdf", engine.boards.get(101L).fileName);
        assertEquals(8, board.getState());
        assertEquals(1, board.getTotalPage());
        // The first three events are the create and the two tab changes; the conversion's state
        // changes follow them.
        assertEquals("[state 4, state 4, state 8]", events.subList(3, 6).toString());
    }

    @Test
    public void penAndHighlighterStrokesAreDrawnAndSent() {
        WhiteBoard board = createBoard("Plan");
        // An X6 terminal draws strokes smoothed, through PaintComputationalUtil and LineCalculator.
        Terminal.init(Platform.X6);
        // settle after show lets anything the first draw started on the whiteboard thread finish
        // before the first touch.
        IWhiteBoardOperation operation = show(board);
        settle();
        stroke(operation, board, PEN, Color.RED, 100, 100, 300, 200);
        stroke(operation, board, HIGHLIGHTER, Color.BLUE, 100, 400, 300, 500);

        // The engine keeps a page's objects in arrival order, so index 0 is the pen stroke and
        // index 1 the highlighter stroke.
        List<WBGraphics.WBGraphicsObj> sent = new ArrayList<>(engine.boards.get(board.getId()).pages.get(0).values());
        assertEquals(WBGraphics.WBObjectType.WB_OBJECT_TYPE_PENCIL.getValue(), sent.get(0).objType);
        assertEquals(WBGraphics.WBObjectType.WB_OBJECT_TYPE_MASKPENCIL.getValue(), sent.get(1).objType);
        // Four touch events for the pen become three points in the object that is sent.
        assertEquals(3, ((WBGraphics.WBLineGraphics) sent.get(0)).point.length);
        // (150, 125) lies halfway from the start (100, 100) to the midpoint (200, 150), a line of
        // slope one half, so it is on the red stroke.
        assertEquals(Color.RED, board.getBitmap().getPixel(150, 125));
        assertEquals(0xFF8482FF, board.getBitmap().getPixel(150, 425));
        assertEquals(2, board.getWbPageData().graphicsobjList.length);
    }

    @Test
    public void theEraserTakesStrokesOffAPictureAndTheEngine() throws IOException {
        boards.openLocalWb(picture("photo.png", 640, 480, Color.BLUE).getPath(), createListener);
        settle();
        WhiteBoard board = created.get(0);
        // An object without points, of a kind this client cannot draw, lies first on the page.
        WBGraphics.WBGraphicsObj unknown = new WBGraphics.WBGraphicsObj();
        // The engine gives the object an id on page 1 and then announces it, as it would an object
        // drawn by another user.
        unknown.objType = 10;
        unknown.id = engine.addObject(board.getId(), 1, unknown);
        engine.post(n -> n.onAddWBObject(board.getId(), unknown.objType, unknown));
        settle();
        IWhiteBoardOperation operation = show(board);
        stroke(operation, board, PEN, Color.RED, 100, 100, 300, 200);
        stroke(operation, board, PEN, Color.RED, 100, 300, 300, 400);

        // The eraser path from (190, 140) to (210, 160) crosses the first red stroke at its
        // midpoint (200, 150); the second stroke lies between y 300 and 400 and is not touched.
        stroke(operation, board, ERASER, 0, 190, 140, 210, 160);

        // Two objects remain in the engine and on the client: the object without points and the
        // second stroke.
        assertEquals(2, engine.boards.get(board.getId()).pages.get(0).size());
        assertEquals(2, board.getWbPageData().graphicsobjList.length);
        // Where the first stroke was erased, the picture's blue shows again, while the second
        // stroke's midpoint stays red.
        assertEquals(Color.BLUE, board.getBitmap().getPixel(200, 150));
        assertEquals(Color.RED, board.getBitmap().getPixel(200, 350));
    }

    @Test
    public void pagesOfAnotherUsersDocumentAreTurned() {
        // User 2 opens a three-page document and the engine returns its board id; the board starts
        // on page 1.
        long id = engine.openByOther(2, "Slides.pdf", 3);
        settle();
        IWhiteBoardOperation operation = boards.getCurrentWhiteBoardOperation();

        // Each turn returns 0 and moves the engine's page: next goes to 2 and previous back to 1,
        // and the client board follows the engine.
        assertEquals(0, operation.nextPage(id));
        assertEquals(2, engine.boards.get(id).currentPage);
        assertEquals(0, operation.previousPage(id));
        assertEquals(1, engine.boards.get(id).currentPage);
        assertEquals(1, ((WhiteBoard) boards.getActiveShareBean()).getCurrentPage());
    }

    @Test
    public void aBoardIsTurnedAQuarterAtATime() {
        WhiteBoard board = createBoard("Plan");
        // A turn of 90 degrees is stored as one quarter turn in the engine and as 90 degrees on
        // the client.
        boards.rotateByAngle(board, 90);
        settle();

        assertEquals(90, board.getDegrees());
        // After the turn the bitmap is 720 wide; the same empty board is 1280 wide when saved
        // unturned.
        assertEquals(720, board.getBitmapWidth());
        assertEquals(1, engine.boards.get(board.getId()).quarterTurns);
        boards.rotateByAngle(board, -90);
        // A turn of -90 takes the engine back to zero quarter turns.
        assertEquals(0, engine.boards.get(board.getId()).quarterTurns);
    }

    @Test
    public void aBoardIsSavedAsAJpegInPictures() {
        WhiteBoard board = createBoard("Plan");
        // Saving needs mounted external storage and an existing Pictures folder. mkdirs must
        // succeed, so the folder is new and afterwards holds only the saved file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        assertTrue(pictures.mkdirs());

        assertEquals(0, boards.saveWb(board));
        String[] saved = pictures.list();
        // The name is wb_, eight digits, an underscore, the board id 101 and (1), with a .jpg
        // extension; on a mismatch the assertion message shows the actual name.
        assertTrue(saved[0], saved[0].matches("wb_\\d{8}_101\\(1\\)\\.jpg"));
        BitmapFactory.Options image = new BitmapFactory.Options();
        image.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only the header, which is enough to confirm JPEG output 1280
        // pixels wide.
        BitmapFactory.decodeFile(new File(pictures, saved[0]).getPath(), image);
        assertEquals("image/jpeg", image.outMimeType);
        assertEquals(1280, image.outWidth);
    }

    @Test
    public void tabsSwitchBetweenBoards() {
        WhiteBoard first = createBoard("Plan");
        createBoard("Plan");
        // Cleared once both boards exist, so only the switch's own callbacks are compared.
        events.clear();

        // The switch to board 101 reports one tab change and makes the board active on the client
        // and in the engine; both boards stay in the tab list.
        boards.switchShareTab(first.getId());
        settle();
        assertSame(first, boards.getActiveShareBean());
        assertEquals(2, boards.getShareBeans().size());
        assertEquals(first.getId(), engine.activeId);
        assertEquals("[tab 20003 101]", events.toString());
    }

    @Test
    public void closingABoardShowsTheOneBefore() {
        WhiteBoard first = createBoard("Plan");
        WhiteBoard second = createBoard("Plan");
        events.clear();

        // Closing board 102 returns 0 and reports tab 20002 for 102 and then 20003 for 101, which
        // becomes active again; the engine keeps only board 101.
        assertEquals(0, boards.closeWhiteBoard(second.getId()));
        settle();
        assertEquals("[tab 20002 102, tab 20003 101]", events.toString());
        assertEquals("[101]", engine.boards.keySet().toString());
        assertSame(first, boards.getActiveShareBean());
    }

    @Test
    public void stoppingClosesEveryBoard() {
        createBoard("Plan");
        createBoard("Plan");
        events.clear();

        // Stopping reports tab 20002 for each board in creation order and then no sharing once;
        // neither the engine nor the client keeps any board or active bean.
        boards.stopShareWhiteBoard();
        settle();
        assertTrue(engine.boards.isEmpty());
        assertTrue(boards.getShareBeans().isEmpty());
        assertNull(boards.getActiveShareBean());
        assertEquals("[tab 20002 101, tab 20002 102, no sharing]", events.toString());
    }

    @Test
    public void aRemovedListenerHearsNoMore() {
        // With the share listener removed, only the create listener, which is passed with each
        // call, still appends events.
        boards.removeWhiteBoardListener(shareListener);
        createBoard("Plan");
        assertEquals("[created Plan 1]", events.toString());
    }

    // ---- boards of other users ----

    @Test
    public void anotherUsersServerFileArrivesIsReceivedAndCloses() throws IOException {
        engine.serverFiles.put("{F2}", picture("chart.png", 320, 240, Color.GREEN));
        WbFileListItem item = new WbFileListItem();
        item.guidFile = "{F2}";
        item.wszFileName = "chart.png";
        // openServer opens guid F2 as user 2 with right index 7, so the board arrives as another
        // user's shared file.
        long id = engine.openServer(2, 7, item);
        settle();

        WhiteBoard board = (WhiteBoard) boards.getActiveShareBean();
        assertEquals(2, board.getUserId());
        assertEquals(7, board.getRightIndex());
        assertEquals("chart.png", board.getTitle());
        // onAddWB announces the page count, not a document type.
        assertEquals(0, board.getDocType());
        assertEquals(Color.GREEN, board.getBitmap().getPixel(10, 10));
        // Closing it in the engine reaches the client as tab 20002 and then no sharing, because it
        // was the only board.
        engine.close(id);
        settle();
        assertEquals("[tab 20001 101, tab 20003 101, state 6, state 6, state 8, state 8, tab 20002 101, no sharing]",
                events.toString());
    }

    @Test
    public void objectsOfOthersLandOnThePageShown() {
        long id = engine.openByOther(2, "Slides.pdf", 2);
        settle();
        // The page is turned to 2 before the object is added on page 2, so the object lands on the
        // page the client shows; line keeps its default colour, which is drawn black.
        engine.post(n -> n.onSetCurPage(id, 2));
        WBGraphics.WBPencilGraphics line = line(100, 100, 300, 200);
        line.id = engine.addObject(id, 2, line);
        engine.post(n -> n.onAddWBObject(id, line.objType, line));
        settle();
        WhiteBoard board = (WhiteBoard) boards.getActiveShareBean();
        assertEquals(2, board.getCurrentPage());
        assertEquals(Color.BLACK, board.getBitmap().getPixel(200, 150));

        // moved carries the id of line, so the modify replaces that object rather than adding one;
        // the page then holds the posted object itself.
        WBGraphics.WBPencilGraphics moved = line(100, 400, 300, 500);
        moved.id = line.id;
        engine.post(n -> n.onModifyWBObject(id, moved.objType, moved));
        settle();
        assertSame(moved, board.getWbPageData().graphicsobjList[0]);
        assertEquals(Color.BLACK, board.getBitmap().getPixel(200, 450));

        // Removing by id empties the page, and the spot is redrawn in the page's white.
        engine.post(n -> n.onRemoveWBObject(id, moved.objType, moved.id));
        settle();
        assertEquals(0, board.getWbPageData().graphicsobjList.length);
        assertEquals(Color.WHITE, board.getBitmap().getPixel(200, 450));
    }

    @Test
    public void dataWithoutPagesKeepsThePageShown() {
        long id = engine.openByOther(2, "Slides.pdf", 1);
        settle();
        // The document has no page vector, so the page shown stays at 1.
        WbData.PWBData data = new WbData.PWBData();
        data.document = new WbData.WBDocData();
        engine.post(n -> n.onInitWB(id, data));
        settle();
        assertEquals(1, ((WhiteBoard) boards.getActiveShareBean()).getCurrentPage());
    }

    @Test
    public void aScaledDownPageKeepsItsPointsWithoutItsBackgroundAndTakesObjectsWithoutPoints() {
        // No settle runs between the posts, so one settle handles the initialisation, the
        // background and the new object in posting order.
        long id = engine.openByOther(2, "Map.png", 1);
        WbData.WBPageData page = new WbData.WBPageData();
        page.pageIndex = 1;
        page.pageSize = new WbData.Size();
        // The page is 4000 by 2200 and the client scales it down; the first point (1000, 1000)
        // comes back as (500, 500), half its value.
        page.pageSize.cx = 4000;
        page.pageSize.cy = 2200;
        page.graphicsobjList = new WBGraphics.WBGraphicsObj[]{line(1000, 1000, 3000, 2000)};
        WbData.PWBData data = new WbData.PWBData();
        data.document = new WbData.WBDocData();
        data.document.pageVector = new WbData.WBPageData[]{page};
        engine.post(n -> n.onInitWB(id, data));
        // The received background picture does not become a page object, so the object without
        // points follows the line at index 1.
        WBGraphics.WBPictureGraphics background = new WBGraphics.WBPictureGraphics();
        background.fileName = "Map.png";
        background.fileGuid = "{F3}";
        engine.post(n -> n.onRecvSubFileComplete(id, "{F3}", 0, background));
        WBGraphics.WBGraphicsObj unknown = new WBGraphics.WBGraphicsObj();
        unknown.objType = 10;
        engine.post(n -> n.onAddWBObject(id, unknown.objType, unknown));
        settle();

        WBGraphics.WBGraphicsObj[] objects = ((WhiteBoard) boards.getActiveShareBean()).getWbPageData().graphicsobjList;
        assertEquals(new Point(500, 500), ((WBGraphics.WBPencilGraphics) objects[0]).point[0]);
        assertSame(unknown, objects[1]);
    }

    @Test
    public void backgroundAndTurnOfOthersAreShown() {
        long id = engine.openByOther(2, "Slides.pdf", 1);
        settle();
        // The engine's colours are 0x00BBGGRR, with a transparency apart.
        engine.post(n -> n.onSetWBBkColor(id, 0x0000FF, 0));
        engine.post(n -> n.onSetRotateAngle(id, 90));
        settle();

        WhiteBoard board = (WhiteBoard) boards.getActiveShareBean();
        // 0x0000FF has red in its lowest byte, so the page fills with Color.RED, and the 90-degree
        // turn reaches the board's degrees.
        assertEquals(Color.RED, board.getBitmap().getPixel(10, 10));
        assertEquals(90, board.getDegrees());
    }

    // ---- rules ----

    @Test
    public void openLocalRefusesWhatItCannotShare() throws IOException {
        // Only the create listener records. A missing file, an empty one, one of 30 MB and an
        // unknown extension are refused with 3, 4, 5 and 2, in call order.
        boards.removeWhiteBoardListener(shareListener);
        File folder = RuntimeEnvironment.getApplication().getCacheDir();
        boards.openLocalWb(new File(folder, "gone.png").getPath(), createListener);
        boards.openLocalWb(file("empty.png", 0).getPath(), createListener);
        boards.openLocalWb(file("huge.png", 30L * 1024 * 1024).getPath(), createListener);
        boards.openLocalWb(file("notes.xyz", 10).getPath(), createListener);
        // The first document's conversion waits for the whiteboard thread; a second one is refused.
        shadowOf(boardThread()).pause();
        boards.openLocalWb(file("notes.pdf", 10).getPath(), createListener);
        // Idling the main looper hands the pdf to the paused whiteboard thread. Its conversion is
        // therefore still pending when the docx arrives, which is refused with 6.
        ShadowLooper.idleMainLooper();
        boards.openLocalWb(file("more.docx", 10).getPath(), createListener);
        shadowOf(boardThread()).unPause();
        // After unpausing, the pdf is created last and the engine holds only its board.
        settle();

        assertEquals("[failed 3, failed 4, failed 5, failed 2, created notes.pdf, failed 6]", events.toString());
        assertEquals(1, engine.boards.size());
    }

    @Test
    public void aListenerMayNotOpenTurnSaveOrCloseBoards() {
        // setUp already started the meeting as attender, so the core is reset and the meeting
        // started again with the local user as listener.
        NativeCore.reset();
        start(RoomUserInfo.USERRIGHT_LISTENER);
        boards.createEmptyWhiteBoard("Plan", createListener);
        long id = engine.openByOther(2, "Slides.pdf", 2);
        settle();

        // The local create is refused with NativeRoom.NO_RIGHT, yet the board opened by user 2
        // still arrives.
        assertEquals("failed " + NativeRoom.NO_RIGHT, events.get(0));
        assertEquals(1, engine.boards.size());
        WhiteBoard board = (WhiteBoard) boards.getActiveShareBean();
        // Page turning, saving and closing each return -2 without acting, so the engine's page
        // stays 1.
        assertEquals(-2, boards.getCurrentWhiteBoardOperation().nextPage(id));
        assertEquals(-2, boards.saveWb(board));
        assertEquals(-2, boards.closeWhiteBoard(id));
        assertEquals(1, engine.boards.get(id).currentPage);
    }

    @Test
    public void pagesDoNotTurnPastTheDocument() {
        long id = engine.openByOther(2, "Slides.pdf", 1);
        settle();
        IWhiteBoardOperation operation = boards.getCurrentWhiteBoardOperation();

        // A one-page document sits at both ends at once, so both directions return -5 and the page
        // stays 1.
        assertEquals(-5, operation.previousPage(id));
        assertEquals(-5, operation.nextPage(id));
        assertEquals(1, engine.boards.get(id).currentPage);
    }
}
