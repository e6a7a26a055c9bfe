package com.lanterex.manager;

import com.dd.music.entry.Music;
import com.lanterex.entry.GroupData;
import com.lanterex.entry.NewsGroup;
import com.lanterex.utils.AudioUtils;

import java.util.ArrayList;

/**
 * The audio channel's list as loaded so far (its groups), which the player goes through: the
 * first page replaces it, each further page is added to it.
 */
public class AudioGroupResultManager {

    /**
     * The id of the track the article page's player started last.
     */
    public static String currentMusicId;

    private static AudioGroupResultManager instance;

    /**
     * Guarded by this object's lock. Every access is synchronized or goes through getMusicList.
     */
    private final ArrayList<NewsGroup> totalGroups = new ArrayList<>();
    /**
     * Stays as last set. While it is on, every page replaces the list, not only the first one.
     */
    private boolean refresh;

    public static synchronized AudioGroupResultManager getInstance() {
        if (instance == null) {
            instance = new AudioGroupResultManager();
        }
        return instance;
    }

    /**
     * Whether the list is being loaded anew (first page) rather than continued.
     */
    public synchronized void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    /**
     * The whole list, replacing what was there.
     */
    public synchronized void setTotalGroupStyle3Data(ArrayList<NewsGroup> groups) {
        totalGroups.clear();
        if (groups != null) {
            totalGroups.addAll(groups);
        }
    }

    /**
     * A page just loaded: added to the list, or with refresh on, the list's new start. Null adds
     * nothing.
     */
    public synchronized void setAddGroupStyle3Data(ArrayList<NewsGroup> groups) {
        if (groups == null) {
            return;
        }
        // With refresh on, pages of 3 groups and then 2 groups leave 2, not 5.
        if (refresh) {
            totalGroups.clear();
        }
        totalGroups.addAll(groups);
    }

    /**
     * The id of the list's last item, where the next page starts; "" for an empty list.
     */
    public synchronized String getMaxId() {
        // Steps back over groups with no items, so an empty last group does not end paging with
        // "".
        for (int i = totalGroups.size() - 1; i >= 0; i--) {
            NewsGroup group = totalGroups.get(i);
            if (group != null && group.getGroup_data() != null && !group.getGroup_data().isEmpty()) {
                GroupData last = group.getGroup_data().get(group.getGroup_data().size() - 1);
                if (last != null && last.getId() != null) {
                    return last.getId();
                }
            }
        }
        return "";
    }

    /**
     * The list's tracks in order (the items with an audio link).
     */
    public synchronized ArrayList<Music> getMusicList() {
        ArrayList<Music> list = new ArrayList<>();
        for (NewsGroup group : totalGroups) {
            if (group == null || group.getGroup_data() == null) {
                continue;
            }
            for (GroupData data : group.getGroup_data()) {
                if (data != null && data.getAudio_link() != null && data.getAudio_link().length() > 0) {
                    // Items without an audio link are skipped, so a track's index here differs
                    // from its place in the groups.
                    list.add(AudioUtils.getMusic(data));
                }
            }
        }
        return list;
    }

    public boolean isFirstOfCurrentMusicList(Music music) {
        ArrayList<Music> list = getMusicList();
        // The list is rebuilt on each call, and tracks are compared by music id.
        return music != null && !list.isEmpty() && sameTrack(list.get(0), music);
    }

    public boolean isLastOfCurrentMusicList(Music music) {
        ArrayList<Music> list = getMusicList();
        return music != null && !list.isEmpty() && sameTrack(list.get(list.size() - 1), music);
    }

    private static boolean sameTrack(Music a, Music b) {
        // A null id on either side never matches.
        return a.getMusicId() != null && a.getMusicId().equals(b.getMusicId());
    }
}
