/*
 * Stand-in for LitePal's org.litepal.crud.DataSupport (LitePal is not served by any registry): the
 * base of the app's models and a small ORM on android.database.sqlite. One table per model class,
 * one column per instance field, "id" filled from the row (see ModelTable); every value is bound
 * as a parameter. Only the members the app calls.
 */
package org.litepal.crud;

import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;

import java.util.List;

public class DataSupport {

    /** Set by delete(); the id of a deleted model no longer names a row. */
    private boolean deleted;

    /** Inserts the model and fills its id, or, once saved, writes it back to its row. */
    public void saveThrows() {
        SQLiteDatabase db = Connector.getDatabase();
        String table = ModelTable.quoted(getClass());
        if (isSaved() && db.update(table, ModelTable.values(this), "id = ?", args(ModelTable.getId(this))) > 0) {
            return;
        }
        ModelTable.setId(this, db.insertOrThrow(table, null, ModelTable.values(this)));
        deleted = false;
    }

    /** saveThrows(), false instead of an exception. */
    public boolean save() {
        try {
            saveThrows();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Writes this model's values (all but its id) to the row with the given id; rows changed. */
    public int update(long id) {
        return Connector.getDatabase().update(ModelTable.quoted(getClass()), ModelTable.values(this),
                "id = ?", args(id));
    }

    /** Deletes this model's row; rows deleted. */
    public int delete() {
        if (!isSaved()) {
            return 0;
        }
        deleted = true;
        return delete(getClass(), ModelTable.getId(this));
    }

    public boolean isSaved() {
        return !deleted && ModelTable.getId(this) > 0;
    }

    public static <T> T find(Class<T> model, long id) {
        List<T> rows = where("id = ?", String.valueOf(id)).find(model);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Every row, or the rows with the given ids. */
    public static <T> List<T> findAll(Class<T> model, long... ids) {
        if (ids.length == 0) {
            return new ClusterQuery().find(model);
        }
        StringBuilder in = new StringBuilder("id in (");
        String[] conditions = new String[ids.length + 1];
        for (int i = 0; i < ids.length; i++) {
            in.append(i > 0 ? ", ?" : "?");
            conditions[i + 1] = String.valueOf(ids[i]);
        }
        conditions[0] = in.append(")").toString();
        return where(conditions).find(model);
    }

    /** conditions[0] is the where clause with "?" marks, the rest their values. */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    public static ClusterQuery order(String column) {
        return new ClusterQuery().order(column);
    }

    public static int delete(Class<?> model, long id) {
        return deleteAll(model, "id = ?", String.valueOf(id));
    }

    /** Deletes the rows that match conditions (as in where), or every row; rows deleted. */
    public static int deleteAll(Class<?> model, String... conditions) {
        return Connector.getDatabase().delete(ModelTable.quoted(model),
                conditions.length > 0 ? conditions[0] : null, ClusterQuery.args(conditions));
    }

    private static String[] args(long id) {
        return new String[] { String.valueOf(id) };
    }
}
