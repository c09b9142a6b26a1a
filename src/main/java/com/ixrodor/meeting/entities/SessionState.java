/*
 * Three session states: connected, disconnected, and connected again.
 */
package com.ixrodor.meeting.entities;

/**
 * 会议会话的状态
 */
public enum SessionState {
    CONNECTED,
    DISCONNECTED,
    RECONNECTED
}
