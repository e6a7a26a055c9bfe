/*
 * Renders a video list row and handles its download button. getView reuses or inflates the row,
 * restyles it on every call, sizes the top area to the app's video image height and binds the
 * first GroupData: title, duration, cover, tag, collect and share buttons, and a play listener.
 * The play, collect and share taps log statistics whose keys are chosen by isShowDwon. setStatus
 * puts the stored download state of video_link_1 onto the down and downloading icons.
 * DownloadClickListener starts a download through MediaDownLoadManager, asks for confirmation
 * first on a mobile network, and animates the same two icons from its callbacks.
 */
package com.lanterex.activity.adapter.template;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanterex.activity.R;
import com.lanterex.activity.adapter.template.AdapterUtils.BaseTypeVideo4ViewHolder;
import com.lanterex.activity.listener.ListVideoPlayListener;
import com.lanterex.activity.listener.OnPreClickListener;
import com.lanterex.activity.widget.CollectView;
import com.lanterex.activity.widget.LocalDialog;
import com.lanterex.activity.widget.ShareButton;
import com.lanterex.base.App;
import com.lanterex.entry.GroupData;
import com.lanterex.entry.NewsGroup;
import com.lanterex.manager.DownloadManager;
import com.lanterex.manager.MediaDownLoadManager;
import com.lanterex.manager.StyleManager;
import com.lanterex.manager.SystemManager;
import com.lanterex.manager.VideoViewManager;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.pdframework.util.CommonUtils;
import com.lanterex.pdframework.util.ToastUtils;
import com.lanterex.utils.AnimUtils;
import com.lanterex.utils.ImageUtils;
import com.lanterex.utils.MLog;
import com.lanterex.utils.StatisticUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 视频列表统一控件
 * 
 */
public class BaseTypeVideo4Template {
	/**
	 * postion is passed to the play listener, and isShowDwon chooses between the VIDEO_ and HOME_
	 * statistic keys.
	 */
	public static View getView(View convertView, final NewsGroup newsGroup, LayoutInflater mInflater, boolean isOnlyWifi,
			final Context context, final boolean isShowDwon, int postion) {
		BaseTypeVideo4ViewHolder holder = null;
		if (convertView == null) {
			holder = new BaseTypeVideo4ViewHolder();
			convertView = mInflater.inflate(R.layout.base_type_video_4_template, null);
			initView(holder, convertView);
		} else {
			Object obj = convertView.getTag();
			if (obj instanceof BaseTypeVideo4ViewHolder) {
				holder = (BaseTypeVideo4ViewHolder) obj;
			} else {
				holder = new BaseTypeVideo4ViewHolder();
				convertView = mInflater.inflate(R.layout.base_type_video_4_template, null);
				initView(holder, convertView);
			}
		}
		// Styling runs on every bind, not only after inflating, so a recycled row picks up a
		// day/night switch.
		initStyle(holder, convertView);
		if (isShowDwon) {
			holder.down_lay.setVisibility(View.GONE);
		} else {
			holder.down_lay.setVisibility(View.GONE);
		}
		int height = ImageUtils.getVideoImageHeight(context);

		// The cast needs rLayout's parent to be a LinearLayout; a layout change that gives it
		// another parent type would throw here.
		LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) holder.rLayout.getLayoutParams();
		lParams.height = height;
		holder.rLayout.setLayoutParams(lParams);
		// 组数据不为空
		if (CheckUtils.isNoEmptyList(newsGroup.getGroup_data())) {
			final GroupData data = newsGroup.getGroup_data().get(0);
			if (data != null) {
				MLog.s("BaseTypeVideo4Template===id:" + data.getId()+"==="+System.currentTimeMillis());
				// The news link is rewritten before collect and share receive the data; for
				// example, id 42 becomes "1|42".
				data.setNews_link("1" + "|" + data.getId());
				holder.collect.setData(data);
				holder.share.setData(data);
				AdapterUtils.showTagView(data.getTags(), holder.tag);//公共标签显示
				// The collect tap logs VIDEO_FAVORITE_BTN when isShowDwon is true and
				// HOME_FAVORITE_VIDEO_BTN otherwise; share below follows the same split.
				holder.collect.setOnPreClickListener(new OnPreClickListener() {

					@Override
					public void onPreClick(View v) {
						if (isShowDwon) {
							StatisticUtils.setClickDb("VIDEO_FAVORITE_BTN");
						} else {
							StatisticUtils.setClickDb("HOME_FAVORITE_VIDEO_BTN");
						}
					}
				});
				holder.share.setOnPreClickListener(new OnPreClickListener() {

					@Override
					public void onPreClick(View v) {
						if (isShowDwon) {
							StatisticUtils.setClickDb("VIDEO_SHARE_BTN");
						} else {
							StatisticUtils.setClickDb("HOME_SHARE_VIDEO_BTN");
						}
					}
				});
				// 置标题
				holder.tvTitle.setText(data.getShort_title());

				// A duration that already has a colon is shown as is, such as "3:25"; a bare value
				// such as "45" is shown as "00:45".
				String time = data.getMedias_times();
				if (time.contains(":")) {
					holder.tvTime.setText(time);
				} else {
					holder.tvTime.setText("00:" + time);
				}
				// 显示图片url
				if (CheckUtils.isNoEmptyList(data.getImage())) {
					// Only the first image is used as the cover, and loading goes through the
					// isOnlyWifi setting with pic_default_new as the placeholder.
					ImageUtils.loadBitmapOnlyWifi(data.getImage().get(0), holder.videoPic, isOnlyWifi,
							R.drawable.pic_default_new);
				} 

				// While VideoViewManager has a player for this item, the cover and play button
				// stay hidden so the player shows; otherwise both are shown again, which matters
				// for recycled rows.
				if (VideoViewManager.getInstance().isCreate(data)) {
					holder.videoPic.setVisibility(View.GONE);
					holder.videoPlay.setVisibility(View.GONE);
				} else {
					holder.videoPic.setVisibility(View.VISIBLE);
					holder.videoPlay.setVisibility(View.VISIBLE);
				}
				// 添加播放事件
				holder.videoPlay.setOnClickListener(new ListVideoPlayListener(context, holder.layout, holder.videoPlay,
						holder.videoPic, data, postion, new OnPreClickListener() {

							@Override
							public void onPreClick(View v) {
								if (isShowDwon) {
									StatisticUtils.setClickDb("VIDEO_PLAY_BTN");
								} else {
									StatisticUtils.setClickDb("HOME_PLAY_VIDEO_BTN");
								}
								// After the button statistic, a play also logs a NEWS entry with
								// the item's category, channel name, id and title.
								StatisticUtils.setNewsDb("NEWS", data.getCategory_id(),
										SystemManager.CHANNEL_NAME, data.getId(), data.getShort_title(),
										"DEFAULT");
							}
						}));
				// 显示下载返回状态
				setStatus(data.getVideo_link_1(), holder.down, holder.downloading);
				// 下载事件
				holder.down.setOnClickListener(new DownloadClickListener(newsGroup, holder.down, holder.downloading,
						context));
			}
		}
		// A null group would throw at the group_data check above; an empty list returns the row
		// styled and sized but unbound.
		return convertView;
	}

	/**
	 * Keeps the group and the two icons of the row it was bound to, so the download callbacks
	 * animate that row's icons.
	 */
	static class DownloadClickListener implements View.OnClickListener {
		private NewsGroup newsGroup;
		private Context context;
		private ImageView down;
		private ImageView downloading;

		public DownloadClickListener(NewsGroup newsGroup, ImageView down, ImageView downloading, Context context) {
			this.newsGroup = newsGroup;
			this.down = down;
			this.downloading = downloading;
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			StatisticUtils.setClickDb("VIDEO_DOWNLOAD_BTN");
			// Without any network connection only the no-network toast is shown and no download
			// starts.
			if (!CommonUtils.isNetworkConnected(App.getInstance())) {
				ToastUtils.showNoWeb(App.getInstance());
			} else {
				// The item is read when the tap happens; an empty video_link_1 shows the
				// invalid-address toast and stops.
				GroupData data = newsGroup.getGroup_data().get(0);
				if (CheckUtils.isEmptyStr(data.getVideo_link_1())) {
					ToastUtils.show(App.getInstance(), "视频地址无效");
					return;
				}
				// A new dialog is built on each tap: the left button ("continue") downloads, and
				// the right button ("cancel") only closes the dialog.
				final LocalDialog dialog = new LocalDialog(context, R.style.dm_alert_dialog);
				Button left = dialog.getLeft_btn();
				Button right = dialog.getRight_btn();
				TextView title = dialog.getTitle();
				title.setText("当前非WIFI网络,是否继续下载");
				left.setText("继续");
				right.setText("取消");
				left.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						// Confirming starts the same download as the direct path below, with the
						// icon states and no toast on failure, then closes the dialog.
						MediaDownLoadManager.getInStance(20).downLoad(newsGroup,
								new DownloadManager.IDownloadFinishListener() {

									@Override
									public void onSuccess(String nick, String path) {
										// The callbacks pass 1 on success, 0 on start and -1 on
										// failure to downLoadAnim, the same states setStatus uses.
										AnimUtils.downLoadAnim(down, downloading, 1);
									}

									@Override
									public void onStart() {
										AnimUtils.downLoadAnim(down, downloading, 0);
									}

									@Override
									public void onFail() {
										AnimUtils.downLoadAnim(down, downloading, -1);
									}
								});
						dialog.dismiss();
					}
				});
				right.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NBSEventTrace.onClickEvent(v);
						dialog.dismiss();
					}
				});
				// On a mobile network the user must confirm first; on any other connected network
				// the download starts at once, and a failure there also shows the no-network
				// toast.
				if (CommonUtils.isMobileNetworkConnected(App.getInstance())) {
					if (!dialog.isShowing()) {
						dialog.show();
					}
				} else {
					MediaDownLoadManager.getInStance(20).downLoad(newsGroup, new DownloadManager.IDownloadFinishListener() {

						@Override
						public void onSuccess(String nick, String path) {
							AnimUtils.downLoadAnim(down, downloading, 1);
						}

						@Override
						public void onStart() {
							AnimUtils.downLoadAnim(down, downloading, 0);

						}

						@Override
						public void onFail() {
							ToastUtils.showNoWeb(App.getInstance());
							AnimUtils.downLoadAnim(down, downloading, -1);
						}
					});
				}

			}

		}
	}

	/**
	 * Text colors, background, divider, tag color and the collect button are restyled for the
	 * current mode.
	 */
	private static void initStyle(BaseTypeVideo4ViewHolder holder, View contentView) {
		StyleManager.getInstance().setItemTitleTextColor(holder.tvTitle);
		StyleManager.getInstance().setItemDateTextColor(holder.tvTime);
		StyleManager.getInstance().setBackgound(contentView);
		StyleManager.getInstance().setItemDividLine(holder.mLine);
		StyleManager.getInstance().setItemTagTextColor(holder.tag);
		holder.collect.setBackground();
		try {
			Drawable drawable = null;
			if (StyleManager.getInstance().isNightMode()) {
				drawable = App.getInstance().getResources().getDrawable(R.drawable.video_list_clock_night);
			} else {
				drawable = App.getInstance().getResources().getDrawable(R.drawable.video_list_clock_new);
			}
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first. An exception here is only logged, and the background below is
			// still applied.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.tvTime.setCompoundDrawables(drawable, null, null, null);
		} catch (Exception e) {
			MLog.printStackTrace(e);
		}

		// The row background uses the night or day list drawable.
		if (StyleManager.getInstance().isNightMode()) {

			holder.bgView.setBackgroundResource(R.drawable.list_news_normal_bg_night);
		} else {
			holder.bgView.setBackgroundResource(R.drawable.list_news_normal_bg);
		}
	}

	/**
	 * 初始化 组件
	 * 
	 * @param holder
	 * @param contentView
	 */
	private static void initView(BaseTypeVideo4ViewHolder holder, View contentView) {
		holder.bgView = contentView.findViewById(R.id.video_4_view_bg);
		holder.layout = (LinearLayout) contentView.findViewById(R.id.video_4_container);
		holder.videoPic = (ImageView) contentView.findViewById(R.id.video_4_video_pic);
		holder.videoPlay = (ImageView) contentView.findViewById(R.id.video_4_play);
		holder.tvTitle = (TextView) contentView.findViewById(R.id.video_4_tv_title);
		holder.tvTime = (TextView) contentView.findViewById(R.id.video_4_tv_time);
		holder.down = (ImageView) contentView.findViewById(R.id.video_4_img_down);
		holder.share = (ShareButton) contentView.findViewById(R.id.video_4_img_share);
		holder.collect = (CollectView) contentView.findViewById(R.id.video_4_img_collect);
		holder.downloading = (ImageView) contentView.findViewById(R.id.video_4_img_downloading);
		holder.rLayout = (RelativeLayout) contentView.findViewById(R.id.video_4_top);
		holder.downloading = (ImageView) contentView.findViewById(R.id.video_4_img_downloading);
		holder.down_lay = (RelativeLayout) contentView.findViewById(R.id.down_lay);
		holder.mLine = contentView.findViewById(R.id.video_4_line);
		holder.tag = (TextView) contentView.findViewById(R.id.tag);
		// Tagging the holder lets getView reuse this row on the next bind.
		contentView.setTag(holder);
	}

	/**
	 * 显示下载按钮的返回状态
	 * 
	 * @param url
	 * @param down
	 * @param downloading
	 */
	public static void setStatus(String url, ImageView down, ImageView downloading) {

		// Asks the download manager for this URL's status in the "video" category.
		int flag = MediaDownLoadManager.getInStance(20).getStatus(url, "video");

		// Status 0 shows state -1 (the onFail state), 1 shows state 0 (onStart) and 2 shows state
		// 1 (onSuccess); any other value leaves the icons as they are.
		switch (flag) {
		case 0:
			AnimUtils.downLoadAnim(down, downloading, -1);
			break;
		case 1:
			AnimUtils.downLoadAnim(down, downloading, 0);
			break;
		case 2:
			AnimUtils.downLoadAnim(down, downloading, 1);
			break;
		default:
			break;
		}
	}

}
