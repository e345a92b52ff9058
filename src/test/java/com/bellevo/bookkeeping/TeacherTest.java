/*
 * Checks Teacher's question generation and marking against the app's data under Robolectric.
 * Helpers fetch a question by id and can pin its drawn values, wrap account lines from
 * DatabaseRepository into a UserAnswer, and mark it. The tests then change one line at a time to
 * show which differences break a match.
 */
package com.bellevo.bookkeeping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bellevo.bookkeeping.entity.Answer;
import com.bellevo.bookkeeping.entity.MarkResult;
import com.bellevo.bookkeeping.entity.Question;
import com.bellevo.bookkeeping.entity.QuestionItem;
import com.bellevo.bookkeeping.entity.UserAnswer;
import com.bellevo.bookkeeping.entity.UserAnswerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TeacherTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final Teacher teacher = new Teacher();

    /**
     * Uses the first question createQuestions returns for the id. Each given value overwrites the
     * drawn value of the item at the same index, so more values than items throws, and no values
     * keeps the random draws.
     */
    private Question question(int id, double... values) throws Exception {
        Question q = teacher.createQuestions(ctx, Define.categoryAll, Define.questionTypeSelect, id, null, null).get(0);
        for (int i = 0; i < values.length; i++) q.items.get(i).questionValue = values[i];
        return q;
    }

    private UserAnswerItem item(String side, int accountId, String amount) {
        UserAnswerItem item = new UserAnswerItem();
        item.side = side;
        item.account = DatabaseRepository.Instance().getAccountItem(ctx, accountId);
        item.amount = amount;
        return item;
    }

    private MarkResult mark(Question q, UserAnswerItem... items) throws Exception {
        UserAnswer answer = new UserAnswer();
        answer.items = new ArrayList<>(Arrays.asList(items));
        // A null line is always appended, so every mark call also checks that empty entries are
        // ignored.
        answer.items.add(null);
        return teacher.mark(ctx, answer, q);
    }

    @Test
    public void createQuestionsDrawsValuesAndFormatsTheStatement() throws Exception {
        Question q = question(22);
        QuestionItem a = q.items.get(0);
        QuestionItem b = q.items.get(1);
        assertTrue(a.questionValue >= 100000 && a.questionValue <= 1000000 && a.questionValue % 10000 == 0);
        assertTrue(b.questionValue >= 1000 && b.questionValue <= 30000 && b.questionValue % 1000 == 0);
        // Locale.US gives comma grouping, so 120000 prints as 120,000.
        assertEquals(String.format(Locale.US, "借入金%,d円を利息%,d円とともに当座預金から返済した。",
                a.questionValue.intValue(), b.questionValue.intValue()), q.formattedStatement);

        List<Answer> answers = teacher.getAnswers(ctx, question(52, 123000));
        // With the value pinned at 123000, the expected figures satisfy 123000 + 12300 = 135300.
        assertEquals(Long.valueOf(135300), answers.get(0).replacedValue);
        assertEquals(Long.valueOf(12300), answers.get(2).replacedValue);
    }

    @Test
    public void markNeedsEveryLineAndNoOther() throws Exception {
        Question q = question(22, 120000, 3000);
        UserAnswerItem loan = item(Define.sideDebit, 10, "120000");
        UserAnswerItem interest = item(Define.sideDebit, 11, "3000");
        UserAnswerItem bank = item(Define.sideCredit, 2, "123000");

        // Lines given out of order with a null among them still match.
        MarkResult result = mark(q, bank, null, interest, loan);
        assertTrue(result.isMatch);
        assertEquals(22, result.quesitonId);
        assertEquals("借入金の返済", result.subcategoryName);

        // Each failing case changes one thing: a wrong credit amount, the bank line on the debit
        // side, a missing line, a duplicate in place of a line, or an extra zero-amount line,
        // which is not ignored.
        assertFalse(mark(q, loan, interest, item(Define.sideCredit, 2, "120000")).isMatch);
        assertFalse(mark(q, loan, interest, item(Define.sideDebit, 2, "123000")).isMatch);
        assertFalse(mark(q, loan, interest).isMatch);
        assertFalse(mark(q, loan, loan, bank).isMatch);
        assertFalse(mark(q, loan, interest, bank, item(Define.sideCredit, 1, "0")).isMatch);
    }

    @Test
    public void emptyAmountMatchesAnAnswerOfZero() throws Exception {
        Question q = question(58, 500000, 10000);
        // The same empty amounts match for 500000 and 10000 but not for 600000, so the pinned
        // values decide whether the expected amounts come out at zero.
        assertTrue(mark(q, item(Define.sideDebit, 16, ""), item(Define.sideCredit, 15, "")).isMatch);
        assertFalse(mark(question(58, 600000, 10000), item(Define.sideDebit, 16, ""), item(Define.sideCredit, 15, "")).isMatch);
    }
}
