/*
 * Wraps one SharedPreferences file per subclass, named after the subclass's simple class name,
 * with typed read and save helpers. Init must set the settings and editor fields before the other
 * calls. Each helper first calls check, which initializes the MeterBoxProPrefsClass singleton with
 * the application context when settings is still null. Every save commits at once, so writes are
 * synchronous.
 */
package com.norribex.permission;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravivel.digisenseconnectmeters.SuperMeterApplication;

public class PrefsClassBase {

    private SharedPreferences.Editor editor;
    private SharedPreferences settings;
    private Context contxt;

    public void Init(Context contxt) {
        this.contxt = contxt;
        // For example MeterBoxProPrefsClass keeps its values in a file named
        // MeterBoxProPrefsClass, private to this app.
        this.settings = contxt.getSharedPreferences(this.getClass().getSimpleName(),
                Context.MODE_PRIVATE);
        this.editor = settings.edit();
    }

    protected void saveString(String key, String str) {
    	check();
        if (editor != null) {
            this.editor.putString(key, str);
            this.editor.commit();
        }
    }

    protected String readString(String key) {
    	check();
        // Returns null only when no editor exists even after check; otherwise a missing key reads
        // as an empty string.
        if (editor != null) {
            return this.settings.getString(key, "");
        }
        return null;
    }

    protected String readString(String key, String defdata) {
    	check();
        // A null key returns defdata without reading the preferences.
        if (key != null) {
            return this.settings.getString(key, defdata);
        } else {
            return defdata;
        }
    }
    
    protected void check()
    {
    	// Lazily initialize when Init has not been called yet
       if(settings==null)
       {
    	   // Only the singleton is initialized here, so an instance of any other subclass needs
    	   // its own Init call before use.
    	   MeterBoxProPrefsClass.getInstance().Init(SuperMeterApplication.getContext());
       }
    }

    protected void saveInt(String key, int i) {
    	check();
        this.editor.putInt(key, i);
        this.editor.commit();
    }

    protected int readInt(String key) {
    	check();
        int value = this.settings.getInt(key, 0);
        return value;
    }

    protected int readInt(String key, int defvalue) {
    	check();
        int value = this.settings.getInt(key, defvalue);
        return value;
    }

    protected void saveFloat(String key, float f) {
    	check();
        this.editor.putFloat(key, f);
        this.editor.commit();
    }

    protected float readFloat(String key, float defvalue) {
    	check();
        return this.settings.getFloat(key, defvalue);
    }

    protected void saveBoolean(String key, Boolean result) {
    	check();
        this.editor.putBoolean(key, result);
        this.editor.commit();
    }

    protected boolean readBoolean(String key, boolean defvalue) {
    	check();
        boolean value = this.settings.getBoolean(key, defvalue);
        return value;
    }

    protected void remove(String key) {
    	check();
        // When the key is absent, nothing is written or committed.
        if (this.settings.contains(key)) {
			this.editor.remove(key);
			this.editor.commit();
        }
    }

    protected void clear() {
    	check();
        // Removes every key in this subclass's file.
        this.editor.clear();
        this.editor.commit();
    }

}
