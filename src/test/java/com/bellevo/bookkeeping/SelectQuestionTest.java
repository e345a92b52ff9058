/*
 * Tests the question list for category 1: row order, state marks and backgrounds for free and
 * locked rows, tapping a free row, the footer row, and buying the full set from a locked row. The
 * unpaid purchase path uses the screen's own billing helper. PaidHelper replaces mHelper to answer
 * the purchase as paid, so the test can see the purchase saved and the top screen started.
 */
package com.bellevo.bookkeeping;

import static com.bellevo.bookkeeping.DatabaseRepositoryTest.answer;
import static com.bellevo.bookkeeping.Screens.context;
import static com.bellevo.bookkeeping.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bellevo.billing.IabHelper;
import com.bellevo.billing.IabResult;
import com.bellevo.billing.Purchase;
import com.bellevo.bookkeeping.entity.QuestionContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SelectQuestionTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** The test's own billing helper: every purchase answers paid. */
    private static class PaidHelper extends IabHelper {
        PaidHelper(Context ctx) {
            super(ctx, "");
        }

        @Override
        public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                OnIabPurchaseFinishedListener listener, String extraData) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, null), new Purchase(sku));
        }
    }

    /**
     * Opens the screen for category 1 with an otherwise empty QuestionContext.
     */
    private SelectQuestion open() {
        QuestionContext questionContext = new QuestionContext();
        questionContext.category = 1;
        return Screens.open(SelectQuestion.class, new Intent().putExtra("questionContext", questionContext));
    }

    /**
     * Builds a fresh row view from the adapter, so checks see what the adapter renders for that
     * position without scrolling.
     */
    private View row(SelectQuestion screen, int position) {
        ListView list = screen.findViewById(R.id.list_question);
        return list.getAdapter().getView(position, null, list);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * null when the row has no background, otherwise the color of its ColorDrawable.
     */
    private Integer background(View row) {
        return row.getBackground() == null ? null : ((ColorDrawable) row.getBackground()).getColor();
    }

    private Intent tap(SelectQuestion screen, int position) {
        ListView list = screen.findViewById(R.id.list_question);
        // performItemClick calls the list's item click listener directly, and idling then lets any
        // dialog or started intent appear.
        list.performItemClick(row(screen, position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return started(screen);
    }

    /**
     * Tapping row 2, the first locked row, starts nothing and shows a dialog; its positive button
     * begins the purchase, and the method returns whatever screen was started after that.
     */
    private Intent buyFromLockedRow(SelectQuestion screen) {
        assertNull(tap(screen, 2));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        Screens.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        return started(screen);
    }

    @Test
    public void unpaidListPutsFreeRowsFirstWithMarksAndHighlight() {
        // Question 3 is wrong once, and 22 is right and then wrong.
        answer(ctx, 3, 1, false);
        answer(ctx, 22, 1, true);
        answer(ctx, 22, 1, false);
        SelectQuestion screen = open();
        assertTrue(Screens.text(screen, R.id.text_activity_title).contains("問題選択 [現金・預金]"));
        // Five rows: two free rows, two locked rows and a footer at position 4.
        assertEquals(5, ((ListView) screen.findViewById(R.id.list_question)).getCount());

        View first = row(screen, 0);
        assertEquals("(1) 預金への預け入れ", text(first, R.id.text_question_name));
        // Marks read latest/previous: 3 has one wrong answer, and 22, right and then wrong, shows
        // ×/o.
        assertEquals("×/-", text(first, R.id.text_before_state));
        assertNull(background(first));
        View last = row(screen, 1);
        assertEquals("(2) 借入金の返済", text(last, R.id.text_question_name));
        assertEquals("×/o", text(last, R.id.text_before_state));
        assertEquals(Integer.valueOf(Color.parseColor("#ffffe5")), background(last));
        // Positions 2 and 3 are the locked questions, which are gray and show no answers.
        for (int i = 2; i < 4; i++) {
            assertEquals("-/-", text(row(screen, i), R.id.text_before_state));
            assertEquals(Integer.valueOf(Color.GRAY), background(row(screen, i)));
        }
        // Locked rows are numbered after the free ones; the same question becomes (1) once paid.
        assertEquals("(3) 振込手数料", text(row(screen, 2), R.id.text_question_name));
    }

    @Test
    public void tappingAFreeRowAsksThatQuestion() {
        Intent intent = tap(open(), 1);
        assertEquals(QuestionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Define.questionTypeSelect, context(intent).questionType);
        assertEquals(Integer.valueOf(22), context(intent).questionId);
        QuestionActivity question = Screens.open(QuestionActivity.class, intent);
        assertTrue(Screens.text(question, R.id.statement).startsWith("借入金"));
    }

    @Test
    public void tappingTheFooterRowOpensNothing() {
        SelectQuestion screen = open();
        // Position 4 comes after the four question rows.
        assertNull(tap(screen, 4));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void unpaidPurchaseLeavesTheRowLocked() {
        // With the screen's own helper the purchase does not go through here, so nothing starts,
        // nothing is saved, and a freshly opened list still shows row 2 gray.
        assertNull(buyFromLockedRow(open()));
        assertFalse(DatabaseRepository.Instance().isPuarchaesd(ctx, Define.ITEM_CODE));
        assertEquals(Integer.valueOf(Color.GRAY), background(row(open(), 2)));
    }

    @Test
    public void paidPurchaseOpensEveryQuestion() {
        SelectQuestion paid = open();
        // mHelper is swapped after open, so the paid helper is in place before the dialog's button
        // fires.
        paid.mHelper = new PaidHelper(paid);
        Intent top = buyFromLockedRow(paid);
        // A paid purchase sends the user back to the top screen.
        assertEquals(MainActivity.class.getName(), top.getComponent().getClassName());
        assertTrue(DatabaseRepository.Instance().isPuarchaesd(ctx, Define.ITEM_CODE));

        SelectQuestion screen = open();
        // Once paid, row 0 is question 1, numbered (1), with no locked background, and tapping it
        // asks question 1.
        assertEquals("(1) 振込手数料", text(row(screen, 0), R.id.text_question_name));
        assertNull(background(row(screen, 0)));
        assertEquals(Integer.valueOf(1), context(tap(screen, 0)).questionId);
    }
}
