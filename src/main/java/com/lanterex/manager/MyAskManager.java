/*
 * Holds one shared list of questions behind the lazily created instance; clearQuestionList empties
 * it under the instance's lock.
 */
package com.lanterex.manager;

import com.lanterex.entry.Question;

import java.util.ArrayList;

/**
 * The user's own questions as last loaded.
 */
public class MyAskManager {

    private static MyAskManager instance;

    private final ArrayList<Question> questionList = new ArrayList<>();

    public static synchronized MyAskManager getInstance() {
        if (instance == null) {
            instance = new MyAskManager();
        }
        return instance;
    }

    public synchronized void clearQuestionList() {
        questionList.clear();
    }
}
