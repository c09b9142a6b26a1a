/*
 * Holds one snapshot of a room's window layout: a split area and a tab area that carry positioned
 * data blocks, a full area that carries an id set, the block shown full, a screen id and an int
 * layout mode. Nested records hold the area and block data, while int constants and enums give the
 * layout, style, split and data type codes. printRoomWndState logs the snapshot one section at a
 * time. SplitStyle.setValue and DataType.setValue turn a raw int back into an enum constant and
 * fall back to a fixed constant when no value matches.
 */
package com.drabefen.nativeapi.adaptor;

import android.util.Log;

public class RoomWndState {
    private static final String TAG = "RoomWndState";
    /**
     * Ready-made id sets with zero, one and two ids, in the same byte[] form as FullArea.idSet.
     */
    public static final byte[] ID_SET_EMPTY = {};
    public static final byte[] ID_SET_SINGLE = {1};
    public static final byte[] ID_SET_DOUBLE = {1, 2};
    public byte screenID;
    public AreaData splitArea;
    public AreaData tabArea;
    public FullArea fullArea;
    public DataBlock fullDataBlock;
    /**
     * Plain int code: LayoutMode values run from 1 to 4, and the LAYOUT_* constants match the
     * first three of them (1 to 3).
     */
    public int layoutMode;

    /**
     * Dereferences every area, block and array without checks but the tab area's block list,
     * which a layout may lack, so any other null part throws NullPointerException.
     */
    public static void printRoomWndState(RoomWndState roomState){
        Log.i(TAG,"mRoomState : layoutMode: " + roomState.layoutMode + ", screenID: " + roomState.screenID);
        Log.i(TAG,"fullDataBlock : " + "dataType:" + roomState.fullDataBlock.dataType + ", dataID:" + roomState.fullDataBlock.dataID + " ,userData:" + roomState.fullDataBlock.userData);
        Log.i(TAG, "fullArea : style: " + roomState.fullArea.style + ". userData: " + roomState.fullArea.userData);
        Log.i(TAG, "tabArea : id: " + roomState.tabArea.id + ", userData: " + roomState.tabArea.userData+ " style: " + roomState.tabArea.style);
        Log.i(TAG,"splitArea : id: " +roomState.splitArea.id+ ", userData: "+ roomState.splitArea.userData+", splitStype:"+roomState.splitArea.style);

        // Split blocks are logged before the full area's ids and the tab blocks, and every block
        // in these loops must be non-null.
        Log.i(TAG,"splitArea : " + "-------------dataBlockList------------- size : " + roomState.splitArea.dataBlockList.length);
        for (int i = 0; i < roomState.splitArea.dataBlockList.length; i++) {
            DataBlock block = roomState.splitArea.dataBlockList[i];
            // Only split blocks log pos, and their dataID is logged in decimal.
            Log.i(TAG,"[ userData : " + block.userData + ", dataID :" + block.dataID + ", dataType : " + block.dataType+ "pos : " + block.pos+" ]");
        }
        Log.i(TAG, "fullArea : " + "-------------------idSet---------------" + " size : " + roomState.fullArea.idSet.length);
        for (int i = 0; i <roomState.fullArea.idSet.length; i++) {
            Log.i(TAG, "id :" + roomState.fullArea.idSet[i]);
        }
        // Returning here skips only the tab block section, because it is logged last.
        if (roomState.tabArea.dataBlockList == null) {
            return;
        }
        Log.i(TAG, "tabArea : " + "-------------------dataBlockList---------------" + " size : " + roomState.tabArea.dataBlockList.length);
        for (int i = 0; i <roomState.tabArea.dataBlockList.length; i++) {
            DataBlock block = roomState.tabArea.dataBlockList[i];
            // Tab blocks log dataID in hex, so an id of 255 appears as ff here but as 255 in the
            // split section.
            Log.i(TAG, "[ userData : " + block.userData + ", dataID :" + Long.toHexString(block.dataID) + ", dataType : " + block.dataType + " ]");
        }
    }

    /**
     * Ordering uses pos alone, so two blocks with the same pos compare as 0 whatever their other
     * fields are. Byte.compare is signed, so a pos of -1 sorts before 0, and pos 3 against 1 gives
     * a positive result.
     */
    public static class DataBlock implements Comparable<DataBlock> {
        public byte pos;
        public int dataType;
        public long dataID;
        public long userData;

        @Override
        public int compareTo(DataBlock o) {
            return Byte.compare(pos, o.pos);
        }

        /**
         * Overwrites all four fields in place from block, so this object keeps its identity but
         * takes block's values; block must not be null.
         */
        public void copy(DataBlock block) {
            pos = block.pos;
            dataType = block.dataType;
            dataID = block.dataID;
            userData = block.userData;
        }

        @Override
        public String toString() {
            return "DataBlock{" +
                    "pos=" + pos +
                    ", dataType=" + dataType +
                    ", dataID=" + dataID +
                    ", userData=" + userData +
                    '}';
        }
    }

    /**
     * Area used for the split and tab fields, with its own screenID and id and a block array that
     * may be null.
     */
    public static class AreaData {
        public int style;
        public long userData;
        public byte screenID;
        public byte id;
        public DataBlock[] dataBlockList;
    }

    /**
     * Unlike AreaData, it has no block list, only an id set.
     */
    public static class FullArea {
        public int style;
        public long userData;
        public byte[] idSet;
    }

    public static final int LAYOUT_STANDARD = 0x01;
    public static final int LAYOUT_DATA = 0x02;
    public static final int LAYOUT_VIDEO = 0x03;
    /**
     * Most SPLIT_* numbers equal SplitStyle values (0, 1, 2, 3, 4, 6, 9); SPLIT_TRAINING (-1) has
     * none, so SplitStyle.setValue(-1) returns SPLIT_STYLE_6.
     */
    public static final int SPLIT_STANDARD = 0x00;
    public static final int SPLIT_2 = 0x02;
    public static final int SPLIT_4 = 0x04;
    public static final int SPLIT_6 = 0x06;
    public static final int SPLIT_9 = 0x09;
    public static final int SPLIT_TRAINING = -1;
    public static final int SPLIT_PIC_IN_PIC = 0x03;
    public static final int SPLIT_1 = 1;
    public static final int AREA_LAYOUT_STYLE_TILED = 0;
    public static final int AREA_LAYOUT_STYLE_TABLE = 1;
    public static final int AREA_LAYOUT_STYLE_SPLIT = 2;
    public static final int AREA_LAYOUT_STYLE_POP = 3;

    /**
     * The DATA_TYPE_* ints share numbers with DataType: 2 here is DATA_TYPE_SCREEN but
     * DataType.DATA_TYPE_APPSHARE, and 4 is DATA_TYPE_MEDIASHARE.
     */
    public static final int DATA_TYPE_WB = 1;
    public static final int DATA_TYPE_SCREEN = 2;

    public static final int DATA_TYPE_MEDIA = 4;

    public static final int DATA_TYPE_VOTE = 5;

    public static final int DATA_TYPE_VIDEO = 6;

    /**
     * Has no lookup from an int. setValue is public and each enum constant is shared, so a call to
     * it changes getValue everywhere that constant is used.
     */
    public static enum LayoutMode {
        LAYOUT_MODE_NORMAL(1), LAYOUT_MODE_DATA(2), LAYOUT_MODE_VIDEO(3),

        LAYOUT_MODE_DATAFULL(4);

        private int value;

        LayoutMode(int n) {
            setValue(n);
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    /**
     * Values match the AREA_LAYOUT_STYLE_* int constants, 0 to 3.
     */
    public static enum AreaLayoutStyle {
        AREA_LAYOUT_STYLE_TILED(0), AREA_LAYOUT_STYLE_TABLE(1), AREA_LAYOUT_STYLE_SPLIT(2),
        AREA_LAYOUT_STYLE_POP(3);

        private int value;

        AreaLayoutStyle(int n) {
            setValue(n);
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    public static enum SplitStyle {
        SPLIT_STYLE_AUTO(0),
        SPLIT_STYLE_1(1), SPLIT_STYLE_2(2), SPLIT_STYLE_P_IN_P(3), SPLIT_STYLE_4(4),
        SPLIT_STYLE_6(6), SPLIT_STYLE_9(9), SPLIT_STYLE_12(12), SPLIT_STYLE_16(16),
        SPLIT_STYLE_25(25), SPLIT_STYLE_36(36), SPLIT_STYLE_49(49), SPLIT_STYLE_NO(50),
        SPLIT_STYLE_64(64), SPLIT_STYLE_ONE_FOCUS(1001);

        private int value;

        SplitStyle(int n) {
            this.value = n;
        }

        public int getValue() {
            return value;
        }

        /**
         * Returns a constant and changes nothing. Exact matches are found first by scanning
         * values(), for example 16 gives SPLIT_STYLE_16. Only if no value matches does the switch
         * run, so 7 gives SPLIT_STYLE_9, while 30 or -1 reach the default and give SPLIT_STYLE_6,
         * not 36.
         */
        public static SplitStyle setValue(int value) {
            for (SplitStyle style : values()) {
                if (value == style.getValue()) {
                    return style;
                }
            }
            // Unlisted counts round up to the next larger layout; anything else falls back to 6
            switch (value) {
                case 5:
                    return SPLIT_STYLE_6;
                case 7:
                case 8:
                    return SPLIT_STYLE_9;
                case 10:
                case 11:
                    return SPLIT_STYLE_12;
                case 13:
                case 14:
                case 15:
                    return SPLIT_STYLE_16;
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                    return SPLIT_STYLE_25;
                default:
                    return SPLIT_STYLE_6;
            }
        }
    }

    public static enum DataType {
        DATA_TYPE_NONE(0),
        DATA_TYPE_WB(1),
        DATA_TYPE_APPSHARE(2),
        DATA_TYPE_WEB(3),
        DATA_TYPE_MEDIASHARE(4),
        DATA_TYPE_VOTE(5),
        DATA_TYPE_VIDEO(6),
        DATA_TYPE_AVSHARE(7);
        private int value;

        DataType(int n) {
            this.value = n;
        }

        public int getValue() {
            return value;
        }

        /**
         * Any unknown code becomes DATA_TYPE_NONE, so 9 and 0 give the same result.
         */
        public static DataType setValue(int value) {
            for (DataType style : values()) {
                if (value == style.getValue()) {
                    return style;
                }
            }
            return DATA_TYPE_NONE;
        }
    }
}
