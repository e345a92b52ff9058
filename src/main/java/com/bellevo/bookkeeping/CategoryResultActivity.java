/*
 * Result screen for one category's round of questions, fed by the QuestionContext passed in the
 * intent. setResult shows the correct count and adds one table row per question, with a circle or
 * cross from the matching MarkResult. It looks up the category name from the first mark result and
 * shows the retry button only when some answer was wrong. Retry builds a new QuestionContext
 * holding only the wrongly answered questions and starts QuestionActivity; the other button goes
 * to MainActivity.
 */
package com.bellevo.bookkeeping;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.AwesomeTextView;
import com.beardedhen.androidbootstrap.BootstrapButton;
import com.beardedhen.androidbootstrap.BootstrapText;
import com.beardedhen.androidbootstrap.api.defaults.DefaultBootstrapBrand;
import com.bellevo.bookkeeping.entity.MarkResult;
import com.bellevo.bookkeeping.entity.Question;
import com.bellevo.bookkeeping.entity.QuestionContext;

import java.util.ArrayList;
import java.util.List;

//カテゴリ結果
public class CategoryResultActivity extends Activity {
    /**
     * Next view id to hand out; each row and its label take a fresh id, starting at 1.
     */
    int _viewId = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_result);
        setResult();
    }

    private void setResult() {

        QuestionContext questionContext = (QuestionContext)getIntent().getSerializableExtra("questionContext");

        AwesomeTextView textView = (AwesomeTextView)findViewById(R.id.text_correct_count);

        // markResults is read by question position, so it needs an entry for every question.
        textView.setText( questionContext.questions.size() + "問中 " + questionContext.correctCount + "問正解");

        for (int counter =0 ; counter < questionContext.questions.size(); counter++){
            addRow(counter,questionContext.markResults.get(counter));
        }

        // Reads the first mark result, so the context must hold at least one question.
        int categoryId = questionContext.markResults.get(0).categoryId;
        DatabaseRepository repository = DatabaseRepository.Instance();
        String categoryName = repository.getCategoryItem(getApplicationContext(),categoryId).name;

        TextView categoryText = (TextView)findViewById(R.id.text_category);
        categoryText.setText("[" + categoryName + "]の回答結果");

        BootstrapButton button = (BootstrapButton) findViewById(R.id.button_retry);
        if(questionContext.questions.size()==questionContext.correctCount){
            button.setVisibility(View.GONE);
        }else{
            button.setVisibility(View.VISIBLE);
        }
    }

    //行の追加
    private void addRow(int index, MarkResult markResult){

        TableLayout table_layout   = (TableLayout)findViewById( R.id.table_category );
        TableRow row = (TableRow)this.getLayoutInflater().inflate(R.layout.category_result_row,null);
        row.setId(_viewId++);

        TextView textView = (TextView)row.findViewById(R.id.text_category);
        // Renumbering the row's label keeps the later findViewById(R.id.text_category) in
        // setResult on the screen heading rather than on the first row.
        textView.setId(_viewId++);

        textView.setText("問" + (index+1) + ":" + markResult.subcategoryName +" ");

        AwesomeTextView textView2 = (AwesomeTextView)row.findViewById(R.id.text_category_icon);
        BootstrapText bootstrapText;
        if(markResult.isMatch){
            bootstrapText = new BootstrapText.Builder(this).addFontAwesomeIcon("fa_circle_o").build(); //丸　回答一致
            textView2.setBootstrapText(bootstrapText);
            textView2.setBootstrapBrand(DefaultBootstrapBrand.SUCCESS);
        }else{
            bootstrapText = new BootstrapText.Builder(this).addFontAwesomeIcon("fa_times").build(); //×　回答不一致
            textView2.setBootstrapText(bootstrapText);
            textView2.setBootstrapBrand(DefaultBootstrapBrand.DANGER);
        }
        table_layout.addView(row);
    }

    //トップに戻るボタン押下時
    public void onClickGoToTop(View view) {
        // 次の画面へ
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    //再挑戦ボタンを押下時
    public void onClickRetry(View view) {

        QuestionContext questionContext = (QuestionContext)getIntent().getSerializableExtra("questionContext");

        // Works on copies, so removing entries leaves the lists of the received context unchanged.
        List<Question> questions = new ArrayList<Question>(questionContext.questions);
        List<MarkResult> markResults = new ArrayList<MarkResult>(questionContext.markResults);

        //正解分除外
        for(int key=0;key<questions.size();key++) {
            // Example: isMatch true, false, true leaves only the second question; key-- rechecks
            // the index the next entry shifted into.
            if (markResults.get(key).isMatch) {
                questions.remove(key);
                markResults.remove(key);
                key--;//長さが減るから
            }
        }

        Intent intent = new Intent(this, QuestionActivity.class);

        QuestionContext questionContext2 = new QuestionContext();
        // At least one wrong answer remains here, because the retry button is hidden when every
        // answer was correct.
        questionContext2.category = questions.get(0).categoryId;
        questionContext2.index = 0;
        // Keeps the original questionCount, not the size of the shorter retry list.
        questionContext2.questionCount = questionContext.questionCount;
        questionContext2.questions=questions;
        questionContext2.isRetry = true;

        intent.putExtra("questionContext",questionContext2);

        startActivity(intent);
    }
}
