package com.drabefen.sdk;

import com.drabefen.nativeapi.interfaces.MeetingCore;

import java.util.ArrayList;

public class ClientIdHelper {

    private static volatile ClientIdHelper clientIdHelper = null;

    private static final ArrayList<String> list = new ArrayList<>();

    private static final String UMSKEYE = "UMS_KEY_PLACEHOLDER";

    static {
        list.add("4.30");
        list.add("4.31");
        list.add("4.32");
        list.add("4.33");
        list.add("4.34");
    }

    public static ClientIdHelper getInstance() {
        if (clientIdHelper == null) {
            synchronized (ClientIdHelper.class) {
                if (clientIdHelper == null) {
                    clientIdHelper = new ClientIdHelper();
                }
            }
        }
        return clientIdHelper;
    }

    /**
     * Returns false when serverVersion contains any listed string, after re-initialising
     * PlatformConfig with MeetingCore's id and key and UMSKEYE. Otherwise it returns true. The match
     * is a substring test: "14.301" matches "4.30". A null serverVersion throws.
     */
    public boolean isPrivateServerFor435(String serverVersion) {
        for (int i = 0; i < list.size(); i++) {
            if (serverVersion.contains(list.get(i))) {
                PlatformConfig.init(MeetingCore.getInstance().getIdAndKey()[0],
                        MeetingCore.getInstance().getIdAndKey()[1],
                        UMSKEYE);
                return false;
            }
        }
        return true;
    }
}
