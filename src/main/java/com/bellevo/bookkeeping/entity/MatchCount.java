/*
 * Counts questions and correct answers for one question id.
 */
package com.bellevo.bookkeeping.entity;

public class MatchCount {
    public int questionId;
    public int questionCount;
    public int correctCount;

    public MatchCount() {
    }

    /**
     * For example, 3 correct of 4 gives 0.75; zero questions gives 0 instead of dividing by zero.
     */
    public double getRate() {
        return questionCount == 0 ? 0 : (double)correctCount / questionCount;
    }
}
