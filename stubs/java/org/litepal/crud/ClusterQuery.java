/*
 * Part of the stand-in for LitePal (not served by any registry): the query that
 * DataSupport.where(..) and DataSupport.order(..) start, chained and ended by find(..).
 */
package org.litepal.crud;

import org.litepal.tablemanager.Connector;

import java.util.Arrays;
import java.util.List;

public class ClusterQuery {

    private String[] conditions = new String[0];
    private String orderBy;

    ClusterQuery() {
    }

    /** conditions[0] is the where clause with "?" marks, the rest their values. */
    public ClusterQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    /** An ORDER BY clause, such as "createTime desc". */
    public ClusterQuery order(String column) {
        orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> model) {
        return ModelTable.load(model, Connector.getDatabase().query(ModelTable.quoted(model), null,
                conditions.length > 0 ? conditions[0] : null, args(conditions), null, null, orderBy));
    }

    static String[] args(String[] conditions) {
        return conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
    }
}
