package com.alvinor.foodlabeltrial.models;

/**
 * A row of the purchased list: the name it shows. Separator rows are plain Products.
 */
public class Product {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
