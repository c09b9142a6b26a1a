/*
 * Static display helpers: reading the full physical screen size (status bar and navigation keys
 * included), deriving its short and long sides, and scaling that size down to a capture resolution
 * capped by a mode. It also starts the system screen-capture consent flow, builds an ongoing
 * foreground-style notification with a channel on Android O and later, and keeps process-wide 4K
 * and screen-size values filled in by init4k.
 */
package com.ixrodor.meeting.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.WindowManager;

import com.ixrodor.meeting.TerminalFunction;

/**
 * 与屏幕相关的辅助类
 */
public class ScreenUtils {

    /**
     * Throwing here also stops instantiation through reflection, so the class is only used through
     * its static members.
     */
    private ScreenUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * If the window service is unavailable, getRealMetrics returns unfilled metrics, so the result
     * is 0.
     */
    public static int getScreenRealShortSideLength(Context context) {
        int result = 0;
        DisplayMetrics dm = getRealMetrics(context);
        result = Math.min(dm.heightPixels, dm.widthPixels);
        return result;
    }

    public static int getScreenRealLongSideLength(Context context) {
        int result = 0;
        DisplayMetrics dm = getRealMetrics(context);
        result = Math.max(dm.heightPixels, dm.widthPixels);
        return result;
    }

    public static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context
                .WINDOW_SERVICE);
        if (windowManager == null) {
            // A fresh DisplayMetrics has zero pixel sizes, so callers get 0 for width and height
            // in this case.
            return dm;
        }
        // 与getDisplayMetrics不同，
        // getRealMetrics方法获取真实的屏幕尺寸（包括状态栏和虚拟按键）。
        windowManager.getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    /**
     * Returns true once the system consent screen is launched. The user's choice comes back later
     * in onActivityResult under intentRequestCode, and the method returns false when the
     * projection service is unavailable.
     */
    public static boolean requestScreenCapturePermission(Activity activity, int intentRequestCode){
        Object projectionManager = activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (projectionManager == null){
            return false;
        }

        MediaProjectionManager mgr = (MediaProjectionManager) projectionManager;
        if (mgr == null){
            return  false;
        }

        activity.startActivityForResult(mgr.createScreenCaptureIntent(), intentRequestCode);
        return true;
    }

    /**
     * Mode 1 caps the short and long sides at 720 and 1280, and any other mode caps them at 1080
     * and 1920. The aspect ratio is kept, with integer division rounding down. For example, a
     * 2560x1440 landscape screen in mode 1 has height 1440 > 720, so width = 2560*720/1440 = 1280
     * and height = 720. A square screen takes the portrait branch.
     */
    public static Size captureSize(Context context, int mode){
        int width, height;
        DisplayMetrics realMetrics = ScreenUtils.getRealMetrics(context);
        width = realMetrics.widthPixels;
        height = realMetrics.heightPixels;

        int maxShort, maxLong;
        if (width > height){
            // 横屏
            maxShort = mode == 1 ? 720 : 1080;
            maxLong = mode == 1 ? 1280 : 1920;

            if (height > maxShort){
                // 横屏的高度超过了限制
                width = (width * maxShort) / height;
                height = maxShort;
            } else if (width > maxLong) {
                // 横屏的宽度超过了限制
                height = (height * maxLong) / width;
                width = maxLong;
            }
        }else {
            // 竖屏
            maxShort = mode == 1 ? 720 : 1080;
            maxLong = mode == 1 ? 1280 : 1920;

            // A 1080x1920 portrait screen in mode 1 has width 1080 > 720, so height =
            // 1920*720/1080 = 1280 and width = 720. The long side is tested only when the short
            // side already fits.
            if (width > maxShort){
                // 竖屏的宽度超过限制
                height = (height * maxShort) / width;
                width = maxShort;

            } else if (height > maxLong){
                // 竖屏的高度超过限制
                width = (width * maxLong) / height;
                height = maxLong;

            }
        }

        return new Size(width, height);
    }


    public static Notification buildNotify(Context context, int largeIcon, int smallIcon, String title, String content){
        Notification.Builder builder = new Notification.Builder(context);

        // Android O and later refuse to show a notification without a channel, so the channel is
        // created and attached before building.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "com.drabefen.fastmeetingcloud.share.screen";
            String channelName = "FastMeetingCloud";
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
            builder.setChannelId(channelId);
        }

        // The tap intent relaunches context's own class as a launcher entry, so context should be
        // the component the user is to return to.
        Intent notificationIntent = new Intent(context, context.getClass());
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        Notification notification = builder
            .setContentTitle(title)
            .setContentText(content)
            .setWhen(System.currentTimeMillis())
            .setSmallIcon(smallIcon)
            .setOngoing(true)
            .setDefaults(Notification.DEFAULT_SOUND)
            .setPriority(Notification.PRIORITY_MAX)
            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon))
            .setContentIntent(PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT))
            .build();

        return notification;
    }

    /**
     * These static values are shared process-wide. They stay at 1920x1080 and false until init4k
     * runs, and init4k only ever sets IS_4K to true, never back to false.
     */
    public static boolean IS_4K = false;
    public static int WIDTH = 1920;
    public static int HEIGHT = 1080;
    public static boolean isIs4k() {
        return IS_4K;
    }
    public static void init4k(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // 640 dpi is DisplayMetrics.DENSITY_XXXHIGH, and the flag is set only when
        // TerminalFunction.isTxPlatform() also returns true.
        if (displayMetrics.densityDpi >= 640 && TerminalFunction.isTxPlatform()) {
            IS_4K = true;
        }
        // getDisplayMetrics gives the app's usable display area, unlike getRealMetrics above, so
        // these values can be smaller than the physical screen.
        ScreenUtils.WIDTH = displayMetrics.widthPixels;
        ScreenUtils.HEIGHT = displayMetrics.heightPixels;
    }
}
