/*
 * Row data for the question list: question id, title, result text and free flag.
 */
package com.bellevo.bookkeeping.entity;

public class QuestionListViewItem {
    public int questionId;
    public String title;
    public String result;
    public boolean isFree;
}
