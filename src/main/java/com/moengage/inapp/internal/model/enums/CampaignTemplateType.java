/*
 * Constant names are written to and read from stored campaign meta JSON, so renaming one breaks
 * reading it.
 */
package com.moengage.inapp.internal.model.enums;

/**
 * How a campaign's payload is built: native views or an HTML page ("inapp_type").
 */
public enum CampaignTemplateType {
    NATIVE, HTML
}
