package com.lanterex.action.file;

import com.lanterex.entry.Recommend;

import java.util.Map;

/**
 * The recommendations cached for key in path_dir.
 * Out: "get_recommend_by_file" Recommend. Fails (1) when nothing is cached.
 */
public class GetRecommendByFile extends FileAction {

    @Override
    protected boolean run(Map<String, Object> params, Map<String, Object> result) {
        Object recommend = read(params);
        // instanceof also rejects null, so a missing or unreadable file fails with NO_DATA.
        if (!(recommend instanceof Recommend)) {
            return false;
        }
        result.put("get_recommend_by_file", recommend);
        return true;
    }
}
