/*
 * Holds app-wide state in one lazily created instance: run and validity flags, per-key refresh
 * intervals, a search interval, a forum object and a short list of detail activities. Paper and
 * history lists are delegated to PaperManager by user id. The network methods fetch and parse
 * version, recommendation and search data, mostly through the inherited getWebObj with a matching
 * JSON parser. Any exception passes straight to the caller. Two static methods keep a
 * first-install flag in preferences.
 */
package com.lanterex.manager;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanterex.entry.AskGovernment;
import com.lanterex.entry.HotApp;
import com.lanterex.entry.Paper;
import com.lanterex.entry.PaperHistory;
import com.lanterex.entry.Recommend;
import com.lanterex.entry.SearchResult;
import com.lanterex.entry.Version;
import com.lanterex.http.HttpBot;
import com.lanterex.http.HttpParseUtils;
import com.lanterex.manager.parser.json.RecommendJsonParser;
import com.lanterex.manager.parser.json.SearchListJsonParser;
import com.lanterex.manager.parser.json.VersionJsonParser;
import com.lanterex.manager.usercenter.Utils.PreferenceUtils;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class SystemManager extends BaseManager{

	private static SystemManager manager = null;
	public static String CHANNEL_NAME = "闻";
	private ArrayList<Paper> paperList;

	private ArrayList<PaperHistory> historyList;

	private AskGovernment forum;

	private boolean isAppRunning;
	//刷新接口间隔
	private Map<String, Long> newsInterval = new HashMap<>();
	//查询接口间隔
	private long searchKeyWordInterval;

	private ArrayList<Activity> detailActivity = new ArrayList<>();
	
	/**
	 * Synchronized, so concurrent first calls still end up sharing a single instance.
	 */
	public synchronized static SystemManager getInstance(){
		if(manager == null){
			manager = new SystemManager();
		}
		return manager;
	}
	
	/**
	 * Returns the live map, not a copy, so callers' changes alter the stored intervals.
	 */
	public Map<String, Long> getNewsInterval() {
		return newsInterval;
	}
	
	public void setItemNewsInterval(String key,long interval) {
		this.newsInterval.put(key,interval);
	}

	/**
	 * Replaces the map reference itself. Entries added earlier through setItemNewsInterval are
	 * gone unless the new map holds them.
	 */
	public void setNewsInterval(Map<String, Long> newsInterval) {
		this.newsInterval = newsInterval;
	}
	
	public long getSearchKeyWordInterval() {
		return searchKeyWordInterval;
	}

	public void setSearchKeyWordInterval(long searchKeyWordInterval) {
		this.searchKeyWordInterval = searchKeyWordInterval;
	}

	/**
	 * Paper and history data are kept by PaperManager per user id; these four methods only forward
	 * to it.
	 */
	public ArrayList<Paper> getPaperList(String userId) {
		return PaperManager.getInstance().getPaperList(userId);
	}

	/**
	 * 设置实体
	 *
	 * @param paperListNew
	 * 
	 */
	public void setPaperList(ArrayList<Paper> paperListNew,String userId) {
		PaperManager.getInstance().setPaperList(paperListNew,userId);
	}
	public ArrayList<PaperHistory> getHistoryList(String userId) {
		return PaperManager.getInstance().getHistoryList(userId);
	}

	public void setHistoryList(ArrayList<PaperHistory> historyList,String userId) {
		PaperManager.getInstance().setHistoryList(historyList,userId);
	}

	public AskGovernment getForum() {
		return forum;
	}

	public void setForum(AskGovernment forum) {
		this.forum = forum;
	}

	public boolean isAppRunning() {
		return isAppRunning;
	}

	public void setAppRunning(boolean isAppRunning) {
		this.isAppRunning = isAppRunning;
	}
	
	private boolean isRefreshLocalByWeb = false;
	public boolean isRefreshLocalByWeb() {
		return isRefreshLocalByWeb;
	}

	public void setRefreshLocalByWeb(boolean isRefreshLocalByWeb) {
		this.isRefreshLocalByWeb = isRefreshLocalByWeb;
	}
	
	private boolean isGetLocate = false;
	
	public boolean isGetLocate() {
		return isGetLocate;
	}

	public void setGetLocate(boolean isGetLocate) {
		this.isGetLocate = isGetLocate;
	}
	
	/**
	 * 软件是否有效
	 */
	private boolean isValid = true;

	public boolean isValid() {
		return isValid;
	}

	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}
	
	/**
	 * Keeps at most two tracked activities. Adding a third removes and finishes the one just
	 * before the new entry, so [A, B] plus C leaves [A, C] with B finished. Exceptions from finish
	 * are ignored.
	 */
	public void addDetailActivity(Activity a){
		detailActivity.add(a);
		int size = detailActivity.size();
		
		if(size > 2){
			try {
				Activity act = detailActivity.remove(size-2);
				act.finish();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Drops the newest entry without finishing it, and leaves an empty list alone.
	 */
	public void removeDetailActivity(){
		try {
			int size = detailActivity.size();
			if(size > 0)
				detailActivity.remove(size-1);
		} catch (Exception e) {
		}
	}
	
	/**
	 * getWebObj performs the request with the given httpType and VersionJsonParser. The catch
	 * rethrows unchanged, so callers see the original exception.
	 */
	public Version getVersionByWeb(String url,Map<String, String> params,String httpType) throws Exception {
		Version re = null;
        try {
			re = (Version) getWebObj(url, params, httpType,
					new VersionJsonParser());

		} catch (Exception e) {
			throw e;
		}
		return re;
	}
	
	public Recommend getRecommendByWeb(String url,Map<String, String> params,String httpType) throws Exception {
		Recommend re = null;
        try {
			re = (Recommend) getWebObj(url, params, httpType,
					new RecommendJsonParser());

		} catch (Exception e) {
			throw e;
		}
		return re;
	}
	
	/**
	 * 获取热门推荐数据
	 * @param url
	 * @param params
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public Recommend getHotRecommendByWeb(String url,Map<String, String> params) throws Exception {
		Recommend re = null;
		try {
			// The "data" field is read as a string, empty when absent. Gson parses it into a list
			// of HotApp through the TypeToken, because a plain class literal cannot carry the
			// element type.
			String json = HttpBot.getInstance().post(url, params);
			JSONTokener jsonParser = new JSONTokener(json);
			// A response whose top-level value is not a JSON object fails this cast with
			// ClassCastException, which is rethrown.
			JSONObject obj = (JSONObject) jsonParser.nextValue();
			String data = obj.optString("data");
			Type type = new TypeToken<ArrayList<HotApp>>() {}.getType();
			Gson gson = HttpParseUtils.getGsonInstance();
			// Parsing uses the shared Gson instance from HttpParseUtils through the instrumented
			// fromJson wrapper.
			ArrayList<HotApp> hotApps = (ArrayList<HotApp>) NBSGsonInstrumentation.fromJson(gson, data, type);
			re = new Recommend();
			re.setHotApp(hotApps);
		} catch (Exception e) {
			throw e;
		}
		return re;
	}
	
	/**
	 * Same pattern as the version fetch, using SearchListJsonParser.
	 */
	public SearchResult getSearchNewsByWeb(String url, Map<String, String> params, String httpType)
			throws Exception {
        SearchResult re = null;
        try {
			re = (SearchResult) getWebObj(url, params, httpType,
					new SearchListJsonParser());
			

		} catch (Exception e) {
			throw e;
		}
		return re;
	}

	public final static String USER_FIRST_INSTALL = "user_first_install";

	/**
	 * Returns true until setFirstInstall stores false under USER_FIRST_INSTALL. This
	 * PreferenceUtils is the usercenter one, not the pdframework one imported by SubscribeManager.
	 */
	public static boolean isFirstInstall(Context context) {
		return PreferenceUtils.getBoolPreference(USER_FIRST_INSTALL, true, context);
	}

	public static void setFirstInstall(Context context) {
		PreferenceUtils.saveBoolPreference(USER_FIRST_INSTALL, false, context);
	}

}
