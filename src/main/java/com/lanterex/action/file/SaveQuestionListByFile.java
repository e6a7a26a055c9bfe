package com.lanterex.action.file;

import java.util.Map;

/**
 * Caches the user's questions ("news_list_by_web", an ArrayList&lt;Question&gt;) for key in
 * path_dir.
 */
public class SaveQuestionListByFile extends FileAction {

    @Override
    protected boolean run(Map<String, Object> params, Map<String, Object> result) {
        // A missing news_list_by_web writes nothing; any other value is stored as given.
        return write(params, params.get("news_list_by_web"));
    }
}
