/*
 * Holds one app-wide preferences object that caches whether the read external storage permission
 * option is on. Init loads that value through the base class, and saveReadPermission updates the
 * cache and commits it. getInstance creates the single instance lazily under the class lock.
 */
package com.norribex.permission;

import android.content.Context;

public class MeterBoxProPrefsClass extends PrefsClassBase {
	
	private static MeterBoxProPrefsClass instance;
    private boolean isInit = false;
    /**
     * Stays true until Init loads the stored value, which also falls back to true when the key is
     * absent.
     */
    private boolean open_read_permission = true;
    private static final  String READ_EXTERNAL_STORAGE_PERMISSION  = "read_external_storage_permission";
    private MeterBoxProPrefsClass()
    {
    }

    /**
     * Whether the preferences have been loaded.
     */
    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean isInit) {
        this.isInit = isInit;
    }

    public static synchronized MeterBoxProPrefsClass getInstance() {
        if (instance == null) {
        	instance = new MeterBoxProPrefsClass();
        }
        return instance;
    }
    
    @Override
    public void Init(Context contxt)
    {
    	super.Init(contxt);
    	
    	open_read_permission = readBoolean(READ_EXTERNAL_STORAGE_PERMISSION, true);
    	
    	isInit = true;
    }
    
    public boolean isReadPermission() {
        return open_read_permission;
    }

    public void saveReadPermission(boolean permission) {
    	open_read_permission = permission;
    	saveBoolean(READ_EXTERNAL_STORAGE_PERMISSION, open_read_permission);
    }
}
