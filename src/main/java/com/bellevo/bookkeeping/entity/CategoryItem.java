/*
 * Serializable category entry holding only an id and a name.
 */
package com.bellevo.bookkeeping.entity;

import java.io.Serializable;

public class CategoryItem implements Serializable {
    public int id;
    public String name;

    public CategoryItem() {
    }
}
