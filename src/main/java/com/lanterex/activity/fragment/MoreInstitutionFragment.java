/*
 * Offers a search box and the institutions the user subscribed to. A search word, from the button
 * or the keyboard's search key, is trimmed and, when not empty, passed as key_word to
 * GovSearchActivity. The list is filled in onResume from SubscribeManager, and an empty list shows
 * the empty view instead of rows. Tapping a row passes the institution's id, name and page url to
 * InstitutionDetailActivity with a slide-in-from-right transition.
 */
package com.lanterex.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanterex.activity.R;
import com.lanterex.activity.ui.GovSearchActivity;
import com.lanterex.activity.ui.InstitutionDetailActivity;
import com.lanterex.entry.Subscription;
import com.lanterex.manager.StyleManager;
import com.lanterex.manager.SubscribeManager;
import com.lanterex.pdframework.util.CheckUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

/**
 * 更多机构: finding institutions (the search opens GovSearchActivity with the word) and the
 * institutions the user subscribed to (SubscribeManager), each opening its page
 * (InstitutionDetailActivity). The list is read again each time the page shows.
 */
public class MoreInstitutionFragment extends Fragment {

    private EditText searchEt;
    private TextView emptyView;
    /**
     * Created in onCreateView and filled in onResume, which the fragment lifecycle runs after the
     * view exists.
     */
    private SubscriptionAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.more_institution_layout, container, false);
        searchEt = view.findViewById(R.id.more_institution_search_et);
        emptyView = view.findViewById(R.id.more_institution_empty);
        ListView listView = view.findViewById(R.id.more_institution_list);
        adapter = new SubscriptionAdapter();
        listView.setAdapter(adapter);
        // The ListView shows emptyView in place of the rows while the adapter's count is 0.
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The position indexes the adapter directly, as this list has no header rows.
                openInstitution(adapter.getItem(position));
            }
        });
        view.findViewById(R.id.more_institution_search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                search();
            }
        });
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false leaves any other editor
                // action to its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        StyleManager.getInstance().setBackgound(view);
        StyleManager.getInstance().setItemTitleTextColor(searchEt);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reading the list on each resume rather than once picks up subscriptions changed on other
        // screens while this page was hidden.
        adapter.setData(SubscribeManager.getInstance().getShowSubscibeList());
    }

    private void search() {
        // Trimmed so a word of only spaces counts as empty and starts no search.
        String word = searchEt.getText().toString().trim();
        if (CheckUtils.isEmptyStr(word)) {
            return;
        }
        Intent intent = new Intent(getActivity(), GovSearchActivity.class);
        intent.putExtra("key_word", word);
        startActivity(intent);
    }

    private void openInstitution(Subscription subscription) {
        Intent intent = new Intent(getActivity(), InstitutionDetailActivity.class);
        intent.putExtra("institution_id", subscription.getOrg_id());
        intent.putExtra("institution_name", subscription.getOrg_name());
        intent.putExtra("institution_url", subscription.getOrg_wap_url());
        startActivity(intent);
        // Called right after startActivity so the new screen slides in from the right instead of
        // using the default transition.
        getActivity().overridePendingTransition(R.anim.common_in_from_right, R.anim.common_out_to_left);
    }

    private class SubscriptionAdapter extends BaseAdapter {

        private ArrayList<Subscription> items = new ArrayList<Subscription>();

        void setData(ArrayList<Subscription> items) {
            // null becomes an empty list, so getCount is 0 and the empty view shows.
            this.items = items == null ? new ArrayList<Subscription>() : items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Subscription getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Hiding the add button once, when the row is inflated, is enough: nothing here
                // shows it again on a recycled row.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result_item, parent, false);
                // the row opens the institution; subscribing is done on its page
                convertView.findViewById(R.id.add).setVisibility(View.GONE);
            }
            TextView title = convertView.findViewById(R.id.title);
            TextView sum = convertView.findViewById(R.id.sum);
            Subscription subscription = getItem(position);
            title.setText(subscription.getOrg_name());
            StyleManager.getInstance().setItemTitleTextColor(title);
            // Sets visibility in both branches, since a recycled row may still carry the other
            // state from the institution it showed before.
            if (CheckUtils.isNoEmptyStr(subscription.getOrg_likes())) {
                sum.setText("订阅数:" + subscription.getOrg_likes());
                sum.setVisibility(View.VISIBLE);
            } else {
                sum.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
