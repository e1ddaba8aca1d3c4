/*
 * Plain data holder pairing two strings, an id and a name; each is read and written through its
 * own getter and setter, with no checks and no default values.
 */
package com.alvinor.foodlabeltrial.net.beans;

public class How_found {
    private String id_how_found;
    private String name_how_found;

    public String getId_how_found() {
        return id_how_found;
    }

    public void setId_how_found(String id_how_found) {
        this.id_how_found = id_how_found;
    }

    public String getName_how_found() {
        return name_how_found;
    }

    public void setName_how_found(String name_how_found) {
        this.name_how_found = name_how_found;
    }

}
