/*
 * Keeps the user's subscriptions as an in-memory list mirrored to a serialized file. The
 * constructor loads the file, and init and setOffLineSubscription change the list and then write
 * it back through Syn. deleteFile removes both copies. Entries whose is_del is "0" are treated as
 * active by the show list, query and getAllId. A preference flag records whether a new message is
 * waiting.
 */
package com.lanterex.manager;

import com.lanterex.base.App;
import com.lanterex.entry.Subscription;
import com.lanterex.pdframework.util.CheckUtils;
import com.lanterex.pdframework.util.PreferenceUtils;
import com.lanterex.utils.FileUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class SubscribeManager {

    private ArrayList<Subscription> subscibeList;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static SubscribeManager subscribeManager = null;

    public SubscribeManager() {
        // A null result from getSyn becomes an empty list, so the list is never null after
        // construction.
        setSubscibeList(getSyn());
    }


    public void clear() {
        subscibeList.clear();
    }

    public static SubscribeManager getInstance() {
        if (subscribeManager == null)
            subscribeManager = new SubscribeManager();

        return subscribeManager;
    }

    /**
     * 设置订阅列表，为空时清空已有列表
     *
     * @param subList
     */
    private void setSubscibeList(ArrayList<Subscription> subList) {
        if (subList == null) {
            if (subscibeList == null)
                subscibeList = new ArrayList<>();
            else
                clear();
        } else {
            // The caller's list is adopted by reference, not copied, so later changes to it appear
            // here and are written by Syn.
            subscibeList = subList;
        }
    }

    /**
     * 获取剔除退订新闻后的订阅列表
     *
     * @return
     */
    public ArrayList<Subscription> getShowSubscibeList() {
        ArrayList<Subscription> temp = new ArrayList<Subscription>();
        for (Subscription item : subscibeList) {
            // Only entries with is_del exactly "0" count as active; any other value, including
            // null, is skipped.
            if ("0".equals(item.getIs_del()))
                temp.add(item);
        }
        return temp;

    }

    /**
     * 初始化订阅列表
     *
     * @param subList
     */
    public void init(ArrayList<Subscription> subList) {
        setSubscibeList(subList);
        // Writes the new list to the file at once, so the file matches memory after init.
        Syn();
    }

    /**
     * 设置离线订阅
     */
    public void setOffLineSubscription(Subscription mSubscription) {
        if (mSubscription != null) {
            String orgId = mSubscription.getOrg_id();
            if (!CheckUtils.isEmptyStr(orgId)) {
                Iterator<Subscription> array = subscibeList.iterator();
                // The iterator is never advanced, so hasNext stays true while the list is
                // non-empty and the index bound controls the loop. i-- after remove rechecks the
                // shifted element. For example, with [A, A, B] and org A, both A entries go and B
                // stays.
                for (int i = 0; array.hasNext() && i < subscibeList.size(); i++) {
                    Subscription temp = subscibeList.get(i);
                    if (temp != null) {
                        String tempOrgId = temp.getOrg_id();
                        if (!CheckUtils.isEmptyStr(tempOrgId)) {
                            if (tempOrgId.equals(orgId)) {
                                subscibeList.remove(i);
                                i--;
                            }
                        }
                    }
                }
                // Every earlier entry with this org_id is gone, so the list ends with one offline
                // copy, appended at the end and then persisted.
                mSubscription.setOffLine(true);
                subscibeList.add(mSubscription);
                Syn();
            }
        }
    }

    public ArrayList<Subscription> getOffLineSubscriptionList() {

        ArrayList<Subscription> temp = new ArrayList<Subscription>();
        for (Subscription item : subscibeList) {
            if (item.isOffLine())
                temp.add(item);
        }
        return temp;
    }

    /**
     * 查询是否存在
     *
     * @param id
     * @return 存在返回true，不存在返回false.
     */
    public boolean query(String id) {
        boolean flag = false;
        // An empty id or an unset list returns false, and an exception during the scan also leaves
        // false.
        if (!CheckUtils.isNoEmptyStr(id) || subscibeList == null)
            return flag;

        try {
            for (Subscription aSub : subscibeList) {
                if (CheckUtils.isNoEmptyStr(aSub.getOrg_id())) {
                    if (CheckUtils.isNoEmptyStr(id) && aSub.getOrg_id().equals(id)) {
                        if ("0".equals(aSub.getIs_del())) {
                            flag = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return flag;
    }

    /**
     * 添加订阅至文件
     */
    public boolean Syn() {

        String path = FileUtils.getSubscribeFilePath();
        // Serialises the whole list to the fixed subscribe path on each call.
        FileUtils.serializeObject(path, subscibeList);
        return false;
    }

    /**
     * 获取文件内容
     */
    @SuppressWarnings("unchecked")
    public ArrayList<Subscription> getSyn() {

        String path = FileUtils.getSubscribeFilePath();
        ArrayList<Subscription> temp = null;
        temp = (ArrayList<Subscription>) FileUtils.unserializeObject(path);
        return temp;

    }

    /**
     * 获取本地订阅ID
     */
    public String getAllId() {
        boolean f = false;
        int a = subscibeList.size();
        // Joins active, non-empty org_ids with commas and trims the last comma, so ["12", "34"]
        // gives "12,34". A list with no active ids gives "", and an empty list gives null.
        if (a > 0) {
            String s = "";
            for (int i = 0; i < a; i++) {
                Subscription temp = subscibeList.get(i);
                if (temp != null && "0".equals(temp.getIs_del())) {
                    String orgId = temp.getOrg_id();
                    if (!CheckUtils.isEmptyStr(orgId)) {
                        s += orgId + ",";
                        f = true;
                    }
                }
            }
            if (f)
                s = s.substring(0, s.length() - 1);
            return s;
        }

        return null;
    }

    /**
     * 删除文件
     */
    public void deleteFile() {

        // Removes the file and then empties the in-memory list, leaving the shared instance
        // usable.
        FileUtils.delFile(FileUtils.getSubscribeFilePath());
        clear();
    }


    public boolean isHasMessage() {
        // Defaults to true when the gov_message preference was never saved.
        return PreferenceUtils.getBoolPreference("gov_message", true, App.getInstance());
    }

    /**
     * 设置是否有新的政务消息
     *
     * @param hasMessage
     */
    public void setHasMessage(boolean hasMessage) {
        PreferenceUtils.saveBoolPreference("gov_message", hasMessage, App.getInstance());
    }

    /**
     * 判断离线item是否在mSubscriptions
     *
     * @param offlineitem
     * @param items
     * @return
     */
    public boolean isIn(Subscription offlineitem, ArrayList<Subscription> items) {

        // Compares org_ids by calling equals on offlineitem's id, so that id must not be null. A
        // null offlineitem or an empty items list gives false.
        if (offlineitem != null && !CheckUtils.isEmptyList(items)) {
            for (Subscription subscriptionItem : items) {
                if (offlineitem.getOrg_id().equals(subscriptionItem.getOrg_id()))
                    return true;
            }
        }
        return false;
    }


}
