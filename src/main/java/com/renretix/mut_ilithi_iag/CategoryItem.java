/*
 * Holds a category's id and name behind getters only; nothing in this class assigns either field.
 */
package com.renretix.mut_ilithi_iag;

public class CategoryItem {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

}
