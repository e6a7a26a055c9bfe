package org.quavetor.app.ui;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.example.componentslib.R;

import org.quavetor.lib.ui.BaseActivity;

/**
 * Hosts the create page: "disclose_type" "create" opens an empty form for the column "specID";
 * another type edits the disclose "newsId".
 */
public class DiscloseJavaActivity extends BaseActivity {

    public DiscloseJavaActivity() {
        super(R.layout.activity_single_fragment);
    }

    @Override
    public void initViews() {
        super.initViews();
        Intent intent = getIntent();
        // For "create" a passed newsId is ignored, so the form is always empty. Any other type, or
        // none, edits newsId.
        String newsId = "create".equals(intent.getStringExtra("disclose_type")) ? null : intent.getStringExtra("newsId");
        Fragment fragment = new CreateDiscloseFragment();
        fragment.setArguments(CreateDiscloseFragment.Companion.getBundle(newsId, intent.getStringExtra("specID")));
        // Uses replace rather than add, so fl_content holds one fragment even when initViews runs
        // again.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
    }
}
