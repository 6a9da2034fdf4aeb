/*
 * Part of the stand-in for LitePal (not served by any registry): maps a model class to its table.
 * The table is named after the class, each instance field of a stored type (number, boolean,
 * String) is a column of the same name, and the field "id" is the row id.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public final class ModelTable {

    private ModelTable() {
    }

    public static String tableName(Class<?> model) {
        return model.getSimpleName();
    }

    static String quoted(Class<?> model) {
        return "\"" + tableName(model) + "\"";
    }

    /** {name, SQL type} of each column but the id. */
    public static List<String[]> columns(Class<?> model) {
        List<String[]> columns = new ArrayList<String[]>();
        for (Field f : fields(model)) {
            if (!isId(f)) {
                columns.add(new String[] { f.getName(), sqlType(f.getType()) });
            }
        }
        return columns;
    }

    public static String createSql(Class<?> model) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + quoted(model)
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String[] column : columns(model)) {
            sql.append(", \"").append(column[0]).append("\" ").append(column[1]);
        }
        return sql.append(")").toString();
    }

    private static List<Field> fields(Class<?> model) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = model; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()
                        && sqlType(f.getType()) != null) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static boolean isId(Field f) {
        // Only a field named id, in any letter case, counts as the row id in this stub. LitePal
        // also takes a field named _id.
        return f.getName().equalsIgnoreCase("id");
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == String.class) {
            return "TEXT";
        }
        // Every other field type gives null here, so the field is left out of the table and never
        // stored. LitePal itself also stores java.util.Date and char fields.
        return null;
    }

    private static Field idField(Class<?> model) {
        for (Field f : fields(model)) {
            if (isId(f)) {
                return f;
            }
        }
        throw new IllegalStateException(model.getName() + " has no id field");
    }

    /** The model's id, 0 when it has none yet. */
    static long getId(Object model) {
        try {
            Object id = idField(model.getClass()).get(model);
            return id == null ? 0 : ((Number) id).longValue();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void setId(Object model, long id) {
        Field f = idField(model.getClass());
        try {
            f.set(model, cast(f.getType(), id));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every column but the id, quoted, with the model's values. */
    static ContentValues values(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(model.getClass())) {
                if (isId(f)) {
                    continue;
                }
                String key = "\"" + f.getName() + "\"";
                Object v = f.get(model);
                if (v == null) {
                    values.putNull(key);
                } else if (v instanceof Boolean) {
                    values.put(key, ((Boolean) v) ? 1 : 0);
                } else if (v instanceof Float || v instanceof Double) {
                    values.put(key, ((Number) v).doubleValue());
                } else if (v instanceof Number) {
                    values.put(key, ((Number) v).longValue());
                } else {
                    values.put(key, v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** One model for each row of the cursor, which is closed afterwards. */
    static <T> List<T> load(Class<T> model, Cursor cursor) {
        List<T> list = new ArrayList<T>();
        try {
            List<Field> fields = fields(model);
            while (cursor.moveToNext()) {
                T row = model.getDeclaredConstructor().newInstance();
                for (Field f : fields) {
                    int i = cursor.getColumnIndex(f.getName());
                    if (i < 0) {
                        continue;
                    }
                    Class<?> t = f.getType();
                    if (cursor.isNull(i)) {
                        if (!t.isPrimitive()) {
                            f.set(row, null);
                        }
                    } else if (t == String.class) {
                        f.set(row, cursor.getString(i));
                    } else if (t == float.class || t == Float.class) {
                        f.set(row, cursor.getFloat(i));
                    } else if (t == double.class || t == Double.class) {
                        f.set(row, cursor.getDouble(i));
                    } else {
                        f.set(row, cast(t, cursor.getLong(i)));
                    }
                }
                list.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private static Object cast(Class<?> t, long v) {
        if (t == int.class || t == Integer.class) {
            return (int) v;
        }
        if (t == short.class || t == Short.class) {
            return (short) v;
        }
        if (t == byte.class || t == Byte.class) {
            return (byte) v;
        }
        if (t == boolean.class || t == Boolean.class) {
            return v != 0;
        }
        return v;
    }
}
