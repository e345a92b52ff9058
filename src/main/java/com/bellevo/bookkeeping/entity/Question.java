/*
 * Serializable question carrying its category, subcategory, statement and formatted statement, a
 * comment, a correct rate, the account items and value items, and a free flag.
 */
package com.bellevo.bookkeeping.entity;

import java.io.Serializable;
import java.util.List;

public class Question implements Serializable {
    public int id;
    public String categoryName;
    public int categoryId;
    public String subCategory;
    public String statement;
    public String formattedStatement;
    public String comment;
    /**
     * An Integer, so it can be null when no rate is set.
     */
    public Integer correctRate;
    public AccountItem[] accountItems;
    public List<QuestionItem> items;
    public boolean isFree;

    public Question() {
    }
}
