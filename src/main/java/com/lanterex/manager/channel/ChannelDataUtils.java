package com.lanterex.manager.channel;

import com.lanterex.entry.TopChannel;
import com.lanterex.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The news channels: those on the home bar (channels), the categories and the local ones to
 * choose from, which the user can rearrange and which are kept in files (saveCustomChannels),
 * and the channel on screen (current tag id).
 */
public class ChannelDataUtils {

    private static final String DIR = "channel";
    private static final String KEY_CHANNELS = "channels";
    private static final String KEY_CLASSIFYS = "classifys";
    private static final String KEY_LOCALS = "locals";

    private static ChannelDataUtils instance;

    private List<TopChannel> channels;
    private List<TopChannel> classifys;
    private List<TopChannel> locals;
    private String currentTagId;

    public static synchronized ChannelDataUtils getInstance() {
        if (instance == null) {
            instance = new ChannelDataUtils();
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    private static List<TopChannel> load(String key) {
        Object saved = FileUtils.unserializeObject(FileUtils.getFileUrl(DIR, key));
        // A missing, unreadable or non-list file gives an empty list. That list is kept, so the
        // file isn't read again. Element types are not checked.
        return saved instanceof List ? (List<TopChannel>) saved : new ArrayList<TopChannel>();
    }

    /**
     * Loaded once. The returned list itself is kept, so a caller's changes to it are what
     * saveCustomChannels writes.
     */
    public synchronized List<TopChannel> getChannels() {
        if (channels == null) {
            channels = load(KEY_CHANNELS);
        }
        return channels;
    }

    public synchronized List<TopChannel> getClassifys() {
        if (classifys == null) {
            classifys = load(KEY_CLASSIFYS);
        }
        return classifys;
    }

    public synchronized List<TopChannel> getLocals() {
        if (locals == null) {
            locals = load(KEY_LOCALS);
        }
        return locals;
    }

    public synchronized void setChannels(List<TopChannel> channels) {
        // Null is kept as an empty list so the getter won't reload the file. Setting does not
        // save.
        this.channels = channels == null ? new ArrayList<TopChannel>() : channels;
    }

    public synchronized void setClassifys(List<TopChannel> classifys) {
        this.classifys = classifys == null ? new ArrayList<TopChannel>() : classifys;
    }

    public synchronized void setLocals(List<TopChannel> locals) {
        this.locals = locals == null ? new ArrayList<TopChannel>() : locals;
    }

    /**
     * Keeps the three lists as they are now, so the next start shows the user's order.
     */
    public synchronized void saveCustomChannels() {
        // Each list is copied into an ArrayList, so the file holds that list type whatever was
        // set. The getters load a list not yet read, so an unread list is written back as it was.
        FileUtils.serializeObject(FileUtils.getFileUrl(DIR, KEY_CHANNELS), new ArrayList<>(getChannels()));
        FileUtils.serializeObject(FileUtils.getFileUrl(DIR, KEY_CLASSIFYS), new ArrayList<>(getClassifys()));
        FileUtils.serializeObject(FileUtils.getFileUrl(DIR, KEY_LOCALS), new ArrayList<>(getLocals()));
    }

    public synchronized void setCurrentTagId(String currentTagId) {
        this.currentTagId = currentTagId;
    }

    public synchronized String getCurrentTagId() {
        return currentTagId;
    }

    /**
     * The channel on screen (found by the current tag id in the three lists), or null.
     */
    public synchronized TopChannel getCurrentTopChannel() {
        if (currentTagId == null) {
            return null;
        }
        // Searched in this order; the first list with a matching id wins.
        List<List<TopChannel>> lists = new ArrayList<>();
        lists.add(getChannels());
        lists.add(getClassifys());
        lists.add(getLocals());
        for (List<TopChannel> list : lists) {
            for (TopChannel channel : list) {
                // Null entries are skipped.
                if (channel != null && currentTagId.equals(channel.getCategory_id())) {
                    return channel;
                }
            }
        }
        return null;
    }
}
