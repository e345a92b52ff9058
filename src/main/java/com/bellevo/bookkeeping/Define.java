/*
 * Shared constants for the all-categories id, question selection modes, journal sides and the
 * purchase code checked by the repository.
 */
package com.bellevo.bookkeeping;

public class Define {
	static public final int categoryAll = -1;
	static public final String questionTypeSelect = "select";
	static public final String questionTypeRandom = "random";
	static public final String questionTypeIncorrect = "incorrect";
	// 仕訳の借方・貸方
	static public final String sideDebit = "d";
	static public final String sideCredit = "c";

	static public final String ITEM_CODE= "unlock_question";
}
