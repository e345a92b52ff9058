/*
 * Shows one bookkeeping journal-entry question and turns the user's entries into a marked result.
 * onCreate reads a QuestionContext from the intent and, unless it is a retry, asks Teacher for
 * questions. It then shows the first question's statement, category, id and correct rate, and
 * fills six account spinners (three debit, three credit). Calculator keys edit whichever amount
 * field was last activated by a tap or a spinner choice. onClickAnswer gathers the six rows, marks
 * them, records the result in the context and opens ResultActivity with it. A one-time layout pass
 * pulls the table and keypad upward when the statement reaches down to the table.
 */
package com.bellevo.bookkeeping;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bellevo.bookkeeping.entity.AccountItem;
import com.bellevo.bookkeeping.entity.MarkResult;
import com.bellevo.bookkeeping.entity.Question;
import com.bellevo.bookkeeping.entity.QuestionContext;
import com.bellevo.bookkeeping.entity.UserAnswer;
import com.bellevo.bookkeeping.entity.UserAnswerItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class QuestionActivity extends AppCompatActivity {

    /**
     * Question on screen; onClickAnswer marks against it and uses its id as the key into
     * markResults.
     */
    private Question _currentQuestion;
    /**
     * Carried between activities; onCreate rewrites questionId, questions and possibly
     * answerdQuestions, and onClickAnswer adds to markResults.
     */
    private QuestionContext _context;
    /**
     * Amount field that receives calculator input; while it is null, key presses are ignored.
     */
    private TextView _activeTextView;
    private List<Spinner> _viewList;
    /**
     * Gate for spinner events: stays false until spin_credit_03 reports its first selection, and
     * every event before that, that one included, is skipped.
     */
    private boolean _spinSelected = false;
    private Calculator _calculator = new Calculator();
    private Teacher _teacher = new Teacher();

    /**
     * _adjusted makes changeLayout act at most once; the two Integers stay null until their layout
     * listeners have run.
     */
    boolean _adjusted;
    Integer _statementBottom;
    Integer _tableTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 基本レイアウトはここで作成
        setContentView(R.layout.activity_main); 
        
        // 実際に表示するレイアウトに修正
        setContentView(R.layout.activity_question);
    
        // 出題内容を取得
        _context = (QuestionContext) getIntent().getSerializableExtra("questionContext");
        // Used unchanged on a retry, or when fetching new questions throws IOException.
        List<Question> questions = _context.questions;

        if (!_context.isRetry) try {
            // 問題データを用意
            questions = _teacher.createQuestions(
                    getApplicationContext(),
                    _context.category,
                    _context.questionType,
                    _context.questionId,
                    _context.questionCount,
                    _context.answerdQuestions);

            // With no questions returned, answerdQuestions is reset to an empty list and the same
            // request is repeated once.
            if(questions.size() == 0) {
                _context.answerdQuestions = new ArrayList<>();

                // 問題データを用意
                questions = _teacher.createQuestions(
                        getApplicationContext(),
                        _context.category,
                        _context.questionType,
                        _context.questionId,
                        _context.questionCount,
                        _context.answerdQuestions);
            }

            _context.isRetry = false;

        } catch (IOException e) {
            e.printStackTrace();
        }

        // The unconditional assignment below overwrites questionId either way; an empty list makes
        // get(0) throw here.
        if (_context.questionId == null) {
            _context.questionId = questions.get(0).id;
        }
        _context.questionId = questions.get(0).id;

        // 問題文表示
        TextView question = (TextView) findViewById(R.id.statement);
        Question qq = questions.get(0);
        _currentQuestion = qq;
        question.setText(qq.formattedStatement);

        // ドロップダウン作成
        setSpinner(qq);

        // 問題カテゴリ表示
        String catdata = "カテゴリ [" + qq.categoryName + "] ";
        // (問題ID)表示
        int qid = 0;
        // qid stays 0 if the lookup throws, so the label then ends in "(0)".
        try {
            qid = DatabaseRepository.Instance().getQuestionId(getApplicationContext(), qq.id);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // With categoryName "X" and qid 12 the label reads "カテゴリ [X]  (12)", with two spaces
        // before the parenthesis.
        catdata = catdata + " (" + qid + ")";
        TextView category = (TextView) findViewById(R.id.textCategory);
        category.setText(catdata);

        // 正答率
        TextView rate = (TextView) findViewById(R.id.text_correctRate);
        // A null rate shows as "-- %".
        String ratedata = qq.correctRate==null ? "--" : qq.correctRate.toString();
        rate.setText("正答率" + " : " + ratedata + " %");

        // Stored back so the context handed to ResultActivity holds exactly the list shown here.
        _context.questions = questions;

        adjust();

        track();
    }

    private void track() {
        // Get tracker.
        Tracker t = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        // Set screen name.
        t.setScreenName(getClass().getSimpleName());
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Both listeners sit on the statement's tree observer and each records one position; whichever
     * finds the other value already set calls changeLayout. They are never removed and run on
     * every layout pass, so _adjusted is what stops repeat work.
     */
    private void adjust() {
        final View v = findViewById(R.id.statement);

        v.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        _statementBottom = v.getBottom();

                        // お互い準備出来てる場合は
                        if (_tableTop != null)
                            changeLayout();
                    }
                });

        final View tv = findViewById(R.id.table_question);

        v.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        _tableTop = tv.getTop();

                        // お互い準備出来てる場合は
                        if (_statementBottom != null)
                            changeLayout();
                    }
                });
    }

    private void changeLayout() {
        if(!_adjusted) {
            _adjusted = true;
            // With statement bottom 400 and table top 405, 410 > 405 and the views are restacked;
            // with table top 420 nothing changes.
            if ((_statementBottom+10) > _tableTop) {

                // tableのマージンを0
                adjutView(R.id.table_question, R.id.statement, 0);

                // historyのマージンを0
                adjutView(R.id.calc_history, R.id.table_question, 0);

                // テンキー
                adjutView(R.id.table_calc, R.id.calc_history, 0);

                // Only the answer button keeps a gap, 50 pixels below the keypad.
                adjutView(R.id.ButtonAnswer, R.id.table_calc, 50);
            }
        }
    }

    /**
     * Replaces the target's layout params outright, so any margins or rules it had in XML are
     * lost; only full width, wrapped height, the given top margin and BELOW aboveId remain.
     */
    private void adjutView(int targetId, int aboveId, int topMargin) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // 上マージンを設定
        params.setMargins(0, topMargin, 0, 0);
        // 指定ビューの下に配置
        params.addRule(RelativeLayout.BELOW, aboveId);
        findViewById(targetId).setLayoutParams(params);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates nothing, so the menu has no items of its own.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The key's label is its text. Commas are stripped before Calculator sees the amount and
     * re-added to its result, so "1,234" with key "5" goes in as "1234" and "5".
     */
    public void onClickCalcButton(View v) {
        // アクティブなテキストがなければ抜ける
        if (_activeTextView == null)
            return;

        String digit = ((TextView) v).getText().toString();
        String amount = _activeTextView.getText().toString().replace(",", "");

        // 新しい数値を処理
        String newAmount = _calculator.ProcessCalcKey(amount, digit);

        // 履歴を画面表示
        TextView tvHistory = (TextView) findViewById(R.id.calc_history);
        tvHistory.setText(_calculator.getHistoryExp());

        // 3桁毎カンマ追加
        String numstr = NumberFormatter.addComma(newAmount);

        // アクティブなテキストボックス数値更新
        setTextHeight();
        TextSizeAdjuster.adjusteTextSize(_activeTextView, numstr, getApplicationContext());
        _activeTextView.setText(numstr);
    }

    /**
     * Always takes the selected view of spin_debit_01, whichever field or spinner triggered it.
     */
    private void setTextHeight() {
        Spinner s = (Spinner) findViewById(R.id.spin_debit_01);
        TextSizeAdjuster.setHeight((TextView) s.getSelectedView());
    }

    /**
     * Resets the old field to white, then highlights the tapped one. History is cleared only on
     * switching to a different field; tapping the active field again keeps it.
     */
    public void onClickAnswerText(View v) {
        if (_activeTextView != null)
            _activeTextView.setBackgroundColor(Color.WHITE);

        // テキストボックスを切替えたときは計算履歴クリア
        if (_activeTextView != v) {
            _calculator.setHistoryExp("");
            TextView tv = (TextView) findViewById(R.id.calc_history);
            tv.setText("");
        }

        _activeTextView = (TextView) v;
        _activeTextView.setBackgroundColor(Color.parseColor("#dbffff"));
    }

    /**
     * Marking happens before the result is stored in the context, and the context is put into the
     * intent last so it carries the updated markResults.
     */
    public void onClickAnswer(View v) throws IOException {
        // ユーザー回答データ取得
        UserAnswer ua = CollectAnswer();

        // 採点する
        MarkResult result = _teacher.mark(getApplicationContext(), ua, _currentQuestion);

        // 出題内容を引き継いで結果画面へ
        Intent intent = new Intent(this, ResultActivity.class);
        intent.putExtra("result", result);
        intent.putExtra("answer", ua);
        intent.putExtra("question", _currentQuestion);
        if (_context.markResults == null)
            _context.markResults = new ArrayList<>();

        int itemIndex=0;
        boolean isFound = false;
        // An earlier result for the same question id is replaced at its index; the loop breaks
        // right after changing the list, so iteration never continues over a modified list.
        for (MarkResult res : _context.markResults) {
            if (res.quesitonId == _currentQuestion.id) {
                _context.markResults.remove(itemIndex);
                _context.markResults.add(itemIndex, result);
                isFound = true;
                break;
            }

            itemIndex++;
        }

        if (!isFound) {
            _context.markResults.add(result);
        }

        intent.putExtra("questionContext", _context);

        startActivity(intent);
    }

    /**
     * Always returns six entries in fixed order, debit 1 to 3 then credit 1 to 3; rows with
     * nothing chosen stay in the list as null.
     */
    public UserAnswer CollectAnswer() {
        UserAnswer ua = new UserAnswer();
        ua.items = new ArrayList<>();
        ua.items.add(CollectAnswerItem(
                findViewById(R.id.spin_debit_01), findViewById(R.id.text_debit_01), Define.sideDebit));
        ua.items.add(CollectAnswerItem(
                findViewById(R.id.spin_debit_02), findViewById(R.id.text_debit_02), Define.sideDebit));
        ua.items.add(CollectAnswerItem(
                findViewById(R.id.spin_debit_03), findViewById(R.id.text_debit_03), Define.sideDebit));
        ua.items.add(CollectAnswerItem(
                findViewById(R.id.spin_credit_01), findViewById(R.id.text_credit_01), Define.sideCredit));
        ua.items.add(CollectAnswerItem(
                findViewById(R.id.spin_credit_02), findViewById(R.id.text_credit_02), Define.sideCredit));
        ua.items.add(CollectAnswerItem(
                findViewById(R.id.spin_credit_03), findViewById(R.id.text_credit_03), Define.sideCredit));
        return ua;
    }

    public UserAnswerItem CollectAnswerItem(View spin, View text, String side) {
        Spinner spinner = (Spinner) spin;
        TextView textView = (TextView) text;

        AccountItem ai = (AccountItem) spinner.getSelectedItem();
        UserAnswerItem item = null;

        // An account id of -1 marks a row with no choice; its amount text is ignored.
        if (ai.id == -1) {
            // 何も選択されてない場合などはnullを設定して抜ける
            item = null;
        } else {
            item = new UserAnswerItem();
            item.account = ai;
            // The amount stays a string without commas; an empty field gives "".
            item.amount = textView.getText().toString().replace(",","");
            item.side = side;
        }

        return item;
    }

    private void setSpinner(Question q) {
        _viewList = new ArrayList<>();
        _viewList.add((Spinner) findViewById(R.id.spin_debit_01));
        _viewList.add((Spinner) findViewById(R.id.spin_debit_02));
        _viewList.add((Spinner) findViewById(R.id.spin_debit_03));
        _viewList.add((Spinner) findViewById(R.id.spin_credit_01));
        _viewList.add((Spinner) findViewById(R.id.spin_credit_02));
        _viewList.add((Spinner) findViewById(R.id.spin_credit_03));

        // Each spinner gets its own adapter over the same q.accountItems list and its own listener
        // instance.
        for (Spinner s : _viewList) {
            // レイアウト指定してアダプターオブジェクトを生成
            ArrayAdapter<AccountItem> adapter = new ArrayAdapter<AccountItem>(
                    this, R.layout.spinner_item, q.accountItems);
            // レイアウト指定
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            // Spinner に adapter を適用
            s.setAdapter(adapter);
            s.setOnItemSelectedListener(new SpinnerSelectedListener());
        }
    }

    /**
     * Resizes the chosen item's text and activates the amount field on the same row and side.
     */
    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

            // アクティブ化される時にもここが走る。
            if (parentView.getId() == R.id.spin_credit_03 && !_spinSelected) {
                _spinSelected = true;
                return;
            }

            if (!_spinSelected)
                return;

            // The selected view is cast to TextView, which requires the root of spinner_item to be
            // one.
            TextView textView = (TextView) selectedItemView;
            setTextHeight();
            TextSizeAdjuster.adjusteTextSize(
                    textView, textView.getText().toString(), getApplicationContext());

            String name = getResources().getResourceEntryName(selectedItemView.getId());
            Log.i("--------------id:", name);

            // 対応する金額テキストをアクティブ化
            if (parentView.getId() == R.id.spin_debit_01) {
                onClickAnswerText(findViewById(R.id.text_debit_01));
            } else if (parentView.getId() == R.id.spin_credit_01) {
                onClickAnswerText(findViewById(R.id.text_credit_01));
            } else if (parentView.getId() == R.id.spin_debit_02) {
                onClickAnswerText(findViewById(R.id.text_debit_02));
            } else if (parentView.getId() == R.id.spin_credit_02) {
                onClickAnswerText(findViewById(R.id.text_credit_02));
            } else if (parentView.getId() == R.id.spin_debit_03) {
                onClickAnswerText(findViewById(R.id.text_debit_03));
            } else if (parentView.getId() == R.id.spin_credit_03) {
                onClickAnswerText(findViewById(R.id.text_credit_03));
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parentView) {
            // 未選択時の処理
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }
}
