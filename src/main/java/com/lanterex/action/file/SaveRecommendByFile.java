package com.lanterex.action.file;

import java.util.Map;

/**
 * Caches the recommendations ("save_recommend_by_file", a Recommend) for key in path_dir.
 */
public class SaveRecommendByFile extends FileAction {

    @Override
    protected boolean run(Map<String, Object> params, Map<String, Object> result) {
        // A missing Recommend writes nothing and reports NO_DATA.
        return write(params, params.get("save_recommend_by_file"));
    }
}
