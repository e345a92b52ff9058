/*
 * Sorts MatchCount entries in ascending order of getRate; Double.compare puts NaN after every
 * other rate and -0.0 before 0.0.
 */
package com.bellevo.bookkeeping;

import com.bellevo.bookkeeping.entity.MatchCount;

import java.util.Comparator;

/** 正解率の低い順に並べます */
public class MatchCountComparator implements Comparator<MatchCount> {
	@Override
	public int compare(MatchCount lhs, MatchCount rhs) {
		return Double.compare(lhs.getRate(), rhs.getRate());
	}
}
