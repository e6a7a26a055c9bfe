package com.lanterex.utils;

import com.lanterex.entry.DetailImage;
import com.lanterex.entry.GroupData;
import com.lanterex.entry.Media;
import com.lanterex.entry.NewsDetail;
import com.lanterex.entry.NewsGroup;
import com.lanterex.entry.ShareEntry;
import com.lanterex.pdframework.util.CheckUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the beans into one another: what a share needs, the pictures of an article that can be
 * opened large, the ids of the articles on screen.
 */
public class EnityUtils {

    /** ShareManager's kinds of share picture and media. */
    private static final String SHARE_TYPE_IMG_NEWS = "share_normal_news";
    private static final String SHARE_TYPE_MEDIA_AUDIO = "share_type_media_audio";
    private static final String SHARE_TYPE_MEDIA_VIDEO = "share_type_media_video";

    public static ShareEntry GroupDataToShareEntry(GroupData data) {
        ShareEntry entry = new ShareEntry();
        if (data == null) {
            return entry;
        }
        entry.setId(data.getId());
        entry.setTitle(data.getShort_title());
        entry.setDesc(data.getDescription());
        entry.setShare_url(data.getShare_url());
        // The item's first picture becomes the share picture.
        if (CheckUtils.isNoEmptyList(data.getImage())) {
            entry.setImg_url(data.getImage().get(0));
        }
        entry.setShare_logo(data.getShare_logo());
        entry.setShare_type_img(SHARE_TYPE_IMG_NEWS);
        // Audio wins over video. For video only the kind is set, not a link.
        if (CheckUtils.isNoEmptyStr(data.getAudio_link())) {
            entry.setMusic_url(data.getAudio_link());
            entry.setShare_type_media(SHARE_TYPE_MEDIA_AUDIO);
        } else if (CheckUtils.isNoEmptyStr(data.getVideo_link_1())) {
            entry.setShare_type_media(SHARE_TYPE_MEDIA_VIDEO);
        }
        return entry;
    }

    /**
     * The share of an article page: its id, title, summary, link and first picture (ShareManager
     * falls back on its own link and picture where the article has none).
     */
    public static ShareEntry NewsDetailToShareEntry(NewsDetail detail) {
        ShareEntry entry = new ShareEntry();
        if (detail == null) {
            return entry;
        }
        entry.setId(detail.getId());
        entry.setTitle(detail.getTitle());
        entry.setDesc(detail.getDescription());
        entry.setShare_url(detail.getShare_url());
        List<Media> medias = detail.getMedias();
        if (CheckUtils.isNoEmptyList(medias) && medias.get(0) != null) {
            entry.setImg_url(medias.get(0).getImg_url());
        }
        entry.setShare_type_img(SHARE_TYPE_IMG_NEWS);
        // Here the kind comes from the article's type, not from its links.
        if ("audio".equals(detail.getType())) {
            entry.setShare_type_media(SHARE_TYPE_MEDIA_AUDIO);
        } else if ("video".equals(detail.getType())) {
            entry.setShare_type_media(SHARE_TYPE_MEDIA_VIDEO);
        }
        return entry;
    }

    private static boolean canView(DetailImage image) {
        return image != null && CheckUtils.isNoEmptyStr(image.getImg_url());
    }

    /**
     * Whether the picture at position (of all the article's pictures) has an address to open.
     */
    public static boolean canViewImage(List<DetailImage> images, int position) {
        // An out-of-range position gives false rather than an exception.
        return images != null && position >= 0 && position < images.size() && canView(images.get(position));
    }

    /**
     * The pictures that can be opened large, in their order.
     */
    public static ArrayList<DetailImage> getBigDetailImage(List<DetailImage> images) {
        ArrayList<DetailImage> result = new ArrayList<>();
        if (images != null) {
            for (DetailImage image : images) {
                if (canView(image)) {
                    result.add(image);
                }
            }
        }
        return result;
    }

    /**
     * Where the picture at position (of all pictures) is among getBigDetailImage's; -1 when it
     * can't be opened.
     */
    public static int getBigDetailImagePosition(List<DetailImage> images, int position) {
        // Example: images [a, b without address, c], position 2 gives 1, because only a comes
        // before c among the viewable ones.
        if (!canViewImage(images, position)) {
            return -1;
        }
        int index = 0;
        for (int i = 0; i < position; i++) {
            if (canView(images.get(i))) {
                index++;
            }
        }
        return index;
    }

    /**
     * The articles of the list from row first on, up to count of them, each as "id_type".
     */
    public static List<String> formatArticleIds(ArrayList<NewsGroup> groups, int first, int count) {
        List<String> ids = new ArrayList<>();
        if (groups == null) {
            return ids;
        }
        // count limits ids, not rows. A negative first starts at 0, and a count of 0 or less gives
        // an empty list.
        for (int i = Math.max(first, 0); i < groups.size() && ids.size() < count; i++) {
            NewsGroup group = groups.get(i);
            if (group == null || group.getGroup_data() == null) {
                continue;
            }
            for (GroupData data : group.getGroup_data()) {
                // A row's items can be cut off partway once count is reached.
                if (ids.size() >= count) {
                    break;
                }
                // Items without an id are skipped and don't count. A null type gives "id_null".
                if (data != null && CheckUtils.isNoEmptyStr(data.getId())) {
                    ids.add(data.getId() + "_" + data.getType());
                }
            }
        }
        return ids;
    }
}
