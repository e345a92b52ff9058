/*
 * Builds the question-picker screen for one category, then either opens a chosen question or
 * offers an in-app purchase for a locked one. onCreate runs track, init and setRows in that order.
 * setRows reads the QuestionContext from the launching Intent, titles the screen, and lists the
 * category's questions with their last two results, scrolling to the most recently answered one. A
 * tap on a free or unlocked row forwards the context to QuestionActivity, and a tap on a locked
 * row opens a purchase dialog through mHelper. The purchase result comes back through
 * onActivityResult into mPurchaseFinishedListener, which records the purchase and returns to
 * MainActivity.
 */
package com.bellevo.bookkeeping;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.beardedhen.androidbootstrap.BootstrapText;
import com.beardedhen.androidbootstrap.api.view.BootstrapTextView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bellevo.billing.IabHelper;
import com.bellevo.billing.IabResult;
import com.bellevo.billing.Purchase;
import com.bellevo.bookkeeping.entity.AnswerHistory;
import com.bellevo.bookkeeping.entity.CategoryItem;
import com.bellevo.bookkeeping.entity.Question;
import com.bellevo.bookkeeping.entity.QuestionContext;
import com.bellevo.bookkeeping.entity.QuestionListViewItem;
import com.bellevo.bookkeeping.entity.QuestionRowAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectQuestion extends Activity {

	/**
	 * Created in init before setRows attaches any click handler; recommendPurchase and
	 * onActivityResult both go through it.
	 */
	IabHelper mHelper;
	String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	

	Handler mHandler;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_question);
		
		track();
		init();
		setRows();
	}

	private void init(){
		mHelper = new IabHelper(this, base64EncodedPublicKey);

        // The setup outcome is only logged, so the list is shown whether or not billing is
        // available.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d("IAB", "セットアップ完了");
                if (!result.isSuccess()) {
                    Log.d("IAB", "セットアップ失敗");
                }
            }
        });
	}
	
	private void track(){
		// The cast requires the application class to be AnalyticsApplication, otherwise it throws
		// ClassCastException.
		AnalyticsApplication application = (AnalyticsApplication)getApplication();
		Tracker tracker = application.getDefaultTracker();
		
		tracker.setScreenName(getClass().getSimpleName());
		tracker.send(new HitBuilders.AppViewBuilder().build());
	}
	
	public void setRows(){
		//Intentから情報取得
		QuestionContext questionContext  = (QuestionContext)getIntent().getSerializableExtra("questionContext");
		
		// The Intent must carry a "questionContext" extra, or questionContext.category throws a
		// NullPointerException; a null category row is handled just below.
		CategoryItem categoryItem = DatabaseRepository.Instance().getCategoryItem(this.getApplicationContext(), questionContext.category);
		//タイトル設定
		BootstrapTextView textTitle = (BootstrapTextView) this.findViewById(R.id.text_activity_title);
		
		String categoryName;
		if ( categoryItem == null ) {
			categoryName = "全カテゴリ";
		}
		else {
			categoryName = categoryItem.name;
		}
		
		BootstrapText correctText = new BootstrapText.Builder(this)
		.addFontAwesomeIcon("fa_file_text_o")
		.addText(" 問題選択 [")
		.addText( categoryName + "]")
		.build();
		
		textTitle.setBootstrapText(correctText);
		
		//問題リストの取得
		List<Question> questions = DatabaseRepository.Instance().getQuestionsByCategoryId(this.getApplicationContext(), questionContext.category, 
				false, null, null, null, false, true);

		//購入されたかどうかを問い合わせ
		boolean isPurchased = DatabaseRepository.Instance().isPuarchaesd(this.getApplicationContext(), "unlock_question");
		
		//未購入の場合、無料問題を先頭に並べる
		if ( !isPurchased ) {
			// Two passes give a stable partition that keeps order within each group, e.g. [A paid,
			// B free, C paid, D free] becomes [B, D, A, C].
			List<Question> newList = new ArrayList<Question>();
			for ( Question q : questions ) {
				if ( q.isFree ) {
					newList.add(q);
				}
			}
			for ( Question q : questions ) {
				if ( !q.isFree ) {
					newList.add(q);
				}
			}
			questions = newList;
		}
		
		//回答履歴を取得
		List<AnswerHistory> histories = DatabaseRepository.Instance().getHistories(
				this.getApplicationContext(), questionContext.category);
		AnswerHistory lastAnswer = null;
		
		// The first history entry is taken as the most recent answer, so this relies on the order
		// getHistories returns.
		if ( histories.size() >= 1 ) {
			lastAnswer = histories.get(0);
		}
		
		ListView listView = (ListView)findViewById(R.id.list_question);
		QuestionRowAdapter adapter = new QuestionRowAdapter(this.getApplicationContext());
		
		adapter.lastAnswer = lastAnswer;
		adapter.isPurchased = isPurchased;
		adapter.itemList = new ArrayList<QuestionListViewItem>();
		// -1 means no row to scroll to; if several rows match, the last matching index wins.
		int targetRow = -1;
		
		for (int i = 0; i < questions.size(); i++) {
			// The index is taken after the free-first reordering, so the "(n)" numbering follows
			// display order.
			QuestionListViewItem item = this.convertItem(questions.get(i), i, histories, lastAnswer);
			adapter.itemList.add(item);
			
			if ( lastAnswer != null && item.questionId == lastAnswer.questionId ) {
				targetRow = i;
			}
		}

		// The footer is added before setAdapter; its row yields a null item in the click handler
		// below.
		View v = getLayoutInflater().inflate(R.layout.question_back_button, null);
		listView.addFooterView(v);
		
		listView.setAdapter(adapter);
		
		if ( targetRow != -1 ) {
			listView.setSelection(targetRow);
		}
	
		adapter.notifyDataSetChanged();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(  AdapterView<?> parent, View view, int position, long id ){
				ListView listView = (ListView) parent;
				QuestionListViewItem item = (QuestionListViewItem) listView.getItemAtPosition(position);
				// The footer row holds no question.
				if ( item == null ) return;

				// isPurchased is the value read when the rows were built; a later purchase takes
				// effect only when the list is built again.
				if ( isPurchased == true || item.isFree == true ) {
					// The context is re-read from the Intent and its type and id overwritten
					// before it is passed on.
					QuestionContext questionContext  = (QuestionContext)getIntent().getSerializableExtra("questionContext");
					questionContext.questionType = Define.questionTypeSelect;
					questionContext.questionId = item.questionId;
					Intent intent = new Intent(SelectQuestion.this, QuestionActivity.class);
					intent.putExtra("questionContext", questionContext);
					startActivity(intent);
				}
				else {
					recommendPurchase();
				}
			}
		});
	}
	
	private void recommendPurchase() {
		SelectQuestion question = this;

		new AlertDialog.Builder(this)
		.setTitle("この問題はロックされています")
		.setMessage("700円で全ての問題が解けるようになります。")
		.setPositiveButton("購入する", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Request code 1 with an empty payload; the result is delivered to
				// onActivityResult, which hands it to mHelper.
				mHelper.launchPurchaseFlow(	question,
						"unlock_question", 1,
						mPurchaseFinishedListener, "");
			}

		}).setNegativeButton("また今度", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).show();
	}
	
	private QuestionListViewItem convertItem(Question question, int index, List<AnswerHistory> historyes, AnswerHistory lastAnswer ) {
		QuestionListViewItem item = new QuestionListViewItem();
		// With index 0 and subCategory "Cash", the title is "(1) Cash".
		item.title = "(" + (index + 1 )  + ") " + question.subCategory;
		item.result = this.getHistoryText(question, historyes);
		item.questionId = question.id;
		item.isFree = question.isFree;
		return item;
	}
	
	private String getHistoryText( Question question, List<AnswerHistory> historyes){
		// Shows at most max results for this question, in history order, padded with "-" so every
		// row has the same shape.
		int max = 2;
		
		String ret = "";
		int count = 0;
		for ( AnswerHistory history : historyes ) {
			if ( history.questionId != question.id ){
				continue;
			}
			ret += history.isCorrect ? "o" : "×";
			ret += "/";
			
			count++;
			
			if ( count >= max ) {
				break;
			}
		}
		
		for( int i = count; i < max; i++) {
			ret += "-/";
		}
		
		// Drops the trailing "/", e.g. one correct answer gives "o/-/" and returns "o/-", and no
		// answers give "-/-"; ret is never empty because max is above zero.
		return ret.substring(0, ret.length() - 1);
	}
	
	
	public void onClickGoToTop(View view) {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// When mHelper is null, neither the helper nor super receives the result.
		if (mHelper != null) {
			// mHelperに結果を渡す
			if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
			} else {
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d("IAB", "購入完了 result:" + result + ", purchase: " + purchase + "LLLLLLLLLLLLLLLLL");
            // A null helper means the purchase arrived after the helper was gone, so nothing is
            // recorded.
            if (mHelper == null) {
                return;
            }
            if (result.isFailure()) {
                Log.d("IAB", "購入失敗" + result.getMessage());
            } else {
                Log.d("IAB", "購入成功");
                // The purchase is stored locally, which is what isPuarchaesd reads the next time
                // setRows builds the list.
                DatabaseRepository.Instance().savePurchaseHistory(getApplicationContext(), "unlock_question");
                DatabaseRepository.Instance().isPuarchaesd(getApplicationContext(), "unlock_question");
                
                Intent intent = new Intent(SelectQuestion.this, MainActivity.class);
        		startActivity(intent);
            }
        }
    };
	
    private Runnable reviewFunc;
}
