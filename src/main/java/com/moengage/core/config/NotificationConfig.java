/*
 * An immutable pair of icon ids, stored as given with no check that they name real drawables.
 */
package com.moengage.core.config;

/**
 * Notification icons: small and large drawable ids.
 */
public class NotificationConfig {
    public final int smallIcon;
    public final int largeIcon;

    public NotificationConfig(int smallIcon, int largeIcon) {
        this.smallIcon = smallIcon;
        this.largeIcon = largeIcon;
    }
}
