/*
 * Plays whole question sessions through the real screens. Each session starts from the top screen
 * with category 1. Answers are given by choosing each correct account in the debit or credit
 * spinners and typing the amount on the calculator, then the Result and CategoryResult screens
 * follow. Helpers read the private _currentQuestion of QuestionActivity by reflection to know what
 * to answer, and Teacher supplies the correct lines. The tests check marking, saved history,
 * retrying wrong questions, weak-question order and the amount-box highlight.
 */
package com.bellevo.bookkeeping;

import static com.bellevo.bookkeeping.DatabaseRepositoryTest.answer;
import static com.bellevo.bookkeeping.Screens.click;
import static com.bellevo.bookkeeping.Screens.context;
import static com.bellevo.bookkeeping.Screens.open;
import static com.bellevo.bookkeeping.Screens.started;
import static com.bellevo.bookkeeping.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TableLayout;

import com.bellevo.bookkeeping.entity.AnswerHistory;
import com.bellevo.bookkeeping.entity.Answer;
import com.bellevo.bookkeeping.entity.Question;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuestionFlowTest {
    /**
     * Indexed by side, then by line: row 0 is debit and row 1 is credit, with three lines each;
     * AMOUNTS uses the same layout.
     */
    private static final int[][] SPINNERS = {
            {R.id.spin_debit_01, R.id.spin_debit_02, R.id.spin_debit_03},
            {R.id.spin_credit_01, R.id.spin_credit_02, R.id.spin_credit_03}};
    private static final int[][] AMOUNTS = {
            {R.id.text_debit_01, R.id.text_debit_02, R.id.text_debit_03},
            {R.id.text_credit_01, R.id.text_credit_02, R.id.text_credit_03}};

    private final Context ctx = RuntimeEnvironment.getApplication();
    private Question first;
    private Question second;

    /**
     * Spinner position 1 holds category 1, whose free questions are 3 and 22.
     */
    private QuestionActivity start(String button) {
        MainActivity main = open(MainActivity.class, new Intent());
        ((Spinner) main.findViewById(R.id.spin_category)).setSelection(1);
        click(main, button);
        return open(QuestionActivity.class, started(main));
    }

    /**
     * Reads the private field by reflection, so renaming _currentQuestion in QuestionActivity
     * breaks every test here.
     */
    private static Question current(QuestionActivity screen) throws Exception {
        Field field = QuestionActivity.class.getDeclaredField("_currentQuestion");
        field.setAccessible(true);
        return (Question) field.get(screen);
    }

    /**
     * Picks the spinner position whose entry in the question's own account list matches accountId;
     * idling the main looper lets the screen react to the selection before the next step.
     */
    private void select(QuestionActivity screen, int spinnerId, int accountId) throws Exception {
        Spinner spinner = screen.findViewById(spinnerId);
        Question question = current(screen);
        for (int i = 0; i < question.accountItems.length; i++) {
            if (question.accountItems[i].id == accountId) spinner.setSelection(i, false);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses the right accounts and types each amount with the calculator keys, off by one unless right. */
    private ResultActivity reply(QuestionActivity screen, boolean right) throws Exception {
        int[] lines = {0, 0};
        for (Answer answer : new Teacher().getAnswers(ctx, current(screen))) {
            int side = answer.side.equals(Define.sideDebit) ? 0 : 1;
            int line = lines[side]++;
            select(screen, SPINNERS[side][line], answer.accountId);
            click(screen.findViewById(AMOUNTS[side][line]));
            // Types the value digit by digit: 1200 is keys 1, 2, 0, 0 when right, and a wrong
            // answer adds 1, giving 1201.
            for (char key : Long.toString(answer.replacedValue + (right ? 0 : 1)).toCharArray()) {
                click(Screens.find(screen.findViewById(R.id.table_calc), String.valueOf(key)));
            }
        }
        click(screen, "回答する");
        // Submitting only records a ResultActivity intent, so the test opens that screen itself
        // from the recorded intent.
        return open(ResultActivity.class, started(screen));
    }

    /** Category 1 has two free questions: the first answered right, the second wrong. */
    private CategoryResultActivity session() throws Exception {
        // A random session over category 1 holds only the two free questions, so the second screen
        // must show the other one.
        QuestionActivity screen = start("ランダムに10問");
        first = current(screen);
        ResultActivity result = reply(screen, true);
        assertEquals("正解", text(result, R.id.text_result));
        // A right answer renders exactly like the correct entries, since both go through
        // entryText.
        assertEquals(text(result, R.id.text_answer), text(result, R.id.text_user_answer));
        assertEquals(first.comment, text(result, R.id.text_comment));
        click(result, "次へ");

        // The next question comes from the rotated list in the passed context.
        screen = open(QuestionActivity.class, started(result));
        second = current(screen);
        assertNotEquals(first.id, second.id);
        result = reply(screen, false);
        assertEquals("不正解", text(result, R.id.text_result));
        assertNotEquals(text(result, R.id.text_answer), text(result, R.id.text_user_answer));
        click(result, "次へ");
        // After the second answer the index reaches the list size, so 次へ opens the summary.
        return open(CategoryResultActivity.class, started(result));
    }

    @Test
    public void randomSessionIsMarkedSavedAndSummed() throws Exception {
        CategoryResultActivity summary = session();
        // One of two is right, and the table has one row per question, labelled with its number
        // and subCategory.
        assertEquals("2問中 1問正解", text(summary, R.id.text_correct_count));
        TableLayout table = summary.findViewById(R.id.table_category);
        assertEquals(2, table.getChildCount());
        assertNotNull(Screens.find(table, "問1:" + first.subCategory + " "));
        assertNotNull(Screens.find(table, "問2:" + second.subCategory + " "));
        assertEquals(View.VISIBLE, summary.findViewById(R.id.button_retry).getVisibility());

        List<AnswerHistory> histories = DatabaseRepository.Instance().getHistories(ctx);
        assertEquals(2, histories.size());
        // Histories are newest first, so the wrong second answer is at index 0.
        assertEquals(second.id, histories.get(0).questionId);
        assertFalse(histories.get(0).isCorrect);
        assertTrue(histories.get(1).isCorrect);
    }

    @Test
    public void retryAsksOnlyTheWrongQuestions() throws Exception {
        CategoryResultActivity summary = session();
        click(summary.findViewById(R.id.button_retry));
        Intent retry = started(summary);
        // The retry context lists just one question, the one answered wrong.
        assertEquals(1, context(retry).questions.size());
        QuestionActivity screen = open(QuestionActivity.class, retry);
        assertEquals(second.id, current(screen).id);

        ResultActivity result = reply(screen, true);
        click(result, "次へ");
        summary = open(CategoryResultActivity.class, started(result));
        // The summary counts only the retried question, and the retry button goes away once all
        // are right.
        assertEquals("1問中 1問正解", text(summary, R.id.text_correct_count));
        assertEquals(View.GONE, summary.findViewById(R.id.button_retry).getVisibility());
    }

    @Test
    public void weakSessionAsksTheLowestRateFirst() throws Exception {
        // 22 right and 3 wrong make 3 the weakest, shown at 0 % and with its number (1) within the
        // category.
        answer(ctx, 22, 1, true);
        answer(ctx, 3, 1, false);
        QuestionActivity screen = start("苦手な問題を10問");
        assertEquals(3, current(screen).id);
        assertEquals("正答率 : 0 %", text(screen, R.id.text_correctRate));
        assertEquals("カテゴリ [現金・預金]  (1)", text(screen, R.id.textCategory));
    }

    @Test
    public void choosingAnAccountActivatesItsAmountBox() throws Exception {
        QuestionActivity screen = start("ランダムに10問");
        select(screen, R.id.spin_credit_02, current(screen).accountItems[1].id);
        View amount = screen.findViewById(R.id.text_credit_02);
        assertEquals(Color.parseColor("#dbffff"), ((ColorDrawable) amount.getBackground()).getColor());
        click(Screens.find(screen.findViewById(R.id.table_calc), "7"));
        assertEquals("7", text(screen, R.id.text_credit_02));
    }
}
