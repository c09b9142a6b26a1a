package nativecore;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;
import com.drabefen.nativeapi.adaptor.WbFileListItem;
import com.drabefen.nativeapi.interfaces.MultiWhiteBroadNotify;
import com.ixrodor.meeting.utils.FileShareUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * Stand-in for the native whiteboard engine behind WBCore (see NativeCore): the open boards with
 * their pages and objects, and the files on the room's server that a board can show. Its events go
 * to the MultiWhiteBroadNotify that WBCore.setNotify registered, posted on the main looper as the
 * engine posts them from its own thread. The engine tells the client of each board it opens
 * (onAddWB, onInitWB), activates (onActiveWB) or closes (onCloseWB), but does not echo the
 * client's own pages, turns and objects. A test opens boards as another user and posts any other
 * event.
 */
public final class NativeWhiteBoard {

    /** A page size the engine gives a board that has no picture of its own. */
    static final int PAGE_WIDTH = 1280;
    static final int PAGE_HEIGHT = 720;

    /** One open board: its owner, its file and its pages, each page's objects by id. */
    public static final class Board {
        public final long id;
        public final long userId;
        public final long rightIndex;
        /** The file's name, or null for an empty board. */
        public final String fileName;
        final String fileGuid;
        public final WbData.Size pageSize = new WbData.Size();
        public final List<Map<Long, WBGraphics.WBGraphicsObj>> pages = new ArrayList<>();
        public int currentPage = 1;
        /** Quarter turns clockwise. */
        public int quarterTurns;

        Board(long id, long userId, long rightIndex, String fileName, String fileGuid) {
            this.id = id;
            this.userId = userId;
            this.rightIndex = rightIndex;
            this.fileName = fileName;
            this.fileGuid = fileGuid;
        }
    }

    /** The client's event receiver, set by WBCore.setNotify; null once destroyed. */
    MultiWhiteBroadNotify notify;
    /** Where received files go (WBCore.setWBFolder). */
    String folder;

    public final Map<Long, Board> boards = new LinkedHashMap<>();
    /** The board the presenter last made active, or 0. */
    public long activeId;
    /** The files on the room's server, by GUID: what openServerFile can open. */
    public final Map<String, File> serverFiles = new HashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Board ids leave out those of the fixed share tabs (1 to 3). */
    private long nextId = 101;
    private long nextObjectId = 1;

    /**
     * Opens a local file for a user: an empty board named fileName when that names no file, a
     * picture when its size comes along, else a document, which the engine converts first. 0 when
     * a picture or document cannot be read.
     */
    long openLocal(long userId, long rightIndex, String fileName, WbData.Size size) {
        File file = new File(fileName);
        if (size != null && !file.isFile()) {
            return 0;
        }
        Board board;
        if (!file.isFile()) {
            board = open(userId, rightIndex, null, null, PAGE_WIDTH, PAGE_HEIGHT);
        } else if (size != null) {
            board = open(userId, rightIndex, file.getName(), null, size.cx, size.cy);
        } else {
            board = open(userId, rightIndex, file.getName(), null, PAGE_WIDTH, PAGE_HEIGHT);
            // A document is converted before the board is announced.
            post(n -> n.onWBFileConvertProgress(board.id, 50));
            post(n -> n.onWBFileConvertComplete(board.id));
        }
        announce(board);
        return board.id;
    }

    /**
     * Opens a file of the room's server for a user and sends it: the board is announced, then the
     * file is received into the whiteboard folder as the first page's background. 0 for a file the
     * server does not hold.
     */
    public long openServer(long userId, long rightIndex, WbFileListItem item) {
        File source = item == null ? null : serverFiles.get(item.guidFile);
        if (source == null) {
            return 0;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), bounds);
        Board board = open(userId, rightIndex, item.wszFileName, item.guidFile, bounds.outWidth, bounds.outHeight);
        announce(board);
        receive(board, source);
        return board.id;
    }

    /** Another user opens a document of pageCount pages; the client hears of it as of any board. */
    public long openByOther(long userId, String fileName, int pageCount) {
        Board board = open(userId, 0, fileName, null, PAGE_WIDTH, PAGE_HEIGHT);
        while (board.pages.size() < pageCount) {
            board.pages.add(new LinkedHashMap<>());
        }
        announce(board);
        return board.id;
    }

    private Board open(long userId, long rightIndex, String fileName, String fileGuid, int width, int height) {
        String guid = fileGuid != null ? fileGuid : "{" + UUID.randomUUID() + "}";
        Board board = new Board(nextId++, userId, rightIndex, fileName, guid);
        board.pageSize.cx = width;
        board.pageSize.cy = height;
        board.pages.add(new LinkedHashMap<>());
        boards.put(board.id, board);
        return board;
    }

    private void announce(Board board) {
        WbData.PWBData data = data(board);
        post(n -> n.onAddWB(board.id, board.userId, board.rightIndex, board.fileName, board.pages.size()));
        post(n -> n.onInitWB(board.id, data));
    }

    /** Copies the file into the folder the client reads it from, and reports each step. */
    private void receive(Board board, File source) {
        String guid = board.fileGuid;
        post(n -> n.onWillRecvFile(board.id, guid));
        File target = new File(folder + FileShareUtils.changeFileGuidForPath(guid), board.fileName);
        try {
            Files.createDirectories(target.getParentFile().toPath());
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            post(n -> n.onRecvFileProgress(board.id, guid, -1));
            return;
        }
        WBGraphics.WBPictureGraphics background = new WBGraphics.WBPictureGraphics();
        background.objType = WBGraphics.WBObjectType.WB_OBJECT_TYPE_PIC.getValue();
        background.fileName = board.fileName;
        background.fileGuid = guid;
        post(n -> n.onRecvFileProgress(board.id, guid, 100));
        post(n -> n.onRecvSubFileComplete(board.id, guid, 0, background));
        post(n -> n.onRecvFileComplete(board.id, guid));
    }

    /** The board's data as onInitWB hands it over: the client's own copy. */
    private static WbData.PWBData data(Board board) {
        WbData.WBDocData document = new WbData.WBDocData();
        document.fileName = board.fileName;
        if (board.fileName != null && board.fileName.lastIndexOf('.') > 0) {
            document.filextName = board.fileName.substring(board.fileName.lastIndexOf('.') + 1);
        }
        document.fileGuid = board.fileGuid;
        document.pageCount = board.pages.size();
        document.pageVector = new WbData.WBPageData[board.pages.size()];
        for (int i = 0; i < board.pages.size(); i++) {
            WbData.WBPageData page = new WbData.WBPageData();
            page.pageIndex = i + 1;
            page.pageSize = NativeCore.copy(board.pageSize);
            List<WBGraphics.WBGraphicsObj> objects = new ArrayList<>();
            for (WBGraphics.WBGraphicsObj object : board.pages.get(i).values()) {
                objects.add(NativeCore.copy(object));
            }
            page.graphicsobjList = objects.toArray(new WBGraphics.WBGraphicsObj[0]);
            document.pageVector[i] = page;
        }
        WbData.PWBData data = new WbData.PWBData();
        data.document = document;
        return data;
    }

    /** Stores an object on a board's page under a new id; 0 for an unknown board or page. */
    public long addObject(long wbId, int page, WBGraphics.WBGraphicsObj object) {
        Map<Long, WBGraphics.WBGraphicsObj> objects = page(wbId, page);
        if (objects == null) {
            return 0;
        }
        WBGraphics.WBGraphicsObj stored = NativeCore.copy(object);
        stored.id = nextObjectId++;
        objects.put(stored.id, stored);
        return stored.id;
    }

    void delObject(long wbId, int page, long objectId) {
        Map<Long, WBGraphics.WBGraphicsObj> objects = page(wbId, page);
        if (objects != null) {
            objects.remove(objectId);
        }
    }

    private Map<Long, WBGraphics.WBGraphicsObj> page(long wbId, int page) {
        Board board = boards.get(wbId);
        return board == null || page < 1 || page > board.pages.size() ? null : board.pages.get(page - 1);
    }

    void setCurPage(long wbId, int page) {
        Board board = boards.get(wbId);
        if (board != null && page >= 1 && page <= board.pages.size()) {
            board.currentPage = page;
        }
    }

    void setActive(long wbId) {
        if (boards.containsKey(wbId)) {
            activeId = wbId;
            post(n -> n.onActiveWB(wbId));
        }
    }

    /** Direction 0 turns clockwise, any other counter-clockwise. */
    void rotate(long wbId, int direction) {
        Board board = boards.get(wbId);
        if (board != null) {
            board.quarterTurns = (board.quarterTurns + (direction == 0 ? 1 : 3)) % 4;
        }
    }

    /** Closes a board, for the client or for another user. */
    public void close(long wbId) {
        if (boards.remove(wbId) != null) {
            if (activeId == wbId) {
                activeId = 0;
            }
            post(n -> n.onCloseWB(wbId));
        }
    }

    /** Posts any event to the client, as the engine would. */
    public void post(Consumer<MultiWhiteBroadNotify> event) {
        handler.post(() -> {
            MultiWhiteBroadNotify target = notify;
            if (target != null) {
                event.accept(target);
            }
        });
    }
}
