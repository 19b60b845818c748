/*
 * Bundles the arguments of one SQL query so DbAdapter.query can map them directly onto
 * SQLiteDatabase.query.
 */
package com.moengage.core.internal.model.database;

/**
 * The parts of a query; a limit of -1 means no limit.
 */
public final class QueryParams {
    public final String[] projection;
    /**
     * May be null; DbAdapter then passes a null selection and null args, matching every row.
     */
    public final WhereClause whereClause;
    public final String groupBy;
    public final String having;
    public final String orderBy;
    /**
     * DbAdapter.query turns -1 into a null limit; any other value, e.g. 20, is passed as the text
     * "20".
     */
    public final int limit;

    public QueryParams(String[] projection, WhereClause whereClause, String groupBy, String having, String orderBy, int limit) {
        this.projection = projection;
        this.whereClause = whereClause;
        this.groupBy = groupBy;
        this.having = having;
        this.orderBy = orderBy;
        this.limit = limit;
    }
}
