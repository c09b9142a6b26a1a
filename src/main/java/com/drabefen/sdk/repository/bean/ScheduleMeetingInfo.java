/*
 * Scheduled meeting whose start and end times arrive as yyyy-MM-dd HH:mm:ss text, parsed again on
 * every call in the default time zone and locale. getStartTime and getEndTime give epoch
 * milliseconds, or 0 when parsing fails. getHopeStartDate and getHopeEndDate fall back to the
 * current time instead.
 */
package com.drabefen.sdk.repository.bean;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ScheduleMeetingInfo {

  public static final String TAG = ScheduleMeetingInfo.class.getSimpleName();

  private int roomId;
  private String inviteCode;
  private String roomName;
  private String hopeStartTime;
  private String hopeEndTime;

  public int getRoomId() {
    return roomId;
  }

  public String getRoomName() {
    return roomName;
  }

  public String getHopeStartTime() {
    return hopeStartTime;
  }

  public String getHopeEndTime() {
    return hopeEndTime;
  }

  public String getInviteCode() {
    return inviteCode;
  }

  public long getStartTime() {
    return getTime(hopeStartTime);
  }

  public Date getHopeStartDate() {
    // A fresh formatter on each call avoids sharing a SimpleDateFormat, which is not thread-safe.
    // Catching Exception here also covers null text.
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    try {
      return formatter.parse(hopeStartTime);
    } catch (Exception e) {
      Log.e(TAG, "格式化时间失，getHopeStartDate()：" + e.getMessage());
      // Falling back to now makes an unparsable time look like a meeting starting at this moment,
      // unlike getStartTime, which yields 0.
      return new Date();
    }
  }

  public long getEndTime() {
    return getTime(hopeEndTime);
  }

  public Date getHopeEndDate() {
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    try {
      // Same parsing and fallback as getHopeStartDate, applied to the end time.
      return formatter.parse(hopeEndTime);
    } catch (Exception e) {
      Log.e(TAG, "格式化时间失，getHopeEndDate()：" + e.getMessage());
      return new Date();
    }
  }

  /**
   * Parses yyyy-MM-dd HH:mm:ss text to epoch milliseconds and returns 0 on ParseException or for
   * null input, which makes parse throw NullPointerException.
   */
  private long getTime(String time) {
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    try {
      // DateFormat.parse only needs a match at the start of the text, so trailing characters after
      // a complete date and time are ignored rather than rejected.
      Date date = formatter.parse(time);
      return date.getTime();
    } catch (ParseException | NullPointerException e) {
      Log.e(TAG, "格式化时间失，getStartTime()：" + e.getMessage());
    }
    return 0;
  }
}
