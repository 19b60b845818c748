/*
 * Fixed two-way lookup between log level names and numbers, from 0 no_log through 5 verbose, built
 * once in the static initialiser with Kotlin helpers. The getters return the live maps, and
 * BatchLogPrinter uses the number-to-name map to label its entries.
 */
package com.moengage.core.logger;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class LogLevels {
    private static final HashMap<String, Integer> typeToLevel;
    private static final HashMap<Integer, String> levelToType;

    static {
        Pair[] typePairs = new Pair[]{TuplesKt.to("no_log", 0), TuplesKt.to("error", 1), TuplesKt.to("warn", 2), TuplesKt.to("info", 3), TuplesKt.to("debug", 4), TuplesKt.to("verbose", 5)};
        typeToLevel = MapsKt.hashMapOf(typePairs);
        Pair[] levelPairs = new Pair[]{TuplesKt.to(0, "no_log"), TuplesKt.to(1, "error"), TuplesKt.to(2, "warn"), TuplesKt.to(3, "info"), TuplesKt.to(4, "debug"), TuplesKt.to(5, "verbose")};
        levelToType = MapsKt.hashMapOf(levelPairs);
    }

    public static final HashMap<Integer, String> getLevelToType() {
        return levelToType;
    }

    public static final HashMap<String, Integer> getTypeToLevel() {
        return typeToLevel;
    }
}
