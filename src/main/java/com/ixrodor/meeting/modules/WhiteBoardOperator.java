/*
 * Renders a whiteboard page bitmap into a view canvas with rotation, scale and offset, and builds
 * that bitmap from a local file, a downloaded background or a blank layer before painting the
 * page's stored graphics objects onto it. Touch events become pencil or highlighter strokes, or
 * eraser hits, in bitmap coordinates; finished strokes are converted to page units and handed to
 * the whiteboard model. Page graphics arrays are rebuilt whenever objects are added, removed or
 * replaced. Rebuilds run on the model's work handler under the board's lock, and touch stays
 * ignored until an onDraw call has set touchMode to 1.
 */
package com.ixrodor.meeting.modules;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextPaint;
import android.util.Log;
import android.view.MotionEvent;

import com.ixrodor.meeting.MeetingModule;
import com.ixrodor.meeting.ModelBase;
import com.ixrodor.meeting.TerminalFunction;
import com.ixrodor.meeting.entities.WhiteBoard;
import com.ixrodor.meeting.interfaces.IShareModel;
import com.ixrodor.meeting.interfaces.internal.IUserModelInner;
import com.ixrodor.meeting.interfaces.internal.IWhiteBoardOperationInner;
import com.ixrodor.meeting.utils.BitmapUtils;
import com.ixrodor.meeting.utils.FileShareUtils;
import com.ixrodor.meeting.utils.ScreenUtils;
import com.demo.paintdemo.PaintNative;
import com.demo.paintdemo.paint.PaintComputationalUtil;
import com.drabefen.nativeapi.adaptor.RolePermission;
import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;
import com.drabefen.nativeapi.interfaces.RolePermissionEngine;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class WhiteBoardOperator extends ModelBase implements IWhiteBoardOperationInner {

    private final static String TGA = "IWhiteBoardOperation";
    private static final int HANDLE_UPDATE_MESSAGE = 0;
    private static final int DEFAULT_SLIP_DISTANCE = 300;

    /**
     * Written by setDefaultScaleMode; fitting reads the board's own mode through wb.getScaleMode
     * rather than this field.
     */
    protected int scaleMode = 4;

    /**
     * 当图片不能同时覆盖矩形框横、纵向的任意一边
     * 0 为垂直方向居中， 1 为顶部对齐
     */
    protected int offsetMode = 0;

    /**
     * 图片解码模式
     * 0.使用内存中分配的宽高限制
     * 1.使用屏幕分辨率限制
     */
    protected int decodeMode = 0;

    /**
     * 0 makes onTouch drop every event; onDraw sets it to 1, and beforeNextDrawOnTouch and
     * onTouchCannelHardware can set it back to 0.
     */
    protected int touchMode = 0;

    /**
     * While true and hardware speedup is on, onDraw delays enabling touch until a layer sync has
     * run; checkBeforeNextDrawClearHardware clears it for one draw and onDraw sets it back to true
     * afterwards.
     */
    protected boolean isClearHardware = true;

    /**
     * 白板模块
     */
    private final WhiteBoardModel whiteBoardModel;

    /**
     * Package-private: instances are created with the owning model, which this class calls back
     * for page changes, redraw requests and object edits.
     */
    WhiteBoardOperator(WhiteBoardModel whiteBoardModel) {
        this.whiteBoardModel = whiteBoardModel;
    }

    @Override
    public void release() {

    }

    @Override
    public void setDefaultScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }

    @Override
    public void setWbScaleMode(WhiteBoard whiteBoard, int scaleMode) {
        if (whiteBoard == null) {
            return;
        }
        whiteBoard.setScaleMode(scaleMode);
    }

    @Override
    public void setFirstAndSecondPoint(WhiteBoard whiteBoard, int firstX, int firstY, int secondX, int secondY) {
        if (whiteBoard == null) {
            return;
        }
        // Only points the board already holds are updated; a null point is left null rather than
        // created.
        if (whiteBoard.getFirstPoint() != null) {
            whiteBoard.getFirstPoint().set(firstX, firstY);
        }
        if (whiteBoard.getSecondPoint() != null) {
            whiteBoard.getSecondPoint().set(secondX, secondY);
        }
    }

    @Override
    public void setDragDirection(WhiteBoard whiteBoard,
                                 boolean dragLeft, boolean dragTop,
                                 boolean dragRight, boolean dragBottom) {
        if (whiteBoard == null) {
            return;
        }
        whiteBoard.setBitmapDragLeft(dragLeft);
        whiteBoard.setBitmapDragTop(dragTop);
        whiteBoard.setBitmapDragRight(dragRight);
        whiteBoard.setBitmapDragBottom(dragBottom);
    }

    /**
     * 判断放大是否超限
     */
    @Override
    public boolean scaleIsOverLimited(WhiteBoard wb, float scale) {
        // Starts as true, so a board missing its bitmap, canvas or rect counts as over the limit
        // and the zoom is refused.
        boolean result = true;
        if (wb != null && wb.getBitmap() != null && wb.getCanvas() != null
                && wb.getRect() != null) {
            // Too small means both scaled sides fall below a quarter of the rect: for a 1000x800
            // rect and a 2000x1600 bitmap, scale 0.1 gives 200 < 250 and 160 < 200, so it is over
            // the limit, while scale 0.2 gives 400, which passes this test.
            if (wb.getBitmapWidth() * scale < wb.getRect().width() * 0.25f
                    && wb.getBitmapHeight() * scale < wb.getRect().height() * 0.25f) {
                result = true;
            } else if (wb.getBitmapWidth() * scale > wb.getCanvas()
                    .getMaximumBitmapWidth()
                    || wb.getBitmapHeight() * scale > wb.getCanvas()
                    .getMaximumBitmapHeight()) {
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    @Override
    public void onDraw(WhiteBoard wb, Canvas canvas, Matrix matrix, Rect rect) {
        if (wb == null) {
            return;
        }
        // Holding the board lock keeps the canvas swap and drawing from interleaving with
        // reDrawBitmap on the work handler, which takes the same lock.
        synchronized (wb.lock) {
            if (wb.getCanvas() != canvas) {
                wb.setCanvas(canvas);
            }

            if (wb.getBitmap() == null) {
                // With no bitmap yet, nothing is drawn this frame; the rebuild is posted to the
                // work handler and refits to the rect unless the platform check returns true.
                whiteBoardModel.workHandler.post(() -> reDrawBitmap(wb, !TerminalFunction.isTxPlatform()));
            } else {
                onDraw(wb, matrix, rect);
            }
        }
        //硬件加速时延迟同步图层后再允许触摸
        if (TerminalFunction.checkHardwareSpeedupK() && isClearHardware) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PaintNative.getInstance().syncLayer();
                    touchMode = 1;
                }
            }, 100);
        } else {
            touchMode = 1;
        }
        // Restored after every draw so that a skip requested by checkBeforeNextDrawClearHardware
        // lasts for one draw only.
        isClearHardware = true;
    }

    /**
     * Lays out and paints an active board; callers hold the board lock and have already checked
     * that the bitmap is not null.
     */
    private void onDraw(final WhiteBoard wb, Matrix matrix, Rect rect) {

        if (!wb.isActive()) {
            return; // 非共享状态，不进行绘制
        }
        Canvas canvas = wb.getCanvas();
        Bitmap bitmap = wb.getBitmap();

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // Java keeps the sign of the remainder, so -90 stays -90 and 450 becomes 90, which is why
        // the cases list both signed forms.
        int degree = wb.getDegrees() % 360;
        switch (degree) {
            case -270:
            case 90:
                // Rotating 90 degrees about (h/2, h/2) sends a point (x, y) to (h - y, x), so the
                // turned bitmap still starts at the origin and the later scale and translate place
                // it by the offsets alone; 270 uses w/2 for the same reason.
                matrix.setRotate(wb.getDegrees(), bitmapHeight / 2f,
                        bitmapHeight / 2f);
                break;
            case -90:
            case 270:
                matrix.setRotate(wb.getDegrees(), bitmapWidth / 2f,
                        bitmapWidth / 2f);
                break;
            default:
                matrix.setRotate(wb.getDegrees(), bitmapWidth / 2f,
                        bitmapHeight / 2f);
                break;
        }
        Rect tmpRect = wb.getRect();

        // Layout is recomputed when the board has no rect yet, the view size changed, or a redraw
        // was requested; the view rect is copied into the board's own Rect instead of keeping the
        // caller's object.
        if (tmpRect == null || tmpRect.width() != rect.width()
                || tmpRect.height() != rect.height()
                || wb.isShouldRedraw()) {
            wb.setShouldRedrawFalse();

            if (tmpRect == null) {
                tmpRect = new Rect(rect);
            } else {
                tmpRect.set(rect);
            }
            wb.setRect(tmpRect);

            // A false result means the scaled bitmap fits the rect, so it is fitted afresh; true
            // means the current zoom is kept and only the offsets were clamped.
            if (!updateOffsetAfterRotation(wb)) {
                fitBitmapForRect(wb);
            }

        } else if (wb.isResetScale()) {
            wb.setResetScale(false);
            fitBitmapForRect(wb);
        }

        if (decodeMode == 0) {
            // setRotate above reset the matrix, so the order is rotate, then scale, then translate
            // by the offsets in view pixels.
            matrix.postScale(wb.getScale(), wb.getScale());
            matrix.postTranslate(wb.getOffsetX(), wb.getOffsetY());
            wb.getBitmapPaint().setFilterBitmap(true);
            canvas.drawBitmap(bitmap, matrix, wb.getBitmapPaint());
        } else {
            // This branch maps the bitmap straight onto a destination rect sized from the logical
            // width and height times the scale, and does not use the rotation matrix.
            RectF dstRect = wb.getRectF();
            dstRect.set(wb.getOffsetX(), wb.getOffsetY(),
                    wb.getOffsetX() + wb.getBitmapWidth() * wb.getScale(),
                    wb.getOffsetY() + wb.getBitmapHeight() * wb.getScale());
            wb.getBitmapPaint().setFilterBitmap(true);
            canvas.drawBitmap(bitmap, null, dstRect, wb.getBitmapPaint());
        }
        // The stroke still being drawn is painted over the page in view coordinates, since its
        // points have not yet been drawn into the bitmap.
        if (wb.getWbGraphicsObj() != null) {
            drawViewGraphics(wb, canvas, matrix, wb.getBitmapPaint());
        }
    }

    @Override
    public void onTouch(WhiteBoard whiteBoard, MotionEvent event, int mode, int color, int width) {
        if (touchMode == 0) {
            return;
        }
        int action = event.getAction();
        // ANDing the raw action with its masked form yields the masked action, so pointer-index
        // bits are dropped and secondary-pointer actions fall to the default case.
        int actionCode = action & event.getActionMasked();
        switch (actionCode) {
            case MotionEvent.ACTION_DOWN:
                // The width is narrowed to a byte, so only widths up to 127 pass through
                // unchanged.
                willDraw(whiteBoard, mode, color, (byte) width, (int) event.getX(),
                        (int) event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                drawing(whiteBoard, mode, (int) event.getX(), (int) event.getY());
                break;
            case MotionEvent.ACTION_UP:
                drawed(whiteBoard, mode, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void rotateByAngle(WhiteBoard wb, int degrees) {
        // Only an exact sum of plus or minus 360 wraps to 0: 270 + 90 gives 0, but 180 + 270 stays
        // 450.
        int rotateDegrees = wb.getDegrees() + degrees;
        if (Math.abs(rotateDegrees) == 360) {
            rotateDegrees = 0;
        }
        onWbRotate(wb, rotateDegrees);

        // 旋转成功后发送指令
        if (whiteBoardModel != null) {
            // The model receives a direction code, 0 for a positive step and 1 otherwise, rather
            // than the angle itself.
            whiteBoardModel.setRotateAngle(wb.getId(), (degrees > 0) ? 0 : 1);
        }
    }

    /**
     * Besides storing the angle, swaps the logical bitmap width and height for quarter turns so
     * layout and hit tests use the turned size, then asks the model to refresh.
     */
    void onWbRotate(WhiteBoard wb, int degrees) {
        wb.setDegrees(degrees);
        setWbBitmapWidthHeightByDegrees(wb);
        if (whiteBoardModel != null) {
            whiteBoardModel.updateRect(wb);
        }
    }

    /**
     * 下一页
     */
    @Override
    public int nextPage(long id) {
        return whiteBoardModel.nextPage(id);
    }

    /**
     * 上一页
     */
    @Override
    public int previousPage(long id) {
        return whiteBoardModel.previousPage(id);
    }

    @Override
    public int pageFlipOver(WhiteBoard whiteBoard, int newPageId, int flip) {
        return 0;
    }

    /**
     * 判断用户在白板下是否有批注权限
     *
     * @param whiteBoard 当前窗口白板
     * @return true 表示有操作权限，false 表示没有操作权限
     */
    @Override
    public boolean hasMarkWbRights(WhiteBoard whiteBoard) {
        return whiteBoardModel.hasMarkWbRights(whiteBoard);
    }

    /**
     * 保存白板，以图片形式的保存
     */
    @Override
    public int saveWb(WhiteBoard wb) {
        // Return codes: 0 saved, -2 no save permission, -5 for a missing board or id, an empty
        // title, a failed write or any thrown exception.
        try {
            if (wb != null && wb.getId() > 0) {
                String title = wb.getTitle();
                if (title == null || title.length() < 1) {
                    return -5;
                }

                // Looks up the local user through the user model and checks the save-whiteboard
                // permission for that user id.
                if (!RolePermissionEngine.getInstance()
                        .hasPermissions(((IUserModelInner) getProxy().queryInterface("USER_MODEL")).getLocalUser().getUserId(),
                                RolePermission.SAVE_WHITEBOARD)) {
                    return -2;
                }

                // The empty-title check above guarantees a last character here; for a board id 12
                // on page 3 that is not an electronic board, the name becomes
                // "wb_<yyyyMMdd>_12(3).jpg".
                String flag = isElectronicWb(wb) ? title.substring(title.length() - 1) : String.valueOf(wb.getCurrentPage());
                Context context = getProxy().getContext();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                Date curDate = new Date();
                String fileName = "wb_" + formatter.format(curDate) + "_" + wb.getId() + "(" + flag + ")" + ".jpg";
                boolean result = BitmapUtils.saveBmp(context, wb.getBitmap(), fileName);
                return result ? 0 : -5;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -5;
    }

    /**
     * 根据白板的数据创建对应的白板图片
     */
    @Override
    public Bitmap createBitmapByWb(WhiteBoard wb) {
        // Builds a separate bitmap with the same source choice as reDrawBitmap, without storing it
        // on the board; note that drawing still goes through the board's shared pre-canvas.
        WbData.WBPageData pageData = wb.getWbPageData();

        Bitmap localBitmap;
        // A local path takes priority over the page background; the background file is used only
        // when its type is supported and the page size is positive, otherwise a blank layer is
        // made.
        if (wb.getLocalPath() != null) {
            localBitmap = createBitmapFromFile(wb.getLocalPath());
        } else if (pageData != null && pageData.bgGraphics != null
                && FileShareUtils.isSupportImageType(pageData.bgGraphics.fileName)
                && pageData.pageSize.cx > 0 && pageData.pageSize.cy > 0) {
            String filePath = WhiteBoardModel.getWhiteBoardFolderPath()
                    + FileShareUtils.changeFileGuidForPath(
                    wb.getPwbData().document.fileGuid)
                    + File.separator + pageData.bgGraphics.fileName;
            localBitmap = createBitmapFromFile(filePath);
        } else {
            localBitmap = initBackgroundLayer(wb);
        }

        if (pageData != null) {
            // When the chosen file cannot be decoded the bitmap is null, each drawGraphics call
            // returns at once, and null is returned.
            for (WBGraphics.WBGraphicsObj graphicsObj : pageData.graphicsobjList) {
                drawGraphics(wb, graphicsObj, localBitmap);
            }
        }
        return localBitmap;
    }

    /**
     * 从文件创建 Bitmap
     */
    private Bitmap createBitmapFromFile(String filePath) {
        Bitmap sourceBitmap;
        // decodeMode 0 limits decoding by a memory budget, any other value by the screen
        // resolution; both helpers sample the image down.
        if (decodeMode == 0) {
            sourceBitmap = FileShareUtils
                    .decodeSampledBitmapFromFileForMemory(filePath);
        } else {
            sourceBitmap = FileShareUtils
                    .decodeSampledBitmapFromFileForRect(filePath);
        }
        if (sourceBitmap == null) {
            return null;
        }
        // The copy is mutable so a Canvas can draw on it, and RGB_565 drops any alpha channel; the
        // source is recycled once copied.
        Bitmap bitmap = sourceBitmap.copy(Bitmap.Config.RGB_565, true);
        sourceBitmap.recycle();
        return bitmap;
    }

    /**
     * 初始化背景图层
     */
    private Bitmap initBackgroundLayer(WhiteBoard wb) {
        WbData.WBPageData wbPageData = wb.getWbPageData();

        boolean isSupportImage = true;
        // Without a usable page size the layer is 1280x720; with one, each side is divided by the
        // sample size, so a 3840x2160 page at 2.0 gives 1920x1080.
        int width = 1280;
        int height = 720;
        if (wbPageData != null) {
            if (wbPageData.pageSize.cx > 0 && wbPageData.pageSize.cy > 0) {
                width = (int) (wbPageData.pageSize.cx / wb.getInSampleSize());
                height = (int) (wbPageData.pageSize.cy / wb.getInSampleSize());
            }
            if (wbPageData.bgGraphics != null) {
                // The notice is added only when a background exists and its type is not supported;
                // a page with no background stays plain.
                isSupportImage = FileShareUtils.isSupportImageType(wbPageData.bgGraphics.fileName);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

        // The board's pre-canvas is rebound to the new bitmap, so anything drawn through it
        // afterwards lands here until it is rebound again.
        Canvas canvas = wb.getPreCanvas();
        canvas.setBitmap(bitmap);
        canvas.drawColor(wb.getWhiteBoardBackgroundColor());

        if (!isSupportImage) { // 对应不支持的文件格式，添加提示文字
            drawUnsupportedFormatText(wb, canvas, bitmap);
        }

        return bitmap;
    }

    /**
     * 在指定画布上画对应不支持的图片格式，使用当前画笔等信息
     */
    private void drawUnsupportedFormatText(WhiteBoard wb, Canvas canvas, Bitmap bitmap) {
        // These settings are applied to the board's own text paint and stay on it after this call.
        final TextPaint textPaint = wb.getTextPaint();
        textPaint.setColor(Color.GRAY);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(3);
        textPaint.setTextSize(14);
        textPaint.setTextAlign(Paint.Align.CENTER);


        // With centre alignment, the x coordinate is the text's midpoint and the y coordinate its
        // baseline, so the notice sits around the bitmap's centre.
        String unknownStr = "[Unsupported format]";
        canvas.drawText(unknownStr,
                bitmap.getWidth() / 2f,
                bitmap.getHeight() / 2f, textPaint);
    }

    /**
     * Same as the three-argument form with isClearHardware false.
     */
    void redrawWhiteboardDelay(WhiteBoard wb, boolean isOnlyScaleRect) {
        redrawWhiteboardDelay(wb, isOnlyScaleRect, false);
    }

    void redrawWhiteboardDelay(final WhiteBoard wb,
                               final boolean isOnlyScaleRect,
                               final boolean isClearHardware) {
        synchronized (wb.lock) { // 保证绘制在唯一的线程里进行
            // drawFlag acts as a debounce: while a rebuild is pending or running, further requests
            // are dropped rather than queued.
            if (wb.drawFlag) {
                return;
            }

            wb.drawFlag = true;
            // The rebuild runs on the work handler after 200 ms; reDrawBitmap clears drawFlag when
            // it finishes, which lets the next request through.
            whiteBoardModel.workHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkBeforeNextDrawClearHardware(wb, isClearHardware);

                    reDrawBitmap(wb, isOnlyScaleRect);
                }
            }, 200);
        }
    }

    /**
     * 重新绘制 Bitmap
     */
    private void reDrawBitmap(final WhiteBoard wb,
                              final boolean isOnlyScaleRect) {
        synchronized (wb.lock) { // 保证绘制在唯一的线程里进行
            // Set here too because onDraw posts reDrawBitmap directly, bypassing the debounce
            // above.
            wb.drawFlag = true;

            // Called before the new bitmap is built and stored.
            wb.release(false);

            WbData.WBPageData wbPageData = wb.getWbPageData();

            Bitmap localBitmap;
            if (wb.getLocalPath() != null) {
                localBitmap = createBitmapFromFile(wb.getLocalPath());
            } else if (wbPageData != null && wbPageData.bgGraphics != null
                    && FileShareUtils.isSupportImageType(wbPageData.bgGraphics.fileName)
                    && wbPageData.pageSize.cx > 0 && wbPageData.pageSize.cy > 0) {
                String filePath = WhiteBoardModel.getWhiteBoardFolderPath()
                        + FileShareUtils.changeFileGuidForPath(
                        wb.getPwbData().document.fileGuid)
                        + File.separator + wbPageData.bgGraphics.fileName;

                localBitmap = createBitmapFromFile(filePath);
            } else {
                localBitmap = initBackgroundLayer(wb);
            }
            wb.setBitmap(localBitmap);
            // Logical width and height must follow the new bitmap and the current angle before any
            // fit or hit test uses them.
            setWbBitmapWidthHeightByDegrees(wb);

            if (wbPageData != null) {
                for (WBGraphics.WBGraphicsObj graphicsObj : wbPageData.graphicsobjList) {
                    // Each call paints one object onto the new bitmap and asks the model to
                    // refresh.
                    drawGraphics(wb, graphicsObj);
                }
            }
            // Only when requested is the page refitted; otherwise the previous scale and offsets
            // are kept.
            if (isOnlyScaleRect) {
                fitBitmapForRect(wb);
            }

            wb.drawFlag = false;
            if (whiteBoardModel != null) {
                whiteBoardModel.updateRect(wb);
            }
        }
    }

    private boolean updateOffsetAfterRotation(WhiteBoard wb) {
        // A scale within 0.000001 of 1 is treated as never fitted, so the board is fitted first
        // and the checks below see the fitted size.
        if (Math.abs(wb.getScale() - 1) <= 0.000001) {
            fitBitmapForRect(wb);
        }

        int rectWidth = wb.getRect().width();
        int rectHeight = wb.getRect().height();
        float actualBitmapWidth = wb.getBitmapWidth() * wb.getScale();
        float actualBitmapHeight = wb.getBitmapHeight() * wb.getScale();

        // Returns false when the scaled bitmap fits inside the rect, or would fit once turned for
        // modes 3 and 0, or for mode 2 when its scaled height is within 2 pixels of the rect
        // width; the caller then refits.
        if (actualBitmapWidth <= rectWidth && actualBitmapHeight <= rectHeight) {
            return false;
        }
        if ((wb.getScaleMode() == 3 || wb.getScaleMode() == 0)
                && actualBitmapHeight <= rectWidth && actualBitmapWidth <= rectHeight) {
            return false;
        }
        if (wb.getScaleMode() == 2
                && Math.abs(actualBitmapHeight - rectWidth) < 2) {
            return false;
        }

        // Per axis, a bitmap smaller than the rect is centred; a larger one is pulled so no gap
        // shows, for example rect width 1000, scaled width 1500 and offsetX -700 clamp to -500,
        // and offsetX 40 becomes 0.
        if (rectWidth > actualBitmapWidth) {
            wb.setOffsetX((int) ((rectWidth - actualBitmapWidth) / 2));
        } else if (wb.getOffsetX() > 0) {
            wb.setOffsetX(0);
        } else if (wb.getOffsetX() < rectWidth - actualBitmapWidth) {
            wb.setOffsetX((int) (rectWidth - actualBitmapWidth));
        }

        if (rectHeight > actualBitmapHeight) {
            wb.setOffsetY((int) ((rectHeight - actualBitmapHeight) / 2));
        } else if (wb.getOffsetY() > 0) {
            wb.setOffsetY(0);
        } else if (wb.getOffsetY() < rectHeight - actualBitmapHeight) {
            wb.setOffsetY((int) (rectHeight - actualBitmapHeight));
        }

        return true;
    }

    /**
     * 调整白板到最适合的缩放比例
     */
    private void fitBitmapForRect(WhiteBoard wb) {
        if (wb.getRect() == null || wb.getBitmap() == null) {
            return;
        }
        // Scales that would make the logical width, or height, exactly fill the rect.
        float hScale = (float) wb.getRect().width() / wb.getBitmapWidth();
        float vScale = (float) wb.getRect().height() / wb.getBitmapHeight();

        int mode = wb.getScaleMode();
        Log.d("fitBitmapForRect", "scaleMode" + mode);
        // Mode 0 takes the smaller scale so the whole page shows: for a 1000x800 rect and
        // 2000x1000 bitmap, hScale 0.5 and vScale 0.8 give 0.5 and a 1000x500 image draggable left
        // and right.
        if (mode == 0) {
            if (hScale > vScale) {
                wb.setScale(vScale);
                setDragDirection(wb, false, true, false, true);
            } else {
                wb.setScale(hScale);
                setDragDirection(wb, true, false, true, false);
            }
        } else if (mode == 2) {
            if (hScale < vScale) {
                offsetMode = 0;
            } else {
                offsetMode = 1;
            }
            setDragDirection(wb, true, false, true, false);
            wb.setScale(hScale);
        } else if (mode == 4) {
            if (hScale > vScale) {
                offsetMode = 0;
            } else {
                offsetMode = 1;
            }

            setDragDirection(wb, true, false, true, false);
            wb.setScale(vScale);
        } else if (mode == 3) {
            wb.setScale(Math.min(hScale, vScale));
            offsetMode = 0;
            setDragDirection(wb, false, false, false, false);
        } else {
            if (hScale < vScale) {
                wb.setScale(vScale);
                setDragDirection(wb, false, true, false, true);
            } else {
                wb.setScale(hScale);
                setDragDirection(wb, true, false, true, false);
            }
        }

        // The scaled width is cast to int before halving, so offsets are whole pixels; the
        // 1000x500 example above gets offsetX 500 - 500 = 0 and, with offsetMode 0, offsetY 400 -
        // 250 = 150.
        wb.setOffsetX(
                wb.getRect().centerX() - (int) (wb.getBitmapWidth() * wb
                        .getScale()) / 2);

        if (offsetMode == 0) {
            wb.setOffsetY(
                    wb.getRect().centerY() - (int) (wb.getBitmapHeight() * wb
                            .getScale()) / 2);
        } else {
            wb.setOffsetY(0);
        }
    }

    /**
     * Draws only the in-progress pencil or highlighter stroke, mapping each bitmap point to view
     * pixels as point times scale plus offset.
     */
    private void drawViewGraphics(WhiteBoard wb, Canvas canvas, Matrix matrix, Paint bitmapPaint) {
        WBGraphics.WBGraphicsObj graphicsobj = wb.getWbGraphicsObj();
        if (graphicsobj.objType == WBGraphics.WBObjectType.WB_OBJECT_TYPE_PENCIL.getValue()
                || graphicsobj.objType == WBGraphics.WBObjectType.WB_OBJECT_TYPE_MASKPENCIL.getValue()) {
            WBGraphics.WBLineGraphics graphics = (WBGraphics.WBLineGraphics) graphicsobj;
            List<Point> pointList = wb.getPointList();
            // With hardware speedup enabled, nothing is drawn here.
            if (TerminalFunction.checkHardwareSpeedupK()) {
                return;
            }

            if (TerminalFunction.isWbTxDrawTouch()) {
                // The board's bitmap paint is modified in place, so its colour, style and width
                // remain when the next frame draws the page bitmap with it.
                Paint paint = bitmapPaint;
                paint.setColor(BitmapUtils.cppColorToJavaColor((int) graphics.pointColor));
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeJoin(Paint.Join.ROUND);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeWidth(graphics.pointWidth * wb.getScale());
                paint.setAntiAlias(true);

                PaintComputationalUtil computationalUtil = new PaintComputationalUtil(false);
                int index = 0;
                for (Point point : pointList) {
                    PointF viewPoint = new PointF(point.x * wb.getScale() + wb.getOffsetX(), point.y * wb.getScale() + wb.getOffsetY());
                    if (index == pointList.size() - 1) {
                        // The last point is fed five more times with false and then once with
                        // true; earlier points are fed once each.
                        for (int i = 5; i > 0; i--) {
                            computationalUtil.addPaint(viewPoint, 0, false);
                        }
                        computationalUtil.addPaint(viewPoint, 0, true);
                    } else {
                        computationalUtil.addPaint(viewPoint, 0, false);
                    }
                    index++;
                }
                computationalUtil.onDraw(canvas, paint);
                computationalUtil.clear();
            } else {
                if (pointList == null) {
                    return;
                }
                Path path = null;
                if (pointList.size() > 0) {
                    path = new Path();
                    int i = 0;
                    float startX = 0;
                    float startY = 0;
                    for (Point point : pointList) {
                        float x = point.x * wb.getScale() + wb.getOffsetX();
                        float y = point.y * wb.getScale() + wb.getOffsetY();
                        if (i == 0) {
                            path.moveTo(x, y);
                        } else {
                            // Each point after the first curves through the previous point as
                            // control to the midpoint of the two, and the last point is joined
                            // with a straight line: A, B, C gives moveTo A, quadTo(A, mid AB),
                            // quadTo(B, mid BC), lineTo C.
                            path.quadTo(startX, startY, (startX + x) / 2, (startY + y) / 2);
                        }
                        if (i == pointList.size() - 1) {
                            path.lineTo(x, y);
                        }
                        i++;
                        startX = x;
                        startY = y;
                    }
                }

                Paint paint = bitmapPaint;
                paint.setColor(BitmapUtils.cppColorToJavaColorWithAlpha((int) graphics.pointColor));
                paint.setStyle(Paint.Style.STROKE);
                // The width is scaled so the live stroke matches the zoomed bitmap; this branch
                // converts the colour with its alpha.
                paint.setStrokeWidth(graphics.pointWidth * wb.getScale());
                if (path != null) {
                    canvas.drawPath(path, paint);
                }
            }
        }
    }

    /**
     * 设置指定页的背景图
     */
    void setPageBackground(WhiteBoard wb, int pageId, WBGraphics.WBPictureGraphics bgGraphics) {
        // Only the first page with a matching index is updated; with no match nothing changes.
        for (WbData.WBPageData wbPageData : wb.getPwbData().document.pageVector) {
            if (wbPageData.pageIndex == pageId) {
                wbPageData.bgGraphics = bgGraphics;
                return;
            }
        }
    }

    /**
     * 按背景图实际解码尺寸重新换算指定页中图形的坐标
     */
    void resetPointInPage(WhiteBoard wb, long pageId, WBGraphics.WBPictureGraphics pictureGraphics) {
        // Converts the page's point graphics from the old sample ratio to one derived from the
        // newly decoded background width.
        WbData.WBPageData pageData = null;
        for (WbData.WBPageData wbPageData : wb.getPwbData().document.pageVector) {
            if (wbPageData.pageIndex == pageId) {
                pageData = wbPageData;
                break;
            }
        }

        int supportFileType = FileShareUtils.isSupportFileType(pictureGraphics.fileName);
        if (pageData == null || supportFileType == 0
                || pageData.pageSize.cx <= 0 || pageData.pageSize.cy <= 0) {
            return;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(WhiteBoardModel.getWhiteBoardFolderPath()
                + FileShareUtils.changeFileGuidForPath(pictureGraphics.fileGuid) + "/"
                + pictureGraphics.fileName, options);
        // A background decoded at exactly the page width needs no rescale, and one that cannot be
        // read leaves the coordinates as they are.
        if (options.outWidth == pageData.pageSize.cx || options.outWidth <= 0) {
            return;
        }

        // 先还原为原始坐标
        if (wb.getInSampleSize() > 1.0) {
            for (WBGraphics.WBGraphicsObj graphicsObj : pageData.graphicsobjList) {
                if (graphicsObj instanceof WBGraphics.WBPointGraphics) {
                    WBGraphics.WBPointGraphics pointGraphics = (WBGraphics.WBPointGraphics) graphicsObj;
                    if (pointGraphics.point != null) {
                        for (Point point : pointGraphics.point) {
                            point.x = (int) (point.x * wb.getInSampleSize());
                            point.y = (int) (point.y * wb.getInSampleSize());
                        }
                    }
                }
            }
        }

        int sampleSize = decodeMode == 0
                ? FileShareUtils.calculateSampleForMemory(options.outWidth, options.outHeight)
                : FileShareUtils.calculateSampleForScreen(options.outWidth, options.outHeight);
        // For a 4000-wide page and a 2000-wide image sampled by 2, sampledWidth is 1000 and the
        // new ratio is 4.0, so a point at x 2000 in page units becomes 500.
        int sampledWidth = options.outWidth / sampleSize;
        if (options.outWidth <= 0) {
            return;
        }
        wb.setInSampleSize((double) pageData.pageSize.cx / sampledWidth);

        // 再按新的采样比例换算坐标
        if (pageData.graphicsobjList != null && pageData.graphicsobjList.length > 0) {
            for (WBGraphics.WBGraphicsObj graphicsObj : pageData.graphicsobjList) {
                if (graphicsObj instanceof WBGraphics.WBPointGraphics) {
                    WBGraphics.WBPointGraphics pointGraphics = (WBGraphics.WBPointGraphics) graphicsObj;
                    if (pointGraphics.point != null) {
                        for (Point point : pointGraphics.point) {
                            // Both conversions truncate to int, so a round trip can shift a point
                            // by a pixel.
                            point.x = (int) (point.x / wb.getInSampleSize());
                            point.y = (int) (point.y / wb.getInSampleSize());
                        }
                    }
                }
            }
        }
    }

    /**
     * 按百分比缩放，不做范围限制
     */
    void zoomWithNoLimit(WhiteBoard wb, float percent) {
        // A percent of 150 gives scale 1.5; no scaleIsOverLimited check is made.
        wb.setScale(percent / 100.0f);
        if (whiteBoardModel != null) {
            whiteBoardModel.updateRect(wb);
        }
    }

    /**
     * 增添图形
     */
    void addGraphics(WhiteBoard wb, int pageId, WBGraphics.WBGraphicsObj graphicsObj) {
        for (WbData.WBPageData wbPageData : wb.getPwbData().document.pageVector) {
            if (wbPageData.pageIndex == pageId) {
                // When the sample size is not 1, the points of a WBPointGraphics, which must not be
                // null, are divided from the incoming page units down to bitmap units. Other
                // objects are added as they are.
                if (graphicsObj instanceof WBGraphics.WBPointGraphics
                        && Math.abs(wb.getInSampleSize() - 1) > 0.000001) {
                    WBGraphics.WBPointGraphics pointGraphics = (WBGraphics.WBPointGraphics) graphicsObj;
                    for (Point point : pointGraphics.point) {
                        point.x = (int) (point.x / wb.getInSampleSize());
                        point.y = (int) (point.y / wb.getInSampleSize());
                    }
                }

                // The array is rebuilt with the object appended at the end, so it is drawn last;
                // the object's own points were changed in place above.
                List<WBGraphics.WBGraphicsObj> list = new ArrayList<>(Arrays.asList(wbPageData.graphicsobjList));
                list.add(graphicsObj);
                wbPageData.graphicsobjList = list.toArray(new WBGraphics.WBGraphicsObj[list.size()]);
                break;
            }
        }
    }

    /**
     * Searches pages in order and removes only the first picture object whose fileGuid equals the
     * given one, returning its id, or -1 when no page holds one.
     */
    long removeGraphicsByGuid(WhiteBoard wb, String fileGuid) {
        for (WbData.WBPageData wbPageData : wb.getPwbData().document.pageVector) {
            List<WBGraphics.WBGraphicsObj> list = new ArrayList<WBGraphics.WBGraphicsObj>(
                    Arrays.asList(wbPageData.graphicsobjList));
            WBGraphics.WBGraphicsObj tempGraphicsObj = null;
            for (WBGraphics.WBGraphicsObj graphicsObj : list) {
                if (graphicsObj instanceof WBGraphics.WBPictureGraphics) {
                    WBGraphics.WBPictureGraphics pictureGraphics = (WBGraphics.WBPictureGraphics) graphicsObj;
                    if (pictureGraphics.fileGuid.equals(fileGuid)) {
                        tempGraphicsObj = graphicsObj;
                        break;
                    }
                }
            }
            if (tempGraphicsObj != null) {
                list.remove(tempGraphicsObj);
                wbPageData.graphicsobjList = list.toArray(new WBGraphics.WBGraphicsObj[list.size()]);
                return tempGraphicsObj.id;
            }
        }
        return -1;
    }

    /**
     * 移除指定的绘图对象
     */
    void removeGraphics(WhiteBoard wb, int pageId, long graphicsId) {
        // When no object has the id, removing null from the list changes nothing and the page gets
        // an equal copy of its array.
        for (WbData.WBPageData wbPageData : wb.getPwbData().document.pageVector) {
            if (wbPageData.pageIndex == pageId) {
                List<WBGraphics.WBGraphicsObj> list = new ArrayList<WBGraphics.WBGraphicsObj>(
                        Arrays.asList(wbPageData.graphicsobjList));
                WBGraphics.WBGraphicsObj tempGraphicsObj = null;
                for (WBGraphics.WBGraphicsObj graphicsObj : list) {
                    if (graphicsObj.id == graphicsId) {
                        tempGraphicsObj = graphicsObj;
                        break;
                    }
                }
                list.remove(tempGraphicsObj);
                wbPageData.graphicsobjList = list
                        .toArray(new WBGraphics.WBGraphicsObj[list.size()]);
                break;
            }
        }
    }

    /**
     * 更新指定的绘图对象
     *
     * @param pageId      绘制页 id
     * @param graphicsObj 绘图对象
     */
    void updateGraphics(WhiteBoard wb, int pageId, WBGraphics.WBGraphicsObj graphicsObj) {
        for (WbData.WBPageData wbPageData : wb.getPwbData().document.pageVector) {
            if (wbPageData.pageIndex == pageId) {
                List<WBGraphics.WBGraphicsObj> list = new ArrayList<WBGraphics.WBGraphicsObj>(
                        Arrays.asList(wbPageData.graphicsobjList));
                int index = -1;
                // The replacement keeps the object's position, so draw order is unchanged; an
                // unknown id is ignored rather than appended.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).id == graphicsObj.id) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    list.set(index, graphicsObj);
                    wbPageData.graphicsobjList = list.toArray(new WBGraphics.WBGraphicsObj[list.size()]);
                }
                break;
            }
        }
    }

    /**
     * 移除指定的清除对象
     */
    void removeGraphicsList(WhiteBoard wb, int pageId, List<Long> graphicsIdList) {
        WbData.WBPageData pageData = null;
        for (WbData.WBPageData wbPageData : wb.getPwbData().document.pageVector) {
            if (wbPageData.pageIndex == pageId) {
                pageData = wbPageData;
                break;
            }
        }

        if (pageData != null) {
            // The caller's list is sorted in place so binarySearch works; survivors keep their
            // original order in the rebuilt array.
            Collections.sort(graphicsIdList);
            LinkedList<WBGraphics.WBGraphicsObj> list = new LinkedList<WBGraphics.WBGraphicsObj>();
            for (int i = 0; i < pageData.graphicsobjList.length; i++) {
                WBGraphics.WBGraphicsObj wbGraphicsObj = pageData.graphicsobjList[i];
                if (Collections.binarySearch(graphicsIdList, wbGraphicsObj.id) < 0) {
                    list.add(wbGraphicsObj);
                }
            }
            pageData.graphicsobjList = list.toArray(new WBGraphics.WBGraphicsObj[list.size()]);
        }
    }

    /**
     * 绘制图形
     *
     * @param wb          白板
     * @param graphicsObj 绘图类型
     */
    void drawGraphics(WhiteBoard wb, WBGraphics.WBGraphicsObj graphicsObj) {
        drawGraphics(wb, graphicsObj, false);
    }

    /**
     * 绘制指定的图形
     *
     * @param wb           白板
     * @param graphicsObj  绘图类型
     */
    void drawGraphics(WhiteBoard wb, WBGraphics.WBGraphicsObj graphicsObj, boolean isOnlyRedraw) {
        // Draws onto the board's current bitmap, then asks the model for a refresh; the
        // isOnlyRedraw argument is not read.
        Bitmap bitmap = wb.getBitmap();
        drawGraphics(wb, graphicsObj, bitmap);
        if (whiteBoardModel != null) {
            whiteBoardModel.updateRect(wb, true);
        }
    }

    void drawGraphics(WhiteBoard wb, WBGraphics.WBGraphicsObj graphicsObj, Bitmap bitmap) {
        if (graphicsObj == null || bitmap == null) {
            return;
        }

        // Point-based objects without a points array are skipped instead of being passed to the
        // drawing helpers.
        if (graphicsObj instanceof WBGraphics.WBPointGraphics) {
            WBGraphics.WBPointGraphics pointGraphics = (WBGraphics.WBPointGraphics) graphicsObj;
            if (pointGraphics.point == null) {
                return;
            }
        }
        Canvas canvas = wb.getPreCanvas();
        // Rebinding the board's shared pre-canvas is what makes every branch below draw into the
        // given bitmap.
        canvas.setBitmap(bitmap);
        // Straight lines, pencils and lines all go through the same line helper; when
        // isWbTxDrawTouch is true, the overload that also receives the board is used.
        if (graphicsObj.objType == WBGraphics.WBObjectType.WB_OBJECT_TYPE_BEELINE.getValue()) {
            if (TerminalFunction.isWbTxDrawTouch()) {
                BitmapUtils.drawLine(canvas, wb.getGraphicsPaint(), (WBGraphics.WBLineGraphics) graphicsObj, wb);
            } else {
                BitmapUtils.drawLine(canvas, wb.getGraphicsPaint(), (WBGraphics.WBLineGraphics) graphicsObj);
            }
        } else if (graphicsObj.objType == WBGraphics.WBObjectType.WB_OBJECT_TYPE_ARROW.getValue()) {
            BitmapUtils.drawArrow(canvas, wb.getGraphicsPaint(), (WBGraphics.WBArrowGraphics) graphicsObj);
        } else if (graphicsObj.objType == WBGraphics.WBObjectType.WB_OBJECT_TYPE_PENCIL.getValue()) {
            if (TerminalFunction.isWbTxDrawTouch()) {
                BitmapUtils.drawLine(canvas, wb.getGraphicsPaint(), (WBGraphics.WBLineGraphics) graphicsObj, wb);
            } else {
                BitmapUtils.drawLine(canvas, wb.getGraphicsPaint(), (WBGraphics.WBLineGraphics) graphicsObj);
            }
        } else if (graphicsObj.objType == WBGraphics.WBObjectType.WB_OBJECT_TYPE_MASKPENCIL.getValue()) {
            // The highlighter passes 0x7F as an extra argument to the line helper; unknown object
            // types fall through every branch and draw nothing.
            if (TerminalFunction.isWbTxDrawTouch()) {
                BitmapUtils.drawLine(canvas, wb.getGraphicsPaint(), (WBGraphics.WBLineGraphics) graphicsObj, 0x7F, wb);
            } else {
                BitmapUtils.drawLine(canvas, wb.getGraphicsPaint(), (WBGraphics.WBLineGraphics) graphicsObj, 0x7F);
            }
        } else if (graphicsObj.objType == WBGraphics.WBObjectType.WB_OBJECT_TYPE_RECT.getValue()) {
            BitmapUtils.drawRect(canvas, wb.getGraphicsPaint(), (WBGraphics.WBRectGraphics) graphicsObj);
        } else if (graphicsObj.objType == WBGraphics.WBObjectType.WB_OBJECT_TYPE_ELLIPSE.getValue()) {
            BitmapUtils.drawEllipse(canvas, wb.getGraphicsPaint(), (WBGraphics.WBEllipseGraphics) graphicsObj);
        } else if (graphicsObj.objType == WBGraphics.WBObjectType.WB_OBJECT_TYPE_ROUNDRECT.getValue()) {
            BitmapUtils.drawRoundRect(canvas, wb.getGraphicsPaint(), (WBGraphics.WBRoundRectGraphics) graphicsObj);
        } else if (graphicsObj.objType == WBGraphics.WBObjectType.WB_OBJECT_TYPE_PIC.getValue()) {
            BitmapUtils.drawPicture(canvas, wb.getGraphicsPaint(), (WBGraphics.WBPictureGraphics) graphicsObj);
        } else if (graphicsObj.objType == WBGraphics.WBObjectType.WB_OBJECT_TYPE_LINE.getValue()) {
            if (TerminalFunction.isWbTxDrawTouch()) {
                BitmapUtils.drawLine(canvas, wb.getGraphicsPaint(), (WBGraphics.WBLineGraphics) graphicsObj, wb);
            } else {
                BitmapUtils.drawLine(canvas, wb.getGraphicsPaint(), (WBGraphics.WBLineGraphics) graphicsObj);
            }
        } else if (graphicsObj.objType == WBGraphics.WBObjectType.WB_OBJECT_TYPE_TEXT.getValue()) {
            BitmapUtils.drawText(canvas, wb.getTextPaint(), (WBGraphics.WBTextGraphics) graphicsObj);
        }
    }

    private void setWbBitmapWidthHeightByDegrees(WhiteBoard wb) {
        Bitmap bitmap = wb.getBitmap();
        if (bitmap == null) {
            return;
        }
        // Quarter turns swap the sides, so a 1280x720 bitmap at 90 or -270 degrees is laid out as
        // 720x1280; 0 and plus or minus 180 keep them.
        if (Math.abs(wb.getDegrees()) % 180 == 0) {
            wb.setBitmapWidth(bitmap.getWidth());
            wb.setBitmapHeight(bitmap.getHeight());
        } else {
            wb.setBitmapWidth(bitmap.getHeight());
            wb.setBitmapHeight(bitmap.getWidth());
        }
    }

    /**
     * 响应鼠标按下操作
     *
     * @param wb     操作的目标白板
     * @param mode   绘制模式
     * @param color  绘制颜色
     * @param width  绘制线条宽度
     * @param mouseX 鼠标位置
     * @param mouseY 鼠标位置
     */
    @Override
    public void willDraw(WhiteBoard wb, int mode, int color, byte width,
                         int mouseX, int mouseY) {
        // Converts view pixels to bitmap units: with offset (100, 50) and scale 0.5, a touch at
        // (300, 250) becomes (200, 200), passes the bounds check, and maps to (400, 400).
        mouseX -= wb.getOffsetX();
        mouseY -= wb.getOffsetY();
        if (wb.getBitmap() == null || !isDrawInBitmap(wb, mouseX, mouseY)) {
            return;
        }

        int pX = (int) (mouseX / wb.getScale());
        int pY = (int) (mouseY / wb.getScale());

        // Mode 7 starts a pencil stroke, 2 erases under the point and 8 starts a highlighter
        // stroke; other modes do nothing on press.
        switch (mode) {
            case 7: // 画笔
                WBGraphics.WBPencilGraphics pencilGraphics = new WBGraphics.WBPencilGraphics();
                wb.setWbGraphicsObj(pencilGraphics);
                pencilGraphics.lineStyle = WBGraphics.WBLineStyle.WB_LINESTYLE_SOLID
                        .getValue();
                pencilGraphics.objType = WBGraphics.WBObjectType.WB_OBJECT_TYPE_PENCIL
                        .getValue();
                pencilGraphics.pointColor = BitmapUtils.javaColorToCppColor(color);

                // A new stroke starts from an empty point list; its points stay in turned-bitmap
                // units until drawed converts them.
                wb.getPointList().clear();
                pencilGraphics.pointWidth = width;

                Point point = new Point(pX, pY);
                wb.getPointList().add(point);
                break;
            case 2: // 橡皮擦
                removeWbObjects(wb, pX, pY);
                break;
            case 8: // 荧光笔
                WBGraphics.WBMaskPencilGraphics maskPencilGraphics = new WBGraphics.WBMaskPencilGraphics();
                wb.setWbGraphicsObj(maskPencilGraphics);
                maskPencilGraphics.lineStyle = WBGraphics.WBLineStyle.WB_LINESTYLE_SOLID
                        .getValue();
                maskPencilGraphics.objType = WBGraphics.WBObjectType.WB_OBJECT_TYPE_MASKPENCIL
                        .getValue();
                maskPencilGraphics.pointColor = BitmapUtils.javaColorToCppColor(color);

                wb.getPointList().clear();
                maskPencilGraphics.pointWidth = width;

                Point maskPoint = new Point(pX, pY);
                wb.getPointList().add(maskPoint);
                break;
        }
    }

    /**
     * 响应鼠标移动操作
     *
     * @param wb     操作的目标白板
     * @param mode   绘制模式
     * @param mouseX 鼠标位置
     * @param mouseY 鼠标位置
     */
    @Override
    public void drawing(WhiteBoard wb, int mode, int mouseX, int mouseY) {
        WBGraphics.WBGraphicsObj graphics = null;
        mouseX -= wb.getOffsetX();
        mouseY -= wb.getOffsetY();

        if (wb.getBitmap() == null || !isDrawInBitmap(wb, mouseX, mouseY)) {
            return;
        }

        int pX = (int) (mouseX / wb.getScale());
        int pY = (int) (mouseY / wb.getScale());

        // A pencil or highlighter point is added only if willDraw started a stroke; points outside
        // the bitmap are dropped, leaving a gap between neighbours.
        switch (mode) {
            case 7:
            case 8:
                graphics = wb.getWbGraphicsObj();
                if (graphics == null) {
                    return;
                }
                Point point = new Point(pX, pY);
                wb.getPointList().add(point);
                break;
            // The eraser keeps removing objects along the drag, not just at the press point.
            case 2:
                removeWbObjects(wb, pX, pY);
                break;
        }

        // Refresh requests are made for every move that lands inside the bitmap, whatever the
        // mode.
        if (whiteBoardModel != null) {
            whiteBoardModel.updateRect(wb);
        }
    }

    @Override
    public void cleanMarks(WhiteBoard wb) {

    }

    /**
     * 响应鼠标抬起操作
     *
     * @param wb     操作的目标白板
     * @param mode   绘制模式
     * @param isDraw 是否写入绘制数据
     */
    @Override
    public void drawed(WhiteBoard wb, int mode, boolean isDraw) {
        // Commits only pencil or highlighter strokes that were started; in every case the stroke
        // and its points are cleared afterwards.
        if (isDraw && (mode == 7 || mode == 8) && wb.getWbGraphicsObj() != null) {


            boolean isScaleTranslate = Math.abs(wb.getInSampleSize() - 1) > 0.000001;
            // Each point is first turned back to the unrotated bitmap, then multiplied by the
            // sample ratio into page units, the inverse of the division in addGraphics; the list's
            // points are changed in place.
            if (wb.getDegrees() != 0 || isScaleTranslate) {
                for (Point point : wb.getPointList()) {
                    if (wb.getDegrees() != 0) {
                        int[] xy = getRealPointByDegree(wb, point.x, point.y);
                        point.x = xy[0];
                        point.y = xy[1];
                    }
                    if (isScaleTranslate) {
                        point.x = (int) (point.x * wb.getInSampleSize());
                        point.y = (int) (point.y * wb.getInSampleSize());
                    }
                }
            }

            ((WBGraphics.WBLineGraphics) wb.getWbGraphicsObj())
                    .point = wb
                    .getPointList().toArray(new Point[wb.getPointList().size()]);

            if (whiteBoardModel != null) {
                // Pencil and highlighter objects are treated as line graphics so the collected
                // points can be stored before the model adds the object.
                whiteBoardModel.addWbObject(wb.getId(), wb.getCurrentPage(), wb.getWbGraphicsObj(), true);
            }
        }
        wb.setWbGraphicsObj(null);
        wb.pointListClear();

    }

    @Override
    public void beforeNextDrawOnTouch(int mode) {
        // 0 disables touch until the next onDraw sets it back to 1.
        this.touchMode = mode;
    }

    public void checkBeforeNextDrawClearHardware(WhiteBoard whiteBoard, boolean isClearHardware) {
        // Skips the delayed layer sync for one draw only when touch is enabled, the caller asks
        // for it, the board is active and a stroke is in progress.
        if (touchMode != 0 && isClearHardware && whiteBoard.isActive() && whiteBoard.getPointList().size() > 0) {
            this.isClearHardware = false;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (TerminalFunction.checkHardwareSpeedupK()) {
            PaintNative.getInstance().syncLayer();
        }
    }

    @Override
    public void onTouchCannelHardware(WhiteBoard whiteBoard) {
        // Disables touch, syncs the layer at once and throws away the unfinished stroke; touch
        // resumes after the next onDraw.
        beforeNextDrawOnTouch(0);
        PaintNative.getInstance().syncLayer();
        whiteBoard.pointListClear();
    }

    @Override
    public void checkActivationTouchCannelHardware() {
        IShareModel shareModel = (IShareModel) MeetingModule.getInstance().queryInterface("SHARE_MODEL");
        // Acts only when the active share is a whiteboard, isWbTxDrawTouch is true, and that board
        // has an unfinished stroke.
        if (shareModel != null && shareModel.getActiveShareBean() != null && shareModel.getActiveShareBean() instanceof WhiteBoard) {
            if (TerminalFunction.isWbTxDrawTouch()) {
                WhiteBoard activeWB = (WhiteBoard) shareModel.getActiveShareBean();
                if (activeWB.getPointList().size() > 0) {
                    onTouchCannelHardware(activeWB);
                }
            }
        }
    }

    private void removeWbObjects(WhiteBoard wb, int pX, int pY) {
        List<Long> removeGraphicsIdList = new ArrayList<>();

        for (WBGraphics.WBGraphicsObj graphicsObj : wb.getWbPageData().graphicsobjList) {
            if (!(graphicsObj instanceof WBGraphics.WBPointGraphics)) {
                continue;
            }
            int[] xy = getRealPointByDegree(wb, pX, pY);

            int realX = xy[0];
            int realY = xy[1];
            WBGraphics.WBPointGraphics pointGraphics = (WBGraphics.WBPointGraphics) graphicsObj;
            // The eraser square's half-width comes from the screen's shorter side divided by 50,
            // so a 1080-pixel side gives 21 and a 42-pixel square around the bitmap point.
            int whiteBoardClearRectWidth = ScreenUtils.getScreenRealShortSideLength(MeetingModule.getInstance().getContext()) / 50;
            Rect selectRect = new Rect(realX - whiteBoardClearRectWidth, realY
                    - whiteBoardClearRectWidth, realX + whiteBoardClearRectWidth,
                    realY + whiteBoardClearRectWidth);

            // Pencil and highlighter strokes are tested segment by segment; other point objects
            // are tested by the bounding box of all their points.
            if (graphicsObj.objType == WBGraphics.WBObjectType.WB_OBJECT_TYPE_PENCIL.getValue()
                    || graphicsObj.objType == WBGraphics.WBObjectType.WB_OBJECT_TYPE_MASKPENCIL.getValue()) {
                if (isOverlap(pointGraphics.point, selectRect)) {
                    removeGraphicsIdList.add(graphicsObj.id);
                }
            } else {
                Point[] points = pointGraphics.point;
                int left = Integer.MAX_VALUE;
                int bottom = Integer.MAX_VALUE;
                int right = 0;
                int top = 0;

                for (Point point : points) {
                    left = Math.min(left, point.x);
                    bottom = Math.min(bottom, point.y);
                    right = Math.max(right, point.x);
                    top = Math.max(top, point.y);
                }
                // The smallest y is passed as the rect's top and the largest as its bottom.
                Rect graphicsRect = new Rect(left, bottom, right, top);
                if (isOverlap(selectRect, graphicsRect)) {
                    removeGraphicsIdList.add(graphicsObj.id);
                }
            }
        }

        // All hits from one press or move are sent to the model in a single removal call.
        if (removeGraphicsIdList.size() > 0) {
            if (whiteBoardModel != null) {
                whiteBoardModel.removeWbObjects(wb.getId(), wb.getCurrentPage(), removeGraphicsIdList, true);
            }
        }
    }

    private static boolean isDrawInBitmap(WhiteBoard wb, int x, int y) {
        // Bounds are inclusive and use the turned logical size, so a point exactly on the far edge
        // still counts as inside.
        return x >= 0 && y >= 0 && !(x > (wb.getBitmapWidth() * wb.getScale()))
                && !(y > (wb.getBitmapHeight() * wb.getScale()));
    }

    private static int[] getRealPointByDegree(
            WhiteBoard wb, int pX, int pY) {
        int[] xy = new int[2];
        if (wb == null || wb.getBitmap() == null) {
            return xy;
        }
        // Inverts the view rotation using the real bitmap size: for a 1280x720 bitmap at 90
        // degrees, (100, 200) maps to (200, 620). With no board or bitmap, (0, 0) is returned.
        switch (wb.getDegrees()) {
            // Angle 0 and any value not listed pass through unchanged.
            default:
                xy[0] = pX;
                xy[1] = pY;
                break;
            case 90:
            case -270:
                xy[0] = pY;
                xy[1] = wb.getBitmap().getHeight() - pX;
                break;
            case 180:
            case -180:
                xy[0] = wb.getBitmap().getWidth() - pX;
                xy[1] = wb.getBitmap().getHeight() - pY;
                break;
            case 270:
            case -90:
                xy[1] = pX;
                xy[0] = wb.getBitmap().getWidth() - pY;
                break;
        }
        return xy;
    }

    private boolean isOverlap(Point[] points, Rect rect2) {
        Rect rect1;
        // A stroke with fewer than two points has no segment and can never be hit.
        if (points == null || points.length <= 1) {
            return false;
        }

        for (int i = 0; i < points.length - 1; i++) {
            int left = Math.min(points[i].x, points[i + 1].x);
            int bottom = Math.min(points[i].y, points[i + 1].y);
            int right = Math.max(points[i].x, points[i + 1].x);
            int top = Math.max(points[i].y, points[i + 1].y);
            rect1 = new Rect(left, bottom, right, top);
            if (isOverlap(rect1, rect2)) {
                return true;
            }
        }

        return false;
    }

    private static boolean isOverlap(Rect r1, Rect r2) {
        // Strict comparisons mean rects that only share an edge do not overlap, while a zero-width
        // segment box lying inside the other rect still does.
        return r1.right > r2.left && r2.right > r1.left && r1.bottom > r2.top
                && r2.bottom > r1.top;
    }

    /**
     * 是否为电子白板
     */
    private boolean isElectronicWb(WhiteBoard wb) {
        boolean isElectronic = false;
        if (wb != null && wb.getPwbData() != null) {
            WbData.WBDocData document = wb.getPwbData().document;
            // A board counts as electronic only when its document has neither a file name nor an
            // extension.
            if (document != null && document.fileName == null && document.filextName == null) {
                isElectronic = true;
            }
        }
        return isElectronic;
    }

}
