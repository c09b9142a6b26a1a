/*
 * Renders whiteboard items (freehand lines, arrows, rectangles, ellipses, rounded rectangles,
 * pictures and text) from WBGraphics objects onto an Android Canvas. It also offers bitmap helpers
 * for NV21 conversion, scaling, EXIF rotation and JPEG saving. Each draw method reads the item's
 * points, colours and style codes, then sets up the caller's Paint through the shared helpers
 * setWBLineStyle, setWBFillMode and setShader before drawing. The Paint is shared state: each
 * helper changes only the fields it handles, so a path effect, style or shader left by an earlier
 * call carries into the next draw unless it is overwritten. Colours arrive in a byte order that
 * cppColorToJavaColor converts to Android ARGB, and setShader must run after the colour is set
 * because it builds its hatch from paint.getColor().
 */
package com.ixrodor.meeting.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.ixrodor.meeting.entities.WhiteBoard;
import com.ixrodor.meeting.modules.WhiteBoardModel;
import com.demo.paintdemo.paint.PaintComputationalUtil;
import com.drabefen.nativeapi.adaptor.LogFont;
import com.drabefen.nativeapi.adaptor.WBGraphics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stateless collection of static helpers; each method works only on the Canvas, Paint, Bitmap or
 * file passed in.
 */
public class BitmapUtils {

    /**
     * 画笔.
     */
    public static void drawLine(Canvas canvas, Paint paint, WBGraphics.WBLineGraphics item) {
        drawLine(canvas, paint, item, 255);
    }

    /**
     * 画笔.
     */
    public static void drawLine(Canvas canvas, Paint paint, WBGraphics.WBLineGraphics item, int alpha) {
        // Smooths the stroke: each quadratic curve uses the previous point as control and the
        // midpoint to the current point as its end, so (0,0),(10,0),(10,10) gives moveTo(0,0),
        // quadTo(0,0,5,0), quadTo(10,0,10,5), then lineTo(10,10).
        Path path = null;
        Point lastP = null;

        for (Point point : item.point) {
            if (path == null) {
                path = new Path();
                path.moveTo(point.x, point.y);
            } else {
                path.quadTo(lastP.x, lastP.y, (lastP.x + point.x) / 2f, (lastP.y + point.y) / 2f);
            }
            lastP = point;
        }

        // An empty point array leaves lastP null, so nothing is drawn; a single point gives a
        // zero-length path.
        if (lastP == null) {
            return;
        }

        // The curves stop at the last midpoint, so this straight segment carries the stroke to the
        // final point itself.
        path.lineTo(lastP.x, lastP.y);

        paint.setColor(cppColorToJavaColor((int) item.pointColor));
        // setColor replaces the alpha along with RGB, and the converted colour is always opaque,
        // so the requested alpha must be applied after it.
        paint.setAlpha(alpha);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(item.pointWidth);
        paint.setAntiAlias(true);
        setShader(paint, 0, 0);
        // Dash styles install a path effect with butt caps; a solid style leaves whatever path
        // effect the paint already has.
        setWBLineStyle(item.lineStyle, item.pointWidth, paint);

        canvas.drawPath(path, paint);
    }

    /**
     * 画笔.
     */
    public static void drawLine(Canvas canvas, Paint paint, WBGraphics.WBLineGraphics item, WhiteBoard wb) {
        drawLine(canvas, paint, item, 255, wb);
    }

    /**
     * 画笔.
     */
    public static void drawLine(Canvas canvas, Paint paint, WBGraphics.WBLineGraphics item, int alpha, WhiteBoard wb) {
        paint.setColor(cppColorToJavaColor((int) item.pointColor));
        paint.setAlpha(alpha);
        paint.setStyle(Paint.Style.STROKE);
        // Round joins and caps give the stroke rounded ends and corners; the dash styles applied
        // below switch them back to butt and miter.
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setDither(true);
        paint.setStrokeWidth(item.pointWidth);
        paint.setAntiAlias(true);
        setShader(paint, 0, 0);
        setWBLineStyle(item.lineStyle, item.pointWidth, paint);

        PaintComputationalUtil paintComputationalUtil = new PaintComputationalUtil(false);

        // Each point is queued once, except the final point, which is passed six times: five times
        // with false and then once with true, the only call that sets that flag.
        int i = 0;
        for (Point p : item.point) {
            PointF pointF = new PointF(p.x, p.y);

            if (i == item.point.length - 1) {
                for (int j = 5; j > 0; j--) {
                    paintComputationalUtil.addPaint(pointF, 0, false);
                }
                paintComputationalUtil.addPaint(pointF, 0, true);
            } else {
                paintComputationalUtil.addPaint(pointF, 0, false);
            }
            i++;
        }

        // All queued points are drawn in this single onDraw call, after which clear is invoked on
        // the helper.
        paintComputationalUtil.onDraw(canvas, paint);
        paintComputationalUtil.clear();
    }

    /**
     * 箭头.
     */
    public static void drawArrow(Canvas canvas, Paint paint, WBGraphics.WBArrowGraphics item) {
        // The shaft is a straight polyline through all points, while p2 and p1 track the last two
        // points so the head follows the final segment.
        paint.setAlpha(255);
        Path path = null;
        Point p1 = null;
        Point p2 = null;
        for (Point point : item.point) {
            if (path == null) {
                path = new Path();
                path.moveTo(point.x, point.y);
                p1 = point;
            } else {
                path.lineTo(point.x, point.y);
            }
            // For points A,B,C the pair ends as p2=B, p1=C; with one point both hold that point.
            p2 = p1;
            p1 = point;
        }
        if (path == null) {
            return;
        }
        paint.setColor(cppColorToJavaColor((int) item.pointColor));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(item.pointWidth);
        paint.setAntiAlias(true);
        setShader(paint, 0, 0);
        setWBLineStyle(item.lineStyle, item.pointWidth, paint);
        // The shaft uses the item's line style, and that dash effect stays on the paint for the
        // head drawn below.
        canvas.drawPath(path, paint);
        paint.setColor(cppColorToJavaColor((int) item.pointColor));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(item.pointWidth);
        paint.setAntiAlias(true);
        // The head is a stroked triangle whose tip sits on the last point and which points along
        // the p2→p1 direction.
        drawAL(canvas, paint, p2.x, p2.y, p1.x, p1.y);
    }

    /**
     * Builds the head from the direction (sx,sy)→(ex,ey): H is tip-to-base height and L half the
     * base, so arrowAngle = atan(3.5/8) ≈ 0.412 rad and arrowLength = √76.25 ≈ 8.73. Rotating the
     * direction by ±arrowAngle, scaling it to arrowLength and subtracting it from the tip gives
     * the base corners; for (0,0)→(100,0) they land at (92,-3.5) and (92,3.5).
     */
    private static void drawAL(Canvas canvas, Paint paint, int sx, int sy, int ex, int ey) {
        paint.setAlpha(255);
        double H = 8; // 箭头高度
        double L = 3.5; // 底边的一半

        double arrowAngle = Math.atan(L / H);
        double arrowLength = Math.sqrt(H * H + L * L);

        int x_3 = ex - sx;
        int y_3 = ey - sy;

        double[] d1 = rotateVec(x_3, y_3, arrowAngle, true, arrowLength);
        float x3 = (float) (ex - d1[0]); // (x3,y3)是第一端点
        float y3 = (float) (ey - d1[1]);
        // 求出第二端点
        double[] d2 = rotateVec(x_3, y_3, -arrowAngle, true, arrowLength);
        float x4 = (float) (ex - d2[0]);
        float y4 = (float) (ey - d2[1]);

        Path triangle = new Path();
        triangle.moveTo(ex, ey);
        triangle.lineTo(x3, y3);
        triangle.lineTo(x4, y4);
        triangle.close();

        // Clears any hatch shader so the head is drawn in the plain paint colour.
        setShader(paint, 0, 0);

        canvas.drawPath(triangle, paint);
    }

    /**
     * Applies the standard 2D rotation matrix to (px,py) by angle radians, then divides by the
     * rotated length and multiplies by newLen; both callers pass isChLen true.
     */
    private static double[] rotateVec(int px, int py, double angle, boolean isChLen, double newLen) {
        double[] mathstr = new double[2];
        // 矢量旋转函数，参数含义分别是x分量、y分量、旋转角、是否改变长度、新长度
        double vx = px * Math.cos(angle) - py * Math.sin(angle);
        double vy = px * Math.sin(angle) + py * Math.cos(angle);
        if (isChLen) {
            double d = Math.sqrt(vx * vx + vy * vy);
            mathstr[0] = vx / d * newLen;
            mathstr[1] = vy / d * newLen;
        }
        return mathstr;
    }

    /**
     * 矩形.
     */
    public static void drawRect(Canvas canvas, Paint paint, WBGraphics.WBRectGraphics item) {
        // Joins the points in order and closes the path, so the shape follows the given corners
        // rather than a bounding box.
        paint.setAlpha(255);
        Path path = null;
        for (Point p : item.point) {
            if (path == null) {
                path = new Path();
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        if (path == null) {
            return;
        }

        path.close();
        paint.setColor(cppColorToJavaColor((int) item.pointColor));
        setWBLineStyle(item.lineStyle, item.pointWidth, paint);
        paint.setStrokeWidth(item.pointWidth);

        // Fill mode 1 first draws a plain outline with the shader removed.
        if (item.fillMode == 1) {
            setShader(paint, 0, 0);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
        }

        setWBFillMode(item.fillMode, paint);

        // setShader reads the colour set above, so any hatch pattern is drawn in pointColor.
        setShader(paint, item.fillMode, item.brushStyle);

        canvas.drawPath(path, paint);

        // For every mode other than frame, a final pass fills the interior in brushColor with the
        // dash effect removed; the shader is not cleared here, so a hatch set above stays on the
        // paint for this fill.
        if (item.fillMode != WBGraphics.WBFillMode.WB_FILLMODE_FRAME.getValue()) {
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(cppColorToJavaColor((int) item.brushColor));
            canvas.drawPath(path, paint);
        }
    }

    /**
     * 椭圆.
     */
    public static void drawEllipse(Canvas canvas, Paint paint, WBGraphics.WBEllipseGraphics item) {
        // The oval is inscribed in the bounding box of the points: min starts at Integer.MAX_VALUE
        // and max at 0, so points (10,40) and (60,20) give RectF(10,20,60,40).
        paint.setAlpha(255);
        int minx = Integer.MAX_VALUE;
        int miny = Integer.MAX_VALUE;
        int maxx = 0;
        int maxy = 0;
        for (Point p : item.point) {
            minx = Math.min(minx, p.x);
            miny = Math.min(miny, p.y);

            maxx = Math.max(maxx, p.x);
            maxy = Math.max(maxy, p.y);
        }

        paint.setColor(cppColorToJavaColor((int) item.pointColor));
        setWBLineStyle(item.lineStyle, item.pointWidth, paint);
        paint.setStrokeWidth(item.pointWidth);
        RectF ovalRect = new RectF(minx, miny, maxx, maxy);

        // Same three-pass sequence as drawRect: an outline for fill mode 1, a pass in the fill
        // mode's style, then a brushColor fill unless the mode is frame.
        if (item.fillMode == 1) {
            setShader(paint, 0, 0);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawOval(ovalRect, paint);
        }

        setWBFillMode(item.fillMode, paint);

        setShader(paint, item.fillMode, item.brushStyle);

        canvas.drawOval(ovalRect, paint);

        if (item.fillMode != WBGraphics.WBFillMode.WB_FILLMODE_FRAME.getValue()) {
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(cppColorToJavaColor((int) item.brushColor));
            canvas.drawOval(ovalRect, paint);
        }
    }

    /**
     * 圆角矩形.
     */
    public static void drawRoundRect(Canvas canvas, Paint paint, WBGraphics.WBRoundRectGraphics item) {
        // Builds the same point bounding box as drawEllipse and then follows drawRect's three-pass
        // sequence.
        paint.setAlpha(255);
        int minx = Integer.MAX_VALUE;
        int miny = Integer.MAX_VALUE;
        int maxx = 0;
        int maxy = 0;
        for (Point p : item.point) {
            minx = Math.min(minx, p.x);
            miny = Math.min(miny, p.y);

            maxx = Math.max(maxx, p.x);
            maxy = Math.max(maxy, p.y);
        }

        paint.setColor(cppColorToJavaColor((int) item.pointColor));
        setWBLineStyle(item.lineStyle, item.pointWidth, paint);
        paint.setStrokeWidth(item.pointWidth);
        RectF rect = new RectF(minx, miny, maxx, maxy);

        if (item.fillMode == 1) {
            setShader(paint, 0, 0);
            paint.setStyle(Paint.Style.STROKE);
            // Corner radii are twice the stroke width on both axes, so pointWidth 3 gives 6-pixel
            // corners.
            canvas.drawRoundRect(rect, item.pointWidth * 2, item.pointWidth * 2, paint);
        }

        setWBFillMode(item.fillMode, paint);

        setShader(paint, item.fillMode, item.brushStyle);

        canvas.drawRoundRect(rect, item.pointWidth * 2, item.pointWidth * 2, paint);

        if (item.fillMode != WBGraphics.WBFillMode.WB_FILLMODE_FRAME.getValue()) {
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(cppColorToJavaColor((int) item.brushColor));
            canvas.drawRoundRect(rect, item.pointWidth * 2, item.pointWidth * 2, paint);
        }
    }

    /**
     * 图片.
     */
    public static void drawPicture(Canvas canvas, Paint paint, WBGraphics.WBPictureGraphics item) {
        paint.setAlpha(255);
        int minx = Integer.MAX_VALUE;
        int miny = Integer.MAX_VALUE;
        int maxx = 0;
        int maxy = 0;
        for (Point p : item.point) {
            minx = Math.min(minx, p.x);
            miny = Math.min(miny, p.y);

            maxx = Math.max(maxx, p.x);
            maxy = Math.max(maxy, p.y);
        }

        // Unsupported image types return before any file is read.
        if (!FileShareUtils.isSupportImageType(item.fileName)) {
            return;
        }

        // The image path is the whiteboard folder, then a subfolder derived from the file GUID,
        // then the item's file name.
        String wbImageFolderPath = WhiteBoardModel.getWhiteBoardFolderPath();
        String fileName = FileShareUtils.changeFileGuidForPath(item.fileGuid);
        String filePath = item.fileName;

        setShader(paint, item.fillMode, item.brushStyle);

        // The file is decoded again on every draw call; a null result skips the picture.
        Bitmap bitmap = FileShareUtils.decodeSampledBitmapFromFileForRect(wbImageFolderPath + fileName
                + "/" + filePath);

        if (bitmap == null) {
            return;
        }
        // Filtering smooths the bitmap when it is scaled into the box.
        paint.setFilterBitmap(true);

        // A null source rect takes the whole bitmap and stretches it to the box, without keeping
        // its aspect ratio.
        canvas.drawBitmap(bitmap, null,
                new Rect(minx, miny, maxx, maxy), paint);
    }

    /**
     * Lays out item.text wrapped to the width of the points' bounding box and draws it with its
     * top-left at the box's minimum corner.
     */
    public static void drawText(Canvas canvas, TextPaint textPaint, WBGraphics.WBTextGraphics item) {
        textPaint.setAlpha(255);
        int minx = Integer.MAX_VALUE;
        int miny = Integer.MAX_VALUE;
        int maxx = 0;
        int maxy = 0;
        for (Point p : item.point) {
            minx = Math.min(minx, p.x);
            miny = Math.min(miny, p.y);

            maxx = Math.max(maxx, p.x);
            maxy = Math.max(maxy, p.y);
        }

        textPaint.setColor(cppColorToJavaColor((int) item.textColor));
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, getTextStyle(item.textFont)));
        textPaint.setUnderlineText(item.textFont.lfUnderline != 0);
        textPaint.setStrikeThruText(item.textFont.lfStrikeOut != 0);
        // The sign of lfHeight is dropped, so heights of -16 and 16 both give a 16-pixel text
        // size.
        textPaint.setTextSize(Math.abs(item.textFont.lfHeight));

        setShader(textPaint, item.fillMode, item.brushStyle);

        // Lines wrap at maxx - minx pixels with single spacing; the box height is not used, so
        // long text can run below the box.
        StaticLayout textLayout = new StaticLayout(item.text, textPaint, maxx - minx, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);

        // save and restore keep the translation from affecting later draws on the same canvas.
        canvas.save();
        canvas.translate(minx, miny);
        textLayout.draw(canvas);
        canvas.restore();
    }

    /**
     * 画笔风格.
     */
    private static void setWBLineStyle(int lineStyle, int pointWidth, Paint paint) {
        // Dash lengths scale with stroke width: for pointWidth 3, dash is 12 on and 12 off, dot is
        // 3 on and 3 off, and dash-dot is 12,3,3,3. A value matching none of the four styles
        // leaves path effect, cap and join unchanged.
        int drawVal = pointWidth * 4;
        int drawInterval = pointWidth;
        if (lineStyle == WBGraphics.WBLineStyle.WB_LINESTYLE_DASH.getValue()) {
            paint.setPathEffect(new DashPathEffect(new float[]{drawVal, drawVal}, 0));// 虚线
            // Butt caps keep the gaps the pattern defines; round or square caps would extend each
            // dash by half the stroke width into the gap.
            paint.setStrokeCap(Paint.Cap.BUTT);
            paint.setStrokeJoin(Paint.Join.MITER);
        }
        if (lineStyle == WBGraphics.WBLineStyle.WB_LINESTYLE_DOT.getValue()) {
            paint.setPathEffect(new DashPathEffect(new float[]{drawInterval, drawInterval}, 0));// 圆点
            paint.setStrokeCap(Paint.Cap.BUTT);
            paint.setStrokeJoin(Paint.Join.MITER);
        }
        if (lineStyle == WBGraphics.WBLineStyle.WB_LINESTYLE_DASHDOT.getValue()) {
            paint.setPathEffect(new DashPathEffect(new float[]{drawVal, drawInterval, drawInterval, drawInterval},
                    0));// 虚点
            paint.setStrokeCap(Paint.Cap.BUTT);
            paint.setStrokeJoin(Paint.Join.MITER);
        }
        if (lineStyle == WBGraphics.WBLineStyle.WB_LINESTYLE_DASHDOTDOT.getValue()) {
            paint.setPathEffect(new DashPathEffect(new float[]{drawVal, drawInterval, drawInterval,
                    drawInterval, drawInterval, drawInterval, drawInterval}, 0));// 虚线点
            paint.setStrokeCap(Paint.Cap.BUTT);
            paint.setStrokeJoin(Paint.Join.MITER);
        }
    }

    /**
     * 填充标识.
     */
    private static void setWBFillMode(int fillMode, Paint paint) {
        // Frame and frame-brush both set stroke first, and the frame-brush check below then
        // overrides it with fill-and-stroke; any other value leaves the style unchanged.
        if (fillMode == WBGraphics.WBFillMode.WB_FILLMODE_FRAME.getValue()
                || fillMode == WBGraphics.WBFillMode.WB_FILLMODE_FRAMEBRUSH.getValue()) {
            paint.setStyle(Paint.Style.STROKE);// 画线
        }
        if (fillMode == WBGraphics.WBFillMode.WB_FILLMODE_BRUSH.getValue()) {
            paint.setStyle(Paint.Style.FILL);// 画点
        }
        if (fillMode == WBGraphics.WBFillMode.WB_FILLMODE_FRAMEBRUSH.getValue()) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);// 线加点
        }
    }

    /**
     * Italic when lfItalic is at least 1 and bold when lfWeight is at least 700, so weight 700
     * with italic 0 gives BOLD and weight 400 gives NORMAL.
     */
    private static int getTextStyle(LogFont logFont) {
        if (logFont.lfItalic >= 1 && logFont.lfWeight >= 700) {
            return Typeface.BOLD_ITALIC;// 3
        } else if (logFont.lfItalic >= 1) {
            return Typeface.ITALIC;// 2
        } else if (logFont.lfWeight >= 700) {
            return Typeface.BOLD;// 1
        } else {
            return Typeface.NORMAL;// 0
        }
    }

    /**
     * Reads the top-left inputWidth × inputHeight pixels, so the bitmap must be at least that
     * large. The output is a full Y plane plus interleaved chroma at quarter resolution: 640×480
     * gives 307200 + 153600 = 460800 bytes.
     */
    public static byte[] bitmapToNV21(int inputWidth, int inputHeight, Bitmap scaled) {
        int[] argb = new int[inputWidth * inputHeight];

        scaled.getPixels(argb, 0, inputWidth, 0, 0, inputWidth, inputHeight);

        byte[] yuv = new byte[inputWidth * inputHeight * 3 / 2];
        encodeYUV420SP(yuv, argb, inputWidth, inputHeight);

        // The input bitmap is recycled, so callers must not use it after this call.
        scaled.recycle();

        return yuv;
    }

    /**
     * RGB转 YUV
     */
    private static void encodeYUV420SP(byte[] yuv420sp, int[] argb, int width, int height) {
        // Integer limited-range conversion: pure white (255,255,255) gives Y =
        // ((220×255+128)>>8)+16 = 235 and U = V = 128.
        int frameSize = width * height;

        int yIndex = 0;
        // Chroma bytes start right after the Y plane.
        int uvIndex = frameSize;

        int R, G, B, Y, U, V;
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {

                // The alpha byte of each pixel is ignored.
                R = (argb[index] & 0x00ff0000) >> 16;
                G = (argb[index] & 0x0000ff00) >> 8;
                B = (argb[index] & 0x000000ff) >> 0;

                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                // Values are clamped to 0..255 before the cast so they cannot wrap around.
                yuv420sp[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
                // Chroma is sampled once per 2×2 block, on even rows at even running indices,
                // which for an even width means even columns; V is written before U, the NV21
                // order.
                if (j % 2 == 0 && index % 2 == 0) {
                    yuv420sp[uvIndex++] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255 : V));
                    yuv420sp[uvIndex++] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255 : U));
                }

                index++;
            }
        }
    }

    public static Bitmap scaleImg(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        if (width < 0) {
            width = 1;
        }
        if (height < 0) {
            height = 1;
        }
        // When the target equals the source size the matrix would be identity, and createBitmap
        // may then return the source itself, which the recycle below would destroy. Dropping one
        // row forces a real scale: for 640×480 → 640×480, 479 rows are scaled by 480/479 back to
        // 480.
        if (newHeight == height && newWidth == width) {
            height = height - 1;
        }
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizeBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        // 回收先前bitmap，如果不需要的话，最好做，防止出现OOM
        bm.recycle();
        return resizeBitmap;
    }

    /**
     * 获取本地图片旋转角度
     */
    public static int getBitmapDegrees(String path) {
        // Maps EXIF orientation to 90, 180 or 270 degrees; normal, mirrored or missing tags and
        // any read failure give 0.
        int degree = 0;
        try {
            // 从指定路径下读取图片，并获取其EXIF信息
            ExifInterface exifInterface = new ExifInterface(path);
            // 获取图片的旋转信息
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return degree;
    }

    /**
     * *旋转图片
     *
     * @param angle
     * @param bitmap
     * @return Bitmap
     */
    public static Bitmap rotatingBitmap(int angle, Bitmap bitmap) {
        // 旋转图片 动作
        Matrix matrix = new Matrix();
        // createBitmap moves the rotated result back to positive coordinates, so 90 degrees turns
        // a 400×300 bitmap into 300×400. If memory runs out, the original is returned unrotated.
        matrix.postRotate(angle);
        // createBitmap()方法中定义的参数x+width要小于或等于bitmap.getWidth()，y+height要小于或等于bitmap.getHeight()
        Bitmap newBitmap = null;
        try {
            newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        if (newBitmap == null) {
            newBitmap = bitmap;
        }
        // Recycles only when a distinct copy was made, since the OOM fallback and createBitmap
        // itself can hand back the original.
        if (bitmap != newBitmap) {
            bitmap.recycle();
        }
        return newBitmap;
    }

    /**
     * 保存到本地
     */
    public static boolean saveBmp(Context context, Bitmap bitmap, String bitmapName) {
        // Returns false for a null bitmap or when external storage is not mounted.
        if (bitmap == null) {
            return false;
        }
        boolean saveState = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (saveState) {
            // The file goes in the Pictures directory at the root of external storage, named
            // bitmapName as given; its content is always JPEG.
            String filePath = Environment.getExternalStorageDirectory()
                    .getPath()
                    + File.separator
                    + Environment.DIRECTORY_PICTURES + File.separator + bitmapName;

            File file = new File(filePath);
            boolean state = BitmapUtils.saveBmpToPath(bitmap, file);
            // Only a successful write triggers the media scanner broadcast, which lets the gallery
            // index the new file.
            if (state) {
                // 其次把文件插入到系统图库
                Uri uri = Uri.fromFile(file);
                // 最后通知图库更新
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            }
            return state;
        } else {
            return false;
        }
    }

    /**
     * 保存bmp到指定的文件
     */
    public static boolean saveBmpToPath(Bitmap bitmap, String filePath) {
        // Writes JPEG at quality 100 regardless of the file extension and returns compress's
        // result; any exception is printed and yields false.
        if (bitmap == null || filePath == null) {
            return false;
        }
        File file = new File(filePath);
        FileOutputStream outputStream = null;
        boolean state = false;
        try {
            outputStream = new FileOutputStream(file);
            state = bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                    outputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is flushed and closed even when compress throws; a close failure is
            // printed and does not change the result.
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return state;
    }

    /**
     * 保存bmp到指定的文件
     */
    public static boolean saveBmpToPath(Bitmap bitmap, File file) {
        // Same behaviour as the String overload, taking the target as a File.
        if (bitmap == null || file == null) {
            return false;
        }

        boolean state = false;
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            state = bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                    outputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return state;
    }

    /**
     * Fill mode 0 removes any shader; otherwise brushStyle selects a hatch pattern built from the
     * paint's current colour.
     */
    public static void setShader(Paint paint, int fillMode, int brushStyle) {
        if (fillMode == 0) {
            paint.setShader(null);
            return;
        }

        Shader mShader = null;
        // Nine evenly spaced stops with only the middle one opaque, so in each gradient period the
        // colour peaks halfway and fades to transparent at both ends, leaving thin lines.
        int[] colors = new int[]{Color.TRANSPARENT, Color.TRANSPARENT,
                Color.TRANSPARENT, Color.TRANSPARENT, paint.getColor(),
                Color.TRANSPARENT, Color.TRANSPARENT, Color.TRANSPARENT,
                Color.TRANSPARENT};

        // REPEAT tiles the gradient along its vector, and the lines lie perpendicular to it: cases
        // 1 and 4 give diagonals, case 5 varies along y and gives horizontal lines, case 6 varies
        // along x and gives vertical lines.
        switch (brushStyle) {
            case 1:// 对角线开始
                mShader = new LinearGradient(0, 0, 5, 5, colors, null, Shader.TileMode.REPEAT);
                break;
            case 2:// 十字交错
                LinearGradient mShader1 = new LinearGradient(3, 0, 3, 5, colors,
                        null, Shader.TileMode.REPEAT);
                LinearGradient mShader2 = new LinearGradient(0, 3, 5, 3, colors,
                        null, Shader.TileMode.REPEAT);
                // DARKEN overlays two line patterns so both show, giving a grid here and a
                // diagonal cross-hatch in case 3.
                mShader = new ComposeShader(mShader1, mShader2,
                        PorterDuff.Mode.DARKEN);
                break;
            case 3:// 对角线交错
                mShader1 = new LinearGradient(0, 0, 5, 5, colors, null,
                        Shader.TileMode.REPEAT);
                mShader2 = new LinearGradient(5, 0, 0, 5, colors, null,
                        Shader.TileMode.REPEAT);
                mShader = new ComposeShader(mShader1, mShader2,
                        PorterDuff.Mode.DARKEN);
                break;
            case 4:// 反对角线开始
                mShader = new LinearGradient(5, 0, 0, 5, colors, null, Shader.TileMode.REPEAT);
                break;
            case 5:// 竖线
                mShader = new LinearGradient(3, 0, 3, 5, colors, null, Shader.TileMode.REPEAT);
                break;
            case 6:
                mShader = new LinearGradient(0, 3, 5, 3, colors, null, Shader.TileMode.REPEAT);
                break;
            // Brush styles outside 1 to 6 leave the shader null, so the plain colour is used.
            default:// 实线
                break;
        }
        paint.setShader(mShader);
    }

    /**
     * Moves the low byte to bits 16–23, keeps byte 1, moves byte 2 to the low byte and forces
     * alpha to 0xFF, ignoring the input's top byte: 0x00123456 → 0xFF563412. The byte casts
     * sign-extend, but the shifts and masks discard the extra bits.
     */
    public static int cppColorToJavaColor(int color) {
        int v1 = (((byte) (color & 0xFF)) << 24) >>> 8;
        int v2 = 0xff000000;
        int v3 = (((byte) (color >> 16 & 0xFF))) & 0xFF;
        int v4 = (((byte) (color >> 8 & 0xFF)) << 8) & 0xFF00;

        return v1 | v2 | v3 | v4;
    }

    /**
     * Same byte swap, but the input's top byte becomes the alpha: 0x80123456 → 0x80563412.
     */
    public static int cppColorToJavaColorWithAlpha(int color) {
        int v1 = (((byte) (color >> 24 & 0xFF)) << 24);
        int v2 = (((byte) (color & 0xFF)) << 24) >>> 8;
        int v3 = (((byte) (color >> 16 & 0xFF))) & 0xFF;
        int v4 = (((byte) (color >> 8 & 0xFF)) << 8) & 0xFF00;

        return v1 | v2 | v3 | v4;
    }

    /**
     * The swap is its own inverse for the three colour bytes, so 0xFF563412 → 0xFF123456; the
     * output's top byte is always 0xFF.
     */
    public static int javaColorToCppColor(int color) {
        int v1 = (((byte) (color & 0xFF)) << 24) >>> 8;
        int v2 = 0xff000000;
        int v3 = (((byte) (color >> 16 & 0xFF))) & 0xFF;
        int v4 = (((byte) (color >> 8 & 0xFF)) << 8) & 0xFF00;

        return v1 | v2 | v3 | v4;
    }

}
