package com.norribex.permission;

import java.io.Serializable;

/**
 * Extends Serializable, so implementations and any state they hold must also be serializable.
 */
public interface PermissionCallback extends Serializable {

    /**
     * Called when a permission has been granted.
     *
     * @param permission  the permission name
     * @param requestCode the request code
     */
    void onGuarantee(String permission, int requestCode);

    /**
     * Called when a permission has been denied.
     *
     * @param permission  the permission name
     * @param requestCode the request code
     */
    void onDeny(String permission, int requestCode);

    void onClose();

    void onFinish();

    void onExit();

}
