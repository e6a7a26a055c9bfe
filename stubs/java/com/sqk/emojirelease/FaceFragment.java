// Stand-in for the emoji keyboard com.sqk.emojirelease (not served): a grid of emoji and a delete key; a tap on an
// emoji or on delete calls the listener.
package com.sqk.emojirelease;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public class FaceFragment extends Fragment {

    private static final String DELETE = "⌫";
    private static final String[] KEYS = {
            "😀", "😂", "😊", "😍", "😘", "😜", "😎",
            "😭", "😡", "😱", "👍", "👏", "🙏", "🌹",
            "❤", "🎉", "💪", "👌", "😴", "🤔", DELETE
    };

    private OnEmojiClickListener mListener;

    public static FaceFragment Instance() {
        return new FaceFragment();
    }

    public void setListener(OnEmojiClickListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = new GridView(inflater.getContext());
        grid.setNumColumns(7);
        grid.setGravity(Gravity.CENTER);
        grid.setAdapter(new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, KEYS) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                TextView key = (TextView) super.getView(position, convertView, parent);
                key.setGravity(Gravity.CENTER);
                return key;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener == null) {
                    return;
                }
                if (DELETE.equals(KEYS[position])) {
                    mListener.onEmojiDelete();
                } else {
                    mListener.onEmojiClick(new Emoji(KEYS[position]));
                }
            }
        });
        return grid;
    }

    public interface OnEmojiClickListener {

        void onEmojiClick(Emoji emoji);

        void onEmojiDelete();
    }
}
