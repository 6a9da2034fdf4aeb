/*
 * PossMeterData delegates to possdata, which does nothing, and initCMD adds no commands.
 */
package com.norribex.multimeter;

public class Meter3398Class extends MultimeterBaseClass {

    private void possdata() {
    }

    @Override
    void PossMeterData() {
        possdata();
    }

    @Override
    void initCMD() {

    }
}
