/*
 * Kinds of parsed frame; the parsing constructors set one once their checksum passes.
 */
package com.norribex.ictt;

public enum ICTTDataObjMode {
    None,ICTTObjMode,ICTTAddressObjMode,
    ICTTDataLoggerObjMode,ICTTDataLoggerEndObjMode
}
