/*
 * Holds one helper for the process, created on first request under the class lock, and every
 * caller shares its list of app-context names.
 */
package com.moe.pushlibrary;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's entry point for the app; holds the app contexts in-app campaigns are delivered in.
 */
public class MoEHelper {
    private static MoEHelper instance;

    private final List<String> appContext = new ArrayList<>();

    private MoEHelper() {
    }

    /**
     * The context is not used; every call returns the same instance.
     */
    public static synchronized MoEHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MoEHelper();
        }
        return instance;
    }

    /**
     * Returns the live list itself, so one caller's changes are seen by all.
     */
    public List<String> getAppContext() {
        return appContext;
    }
}
