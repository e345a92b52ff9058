/*
 * Exercises DatabaseRepository against the bundled question database under Robolectric. It covers
 * question lists for unpaid and paid users, weak-question order by correct rate, answers,
 * categories and accounts, per-category counts, history saving and summaries, purchase records and
 * unlocking. The expectations assume each test starts unpaid and with no saved history, so numbers
 * such as free questions 3 and 22 in category 1 come from the bundled data plus what the test
 * itself saves.
 */
package com.bellevo.bookkeeping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bellevo.bookkeeping.entity.Answer;
import com.bellevo.bookkeeping.entity.AnswerHistory;
import com.bellevo.bookkeeping.entity.CategoryItem;
import com.bellevo.bookkeeping.entity.MarkResult;
import com.bellevo.bookkeeping.entity.Question;
import com.bellevo.bookkeeping.entity.SummarisedHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DatabaseRepositoryTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final DatabaseRepository repo = DatabaseRepository.Instance();

    /**
     * Reduces questions to their ids so whole orderings can be compared with asList.
     */
    static List<Integer> ids(List<Question> questions) {
        List<Integer> ids = new ArrayList<>();
        for (Question q : questions) ids.add(q.id);
        return ids;
    }

    /**
     * Saves one history row through the real saveResult, using a bare Question that carries only
     * an id and a category; QuestionFlowTest and SelectQuestionTest reuse it to seed correct
     * rates.
     */
    static void answer(Context ctx, int questionId, int categoryId, boolean correct) {
        Question q = new Question();
        q.id = questionId;
        q.categoryId = categoryId;
        MarkResult result = new MarkResult();
        result.isMatch = correct;
        DatabaseRepository.Instance().saveResult(q, result, ctx);
    }

    @Test
    public void questionsByCategoryForUnpaidAndPaidUsers() throws Exception {
        // Unpaid, category 1 yields only questions 3 and 22, and slot 0 of accountItems has an
        // empty name.
        List<Question> free = repo.getQuestionsByCategoryId(ctx, 1, false, null, null, null, false);
        assertEquals(Arrays.asList(3, 22), ids(free));
        assertEquals("現金・預金", free.get(0).categoryName);
        assertEquals("", free.get(0).accountItems[0].name);
        assertEquals("普通預金", free.get(0).accountItems[3].name);
        // categoryAll spans every category, giving five free questions.
        assertEquals(Arrays.asList(3, 22, 34, 52, 58),
                ids(repo.getQuestionsByCategoryId(ctx, Define.categoryAll, false, null, null, null, false)));
        // With the extra trailing true the list also holds 1 and 4, the same four that a paid user
        // sees in category 1.
        assertEquals(Arrays.asList(1, 3, 4, 22),
                ids(repo.getQuestionsByCategoryId(ctx, 1, false, null, null, null, false, true)));

        // Asking for 3 with 3 and 58 in the list leaves only 22, 34 and 52, so the result must be
        // exactly those three in some order.
        List<Question> random = repo.getQuestionsByCategoryId(ctx, Define.categoryAll, true, null, 3, Arrays.asList(3, 58), true);
        assertEquals(3, random.size());
        assertTrue(Arrays.asList(22, 34, 52).containsAll(ids(random)));
        assertEquals(2, repo.getQuestionsByCategoryId(ctx, 1, true, 22, null, null, true).get(0).items.size());
    }

    @Test
    public void weakQuestionsComeFirstWithTheirCorrectRates() throws Exception {
        // Seeds one right answer for 22 and one right answer out of three for 3, then buys, so
        // locked questions 1 and 4 join the list.
        answer(ctx, 22, 1, true);
        answer(ctx, 3, 1, false);
        answer(ctx, 3, 1, true);
        answer(ctx, 3, 1, false);
        repo.savePurchaseHistory(ctx, Define.ITEM_CODE);

        // Weak order: 1 and 4, never answered and so with a null rate, and 3 at 33 (1 of 3) come
        // before 22 at 100; their mutual order is left open, hence the set comparison.
        List<Question> weak = repo.getDoNotWellQuestion(ctx, 1, 10, null);
        assertEquals(4, weak.size());
        assertEquals(22, weak.get(3).id);
        assertEquals(Integer.valueOf(100), weak.get(3).correctRate);
        assertEquals(new HashSet<>(Arrays.asList(1, 3, 4)), new HashSet<>(ids(weak.subList(0, 3))));
        for (Question q : weak.subList(0, 3)) {
            if (q.id == 3) assertEquals(Integer.valueOf(33), q.correctRate);
            else assertNull(q.correctRate);
        }
        // The third argument caps the list size.
        assertEquals(2, repo.getDoNotWellQuestion(ctx, 1, 2, null).size());

        List<Question> rated = repo.getQuestionsByCategoryId(ctx, 1, false, null, null, null, false);
        // The purchase above makes this list 1, 3, 4, 22, so index 1 is question 3 at 33, and
        // index 0 is question 1, never answered, so it stays null.
        repo.setCorrectRate(ctx, rated, 1);
        assertEquals(Integer.valueOf(33), rated.get(1).correctRate);
        assertNull(rated.get(0).correctRate);
    }

    @Test
    public void answersCategoriesAndAccounts() throws Exception {
        // Question 22 has three answer lines: index 1 is a debit, and index 2 is a credit whose
        // amount is the expression A+B.
        List<Answer> answers = repo.getAnswers(ctx, 22);
        assertEquals(3, answers.size());
        assertEquals(Define.sideDebit, answers.get(1).side);
        assertEquals("支払利息", repo.getAccountItem(ctx, answers.get(1).accountId).name);
        assertEquals(Define.sideCredit, answers.get(2).side);
        assertEquals("A+B", answers.get(2).expression);

        // The category list starts with the categoryAll entry, followed by the real categories.
        List<CategoryItem> categories = repo.getAllCategory(ctx);
        assertEquals(Define.categoryAll, categories.get(0).id);
        assertEquals("決算整理", categories.get(3).name);
        assertEquals("全カテゴリー", repo.getCategoryItem(ctx, Define.categoryAll).name);
        // Account id -1 maps to the empty-name entry, while an unknown id such as 999 returns
        // null.
        assertEquals("", repo.getAccountItem(ctx, -1).name);
        assertNull(repo.getAccountItem(ctx, 999));
    }

    @Test
    public void questionCountsByCategory() {
        // Counts come from a set of question ids: the unlocked set gives 2 in category 1, 1 in
        // category 3 and 5 under categoryAll.
        Map<Integer, Integer> free = repo.getCategoryQuestionCount(ctx, repo.getAllUnlockedQuestion(ctx));
        assertEquals(Integer.valueOf(2), free.get(1));
        assertEquals(Integer.valueOf(1), free.get(3));
        assertEquals(Integer.valueOf(5), free.get(Define.categoryAll));
        repo.savePurchaseHistory(ctx, Define.ITEM_CODE);
        // After the purchase an empty set still yields full counts, 4 in category 2 and 10
        // overall, which match getAllQuestionCount.
        Map<Integer, Integer> all = repo.getCategoryQuestionCount(ctx, new HashSet<Integer>());
        assertEquals(Integer.valueOf(4), all.get(2));
        assertEquals(Integer.valueOf(10), all.get(Define.categoryAll));
        assertEquals(10, repo.getAllQuestionCount(ctx));
    }

    @Test
    public void answerHistoryIsSavedListedAndSummarised() throws Exception {
        // Question 3 is answered wrong and then right in category 1, and 34 is answered right in
        // category 2.
        answer(ctx, 3, 1, false);
        answer(ctx, 34, 2, true);
        answer(ctx, 3, 1, true);

        assertEquals(3, repo.getHistoryCount(ctx));
        assertEquals(3, repo.getHistories(ctx).size());
        // History filtered by category is newest first, so the later right answer to 3 comes
        // before the earlier wrong one.
        List<AnswerHistory> cash = repo.getHistories(ctx, 1);
        assertEquals(2, cash.size());
        assertTrue(cash.get(0).isCorrect);
        assertFalse(cash.get(1).isCorrect);
        assertEquals(3, cash.get(1).questionId);

        // The summary counts question 3 once in category 1, as answered and correct, though it has
        // two rows; categoryAll sums to 2 correct.
        Map<Integer, SummarisedHistory> summary = repo.getSummarisedHistory(ctx);
        assertEquals(1, summary.get(1).answerCount);
        assertEquals(1, summary.get(1).correctCount);
        assertEquals(2, summary.get(Define.categoryAll).correctCount);
    }

    @Test
    public void purchaseIsSavedCheckedAndDeleted() throws Exception {
        assertFalse(repo.isPuarchaesd(ctx, Define.ITEM_CODE));
        repo.savePurchaseHistory(ctx, Define.ITEM_CODE);
        assertTrue(repo.isPuarchaesd(ctx, Define.ITEM_CODE));
        // A purchase widens category 1 from two free questions to four.
        assertEquals(4, repo.getQuestionsByCategoryId(ctx, 1, false, null, null, null, false).size());
        repo.deletePurchaseHistory(ctx, Define.ITEM_CODE);
        assertFalse(repo.isPuarchaesd(ctx, Define.ITEM_CODE));
    }

    @Test
    public void unlockingOpensTheLowestLockedQuestion() throws Exception {
        // Ten questions start unlocked, and 1 is the lowest locked id; each unlockQuestion opens
        // the lowest locked one, so two calls give 12 and open 1 and 2.
        assertEquals(10, repo.getUnlockedCount(ctx));
        assertEquals(1, repo.getLockedMinQuestion(ctx));
        repo.unlockQuestion(ctx);
        repo.unlockQuestion(ctx);
        assertEquals(12, repo.getUnlockedCount(ctx));
        assertTrue(repo.getAllUnlockedQuestion(ctx).containsAll(Arrays.asList(1, 2)));
        // Unlocked question 1 joins the unpaid category-1 list, while 2 belongs to another
        // category.
        assertEquals(Arrays.asList(1, 3, 22), ids(repo.getQuestionsByCategoryId(ctx, 1, false, null, null, null, false)));
    }

    @Test
    public void questionNumberCountsWithinItsCategory() throws Exception {
        // The result is a position within the category's visible list: 22 is second of [3,22]
        // unpaid and fourth of [1,3,4,22] paid, and 34 moves from first to third in category 2.
        assertEquals(2, repo.getQuestionId(ctx, 22));
        assertEquals(1, repo.getQuestionId(ctx, 34));
        repo.savePurchaseHistory(ctx, Define.ITEM_CODE);
        assertEquals(4, repo.getQuestionId(ctx, 22));
        assertEquals(3, repo.getQuestionId(ctx, 34));
    }
}
