/*
 * Read-only group record with name, id, type and member count. With no setters or constructor, the
 * fields keep their defaults unless something such as a reflection-based JSON mapper fills them.
 */
package com.drabefen.sdk.repository.bean;

public class GroupInfo {
    /**
     * The type is a String, so compare it to these constants with equals rather than ==.
     */
    public final static String NONE = "";
    public final static String GROUP = "Group";
    public final static String COLLECTION = "Collection";
    public final static String EXTERNAL = "External";

    /**
     * 群组名称
     */
    private String name;

    /**
     * 群组id
     */
    private long id;

    /**
     * 群组类型
     */
    private String type;

    /**
     * 人数
     */
    private int userNum;

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public int getUserNum() {
        return userNum;
    }

}
