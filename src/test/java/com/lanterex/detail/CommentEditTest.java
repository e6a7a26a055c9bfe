/*
 * Drives CommentEditActivity through intents carrying an article id and a live-room flag. One
 * helper builds each editor, so every call yields a fresh activity. The first two tests use this
 * to show that a draft survives destruction for the same article only, and is cleared once saved.
 * The live-room test writes a small PNG and plays the gallery pick and crop results back by hand.
 * It then checks that the saved result intent holds the text and a non-empty picture file.
 */
package com.lanterex.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanterex.activity.R;
import com.lanterex.activity.ui.CommentEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The comment editor as the article opens it: at most 1,000 characters, an empty comment refused,
 * the draft kept for its article; opened from a live room it takes a picture from the gallery.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentEditTest {

    /**
     * setup() takes the activity through create, start and resume, so the returned editor is
     * already on screen with any stored draft for that article loaded.
     */
    private static ActivityController<CommentEditActivity> editor(String articleId, boolean fromLive) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentEditActivity.class)
                .putExtra(CommentEditActivity.ARTICLEID, articleId)
                .putExtra(CommentEditActivity.IS_FROM_LIVE, fromLive);
        return Robolectric.buildActivity(CommentEditActivity.class, intent).setup();
    }

    @Test
    public void cappedEmptyRefusedAndTheDraftKeptForItsArticle() {
        ActivityController<CommentEditActivity> controller = editor("1198", false);
        CommentEditActivity edit = controller.get();
        EditText box = edit.findViewById(R.id.edit);
        // Without the live flag the picture button stays hidden.
        assertEquals(View.GONE, edit.findViewById(R.id.iv_pic).getVisibility());
        // new char[1005] holds 1,005 NUL characters, and replacing each gives a 1,005-character
        // string. The box keeps 1,000 of them and the counter reads 1000/1000.
        box.setText(new String(new char[1005]).replace('\0', '字'));
        assertEquals(1000, box.getText().length());
        assertEquals("1000/1000", ((TextView) edit.findViewById(R.id.tv_remain)).getText().toString());

        // A text of only spaces counts as empty: save shows a toast and the editor stays open.
        box.setText("   ");
        edit.findViewById(R.id.save).performClick();
        assertEquals("请填写评论内容", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        box.setText("写到一半");
        // Destroying the editor with text in the box stores a draft. A new editor for 1198
        // restores it, while one for 1199 starts empty.
        controller.pause().stop().destroy();
        assertEquals("写到一半", ((EditText) editor("1198", false).get().findViewById(R.id.edit)).getText().toString());
        assertEquals("", ((EditText) editor("1199", false).get().findViewById(R.id.edit)).getText().toString());
    }

    @Test
    public void aSavedCommentIsNoLongerADraft() {
        ActivityController<CommentEditActivity> controller = editor("1198", false);
        ((EditText) controller.get().findViewById(R.id.edit)).setText("已发表");
        controller.get().findViewById(R.id.save).performClick();
        // Saving clears the draft, so after destruction the reopened editor for 1198 is empty.
        controller.pause().stop().destroy();
        assertEquals("", ((EditText) editor("1198", false).get().findViewById(R.id.edit)).getText().toString());
    }

    @Test
    public void fromALiveRoomAPictureFromTheGalleryGoesWithTheComment() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CommentEditActivity edit = editor("9001", true).get();
        edit.findViewById(R.id.iv_pic).performClick();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        choose.findViewById(R.id.add_by_gallery).performClick();
        // Choosing the gallery starts an ACTION_PICK for a result. Robolectric delivers no result
        // itself, so the test returns the PNG's file Uri by hand.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // the crop writes where it is asked, which is not the user's own picture
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop output must differ from the picked file. Copying the PNG there plays the crop
        // app's part before the crop result is delivered.
        assertNotEquals(Uri.fromFile(png), cropped);
        Files.copy(png.toPath(), new File(cropped.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, null);
        // A visible delete button shows that the cropped picture is attached.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.iv_delete).getVisibility());

        ((EditText) edit.findViewById(R.id.edit)).setText("现场照片");
        edit.findViewById(R.id.save).performClick();
        // Saving returns COMMENT_EDIT_RESPONSE_CODE with the text and a picture path, and that
        // file must be non-empty.
        Intent result = shadowOf(edit).getResultIntent();
        assertEquals(CommentEditActivity.COMMENT_EDIT_RESPONSE_CODE, shadowOf(edit).getResultCode());
        assertEquals("现场照片", result.getStringExtra(CommentEditActivity.CONTENT));
        assertTrue(new File(result.getStringExtra(CommentEditActivity.PIC_PATH)).length() > 0);
    }
}
