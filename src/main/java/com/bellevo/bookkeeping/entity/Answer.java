/*
 * Serializable answer record tying a question and account to a side, an expression and a replaced
 * value.
 */
package com.bellevo.bookkeeping.entity;

import java.io.Serializable;

public class Answer implements Serializable {
    public int id;
    public int questionId;
    public int accountId;
    public String side;
    public String expression;
    /**
     * A Long rather than a long, so it can be null when no value is set.
     */
    public Long replacedValue;

    public Answer() {
    }
}
