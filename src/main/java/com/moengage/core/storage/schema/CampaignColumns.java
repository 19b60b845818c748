/*
 * Column names of the campaign table in a fixed order, plus its default sort order.
 */
package com.moengage.core.storage.schema;

/**
 * Schema details of Campaign table
 */

public final class CampaignColumns {

    public static final String[] columns = new String[]{"_id", "campaign_id", "event_name", "payload",
            "campaign_payload", "campaign_type", "max_count", "minimum_delay", "should_show_offline",
            "max_sync_delay_time", "expiry_time", "priority", "last_show_time", "show_count", "last_updated_time",
            "status", "should_ignore_dnd", "delay_before_showing"};

    /**
     * Sorts by highest priority first. Equal priorities show the most recently updated row first.
     */
    public static String sortOrder = "priority DESC, last_updated_time DESC";

}
