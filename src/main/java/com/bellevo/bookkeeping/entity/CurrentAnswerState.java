/*
 * Holder for a list of mark results, with no behavior.
 */
package com.bellevo.bookkeeping.entity;

import java.util.List;

public class CurrentAnswerState {
    public List<MarkResult> markresults;
}
