package com.bellevo.bookkeeping.entity;

/**
 * Plain record of one attempt at a question: category, creation time and correctness.
 */
public class AnswerHistory {
    public int id;
    public int questionId;
    public int categoryId;
    public String createdTime;
    public boolean isCorrect;
}
