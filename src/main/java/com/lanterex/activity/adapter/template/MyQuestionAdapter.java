/*
 * Lists the user's questions by title, one row each, and styles every row through StyleManager for
 * the current day or night look. The list is kept as handed in and read by index each time a row
 * is drawn.
 */
package com.lanterex.activity.adapter.template;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanterex.activity.R;
import com.lanterex.entry.Question;
import com.lanterex.manager.StyleManager;

import java.util.ArrayList;

/**
 * 我的提问列表: the questions the user asked, one title a row.
 */
public class MyQuestionAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Starts empty, so getCount is 0 and no row is drawn before any list is set.
     */
    private ArrayList<Question> questionList = new ArrayList<Question>();

    public MyQuestionAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the questions; null empties the list.
     */
    public void setQuestionList(ArrayList<Question> questionList) {
        this.questionList = questionList == null ? new ArrayList<Question>() : questionList;
    }

    @Override
    public int getCount() {
        return questionList.size();
    }

    @Override
    public Question getItem(int position) {
        return questionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since rows are only addressed by index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when there is none to recycle; a recycled row gets its
            // title and style set again below, so it never keeps the text or look of the question
            // it showed before.
            convertView = inflater.inflate(R.layout.lanterex_text_item, parent, false);
        }
        TextView title = convertView.findViewById(R.id.text_item_title);
        title.setText(getItem(position).getTitle());
        StyleManager.getInstance().setItemBackground(convertView);
        StyleManager.getInstance().setItemTitleTextColor(title);
        StyleManager.getInstance().setItemDividLine(convertView.findViewById(R.id.text_item_line));
        return convertView;
    }
}
