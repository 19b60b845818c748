package com.moengage.core.internal.model.database;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The parts of a query; a limit of -1 means no limit.
 */
public final class QueryParams {
    public final String[] projection;
    public final WhereClause whereClause;
    public final String groupBy;
    public final String having;
    public final String orderBy;
    public final int limit;

    public QueryParams(String[] projection, WhereClause whereClause, String groupBy, String having, String orderBy, int limit) {
        this.projection = projection;
        this.whereClause = whereClause;
        this.groupBy = groupBy;
        this.having = having;
        this.orderBy = orderBy;
        this.limit = limit;
    }

    /**
     * Default-arguments constructor: bits 4, 8, 16 and 32 of the mask leave groupBy, having,
     * orderBy and limit out (null, null, null, -1).
     */
    public QueryParams(String[] projection, WhereClause whereClause, String groupBy, String having, String orderBy, int limit, int mask, DefaultConstructorMarker marker) {
        this(projection, whereClause, (mask & 4) != 0 ? null : groupBy, (mask & 8) != 0 ? null : having, (mask & 16) != 0 ? null : orderBy, (mask & 32) != 0 ? -1 : limit);
    }
}
