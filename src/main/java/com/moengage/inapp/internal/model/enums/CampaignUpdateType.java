/*
 * Two kinds of campaign update: the campaign was shown or clicked.
 */
package com.moengage.inapp.internal.model.enums;

public enum CampaignUpdateType {
    SHOWN, CLICKED
}
