package com.moengage.core.f;

/**
 * Notification icons: small and large drawable ids.
 */
public class i {
    public final int smallIcon;
    public final int largeIcon;

    public i(int smallIcon, int largeIcon) {
        this.smallIcon = smallIcon;
        this.largeIcon = largeIcon;
    }
}
