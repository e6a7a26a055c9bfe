package com.lanterex.manager;

import com.lanterex.entry.KeyEntry;
import com.lanterex.utils.FileUtils;

import java.util.ArrayList;

/**
 * The search words typed before, newest first, kept in a file so they outlive the app.
 */
public class InputHistoryManager {

    /** How many words are kept. */
    private static final int MAX_SIZE = 10;

    private static InputHistoryManager instance;

    private ArrayList<KeyEntry> history;

    public static synchronized InputHistoryManager getInstance() {
        if (instance == null) {
            instance = new InputHistoryManager();
        }
        return instance;
    }

    private static String getPath() {
        return FileUtils.getFileUrl("input_history", "search");
    }

    @SuppressWarnings("unchecked")
    public synchronized ArrayList<KeyEntry> getInputHistory() {
        if (history == null) {
            // A missing file, or one holding anything but a list, gives an empty history.
            Object saved = FileUtils.unserializeObject(getPath());
            history = saved instanceof ArrayList ? (ArrayList<KeyEntry>) saved : new ArrayList<KeyEntry>();
        }
        // A copy, so callers may change it without touching the kept history.
        return new ArrayList<>(history);
    }

    /**
     * Takes list as the history (an emptied list clears it) and saves it.
     */
    public synchronized void initAndSyn(ArrayList<KeyEntry> list) {
        history = list == null ? new ArrayList<KeyEntry>() : new ArrayList<>(list);
        FileUtils.serializeObject(getPath(), history);
    }

    /**
     * Puts entry first (a word already there moves up), keeps the newest MAX_SIZE, saves, and
     * returns the history.
     */
    public synchronized ArrayList<KeyEntry> getInputHistoryWithAddSyn(KeyEntry entry) {
        ArrayList<KeyEntry> list = getInputHistory();
        // An entry without a keyword adds nothing, but the list is still trimmed and saved.
        if (entry != null && entry.getKeyword() != null) {
            // Runs backwards so removing an item does not skip the next one. Null entries are
            // dropped too.
            for (int i = list.size() - 1; i >= 0; i--) {
                KeyEntry old = list.get(i);
                if (old == null || entry.getKeyword().equals(old.getKeyword())) {
                    list.remove(i);
                }
            }
            list.add(0, entry);
        }
        // With 10 words kept, adding a new one drops the oldest, the last.
        while (list.size() > MAX_SIZE) {
            list.remove(list.size() - 1);
        }
        initAndSyn(list);
        return getInputHistory();
    }
}
