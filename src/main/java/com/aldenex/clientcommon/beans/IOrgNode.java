/*
 * Common node contract for organisation-tree entries, with a type constant for contacts and one
 * for departments.
 */
package com.aldenex.clientcommon.beans;

public interface IOrgNode {

    public static final int CONTACT = 0;
    public final static int DEPARTMENT = 1;

    default long getId() {
        return 0;
    }

    /**
     * The default returns 0, which is CONTACT, and CompanyUserInfo does not override it.
     */
    default int getType() {
        return 0;
    }

    default void updateNode(IOrgNode node) {}
}
