/*
 * Serializable account entry with an id and name; toString shows only the name.
 */
package com.bellevo.bookkeeping.entity;

import java.io.Serializable;

public class AccountItem implements Serializable {
    public int id;
    public String name;

    public AccountItem() {
    }

    /**
     * Returns only the name, which may be null.
     */
    @Override
    public String toString() {
        return name;
    }
}
