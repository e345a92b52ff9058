/*
 * Adapter that builds a view from question_list_item for each QuestionListViewItem and shows its
 * title and result text. itemList must be assigned before the list asks for rows, because getCount
 * and getItem read it directly. Setting lastAnswer and isPurchased changes the row colors that
 * getView picks.
 */
package com.bellevo.bookkeeping.entity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellevo.bookkeeping.R;

import java.util.ArrayList;

public class QuestionRowAdapter extends BaseAdapter {
    public ArrayList<QuestionListViewItem> itemList;
    public Context context;
    public LayoutInflater layoutInflater = null;
    public AnswerHistory lastAnswer;
    public boolean isPurchased;

    /**
     * Gets the layout inflater once, so that getView can reuse it for each row.
     */
    public QuestionRowAdapter(Context context) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated for each row, and convertView is not used.
        View view = layoutInflater.inflate(R.layout.question_list_item, null);

        QuestionListViewItem item = itemList.get(position);

        TextView textViewName = (TextView)view.findViewById(R.id.text_question_name);
        textViewName.setText(item.title);

        TextView textViewResult = (TextView)view.findViewById(R.id.text_before_state);
        textViewResult.setText(item.result);

        // Odd positions get a light blue stripe, so rows 1, 3 and 5 are tinted and row 0 is not.
        if (position % 2 != 0) {
            context.getResources();

            view.setBackgroundColor(Color.parseColor("#eaf4ff"));
        }

        // Highlights the row of the last answered question, overriding the stripe.
        if (lastAnswer != null && item.questionId == lastAnswer.questionId) {
            view.setBackgroundColor(Color.parseColor("#ffffe5"));
        }

        // This check runs last, so gray wins over both tints: a non-free row turns gray whenever
        // isPurchased is false.
        if (!isPurchased && !item.isFree) {
            view.setBackgroundColor(Color.GRAY);
        }

        return view;
    }
}
