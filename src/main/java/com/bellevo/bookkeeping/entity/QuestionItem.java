/*
 * Serializable value item of a question, with a name, a minimum unit, a question value and min and
 * max bounds.
 */
package com.bellevo.bookkeeping.entity;

import java.io.Serializable;

public class QuestionItem implements Serializable {
    public int id;
    public int questionId;
    public String itemName;
    public int minimumUnit;
    public Double questionValue;
    public int minValue;
    public int maxValue;
}
