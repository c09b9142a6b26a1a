/*
 * Internal whiteboard operation type; it adds no members of its own.
 */
package com.ixrodor.meeting.interfaces.internal;

import com.ixrodor.meeting.interfaces.IWhiteBoardOperation;

public interface IWhiteBoardOperationInner extends IWhiteBoardOperation {
}
