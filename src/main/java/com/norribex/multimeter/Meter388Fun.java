/*
 * DT388 reading function, decoded from the function code byte.
 */
package com.norribex.multimeter;

public enum Meter388Fun {
    None,
    Hz,
    I30A,
    I300A,
    I3000A;
}
