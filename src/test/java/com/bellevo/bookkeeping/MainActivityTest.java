/*
 * Checks the top screen under Robolectric. The launcher intent must resolve to MainActivity with
 * AnalyticsApplication as the app, and the spinner must list the categories. Each of the four
 * buttons must start its screen with a QuestionContext for the chosen category. Buttons are found
 * by their visible labels through Screens.
 */
package com.bellevo.bookkeeping;

import static com.bellevo.bookkeeping.Screens.click;
import static com.bellevo.bookkeeping.Screens.context;
import static com.bellevo.bookkeeping.Screens.open;
import static com.bellevo.bookkeeping.Screens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.Spinner;

import com.bellevo.bookkeeping.entity.QuestionContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void appStartsFromLauncherWithCategories() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric builds the Application class named in the manifest, so this confirms the
        // manifest names AnalyticsApplication.
        assertTrue(app instanceof AnalyticsApplication);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = open(MainActivity.class, launch);
        Spinner spinner = main.findViewById(R.id.spin_category);
        // Four entries in getAllCategory order, with the categoryAll name at position 0.
        assertEquals(4, spinner.getCount());
        assertEquals("全カテゴリー", spinner.getItemAtPosition(0));
        assertEquals("商品売買", spinner.getItemAtPosition(2));
    }

    @Test
    public void eachButtonStartsItsScreenForTheChosenCategory() {
        MainActivity main = open(MainActivity.class, new Intent());
        ((Spinner) main.findViewById(R.id.spin_category)).setSelection(2);

        // Spinner position 2 holds category id 2, so every started context must carry category 2.
        click(main, "問題を選んで解く");
        Intent select = started(main);
        assertEquals(SelectQuestion.class.getName(), select.getComponent().getClassName());
        assertEquals(2, context(select).category);
        // Opening the started screen with this intent shows that SelectQuestion accepts it.
        assertNotNull(open(SelectQuestion.class, select));

        click(main, "ランダムに10問");
        QuestionContext random = context(started(main));
        assertEquals(2, random.category);
        assertEquals(Define.questionTypeRandom, random.questionType);
        // This is the fixed count of 10 that MainActivity sets.
        assertEquals(10, random.questionCount);

        click(main, "苦手な問題を10問");
        Intent incorrect = started(main);
        assertEquals(QuestionActivity.class.getName(), incorrect.getComponent().getClassName());
        assertEquals(Define.questionTypeIncorrect, context(incorrect).questionType);
        assertEquals(10, context(incorrect).questionCount);

        click(main, "成績");
        Intent all = started(main);
        assertEquals(AllResultActivity.class.getName(), all.getComponent().getClassName());
        // The results screen is opened too, and it must show its own label.
        assertNotNull(Screens.find(open(AllResultActivity.class, all).getWindow().getDecorView(), "成績"));
        // Each started() call takes one recorded intent, so after four clicks none is left.
        assertNull(started(main));
    }
}
