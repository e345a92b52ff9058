/*
 * Serializable state of a question run: the question list, answered ids, mark results, an index,
 * category, question id, correct and question counts, question type and retry flag.
 */
package com.bellevo.bookkeeping.entity;

import java.io.Serializable;
import java.util.List;

public class QuestionContext implements Serializable {
    public List<Question> questions;
    public List<Integer> answerdQuestions;
    public List<MarkResult> markResults;
    public int index;
    public int category;
    /**
     * An Integer, so it can be null.
     */
    public Integer questionId;
    public int correctCount;
    public int questionCount;
    public String questionType;
    public boolean isRetry;


    public QuestionContext() {
    }
}
