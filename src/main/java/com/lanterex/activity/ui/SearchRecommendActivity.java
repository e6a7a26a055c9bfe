/*
 * Builds in code a search bar preset with the intent's "keyword", and below it the list of past
 * keywords from InputHistoryManager. The button submits the trimmed text in the box and a tap on
 * the list submits that word; both go through search, which starts SearchActivity in text-search
 * mode.
 */
package com.lanterex.activity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lanterex.activity.R;
import com.lanterex.activity.adapter.HotKeyAdapter;
import com.lanterex.entry.KeyEntry;
import com.lanterex.manager.InputHistoryManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The search entry of the list header: a keyword box and the words searched before; a word
 * opens the search.
 */
public class SearchRecommendActivity extends MActivity {
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideNextBtn();
    }

    @Override
    protected View getCenterView() {
        LinearLayout center = new LinearLayout(this);
        center.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        input = new EditText(this);
        input.setId(R.id.search_recommend_input);
        input.setHint(R.string.search_hint);
        // A missing "keyword" extra leaves the box empty.
        input.setText(getIntent().getStringExtra("keyword"));
        // Width 0 with weight 1 lets the box take all the width the button leaves.
        bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button search = new Button(this);
        search.setId(R.id.search_recommend_go);
        search.setText(R.string.search_go);
        search.setOnClickListener(v -> search(input.getText().toString().trim()));
        bar.addView(search);
        center.addView(bar);
        List<String> keys = new ArrayList<>();
        // A null history gives an empty list; keys keeps the history's order, and the click
        // listener indexes the same list the adapter shows, so a position maps to the word shown
        // there.
        ArrayList<KeyEntry> history = InputHistoryManager.getInstance().getInputHistory();
        if (history != null) {
            for (KeyEntry entry : history) {
                keys.add(entry.getKeyword());
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new HotKeyAdapter(this, keys));
        list.setOnItemClickListener((parent, view, position, id) -> search(keys.get(position)));
        center.addView(list);
        return center;
    }

    private void search(String keyword) {
        // Empty text, including box text that was only spaces before trimming, shows a toast and
        // starts no search.
        if (TextUtils.isEmpty(keyword)) {
            toast(R.string.search_empty_key);
            return;
        }
        startActivity(new Intent(this, SearchActivity.class).putExtra("key_word", keyword)
                .putExtra("listen", SearchActivity.SEARCH_TEXT));
    }

    @Override
    protected View getBottomView() {
        return null;
    }

    @Override
    protected void next() {
    }
}
