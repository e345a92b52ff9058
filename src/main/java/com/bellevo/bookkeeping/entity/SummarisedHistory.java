/*
 * Aggregate of answer and correct counts for one category id.
 */
package com.bellevo.bookkeeping.entity;

public class SummarisedHistory {
    public int answerCount;
    public int correctCount;
    public int categoryId;
}
