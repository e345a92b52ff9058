/*
 * Reads quiz questions, account items, categories and correct journal entries from the database
 * opened through DataBaseHelper. It records answer history and purchases through AnswerDbHelper,
 * and unlocked questions through UnlockDbHelper. A single shared instance caches account items and
 * categories after their first lookup. Question queries keep only unlocked ids unless
 * Define.ITEM_CODE is recorded as purchased, then filter by category and excluded ids, and attach
 * account choices and, when asked, item details. History queries feed per-category summaries,
 * counts over each question's last five answers, and the list of weakest questions. Methods that
 * touch a database open a new connection on each call rather than holding one.
 */
package com.bellevo.bookkeeping;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bellevo.bookkeeping.entity.AccountItem;
import com.bellevo.bookkeeping.entity.Answer;
import com.bellevo.bookkeeping.entity.AnswerHistory;
import com.bellevo.bookkeeping.entity.CategoryItem;
import com.bellevo.bookkeeping.entity.MarkResult;
import com.bellevo.bookkeeping.entity.MatchCount;
import com.bellevo.bookkeeping.entity.Question;
import com.bellevo.bookkeeping.entity.QuestionItem;
import com.bellevo.bookkeeping.entity.SummarisedHistory;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class DatabaseRepository {
	/**
	 * Single shared instance returned by Instance(); the two maps below are caches on it, built on
	 * first lookup and not reloaded afterwards.
	 */
	private static DatabaseRepository _This = null;
	private Map<Integer, AccountItem> _accountItemMap;
	private Map<Integer, CategoryItem> _categoryItemMap;

	/**
	 * Column order in these arrays fixes the cursor indexes read by the mapping loops, e.g.
	 * getInt(3) on answer rows is account_id.
	 */
	private static final String[] columns_account_item = {
			"_id",
			"name"
	};
	private static final String[] columns_category_item = {
			"_id",
			"name"
	};
	private static final String[] columns_question = {
			"_id",
			"statement",
			"category",
			"sub_category",
			"items",
			"comment"
	};
	private static final String[] columns_question_items = {
			"_id",
			"question_id",
			"var_name",
			"max_value",
			"min_value",
			"minimum_unit"
	};
	private static final String[] columns_answer = {
			"_id",
			"question_id",
			"side",
			"account_id",
			"expression"
	};
	private static final String[] columns_answer_history = {
			"_id",
			"is_correct",
			"question_id",
			"category_id",
			"created_time"
	};

	/**
	 * Creates the instance on the first call and returns that same object afterwards, so every
	 * caller shares its caches.
	 */
	public static DatabaseRepository Instance() {
		if (_This == null) {
			_This = new DatabaseRepository();
		}
		return _This;
	}
	
	/**
	 * Runs createEmptyDataBase before opening; an IOException from that step is only printed, and
	 * the database is opened anyway. Callers close the returned database themselves.
	 */
	private SQLiteDatabase openDataBase(Context context) {
		DataBaseHelper dbHelper = new DataBaseHelper(context);
		try {
			dbHelper.createEmptyDataBase();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return dbHelper.openDataBase();
	}
	
	/** categoryIdに属する問題を取得します */
	public List<Question> getQuestionsByCategoryId(Context context, int categoryId, boolean isRandom ,Integer question_id,Integer question_max,List<Integer> question_ids , boolean needsItem) throws IOException {
		// Looks up whether Define.ITEM_CODE is recorded as purchased and delegates, so a caller
		// that doesn't pass the purchase state still gets the unlocked-only filter.
		return getQuestionsByCategoryId(context, categoryId, isRandom ,question_id,question_max,question_ids,    needsItem,isPuarchaesd(context, Define.ITEM_CODE));
	}
	/** categoryIdに属する問題を取得します */
	public List<Question> getQuestionsByCategoryId(Context context, int categoryId,boolean isRandom , Integer question_id,Integer question_max, List<Integer> question_ids,   boolean needsItem,boolean isPurchased) {
		SQLiteDatabase db = openDataBase(context);
		String query = "select _id, statement, category, sub_category, items, comment, free from question ";
		String where = "";

		// 購入済みでなかったら解除済みの問題のみ
		if(!isPurchased){
			HashSet<Integer> hash= getAllUnlockedQuestion(context);
			String unlock_ids =getUnlockedIds(hash);
			where = where + "_id in ("+unlock_ids+")";


		}
		// すべてのカテゴリ以外の場合はカテゴリで絞込
		if (categoryId != Define.categoryAll) {
			if (!where.equals(""))
				where = where + " and ";

			where = where + "category = " + categoryId;
		}
		// question_ids lists questions to leave out, e.g. [3, 7] becomes "_id not in (3,7) " once
		// the trailing comma is trimmed.
		if(question_ids!=null && question_ids.size()>=1){
			String not_in_ids="";
			for(Integer id:question_ids){
				not_in_ids=not_in_ids+id+",";
			}
			not_in_ids=not_in_ids.substring(0, not_in_ids.length()-1);
			if (!where.equals("")) {
				where = where + " and ";
			}
			where = where + "_id not in ("+not_in_ids +") ";
		}
		// Conditions are joined with " and " only when one already precedes them; with none, no
		// where clause is added at all.
		if (!where.equals(""))
			query = query + " where " + where;

		// 問題出題ランダムの場合はランダムに取得
		if (isRandom)
			query = query + " order by random()";
		else
			// 全カテゴリの場合はカテゴリ順、それ以外はID順

			if (categoryId == Define.categoryAll)
				query = query + " order by category, _id";
			else
				query = query + " order by _id";

		Log.i("query---",query);
		Cursor cursor = db.rawQuery(query, null);

		// 問題一覧取得
		List<Question> questionList = new ArrayList<Question>();
		while (cursor.moveToNext()) {
			Question question = new Question();
			question.id = cursor.getInt(0);
			// question_id, when given, is matched here after the query, so non-matching rows are
			// skipped before they count toward question_max.
			if(question_id!=null && question.id!=question_id) continue;
			question.statement = cursor.getString(1);
			question.categoryId = cursor.getInt(2);
			question.categoryName = getCategoryItem(context, question.categoryId).name;
			question.subCategory = cursor.getString(3);
			question.comment = cursor.getString(5);
			question.isFree =(cursor.getInt(6)!=0);
			question.items = new ArrayList<QuestionItem> ();

			// 勘定科目のフィルタを問題毎に設定
			String[] items = cursor.getString(4).split(","); // 勘定科目のフィルタ
			List<AccountItem> accountItems = new ArrayList<AccountItem>();
			// The id -1 entry is the empty account item, so every question's choice list begins
			// with a blank entry before its own accounts.
			accountItems.add(getAccountItem(context, -1));
			for (String item : items)
				accountItems.add(getAccountItem(
						context, Integer.parseInt(item)));
			AccountItem[] myArray = new AccountItem[accountItems.size()];
			myArray = accountItems.toArray(myArray);            
			question.accountItems = myArray;

			// Item details need one more database open per question, so they are loaded only when
			// needsItem is set; otherwise items stays an empty list.
			if (needsItem)
				question.items =  getQuestionItemsByQuestionId(context, question.id);

			questionList.add(question);


			// With question_max, reading stops once that many questions are collected; e.g. 10
			// with random order yields ten random questions.
			if (question_max!=null && questionList.size() == question_max)
				break;
		}
		db.close();
		return questionList;
	}
	/** question_idに紐づく問題の詳細を取得します */
	private List<QuestionItem> getQuestionItemsByQuestionId(Context context,
																															int questionId) {
		SQLiteDatabase db = openDataBase(context);
		Cursor questionItemCursor = db.query(
				"question_item", columns_question_items, "question_id = ?",
				new String[] { Integer.toString(questionId) }, null, null, null);
		List<QuestionItem> questionItems = new ArrayList<QuestionItem>();
		while (questionItemCursor.moveToNext()) {
			QuestionItem questionItem = new QuestionItem();
			questionItem.id = questionItemCursor.getInt(0);
			questionItem.questionId = questionItemCursor.getInt(1);
			questionItem.itemName = questionItemCursor.getString(2);
			questionItem.maxValue = questionItemCursor.getInt(3);
			questionItem.minValue = questionItemCursor.getInt(4);
			questionItem.minimumUnit = questionItemCursor.getInt(5);
			questionItems.add(questionItem);
		}
		db.close();
		return questionItems;
	}
	/** 勘定科目を取得します */
	public AccountItem getAccountItem(Context context, Integer id) {
		// The whole account_item table is loaded into the map on the first call only; later calls
		// read the map, and an unknown id returns null.
		if (_accountItemMap == null) {
			_accountItemMap = new HashMap<Integer, AccountItem>();
			SQLiteDatabase db = openDataBase(context);
			Cursor cursor = db.query("account_item", columns_account_item, null,
					null, null, null, null);
			// 勘定科目で絞り込み全ての勘定科目の場合は空を取得
			AccountItem empty_ai = new AccountItem();
			empty_ai.id = -1;
			empty_ai.name = "";
			_accountItemMap.put(-1, empty_ai);
			while (cursor.moveToNext()) {
				AccountItem ai = new AccountItem();
				ai.id = cursor.getInt(0);
				ai.name = cursor.getString(1);
				_accountItemMap.put(ai.id, ai);
			}
			db.close();
		}
		return _accountItemMap.get(id);
	}
	/** カテゴリー群を取得します */
	public List<CategoryItem> getAllCategory(Context context) {
		SQLiteDatabase db = openDataBase(context);
		Cursor cursor = db.query("category_item", columns_category_item, null,
				null, null, null, "_id");
		List<CategoryItem> categoryItems = new ArrayList<CategoryItem>();
		// The all-categories entry with Define.categoryAll comes first, ahead of the table rows
		// ordered by _id.
		categoryItems.add(createAllCategory());
		while (cursor.moveToNext()) {
			CategoryItem categoryItem = new CategoryItem();
			categoryItem.id = cursor.getInt(0);
			categoryItem.name = cursor.getString(1);
			categoryItems.add(categoryItem);
		}
		db.close();
		return categoryItems;
	}

	private CategoryItem createAllCategory() {
		CategoryItem categoryItem = new CategoryItem();
		categoryItem.id = Define.categoryAll;
		categoryItem.name = "全カテゴリー";
		return categoryItem;
	}
	/** 対となるカテゴリーを取得します */
	public CategoryItem getCategoryItem(Context context, Integer id) {
		// Filled from getAllCategory on first use, so the cache also maps Define.categoryAll to
		// the all-categories item; unknown ids return null.
		if (_categoryItemMap == null) {
			_categoryItemMap = new HashMap<Integer, CategoryItem>();
			for (CategoryItem item: getAllCategory(context)) {
				_categoryItemMap.put(item.id, item);
			}
		}
		return _categoryItemMap.get(id);
	}
	/** question_idに紐づく正解の仕訳を取得します */
	public List<Answer> getAnswers(Context context, int questionId) throws IOException {
		SQLiteDatabase db = openDataBase(context);
		Cursor answerCursor = db.query(
				"answer", columns_answer, "question_id = ?",
				new String[] { Integer.toString(questionId) }, null, null, null);
		List<Answer> answers = new ArrayList<Answer>();
		while (answerCursor.moveToNext()) {
			Answer answer = new Answer();
			answer.id = answerCursor.getInt(0);
			answer.questionId = answerCursor.getInt(1);
			answer.side = answerCursor.getString(2);
			answer.accountId = answerCursor.getInt(3);
			answer.expression = answerCursor.getString(4);
			answers.add(answer);
		}
		db.close();
		return answers;
	}
	/** 履歴件数を取得します */
	public int getHistoryCount(Context context) throws IOException {

		// The history count comes from the AnswerDbHelper database, not the question database.
		AnswerDbHelper dbHelper = new AnswerDbHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String query = "select count(*) as cnt from "
				+ "answer_history";
		Cursor cursor = db.rawQuery(query, null);
		int count = 0;
		// count(*) returns one row, so the loop sets count once; it stays 0 only if no row comes
		// back.
		while (cursor.moveToNext())
			count = cursor.getInt(0);

		db.close();
		return count;
	}
	/** 全問題数を取得します */
	public int getAllQuestionCount(Context context) {
		SQLiteDatabase db = openDataBase(context);
		String query = "select count(*) as cnt from question";

		Cursor cursor = db.rawQuery(query, null);

		int count = 0;
		while (cursor.moveToNext())
			count = cursor.getInt(0);

		db.close();
		return count;
	}
	/** カテゴリ毎の問題数を取得します */
	public Map<Integer, Integer> getCategoryQuestionCount(Context context,HashSet<Integer> hash) {
		SQLiteDatabase db = openDataBase(context);
		String query = "select category, count(*) as cnt from question ";
		boolean isPurchased = isPuarchaesd(context, Define.ITEM_CODE);
		if (!isPurchased) {

			String unlock_ids =getUnlockedIds(hash);
    	query = query + " where _id in ("+unlock_ids+")";
		}
		query = query + " group by category";
		Log.i("category------",query);
		Cursor cursor = db.rawQuery(query, null);
		Map<Integer, Integer> categoryCountMap = new HashMap<Integer, Integer>();

		// 全問数を合わせて持つ
		int count = 0;
		while (cursor.moveToNext()) {
			categoryCountMap.put(cursor.getInt(0), cursor.getInt(1));
			// カテゴリID=-1（空の場合）を全てのカテゴリと判断し問題数を足す
			count = count + cursor.getInt(1);
		}
		// The Define.categoryAll key holds the sum of the per-category counts, e.g. {1: 10, 2: 5}
		// adds -1: 15.
		categoryCountMap.put(Define.categoryAll, count);

		db.close();
		return categoryCountMap;
	}

	/**
	 * Joins the ids with commas and no trailing comma, e.g. {2, 5} gives "2,5"; an empty set gives
	 * an empty string. Set order doesn't matter inside an in list.
	 */
	private String getUnlockedIds(HashSet<Integer> hash) {
		String unlock_ids= "";
		for(Integer i:hash){
			if(unlock_ids.length()>=1)unlock_ids=unlock_ids+",";
			unlock_ids=unlock_ids+i;
		}
		return unlock_ids;
	}

	/** 問題に対しての回答結果を保存します */
	public void saveResult(Question question, MarkResult markResult, Context context) {

		AnswerDbHelper dbHelper;

		dbHelper = new AnswerDbHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();

		// Stored as 1 or 0 so createAnswerHistory can read it back with == 1.
		values.put("is_correct",	(markResult.isMatch ? 1 : 0));	
		values.put("question_id", question.id);
		values.put("category_id", question.categoryId);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		// created_time is saved as local-time text in year/month/day hour:minute:second form.
		values.put("created_time", sdf.format(new Date()));
		try {
			db.insert("answer_history", null, values);
		} finally {
			dbHelper.close();
			db.close();
		}
	}
	/** 履歴の項目を取得します */
	public List<AnswerHistory> getHistories(Context context) {
		return getHistories(context, null);
	}

	/** 履歴の項目を取得します */
	public List<AnswerHistory> getHistories(Context context, Integer categoryId) {
		AnswerDbHelper dbHelper;
		dbHelper = new AnswerDbHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// categoryIdがnullまたは全カテゴリの場合は絞り込まない
		boolean filtersCategory = categoryId != null && categoryId != Define.categoryAll;
		String where = filtersCategory
				? "category_id = ?"
						: null;
		String[] condition = filtersCategory
				? new String[] { Integer.toString(categoryId) }
		: null;
		Cursor cursor = db.query("answer_history",
				columns_answer_history, where, condition, null, null,
				"_id desc");
		List<AnswerHistory> historyList = new ArrayList<AnswerHistory>();
		while (cursor.moveToNext()) {
			historyList.add(createAnswerHistory(cursor));
		}
		dbHelper.close();
		db.close();
		return historyList;
	}

	private AnswerHistory createAnswerHistory(Cursor cursor) {
		AnswerHistory h = new AnswerHistory();
		h.id = cursor.getInt(0);
		h.isCorrect = cursor.getInt(1) == 1;
		h.questionId = cursor.getInt(2);
		h.categoryId = cursor.getInt(3);
		h.createdTime = cursor.getString(4);
		return h;
	}
	/** カテゴリーごとの履歴のサマリーを取得します */
	public Map<Integer, SummarisedHistory> getSummarisedHistory(
			Context context) {
		AnswerDbHelper dbHelper;
		dbHelper = new AnswerDbHelper(context);

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The subquery keeps the highest _id per question_id, i.e. only each question's latest
		// answer, so a question answered wrong and then right counts once, as correct.
		String query = "SELECT category_id, is_correct FROM "
				+ "answer_history"
				+ " WHERE _id in (SELECT MAX("+ "_id" +") FROM "
				+ "answer_history" + " group by "+ "question_id" +")";
		Cursor cursor = db.rawQuery(query, null);
		Map<Integer, SummarisedHistory> historyMap = new HashMap<Integer, SummarisedHistory>();
		SummarisedHistory all = new SummarisedHistory();
		all.categoryId = Define.categoryAll;
		while (cursor.moveToNext()) {
			Integer categoryId = cursor.getInt(0);
			boolean is_correct = cursor.getInt(1) == 1;
			SummarisedHistory history;
			// Each category's SummarisedHistory is created on first sight; answerCount counts its
			// answered questions and correctCount those whose latest answer was correct.
			if (!historyMap.containsKey(categoryId)) {
				history = new SummarisedHistory();
				historyMap.put(categoryId, history);
			} else {
				history = historyMap.get(categoryId);
			}
			history.answerCount++;
			if (is_correct) {
				history.correctCount++;
				// all gathers correct answers across every category and is stored under
				// Define.categoryAll after the loop.
				all.correctCount++;
			}
		}
		historyMap.put(Define.categoryAll, all);
		db.close();
		dbHelper.close();
		return historyMap;
	}
	/** 問題毎の直近の回答数と正解数を取得します */
	public Map<Integer, MatchCount> getMatchCount(Context context, int categoryId) {
		AnswerDbHelper dbHelper;
		dbHelper = new AnswerDbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		String query = "SELECT question_id, is_correct FROM " + "answer_history";
		if (categoryId != Define.categoryAll) query = query + " where category_id = " + categoryId;
		// Descending _id puts each question's newest answers first, which the five-answer cap
		// below relies on.
		query = query + " order by " + "_id" + " desc";
		Cursor cursor = db.rawQuery(query, null);
		Map<Integer, MatchCount> historyMap = new HashMap<Integer, MatchCount>();
		while (cursor.moveToNext()) {
			Integer questionId = cursor.getInt(0);
			boolean is_correct = cursor.getInt(1) == 1;
			if (!historyMap.containsKey(questionId)) {
				MatchCount mc = new MatchCount();
				mc.questionId = questionId;
				historyMap.put(questionId, mc);
			}
			MatchCount mc = historyMap.get(questionId);
			// 直近5回分のみ集計
			if (mc.questionCount < 5) {
				mc.questionCount++;
				if (is_correct) mc.correctCount++;
			}
		}
		db.close();
		dbHelper.close();
		return historyMap;
	}
	/** 問題ごとの正解率を設定します */
	public void setCorrectRate(Context context, List<Question> questions, int categoryId) {
		Map<Integer, MatchCount> questionMap = getMatchCount(context, categoryId);
		for (Question question : questions) {
			// Questions with no recorded answer keep their existing correctRate; otherwise
			// getRate() is multiplied by 100 and truncated to an int.
			if (questionMap.containsKey(question.id)){
				question.correctRate = (int) (questionMap.get(question.id).getRate() * 100);
				}
		}
	}
	/** 正解率の低い順に問題を取得します */
	public List<Question> getDoNotWellQuestion(Context context, int categoryId, int count,List<Integer> question_ids) throws IOException {
		Log.i("---------start",0+"");
		Map<Integer, MatchCount> questionMap = getMatchCount(context, categoryId);
		// Uses the purchase-aware overload without item details; details are loaded later, only
		// for the questions returned.
		List<Question> questions = getQuestionsByCategoryId(context, categoryId, false,null,null, question_ids,false);
		// Questions never answered get an empty MatchCount so they are sorted along with the rest.
		for (Question question : questions) {
			if (!questionMap.containsKey(question.id)) {
				MatchCount mc = new MatchCount();
				mc.questionId = question.id;
				questionMap.put(question.id, mc);
			}
		}
		Log.i("---------start",1+"");
		List<MatchCount> mcList = new ArrayList<MatchCount>(questionMap.values());
		// MatchCountComparator decides the order, and the loop below walks it front to back.
		Collections.sort(mcList, new MatchCountComparator());
		Map<Integer, Question> questionsById = new HashMap<Integer, Question>();
		for (Question question : questions)
			questionsById.put(question.id, question);
		Log.i("---------start",2+"");
		List<Question> wrongQuestions = new ArrayList<Question>();
		for (int i = 0; i < mcList.size(); i++) {
			Question question = questionsById.get(mcList.get(i).questionId);
			// History can hold questions missing from this list, such as excluded or locked ones,
			// and those are skipped.
			if (question == null) continue;
			// A zero count marks a question never answered, so its correctRate is null rather than
			// 0.
			if (mcList.get(i).questionCount == 0){
				question.correctRate = null;
			} else{
				question.correctRate = (int) (mcList.get(i).getRate() * 100);
			}
			// 問題の詳細の取得
			question.items =  getQuestionItemsByQuestionId(context, question.id);
			wrongQuestions.add(question);
			// Stops after count questions; with a count of 0, or more than are available, every
			// question is returned.
			if (wrongQuestions.size() == count) break;
		}
		Log.i("---------start",3+"");
		return wrongQuestions;
	}
	/**
	 * Adds a purchase_history row for item_code with purchased set to 1 and the current time.
	 */
	public void savePurchaseHistory(Context context, String item_code) {
		AnswerDbHelper dbHelper;
		dbHelper = new AnswerDbHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("item_code",item_code);
		values.put("purchased", (true ? 1 : 0));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		values.put("created_time", sdf.format(new Date()));
		try {
			db.insert("purchase_history", null, values);
		} finally {
			dbHelper.close();
			db.close();
		}

	}
	/**
	 * Removes every purchase_history row with this item_code, so isPuarchaesd reports false for it
	 * afterwards.
	 */
	public void deletePurchaseHistory(Context context, String item_code) {
		AnswerDbHelper dbHelper;
		dbHelper = new AnswerDbHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		try {
			db.delete("purchase_history",  "item_code = ?",new String[] { item_code });
		} finally {
			dbHelper.close();
			db.close();
		}

	}

	/**
	 * Every matching row is read and the last one decides: purchased only when its value is 1;
	 * with no row the result is false.
	 */
	public boolean isPuarchaesd(Context context, String item_code) {
		AnswerDbHelper dbHelper;
		dbHelper = new AnswerDbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String query = "SELECT purchased FROM " + "purchase_history"+ " where item_code = ?";
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(item_code) });
		boolean isPurchased = false;
		while (cursor.moveToNext()) {
			Log.i("購入済かい？ purchased:",cursor.getInt(0)+"");
			if(cursor.getInt(0) == 1){ 				
				isPurchased = true;
			}
			else{
				isPurchased = false;
			}


		}
		Log.i("購入済かい？",isPurchased+"");
		dbHelper.close();
		db.close();
		return isPurchased;
	}
	/**
	 * Returns the 1-based position of question_id within its category among the visible questions,
	 * ordered by category then _id.
	 */
	public int getQuestionId(Context context, int question_id) throws IOException {
		SQLiteDatabase db = openDataBase(context);
		String query = "select _id, category from question";

		boolean isPurchased = isPuarchaesd(context, Define.ITEM_CODE);

		if(!isPurchased){
			HashSet<Integer> hash= getAllUnlockedQuestion(context);
			String unlock_ids =getUnlockedIds(hash);

			query = query + " where _id in ("+unlock_ids+")";
		}
		query = query + " order by category, _id";
		Cursor cursor = db.rawQuery(query, null);
		int count = 0;
		int category_id=-1;
		// カテゴリ内での問題の番号を数える
		while (cursor.moveToNext()) {
			if(category_id!= cursor.getInt(1)){
				category_id=cursor.getInt(1);
				count=0;
			}
			count++;
			int loop_id = cursor.getInt(0);
			if(loop_id==question_id){
				break;
			}
		}
		db.close();

		return count;
	}
	/** 解除済みの問題数を取得します */
	public int getUnlockedCount(Context context) {
		UnlockDbHelper dbHelper;
		dbHelper = new UnlockDbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The unlock table holds one row per unlocked question id, so its row count is the number
		// unlocked.
		String query = "select count(*) from unlock";
		Cursor cursor = db.rawQuery(query, null);
		int count = 0;
		while (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		return count;

	}
	/** 解除済みの問題IDを取得します */
	public HashSet<Integer> getAllUnlockedQuestion(Context context) {
		UnlockDbHelper dbHelper;
		dbHelper = new UnlockDbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String query = "select _id from unlock";
		HashSet<Integer> hash =new HashSet<Integer>();
		Cursor cursor = db.rawQuery(query, null);
		while (cursor.moveToNext()) {
			hash.add(cursor.getInt(0));
		}
		return hash;

	}
	/**
	 * Returns the smallest id from 1 up to the total question count that isn't unlocked, or -1
	 * when all are; e.g. unlocked {1, 2, 4} with 5 questions gives 3.
	 */
	public int getLockedMinQuestion(Context context) {
		int max = getAllQuestionCount(context);
		HashSet<Integer> hash = getAllUnlockedQuestion(context);
		for(int i = 1;i <= max; i++){
			if(!hash.contains(i))return i;

		}
		return -1;
	}
	/** 問題を解除します */
	public void unlockQuestion(Context context) {
		// Unlocks one question per call: the id returned by getLockedMinQuestion is inserted as
		// the unlock row's _id.
		int id = getLockedMinQuestion(context);
		UnlockDbHelper dbHelper;
		dbHelper = new UnlockDbHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put("_id",	(id));
		try {
			db.insert("unlock", null, values);
		} finally {
			dbHelper.close();
			db.close();
		}

	}
}
