package com.lanterex.action.file;

import com.lanterex.entry.NewsGroup;

import java.util.ArrayList;
import java.util.Map;

/**
 * Caches the news groups of a web answer ("data") for key in path_dir: with isMore true they are
 * added after the groups cached already, else they replace them.
 */
public class SaveNewsGroupResultByFile extends FileAction {

    @Override
    @SuppressWarnings("unchecked")
    protected boolean run(Map<String, Object> params, Map<String, Object> result) {
        ArrayList<NewsGroup> groups = new ArrayList<NewsGroup>();
        // Without isMore the cache isn't read, so the new groups replace it.
        if (Boolean.TRUE.equals(params.get("isMore"))) {
            Object cached = read(params);
            if (cached instanceof ArrayList) {
                groups.addAll((ArrayList<NewsGroup>) cached);
            }
        }
        // A null data still writes: with isMore the cache is rewritten as it was, otherwise an
        // empty list replaces it.
        ArrayList<NewsGroup> data = (ArrayList<NewsGroup>) params.get("data");
        if (data != null) {
            groups.addAll(data);
        }
        return write(params, groups);
    }
}
