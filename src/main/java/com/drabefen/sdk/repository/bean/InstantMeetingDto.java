/*
 * Mutable holder for a meeting type code and its list of InstantMeetingInfo items. getItems
 * returns the stored list itself, so changes made to that list show through here.
 */
package com.drabefen.sdk.repository.bean;

import java.util.List;

public class InstantMeetingDto {
  private int meetingType;
  private List<InstantMeetingInfo> items;

  public int getMeetingType() {
    return meetingType;
  }

  public void setMeetingType(int meetingType) {
    this.meetingType = meetingType;
  }

  public List<InstantMeetingInfo> getItems() {
    return items;
  }

  public void setItems(List<InstantMeetingInfo> items) {
    this.items = items;
  }
}
