/*
 * Holds one mutable type string, given when constructed and replaceable later through the setter.
 */
package com.bravivel.digisenseconnectmeters.obj;

@SuppressWarnings("unused")
public class AddProjectEvent {

    private String type;

    public AddProjectEvent(String addType) {

        type = addType;
    }

    public String getType() {

        return type;
    }

    public void setType(String type) {

        this.type = type;
    }
}
