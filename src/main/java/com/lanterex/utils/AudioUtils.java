package com.lanterex.utils;

import android.content.Context;

import com.dd.music.audio.DDAudioManager;
import com.dd.music.entry.Music;
import com.lanterex.entry.GroupData;
import com.lanterex.entry.NewsDetail;
import com.lanterex.manager.AudioGroupResultManager;

import java.util.ArrayList;

/**
 * Tracks for the player (com.dd.music) made from the news items.
 */
public class AudioUtils {

    /**
     * The tag of the audio channel's list (AudioGroupResultManager), as DDAudioManager's
     * getCurrentTag tells it.
     */
    public static final String TAG_AUDIO_LIST = "audio8_list";
    /** The tag of a list of one item played on its own. */
    public static final String TAG_SINGLE = "audio_single";

    /**
     * The item as a track of the audio channel's list.
     */
    public static Music getMusic(GroupData data) {
        Music music = toMusic(data);
        // This tag lets DDAudioManager's getCurrentTag tell the channel's list from a single
        // track.
        music.setTag(TAG_AUDIO_LIST);
        return music;
    }

    /**
     * A list of the one item, to be played on its own.
     */
    public static ArrayList<Music> getMusicList(GroupData data) {
        ArrayList<Music> list = new ArrayList<>();
        Music music = toMusic(data);
        music.setTag(TAG_SINGLE);
        list.add(music);
        return list;
    }

    /**
     * A list of the article's audio, to be played on its own.
     */
    public static ArrayList<Music> getMusicList(NewsDetail detail) {
        // detail must not be null; unlike the GroupData versions, it is read without a check.
        Music music = new Music();
        // The track id and the news id are both the article's id.
        music.setMusicId(detail.getId());
        music.setMusicName(detail.getTitle());
        music.setMusicUrl(detail.getAudio_link());
        music.setNewsId(detail.getId());
        music.setNewsType(detail.getType());
        music.setTag(TAG_SINGLE);
        ArrayList<Music> list = new ArrayList<>();
        list.add(music);
        return list;
    }

    /**
     * Puts the audio channel's list (as loaded so far) into the player and returns where music is
     * in it, -1 when it is not there.
     */
    public static int getCurrentMusicPositionFromNewList(Context context, Music music) {
        ArrayList<Music> list = AudioGroupResultManager.getInstance().getMusicList();
        // The player gets the list even when music is null, before -1 is returned.
        DDAudioManager.getInstance(context).reFreshMusicList(list);
        if (music == null || music.getMusicId() == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            // Matched by music id alone; the first match wins.
            if (music.getMusicId().equals(list.get(i).getMusicId())) {
                return i;
            }
        }
        return -1;
    }

    private static Music toMusic(GroupData data) {
        Music music = new Music();
        // Null data gives an empty track; only the tag set by the caller is filled.
        if (data != null) {
            music.setMusicId(data.getId());
            music.setMusicName(data.getShort_title());
            music.setMusicUrl(data.getAudio_link());
            music.setNewsId(data.getId());
            music.setNewsLink(data.getNews_link());
            music.setNewsTagId(data.getCategory_id());
            music.setNewsType(data.getType());
        }
        return music;
    }
}
