/*
 * Declares an empty Activity with no layout or behaviour of its own.
 */
package com.norribex.imm;

import android.app.Activity;

public class ImmHistoryProject extends Activity {
}
