/*
 * Holds in-memory reading state for two paper types, kept apart by a type string: content page,
 * date page, flag, date, paper list and history list. Every accessor selects the TYPE_PEOPLE field
 * when paperType equals TYPE_PEOPLE, and the other field for any other string, including unknown
 * ones. A null paperType throws NullPointerException, because equals is called on it. Nothing is
 * saved to storage, so all values reset with the process.
 */
package com.lanterex.manager;

import com.lanterex.entry.Paper;
import com.lanterex.entry.PaperHistory;

import java.util.ArrayList;

/**
 * 报刊
 */
public class PaperManager {

    private static PaperManager mInstance = null;

    private PaperManager(){}

    public static final String TYPE_PEOPLE = "rmrb";
    public static final String TYPE_MONGOLIA = "nmgrb";

    /**
     * With no call to setCurrentPaperType, the current type is TYPE_MONGOLIA.
     */
    private String currentPaperType = TYPE_MONGOLIA;

    public static PaperManager getInstance() {
        if (mInstance == null) {
            mInstance = new PaperManager();
        }
        return mInstance;
    }

    /**
     * The page counters start at 0 and are changed only through the setters.
     */
    private int peoplePaperPage;//人民日报内容的page
    private int mongoliaPaperPage;//内蒙古日报内容的page

    private int peopleDatePage;//人民日报page
    private int mongoliaDatePage;//内蒙古日报page

    /**
     * The flags start at 1, not 0.
     */
    private int peoplePaperFlag = 1;//人民日报内容的标识
    private int mongoliaPaperFlag = 1;//内蒙古日报内容的标识

    /**
     * The dates start as empty strings, not null.
     */
    private String peopleDate = "";//人民日报日期
    private String mongoliaDate = "";//内蒙古日报日期

    /**
     * The paper lists stay null until set, so getPaperList can return null.
     */
    private ArrayList<Paper> peoplePaperList;//人民日报列表
    private ArrayList<Paper> mongoliaPaperList;//内蒙古日报列表

    private ArrayList<PaperHistory> peopleHistoryList;//人民日报历史记录列表
    private ArrayList<PaperHistory> mongoliaHistoryList;//内蒙古日报历史记录列表

    public String getDate(String paperType) {
        // Example: getDate("rmrb") returns peopleDate, while getDate("xyz") falls through to
        // mongoliaDate.
        return paperType.equals(TYPE_PEOPLE) ? peopleDate : mongoliaDate;
    }

    public void setDate(String peopleDate, String paperType) {
        // The first argument is stored into whichever date field the type selects, despite its
        // name.
        if (paperType.equals(TYPE_PEOPLE)) {
            this.peopleDate = peopleDate;
        } else {
            this.mongoliaDate = peopleDate;
        }
    }

    public int getPaperFlag(String paperType) {
        return paperType.equals(TYPE_PEOPLE) ? peoplePaperFlag : mongoliaPaperFlag;
    }

    public void setPaperFlag(int peopleFlag, String paperType) {
        if (paperType.equals(TYPE_PEOPLE)) {
            this.peoplePaperFlag = peopleFlag;
        } else {
            mongoliaPaperFlag = peopleFlag;
        }
    }

    public int getPaperPage(String paperType) {
        return paperType.equals(TYPE_PEOPLE) ? peoplePaperPage : mongoliaPaperPage;
    }

    public void setPaperPage(int peopleListPage, String paperType) {
        if (paperType.equals(TYPE_PEOPLE)) {
            this.peoplePaperPage = peopleListPage;
        } else {
            this.mongoliaPaperPage = peopleListPage;
        }
    }

    public int getDatePage(String paperType) {
        return paperType.equals(TYPE_PEOPLE) ? peopleDatePage : mongoliaDatePage;
    }

    public void setDatePage(int peopleDatePage, String paperType) {
        if (paperType.equals(TYPE_PEOPLE)) {
            this.peopleDatePage = peopleDatePage;
        } else {
            this.mongoliaDatePage = peopleDatePage;
        }
    }

    public ArrayList<Paper> getPaperList(String paperType) {
        // The list is returned by reference, so changes made by the caller alter the stored list.
        return paperType.equals(TYPE_PEOPLE) ? peoplePaperList : mongoliaPaperList;
    }

    public void setPaperList(ArrayList<Paper> peopleList, String paperType) {
        if (paperType.equals(TYPE_PEOPLE)) {
            this.peoplePaperList = peopleList;
        } else {
            mongoliaPaperList = peopleList;
        }
    }

    public ArrayList<PaperHistory> getHistoryList(String paperType) {
        return paperType.equals(TYPE_PEOPLE) ? peopleHistoryList : mongoliaHistoryList;
    }

    public void setHistoryList(ArrayList<PaperHistory> peopleHistoryList, String paperType) {
        if (paperType.equals(TYPE_PEOPLE)) {
            this.peopleHistoryList = peopleHistoryList;
        } else {
            mongoliaHistoryList = peopleHistoryList;
        }
    }

    public String getCurrentPaperType() {
        return currentPaperType;
    }

    /**
     * The value is not checked. Any string is accepted, and the accessors treat any value other
     * than TYPE_PEOPLE as the second type.
     */
    public void setCurrentPaperType(String currentPaperType) {
        this.currentPaperType = currentPaperType;
    }

    public void clearHistoryList() {
        // After this call, getHistoryList returns null for both types until setHistoryList is
        // called again.
        peopleHistoryList = null;
        mongoliaHistoryList = null;
    }
}
