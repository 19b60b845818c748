/*
 * Removes the on-disk folders of HTML campaigns, deleting each folder's contents depth-first
 * before the folder itself.
 */
package com.moengage.inapp.internal.repository;

import android.content.Context;

import java.io.File;
import java.util.Set;

/**
 * Deletes the files kept for HTML campaigns (one folder per campaign id).
 */
public final class HtmlAssetsCleaner {
    private final Context context;

    public HtmlAssetsCleaner(Context context) {
        this.context = context;
    }

    public static File assetsFolder(Context context, String campaignId) {
        // For campaign id c1 the folder is <files dir>/inapp/html/c1.
        return new File(context.getFilesDir(), "inapp/html/" + campaignId);
    }

    public void clearAssets(Set<String> campaignIds) {
        for (String campaignId : campaignIds) {
            delete(assetsFolder(context, campaignId));
        }
    }

    private void delete(File file) {
        // listFiles gives null for a plain file or a missing path, which ends the recursion.
        // Children go first because a directory is deleted only once empty; a failed delete is
        // ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
