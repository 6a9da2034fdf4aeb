/*
 * Stand-in for LitePal's org.litepal.tablemanager.Connector (LitePal is not served by any
 * registry): opens the database that assets/litepal.xml names (<dbname value>, <version value>)
 * and keeps one table for each <mapping class> listed there. A new version adds the missing tables
 * and columns; nothing is dropped.
 */
package org.litepal.tablemanager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.LitePalApplication;
import org.litepal.crud.ModelTable;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Connector {

    private static final String CONFIG = "litepal.xml";

    private static Helper helper;

    /**
     * The writable database of the current application context, opened on first use (and again
     * for a new application context).
     */
    public static synchronized SQLiteDatabase getDatabase() {
        Context context = LitePalApplication.getContext();
        if (context == null) {
            throw new IllegalStateException("LitePalApplication has not been created");
        }
        if (helper == null || helper.context != context) {
            helper = new Helper(context, new Config(context));
        }
        return helper.getWritableDatabase();
    }

    private static class Helper extends SQLiteOpenHelper {
        final Context context;
        final List<Class<?>> models;

        Helper(Context context, Config config) {
            super(context, config.name, null, config.version);
            this.context = context;
            this.models = config.models;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade here runs the same create-and-add-columns pass as onCreate. LitePal's own
            // upgrade also drops tables and columns that are no longer mapped.
            createTables(db);
        }

        private void createTables(SQLiteDatabase db) {
            for (Class<?> model : models) {
                String table = ModelTable.tableName(model);
                db.execSQL(ModelTable.createSql(model));
                List<String> have = new ArrayList<String>();
                Cursor c = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
                try {
                    while (c.moveToNext()) {
                        have.add(c.getString(c.getColumnIndexOrThrow("name")).toLowerCase());
                    }
                } finally {
                    c.close();
                }
                for (String[] column : ModelTable.columns(model)) {
                    if (!have.contains(column[0].toLowerCase())) {
                        db.execSQL("ALTER TABLE \"" + table + "\" ADD COLUMN \"" + column[0] + "\" "
                                + column[1]);
                    }
                }
            }
        }
    }

    /** The contents of assets/litepal.xml. */
    private static class Config {
        String name;
        int version = 1;
        final List<Class<?>> models = new ArrayList<Class<?>>();

        Config(Context context) {
            try {
                InputStream in = context.getAssets().open(CONFIG);
                try {
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(in, "UTF-8");
                    for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                        if (e != XmlPullParser.START_TAG) {
                            continue;
                        }
                        if ("dbname".equals(parser.getName())) {
                            name = parser.getAttributeValue(null, "value");
                        } else if ("version".equals(parser.getName())) {
                            version = Integer.parseInt(parser.getAttributeValue(null, "value"));
                        } else if ("mapping".equals(parser.getName())) {
                            models.add(Class.forName(parser.getAttributeValue(null, "class")));
                        }
                    }
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                throw new IllegalStateException("cannot read assets/" + CONFIG, e);
            }
            if (name == null || name.length() == 0) {
                throw new IllegalStateException("assets/" + CONFIG + " names no database");
            }
            if (!name.endsWith(".db")) {
                name = name + ".db";
            }
        }
    }
}
