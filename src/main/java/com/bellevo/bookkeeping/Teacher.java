/*
 * Builds bookkeeping questions and grades journal-entry answers. createQuestions loads questions,
 * either the poorly answered set or a category query, gives each item a random value, and fills
 * the statement's "{name}" placeholders with those values. mark and getAnswers both evaluate each
 * stored answer expression after swapping item names for item values, so they must receive the
 * Question objects that createQuestions filled in. mark counts user lines that match a
 * still-unmatched answer line on amount, side and account.
 */
package com.bellevo.bookkeeping;

import android.content.Context;
import android.util.Log;

import com.bellevo.bookkeeping.entity.Answer;
import com.bellevo.bookkeeping.entity.MarkResult;
import com.bellevo.bookkeeping.entity.Question;
import com.bellevo.bookkeeping.entity.QuestionItem;
import com.bellevo.bookkeeping.entity.UserAnswer;
import com.bellevo.bookkeeping.entity.UserAnswerItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import jp.hishidama.eval.ExpRuleFactory;
import jp.hishidama.eval.Expression;
import jp.hishidama.eval.Rule;

public class Teacher {
	
	public List<Question> createQuestions(Context context, int categoryId, String questionType, Integer questionId, Integer questionSize, List<Integer> notInIds) throws IOException {
		
		List<Question> result;
		boolean isRandom = questionType.equals(Define.questionTypeRandom);
		
		// An incorrect-type request with a specific questionId falls through to the category query
		// instead.
		if ( questionId == null && questionType.equals(Define.questionTypeIncorrect) ) {
			result = DatabaseRepository.Instance().getDoNotWellQuestion(context, categoryId, questionSize, notInIds);
		}
		else {
			result = DatabaseRepository.Instance().getQuestionsByCategoryId(context, categoryId, isRandom, questionId, questionSize, notInIds, true);
			// Correct rates are set only on this path, not on the poorly-answered set.
			DatabaseRepository.Instance().setCorrectRate(context, result, categoryId);
		}
	
		for (Question question : result) {
			setQuestionValue(question);
			
			// Seeded with the raw statement because formatStatement reads and rewrites this field
			// in place.
			question.formattedStatement = question.statement;
			question.formattedStatement = formatStatement(question);
		}

		return result;
	}
	
	private void setQuestionValue(Question q) {
		for (QuestionItem item : q.items) {
			item.questionValue = Double.valueOf(Randomize(item));
		}
	}
	
	private String formatStatement(Question q) {
		int offset = 0;
		// Each "{" must have a closing "}", or substring throws; a placeholder with no matching
		// item stays in the text, and the advancing offset still ends the loop.
		while (q.formattedStatement.indexOf("{", offset) != -1) {
		
			offset = q.formattedStatement.indexOf("{", offset) + 1;
			int end = q.formattedStatement.indexOf("}", offset);

			String var = q.formattedStatement.substring(offset, end);
			
			for (QuestionItem item : q.items) {
				if ( !item.itemName.equals(var) ) {
					continue;
				}
				// With item "cash" at 12000.0, "{cash}" becomes "12,000".
				String questionValue = NumberFormatter.addComma(item.questionValue.intValue());
				q.formattedStatement = q.formattedStatement.replace("{" + item.itemName + "}", questionValue);
				break;
			}
		}
		
		return q.formattedStatement;
	}
	
	private int Randomize(QuestionItem item) {
		Random rand = new Random();
		// With min 1000, max 5000 and unit 100, nextInt(4001) + 1000 gives 1000..5000, and 3456 is
		// truncated to 3400; minimumUnit must not be zero and max must not be below min.
		int value = rand.nextInt(item.maxValue - item.minValue + 1) + item.minValue;
		value = value / item.minimumUnit;
		value *= item.minimumUnit;
		return value;
	}
	
	public MarkResult mark(Context context, UserAnswer userAnswer, Question question ) throws IOException {
		List<Answer> answers = DatabaseRepository.Instance().getAnswers(context, question.id);

		//ユーザの回答数、及び正解に含まれる回答数
		int userAnswerCount = 0;
		// Counts user lines that consumed an answer line; the copy below is emptied as matches are
		// found, so duplicate user lines cannot match the same answer twice.
		int userAnswerUniqueCount = 0;
		// Each answer line can be matched by one user line only.
		List<Answer> unmatchedAnswers = new ArrayList<Answer>(answers);
		
		for( UserAnswerItem userAnswerItem : userAnswer.items){
			// Empty slots are skipped and do not count as extra lines.
			if ( userAnswerItem == null ) {
				continue;
			}
			
			userAnswerCount++;
			
			if ( containsSameAnswer(unmatchedAnswers, userAnswerItem, question) == true ) {
				userAnswerUniqueCount++;
			}
		}
		
		MarkResult result = new MarkResult();
		result.isMatch = false;
		result.quesitonId = question.id;
		result.categoryId = question.categoryId;
		result.subcategoryName = question.subCategory;
		
		
		//正解に含まれる回答数が問題の答の数と一致したら正解
		if ( userAnswerUniqueCount == answers.size() ){
			//ユーザ回答が全て正解に含まれているなら
			if ( userAnswerCount == userAnswerUniqueCount ) {
				result.isMatch = true;
			}
		}
		 
		return result;
	}
	
	public List<Answer> getAnswers(Context context ,Question question) throws IOException {
		List<Answer> answers = DatabaseRepository.Instance().getAnswers(context, question.id);
		
		for( Answer answer : answers ){
			// replacedValue carries the evaluated amount for display.
			Long calculatedValue = calculateAnswer(answer, question);
			answer.replacedValue = calculatedValue;
		}
		
		return answers;
	}
	
	private boolean containsSameAnswer(List<Answer> answers, UserAnswerItem userAnsweritem, Question question) {
		boolean isMatch = false;
		
		for ( Answer answer : answers ) {
			Long calculatedValue = calculateAnswer(answer, question);

			// Amounts are compared as strings, so "12000" matches 12000; a blank amount matches
			// only when the evaluated value is 0.
			if ( (!userAnsweritem.amount.toString().equals(calculatedValue.toString())) && !isNonShiwakeMatch(userAnsweritem, calculatedValue) ) {
				continue;
			}
			if ( !userAnsweritem.side.equals(answer.side) ) {
				continue;
			}
			if ( userAnsweritem.account.id != answer.accountId ) {
				continue;
			}
			
			isMatch = true;
			// Removing inside the for-each is safe only because break follows at once.
			answers.remove(answer);
			break;
		}

		return isMatch;
	}

	
	private boolean isNonShiwakeMatch(UserAnswerItem userAnswerItem, Long calculatedValue) {
		return calculatedValue == 0 && userAnswerItem.amount.toString().length() == 0;
	}
	
	private Long calculateAnswer(Answer answer, Question question) {
		
		String replacedExp = answer.expression;
		
		for (QuestionItem qItem : question.items) {
			// With cash 12000.0, "cash*0.1" becomes "12000.0*0.1", which evaluates to 1200.0 and
			// rounds to 1200.
			replacedExp = replacedExp.replace(qItem.itemName, Double.toString(qItem.questionValue));
		}
		Log.i("replacedExpression", replacedExp);
		
		Rule rule = ExpRuleFactory.getDefaultRule();
		   Expression exp = rule.parse(replacedExp);
		   return Math.round(exp.evalDouble());
	}
}
