package io.dcloud.sdk.poly.base.utils;

/**
 * Stand-in for the uni-app host's privacy-agreement state. The flag starts false; only the host
 * sets it, once the user has agreed to the privacy policy.
 */
public class PrivacyManager {

    private static final PrivacyManager INSTANCE = new PrivacyManager();

    private volatile boolean agreed;

    public static PrivacyManager getInstance() {
        return INSTANCE;
    }

    /** Whether the user has agreed to the privacy policy. */
    public boolean d() {
        return agreed;
    }

    /** The host's call when the user agrees (or withdraws). */
    public void setAgreed(boolean agreed) {
        this.agreed = agreed;
    }
}
