/*
 * Organization-tree node interface whose defaults give id 0, type CONTACT and a no-op updateNode.
 */
package com.drabefen.sdk.repository.bean;

public interface IOrgNode {

    int CONTACT = 0;
    int DEPARTMENT = 1;

    default long getId() {
        return 0;
    }

    default int getType() {
        return CONTACT;
    }

    default void updateNode(IOrgNode node) {
    }
}
