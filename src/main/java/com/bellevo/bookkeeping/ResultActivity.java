/*
 * Shows the marking of one answered question. It reads the result, the user's answer, the question
 * and the session context from the Intent, saves a history row, then lists the correct entries and
 * the user's entries. onClickNext rotates the session's question list and either asks the next
 * question or opens the category summary, passing the same mutable context along.
 */
package com.bellevo.bookkeeping;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bellevo.bookkeeping.entity.Answer;
import com.bellevo.bookkeeping.entity.MarkResult;
import com.bellevo.bookkeeping.entity.Question;
import com.bellevo.bookkeeping.entity.QuestionContext;
import com.bellevo.bookkeeping.entity.UserAnswer;
import com.bellevo.bookkeeping.entity.UserAnswerItem;

import java.io.IOException;
import java.util.List;

//回答結果
public class ResultActivity extends Activity {
    private QuestionContext _context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        MarkResult result = (MarkResult) getIntent().getSerializableExtra("result");
        UserAnswer answer = (UserAnswer) getIntent().getSerializableExtra("answer");
        Question question = (Question) getIntent().getSerializableExtra("question");
        _context = (QuestionContext) getIntent().getSerializableExtra("questionContext");

        // 回答履歴を保存
        DatabaseRepository.Instance().saveResult(question, result, getApplicationContext());

        // Recomputed from scratch over all marks held by the context rather than incremented.
        _context.correctCount = 0;
        for (MarkResult markResult : _context.markResults) {
            if (markResult.isMatch) _context.correctCount++;
        }

        ((TextView) findViewById(R.id.text_result)).setText(result.isMatch ? "正解" : "不正解");

        // 正解の仕訳
        String correctEntries = "";
        try {
            // An IOException from Teacher leaves the correct-entry text empty or partial, and the
            // screen still opens.
            for (Answer a : new Teacher().getAnswers(getApplicationContext(), question)) {
                String accountName = DatabaseRepository.Instance().getAccountItem(getApplicationContext(), a.accountId).name;
                correctEntries += entryText(a.side, accountName, a.replacedValue.toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.text_answer)).setText(correctEntries);

        // ユーザの仕訳
        String userEntries = "";
        for (UserAnswerItem item : answer.items) {
            // answer.items can hold null slots, and they produce no line.
            if (item != null) userEntries += entryText(item.side, item.account.name, item.amount);
        }
        ((TextView) findViewById(R.id.text_user_answer)).setText(userEntries);

        ((TextView) findViewById(R.id.text_comment)).setText(question.comment);
    }

    private String entryText(String side, String accountName, String amount) {
        // Any side other than sideDebit prints as credit; the amount goes through addComma, so
        // "1200" shows as "1,200".
        return (side.equals(Define.sideDebit) ? "借方 " : "貸方 ") + accountName + " " + NumberFormatter.addComma(amount) + "\n";
    }

    //次へボタン押下時
    public void onClickNext(View view) {
        // 回答した問題を末尾へ回す。全問終わると出題順に戻る
        List<Question> questions = _context.questions;
        // Example: [A,B,C] at index 0 becomes [B,C,A] at index 1; after three answers the index is
        // 3, equal to the size, the list is back in [A,B,C] order and the summary opens.
        questions.add(questions.remove(0));
        _context.index++;

        Intent intent;
        if (_context.index < questions.size()) {
            // 用意済みの問題から次を出題
            _context.isRetry = true;
            intent = new Intent(this, QuestionActivity.class);
        } else {
            intent = new Intent(this, CategoryResultActivity.class);
        }
        // The context, with the rotated list and the new index, is the only state the next screen
        // receives.
        intent.putExtra("questionContext", _context);
        startActivity(intent);
    }
}
