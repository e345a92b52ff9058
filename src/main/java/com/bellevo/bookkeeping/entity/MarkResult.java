/*
 * Serializable marking outcome for one question: category, subcategory name and whether it
 * matched.
 */
package com.bellevo.bookkeeping.entity;

import java.io.Serializable;

public class MarkResult implements Serializable {
    public int quesitonId;
    public int categoryId;
    public String subcategoryName;
    public boolean isMatch;
}
