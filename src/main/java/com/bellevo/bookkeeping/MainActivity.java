/*
 * Top screen: loads every category into the spinner in list order, and each button hands a
 * QuestionContext for the selected category to its next screen. _categories and the spinner share
 * positions, so the selected position indexes straight into _categories.
 */
package com.bellevo.bookkeeping;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.bellevo.bookkeeping.entity.CategoryItem;
import com.bellevo.bookkeeping.entity.QuestionContext;

import java.util.ArrayList;
import java.util.List;

//トップ画面
public class MainActivity extends Activity {
    private List<CategoryItem> _categories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // カテゴリのドロップダウンには名前を表示
        _categories = DatabaseRepository.Instance().getAllCategory(getApplicationContext());
        List<String> names = new ArrayList<>();
        for (CategoryItem item : _categories) {
            names.add(item.name);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, names);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        ((Spinner) findViewById(R.id.spin_category)).setAdapter(adapter);
    }

    /**
     * The select and result screens get a null questionType; only the random and incorrect buttons
     * set one.
     */
    public void onClickSelect(View view) {
        start(SelectQuestion.class, null);
    }

    public void onClickRandom(View view) {
        start(QuestionActivity.class, Define.questionTypeRandom);
    }

    public void onClickIncorrect(View view) {
        start(QuestionActivity.class, Define.questionTypeIncorrect);
    }

    public void onClickAllResult(View view) {
        start(AllResultActivity.class, null);
    }

    //選んだカテゴリの出題内容を付けて次の画面へ
    private void start(Class<?> activity, String questionType) {
        Spinner spinner = (Spinner) findViewById(R.id.spin_category);
        QuestionContext questionContext = new QuestionContext();
        // With an empty category list the selected position is -1, and get throws.
        questionContext.category = _categories.get(spinner.getSelectedItemPosition()).id;
        questionContext.questionType = questionType;
        // Fixed at 10 for every screen, matching the 10-question button labels.
        questionContext.questionCount = 10;
        Intent intent = new Intent(this, activity);
        // Receivers read the Serializable context back under this same key.
        intent.putExtra("questionContext", questionContext);
        startActivity(intent);
    }
}
