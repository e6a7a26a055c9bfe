/*
 * Downloads one day's paper in the background for offline reading and reports progress to a UI
 * Handler. getData starts a DownLoadThread that fetches the page list over HTTP and saves it to a
 * file, regrouped by row. The thread then walks each page and item, caching page images, list
 * images, detail JSON and detail media images. Every status goes through sendMessage, which writes
 * it into the shared history entry at the given position and posts it: 1 on start, small numbers
 * as progress, 100 when done, -100 on lost network and 0 on other failure. When the download
 * finishes, downloadFinish writes the history list and a date-to-"100" map to files.
 */
package com.lanterex.activity.controller;

import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;

import com.lanterex.action.file.SavePaperByFile;
import com.lanterex.action.file.SavePaperHistoryByFile;
import com.lanterex.activity.act.PaperFragmentAct;
import com.lanterex.base.App;
import com.lanterex.controller.ActionController;
import com.lanterex.entry.Media;
import com.lanterex.entry.NewsDetail;
import com.lanterex.entry.Paper;
import com.lanterex.entry.PaperData;
import com.lanterex.entry.PaperHistory;
import com.lanterex.entry.PaperItem;
import com.lanterex.entry.PaperPackageItem;
import com.lanterex.http.HttpRequestUtils;
import com.lanterex.manager.NewsDetailManager;
import com.lanterex.manager.SystemManager;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.pdframework.util.CommonUtils;
import com.lanterex.utils.FileUtils;
import com.lanterex.utils.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaperDownLoadController {
	private FragmentActivity context;
	private NewsDetailManager detailManager;
	/**
	 * Screen size sent to the server: the first two values are joined as "WxH", so 1080 and 1920
	 * give "1080x1920".
	 */
	private int[] metrics;
	private HttpRequestUtils httpRequest;
	private String paperType;
	
	public PaperDownLoadController(PaperFragmentAct act,String paperType) {
		this.context=act.getContext();
		this.metrics=act.getMetrics();
		this.detailManager=NewsDetailManager.getInstance();
		this.httpRequest=new HttpRequestUtils();
		this.paperType=paperType;
	}
	
	/**
	 * The map must hold position, date, key, pDir, type, tagId and handler, and each call starts
	 * its own thread. position is unboxed before the try block, so a missing value ends the thread
	 * without any message.
	 */
	public void getData(Map<String, Object> map) {
		new DownLoadThread(map).start();
	}
	
	public class DownLoadThread extends Thread{
		private Map<String, Object> map;
		public DownLoadThread(Map<String, Object> map) {
			this.map=map;
		}
		
		@Override
		public void run() {
			final int position=(Integer)map.get("position");
			final String date=(String)map.get("date");
			final String key=(String)map.get("key");
			final String pDir=(String)map.get("pDir");
			final String type=(String)map.get("type");
			final String tagId=(String)map.get("tagId");
			final Handler handler=(Handler)map.get("handler");
			
			try {
				sendMessage(1,position,handler);
				if (!CommonUtils.isNetworkConnected(App.getInstance())) {
					sendMessage(-100,position,handler);
					return;
				}
				PaperData paperData=httpRequest.getPaper(date,metrics[0]+"x"+metrics[1],paperType);
				// A missing or empty page list counts as finished: the entry gets 100 and the date
				// is still recorded as downloaded.
				if (paperData==null||paperData.getData()==null||!CheckUtils.isNoEmptyList(paperData.getData())) {
					sendMessage(100,position,handler);
					downloadFinish(map);
					return;
				}
				
				Map<String, Object> result=new HashMap<String,Object>();
				result.put("type", type);
				result.put("tag_id", tagId);
				result.put("key", key+date);
				result.put("date", date);
				result.put("path_dir", pDir+date+paperType);
				result.put("paper_by_web",packageData(paperData.getData()));
				// Saves under key+date in pDir+date+paperType, the same key and directory
				// PaperFileController passes to GetPaperByFile to show the paper later.
				ActionController.postFile(context, SavePaperByFile.class, result, null);
				int i,j,k,size,length,half,mediasSize;
				String json;
				NewsDetail detail;
				size=paperData.getData().size();
				half=size/2;
				SystemManager.getInstance().setItemNewsInterval(key+date, System.currentTimeMillis());
				for (i = 0; i < size; i++) {
					//stop when the network is lost
					if (!CommonUtils.isNetworkConnected(App.getInstance())) {
						sendMessage(-100,position,handler);
						return;
					}
					ImageUtils.downLoadImageUrl(paperData.getData().get(i).getPage_pic(), null);
					//news
					ArrayList<PaperItem> item=paperData.getData().get(i).getItems();
					length=item.size();
					for (j = 0; j < length; j++) {
						String newsId=item.get(j).getId();
						//stop when the network is lost
						if (!CommonUtils.isNetworkConnected(App.getInstance())) {
							sendMessage(-100,position,handler);
							return;
						}
						//cache the list image
						if (CheckUtils.isNoEmptyList(item.get(j).getImage())&&CheckUtils.isNoEmptyStr(item.get(j).getImage().get(0))) {
							ImageUtils.downLoadImageUrl(item.get(j).getImage().get(0), null);
						}
						//cache detail
						json=detailManager.getNewsJson(newsId, "7", "0", tagId);
						detailManager.saveNewsDetailJson(json, newsId);
						try {
							detail=detailManager.getNewsDetailObj(json);
							if (detail==null) {
								continue;
							}
						} catch (Exception e) {
							
							continue;
						}
						List<Media> medias=detail.getMedias();
						if (CheckUtils.isNoEmptyList(medias)) {
							for (k = 0,mediasSize=medias.size(); k < mediasSize; k++) {
								Media media=medias.get(k);
								String img=media.getImg_url();
								if (CheckUtils.isNoEmptyStr(img)) {
									//stop when the network is lost
									if (!CommonUtils.isNetworkConnected(App.getInstance())) {
										sendMessage(-100,position,handler);
										return;
									}
									ImageUtils.downLoadImageUrl(img, newsId);
								}
							}
						}
						if (detail!=null) {
							NewsDetailManager.getInstance().savePaperDownlloadDetail(detail.getId());
						}
						// For example, with 10 pages half is 5, so page 0 reports progress 2 to 4
						// and pages 1 to 5 report 6 to 10. Any larger page count ends with 100.
						if (i==0) {
							if (j<half&&j>1) {
								sendMessage(j,position,handler);
							}
						}
					}
					if (i<6&&i>0) {
						sendMessage(half+i,position,handler);
					}
				}
				sendMessage(100,position,handler);
				downloadFinish(map);
			} catch (Exception e) {
				// Any other failure sets the entry back to 0, not downloaded, so it can start again.
				if (!CommonUtils.isNetworkConnected(App.getInstance())) {
					sendMessage(-100,position,handler);
				} else {
					sendMessage(0,position,handler);
				}
			}
		}
		
		// groups consecutive items sharing a row number into one package item
		private ArrayList<Paper> packageData(
				ArrayList<Paper> paperList) {
			// Example: row numbers 1,1,2,3,3,3 give packages [1,1], [2], [3,3], [3]. No package
			// holds more than two items, because only item i+1 is compared and then skipped.
			for (Paper paper : paperList) {
				if (paper!=null&&CheckUtils.isNoEmptyList(paper.getItems())) {
					ArrayList<PaperPackageItem> pItems=new ArrayList<PaperPackageItem>();
					for (int i = 0; i < paper.getItems().size(); i++) {
						PaperPackageItem item=new PaperPackageItem();
						ArrayList<PaperItem> items=new ArrayList<PaperItem>();
						items.add(paper.getItems().get(i));
						if (i<paper.getItems().size()-1&&paper.getItems().get(i).getRow_num().equals(paper.getItems().get(i+1).getRow_num())) {
							items.add(paper.getItems().get(i+1));
							i++;
						}
						item.setList(items);
						pItems.add(item);
					}
					paper.setPackageItems(pItems);
				}
			}
			return paperList;
		}

		/**
		 * Any exception here is swallowed, so a failed write leaves the 100 already sent
		 * unchanged.
		 */
		private void downloadFinish(Map<String, Object> map2) {
			if (map2!=null) {
				try {
					String key=(String)map2.get("key");
					String pDir=(String)map2.get("pDir");
					String date=(String)map2.get("date");
					
					Map<String, Object> map=new HashMap<String,Object>();
					map.put("key", key);
					map.put("path_dir", pDir+"_history"+paperType);
					map.put("paper_history_web", SystemManager.getInstance().getHistoryList(paperType));
					ActionController.postFile(context, SavePaperHistoryByFile.class, map, null);
					
					// The download map is stored under the plain key, not key+date, and maps each
					// date to "100". PaperHistoryController reads a map of the same shape to
					// restore download marks.
					String newsPath=FileUtils.getFileUrl(pDir+"_history_down"+paperType, key);
					@SuppressWarnings("unchecked")
					Map<String, String> downs=(HashMap<String, String>)FileUtils.unserializeObject(newsPath);
					if(downs==null){
						downs=new HashMap<String, String>();
					}
					// Converted to yyyyMMdd, the form history dates use, so a lookup by a history
					// entry's date finds this mark.
					date=CommonUtils.getFormatDate(date, "yyyy-MM-dd", "yyyyMMdd");
					downs.put(date, "100");
					FileUtils.serializeObject(newsPath, downs);
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * Writes the code as a string into the history entry at position before posting it, so the
	 * shared list and the UI agree. position must be a valid index into the history list for
	 * paperType. The message carries the code as what and obj, and the position as arg1.
	 */
	private void sendMessage(int i,int position,Handler handler) {
		List<PaperHistory> dateList=SystemManager.getInstance().getHistoryList(paperType);
		(dateList.get(position)).setDownLoad(""+i);
		Message msg=handler.obtainMessage();
		msg.obj=i+"";
		msg.what=i;
		msg.arg1=position;
		handler.sendMessage(msg);
	}
}
