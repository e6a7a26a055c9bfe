/*
 * Keeps a list of string ids in memory and saves it as a serialized object to the file path from
 * FileUtils.getPraiseFilePath. getInstance lazily creates one shared instance, and its constructor
 * loads the saved list. add, query and init read or change the list, and add and init write the
 * whole list back to the file afterwards. deleteFile removes the file and empties the list in
 * memory.
 */
package com.lanterex.manager;

import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.utils.FileUtils;
import com.lanterex.utils.MLog;

import java.util.ArrayList;
import java.util.Iterator;

public class NewsPraiseManager {

	public static NewsPraiseManager newsPraiseManager = null;

	public NewsPraiseManager() {
		// If the file read returns null, setSubscibeList creates an empty list, so praiseList is
		// non-null once construction finishes.
		ArrayList<String> arrayList = getSyn();
		setSubscibeList(arrayList);
	}

	private ArrayList<String> praiseList;

	public void clear() {
		praiseList.clear();
	}

	/**
	 * 获取点赞数据管理实例
	 * 
	 * @return
	 */
	public static NewsPraiseManager getInstance() {
		if (newsPraiseManager == null)
			newsPraiseManager = new NewsPraiseManager();
		return newsPraiseManager;
	}

	/**
	 * A null argument empties the existing list, or creates one if there is none. A non-null
	 * argument becomes the list itself and is not copied, so later changes the caller makes to it
	 * show up here.
	 */
	private void setSubscibeList(ArrayList<String> arrayList) {
		if (arrayList == null) {
			if (praiseList == null)
				praiseList = new ArrayList<String>();
			else {
				clear();
			}
		} else {
			praiseList = arrayList;
		}
	}

	public void init(ArrayList<String> arrayList) {
		setSubscibeList(arrayList);
		Syn();
	}

	public void add(String id) {
		if (CheckUtils.isEmptyStr(id)){
			return;
		}
		// Every earlier copy of id is removed before it is appended, so the id ends up once, at
		// the end. Example: [a, b, a] add a gives [b, a]. Null or empty entries are skipped and
		// left in place.
		Iterator<String> iterator = praiseList.iterator();
		for (int i = 0; iterator.hasNext() && i < praiseList.size(); i++) {
			String tempId = praiseList.get(i);
			if (tempId == null||CheckUtils.isEmptyStr(tempId)){
				continue;
			}
			if (tempId.equals(id)) {
				praiseList.remove(i);
				// Stepping back keeps the index on the element that slid into the removed slot.
				i--;
			}
		}
		praiseList.add(id);
		MLog.s("我被点赞了————————————————————————");
		Syn();
	}

	public boolean query(String id) {
		if (!CheckUtils.isNoEmptyStr(id)) {
			return false;
		}
		// This is a linear scan. An empty id, or a list that is still null, gives false.
		if(praiseList != null ){
			for (Iterator<String> iterator = praiseList.iterator(); iterator
					.hasNext();) {
				String tempId = iterator.next();
				if (!CheckUtils.isNoEmptyStr(tempId)||!CheckUtils.isNoEmptyStr(id))
					continue;
				if (tempId.equals(id)) {
					MLog.s("id我被点赞了————————————————————————"+id);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 序列化保存数据
	 * 
	 * @return
	 */
	public boolean Syn() {
		String path = FileUtils.getPraiseFilePath();
		// Overwrites the file with the whole list. The method returns false in every case, so
		// callers get no result from it.
		FileUtils.serializeObject(path, praiseList);
		return false;
	}

	/**
	 * 获取反序列化数据
	 * 
	 * @return
	 */
	public ArrayList<String> getSyn() {
		String path = FileUtils.getPraiseFilePath();
		// Returns whatever unserializeObject yields, including null, and the cast to
		// ArrayList<String> is unchecked.
		ArrayList<String> temp = (ArrayList<String>) FileUtils
				.unserializeObject(path);
		return temp;
	}

	public void deleteFile() {
		FileUtils.delFile(FileUtils.getPraiseFilePath());
		// The list is emptied but not written back, so the file stays absent until the next add or
		// init.
		clear();
	}

}
