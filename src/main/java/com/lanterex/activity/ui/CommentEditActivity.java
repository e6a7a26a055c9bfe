/*
 * Provides a dialog-style screen for writing a comment or a reply, with an optional attached photo
 * when the caller marks the comment as live. Intent extras identify the target (comment, tag,
 * article, reply user, floor), and on save those same values plus the text and any photo path go
 * back to the caller as the result. A photo is picked by camera or gallery, cropped into one fixed
 * temp file, then recompressed into an image-cache file whose path is returned. Unsent text is
 * kept as a draft in preferences on stop, keyed by article id, and restored when the same article
 * is opened again.
 */
package com.lanterex.activity.ui;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanterex.activity.R;
import com.lanterex.base.App;
import com.lanterex.base.FileCache;
import com.lanterex.base.ImageCache;
import com.lanterex.manager.StyleManager;
import com.lanterex.manager.usercenter.UserCenterManager;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.pdframework.util.CommonUtils;
import com.lanterex.pdframework.util.PreferenceUtils;
import com.lanterex.utils.MLog;
import com.lanterex.utils.StatisticUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class CommentEditActivity extends BaseActivity implements OnClickListener {

	public static final int COMMENT_EDIT_REQUEST_CODE = 10001;
	/**
	 * Save returns this code (1001) instead of RESULT_OK, so the caller must test the result code
	 * against this constant to see a submitted comment.
	 */
	public static final int COMMENT_EDIT_RESPONSE_CODE = 0x3E9;
	public static final String COMMENT_ID = "comment_id";
	public static final String CONTENT = "content";
	public static final String TAGID = "tagid";
	public static final String ARTICLEID = "articleid";
	public static final String ARTICLE_TYPE = "article_type";

	public static final String REPCOMMENTID = "repcommentid";
	public static final String REPUSERID = "repuserid";
	public static final String REPUSER_NAME = "repusername";
	public static final String FLOOR = "floor";
	public static final String PIC_PATH = "pic_path";
	public static final String IS_FROM_LIVE = "isFromLive";

	/**
	 * Static, but reset from the intent on each onCreate; it only decides whether the photo button
	 * is shown.
	 */
	public static boolean isFromLive = false;

	private String commentId = "";
	private String content = "";
	private String tagId = "";
	private String articleId = "";
	private String articleType = "";

	private String repcommentId = "";
	private String repuserId = "";
	private String repuserName = "";
	private String floor;

	private EditText mEditView;
	private Button mCancelView;
	private Button mSaveView;
	private TextView mRemainView;
	/**
	 * The hard cap on comment length, used both by the input filter and by the remaining-count
	 * label.
	 */
	private final int CommentContentCount = 1000;
	private LayoutInflater inflater;

	private ImageView mPicView;
	private View bg;
	/**
	 * One fixed file serves as the camera's output and as every crop's output, so each new capture
	 * or crop overwrites the previous temp image.
	 */
	Uri uri = Uri.fromFile(new File(FileCache.getAppImageCacheDirectory(), "live_temp.jpg"));
	Uri galleryUri;
	private File picture;
	/**
	 * Set only after a crop has been decoded and recompressed; while non-null, tapping the photo
	 * view does nothing and save adds its path as PIC_PATH.
	 */
	private File picture2;
	private ImageView iv_delete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		useCustomTheme = false;
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(this);

		if (StyleManager.getInstance().isNightMode()) {
			setContentView(R.layout.comment_edit_dialog_night);
		} else {
			setContentView(R.layout.comment_edit_dialog);
		}

		// getStringExtra returns null for a missing extra, so these fields can end up null rather
		// than the empty-string defaults.
		commentId = getIntent().getStringExtra(COMMENT_ID);
		tagId = getIntent().getStringExtra(TAGID);
		articleId = getIntent().getStringExtra(ARTICLEID);
		articleType = getIntent().getStringExtra(ARTICLE_TYPE);

		repcommentId = getIntent().getStringExtra(REPCOMMENTID);
		repuserId = getIntent().getStringExtra(REPUSERID);
		repuserName = getIntent().getStringExtra(REPUSER_NAME);
		floor = getIntent().getStringExtra(FLOOR);

		isFromLive = getIntent().getBooleanExtra(IS_FROM_LIVE, false);

		mEditView = (EditText) findViewById(R.id.edit);
		mCancelView = (Button) findViewById(R.id.back);
		mSaveView = (Button) findViewById(R.id.save);
		mRemainView = (TextView) findViewById(R.id.tv_remain);

		mPicView = (ImageView) findViewById(R.id.iv_pic);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		bg = findViewById(R.id.bg);
		// Tapping the backdrop closes without setting a result; any typed text is still kept as a
		// draft by onStop.
		bg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				finish();
			}
		});

		if(isFromLive){
			mPicView.setVisibility(View.VISIBLE);
		}else{
			mPicView.setVisibility(View.GONE);
		}

		mCancelView.setOnClickListener(this);
		mSaveView.setOnClickListener(this);

		// Content is still empty here, so the label starts at "0/1000" until the watcher or a
		// restored draft updates it.
		mRemainView.setText(content.length() + "/" + CommentContentCount);
		if (!CheckUtils.isEmptyStr(repuserName)) {
			mEditView.setHint("回复" + repuserName);
		}
		// LengthFilter rejects input past 1000 characters, so the counter stays between 0/1000 and
		// 1000/1000.
		InputFilter[] inputFilters = { new LengthFilter(CommentContentCount) };
		mEditView.setFilters(inputFilters);
		mEditView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Content mirrors the field on every edit and is the value save sends back, so it
				// must stay in sync here.
				content = s.toString();
				mRemainView.setText(content.length() + "/" + CommentContentCount);
			}
		});
		mPicView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// Only one photo is allowed; delete must clear picture2 before another can be
				// added.
				if (picture2 == null) {
					addPhoto();
					if ("interview".equals(articleType)) {
						StatisticUtils.setClickDb("INTERVIEW_ADD_PHOTO_BTN");
					}
				}
			}
		});
		iv_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				deletePic();
			}
		});

		historyEditCom = PreferenceUtils.getStringPreference("commentEditHistory", "", CommentEditActivity.this);
		historyComArtId = PreferenceUtils.getStringPreference("commentEditHistoryId", "", CommentEditActivity.this);
		// A draft is restored only when its saved article id is non-empty and equals this
		// article's id, and the saved text is non-empty; drafts for other articles are ignored.
		if(!TextUtils.isEmpty(historyComArtId) && TextUtils.equals(historyComArtId, articleId)  &&  !TextUtils.isEmpty(historyEditCom)){
			mEditView.setText(historyEditCom);
			mEditView.setSelection(historyEditCom.length());
			content = historyEditCom;
			mRemainView.setText(content.length() + "/" + CommentContentCount);
		}
	}

	/**
	 * Resets the photo state so the next tap on the photo view opens the picker again and save
	 * sends no PIC_PATH.
	 */
	private void deletePic() {
		picture = null;
		picture2 = null;
		mPicView.setImageResource(R.drawable.comment_edit_pic);
		iv_delete.setVisibility(View.GONE);
	}

	// 1: camera, 2: gallery; the crop result comes back with the request code + 1000
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == 1) {
			// The camera result carries no Intent data. The photo was written to the fixed file
			// URI passed as EXTRA_OUTPUT, so that URI is cropped once the capture succeeds.
			cropImageUri(uri, requestCode);
		} else if (requestCode == 2) {
			if (data != null) {
				galleryUri = data.getData();
				cropImageUri(galleryUri, requestCode);
			}
		} else if (requestCode != 3) {
			// Crop results arrive as 1001 (camera) or 1002 (gallery). Both decode the cropped
			// image from the temp file URI that was handed to the crop intent as its output,
			// because the crop is asked to write there and return no data.
			if (1001 == requestCode && uri != null) {
				Bitmap bitmap = decodeUriAsBitmap(uri);
				if (bitmap != null) {
					mPicView.setImageBitmap(bitmap);
					iv_delete.setVisibility(View.VISIBLE);
					try {
						// The cache key joins user id and capture time, for example user 42 at
						// 1700000000000 gives "42_1700000000000", stored with a ".jpg" suffix.
						String imgUrl = UserCenterManager.getUserId(this) + "_" + System.currentTimeMillis();
						picture2 = ImageCache.getInstance().getFileForKeyWithoutMd5(imgUrl, ".jpg");
						FileOutputStream out = new FileOutputStream(picture2);
						// Recompresses the cropped bitmap as JPEG at quality 85 into the cache
						// file before its path is offered on save.
						bitmap.compress(CompressFormat.JPEG, 85, out);

						MLog.i("GGGG111=" + picture2.length());

						out.flush();
						out.close();
					} catch (Exception e) {

					}
				}
			} else if (1002 == requestCode && galleryUri != null) {
				Bitmap bitmap = decodeUriAsBitmap(uri);
				if (bitmap != null) {

					mPicView.setImageBitmap(bitmap);
					iv_delete.setVisibility(View.VISIBLE);
					try {

						String imgUrl = UserCenterManager.getUserId(this) + "_" + System.currentTimeMillis();
						picture2 = ImageCache.getInstance().getFileForKeyWithoutMd5(imgUrl, ".jpg");

						MLog.i("GGGG222=" + picture2.length());

						FileOutputStream out = new FileOutputStream(picture2);
						bitmap.compress(CompressFormat.JPEG, 85, out);
						out.flush();
						out.close();
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * Yields null when the URI cannot be opened or the stream does not decode, and callers skip
	 * the preview in that case.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = NBSBitmapFactoryInstrumentation.decodeStream(getContentResolver().openInputStream(uri));

		} catch (FileNotFoundException e) {
		}
		return bitmap;
	}

	private void cropImageUri(Uri uri, int requestCode) {
		// The crop always writes to the activity's temp URI (this.uri), not to the source URI
		// passed in, and asks for no returned bitmap, which is why results are read back from that
		// file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, this.uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		// Adding 1000 maps camera (1) to 1001 and gallery (2) to 1002, letting onActivityResult
		// tell crop results from pick results.
		startActivityForResult(intent, requestCode + 1000);
	}

	private void addPhoto() {
		AlertDialog.Builder builder = new Builder(this);
		final AlertDialog dlg = builder.create();
		final View view;
		// Picks the night or day layout for the chooser, matching the theme used for this screen.
		if (isNightMode) {
			view = inflater.inflate(R.layout.alert_add_photo_layout_night, null);
		} else {
			view = inflater.inflate(R.layout.alert_add_photo_layout, null);
		}

		TextView add_by_camera = (TextView) view.findViewById(R.id.add_by_camera);
		TextView add_by_gallery = (TextView) view.findViewById(R.id.add_by_gallery);

		add_by_camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				// The camera writes the full photo to the temp URI, and onActivityResult then
				// crops that same file.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent, 1);
				dlg.dismiss();
			}
		});
		add_by_gallery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// The gallery result carries the chosen image's URI in its data, which is read as
				// galleryUri.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 2);
				dlg.dismiss();
			}
		});
		dlg.setCanceledOnTouchOutside(true);
		Window window = dlg.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		dlg.onWindowAttributesChanged(lp);
		lp.x = 0;
		lp.y = 0;
		// The custom view is set after show(), and the width is applied last, fixing the chooser
		// at 400 pixels wide.
		dlg.show();
		dlg.getWindow().setContentView(view);
		LayoutParams params = dlg.getWindow().getAttributes();
		params.width = 400;
		dlg.getWindow().setAttributes(params);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.back:
			if ("interview".equals(articleType)) {
				StatisticUtils.setClickDb("INTERVIEW_COMMENT_CLOST_BTN");
			}
			finish();
			break;
		case R.id.save:
			// The network check comes first, so with no connection nothing is returned and the
			// dialog stays open with its text.
			if (!CommonUtils.isNetworkConnected(App.getInstance())) {
				toast(R.string.error_web_notify_text);
			} else if (content != null && content.trim().length() != 0) {
				Intent it = new Intent();
				it.putExtra(COMMENT_ID, commentId);
				it.putExtra(CONTENT, content);
				it.putExtra(TAGID, tagId);
				it.putExtra(ARTICLEID, articleId);

				it.putExtra(REPCOMMENTID, repcommentId);
				it.putExtra(REPUSERID, repuserId);
				it.putExtra(REPUSER_NAME, repuserName);

				it.putExtra(ARTICLE_TYPE, articleType);
				it.putExtra(FLOOR, floor);

				if (picture2 != null) {
					it.putExtra(PIC_PATH, picture2.getPath());
				}
				// Every target identifier goes back unchanged, so the caller can post the comment
				// without keeping its own copy.
				setResult(COMMENT_EDIT_RESPONSE_CODE, it);
				// Clearing the field before finish means onStop finds it empty and does not write
				// this sent text back as a draft.
				mEditView.setText("");
				// Only the text is cleared; the saved article id stays, but restore needs
				// non-empty text, so no draft comes back.
				PreferenceUtils.saveStringPreference("commentEditHistory", "", CommentEditActivity.this);
				finish();
			} else {
				toast("请填写评论内容");
			}
			break;
		}
	}

	private String historyEditCom;
	private String historyComArtId;
	@Override
	protected void onStop() {
		super.onStop();
		// Saves trimmed text and its article id whenever the screen stops with non-empty input,
		// including on cancel and backdrop taps.
		if(!TextUtils.isEmpty(mEditView.getText().toString().trim())){
			PreferenceUtils.saveStringPreference("commentEditHistory", mEditView.getText().toString().trim(), CommentEditActivity.this);
			PreferenceUtils.saveStringPreference("commentEditHistoryId", articleId, CommentEditActivity.this);
		}
	}
}
