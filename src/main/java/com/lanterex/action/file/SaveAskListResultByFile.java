package com.lanterex.action.file;

import com.lanterex.entry.AskListData;

import java.util.Map;

/**
 * Caches the ask list of a web answer ("data") for key in path_dir: with isMore true its questions
 * are added after the ones cached already, else it replaces them.
 */
public class SaveAskListResultByFile extends FileAction {

    @Override
    protected boolean run(Map<String, Object> params, Map<String, Object> result) {
        AskListData data = (AskListData) params.get("data");
        // No data writes nothing and fails with NO_DATA.
        if (data == null) {
            return false;
        }
        Object cached = read(params);
        // Appending needs both question lists; otherwise, even with isMore, the new data replaces
        // the cache.
        if (Boolean.TRUE.equals(params.get("isMore")) && cached instanceof AskListData
                && ((AskListData) cached).getQuestions() != null && data.getQuestions() != null) {
            ((AskListData) cached).getQuestions().addAll(data.getQuestions());
            // The cached object, grown in place, is written back with its other fields.
            return write(params, cached);
        }
        return write(params, data);
    }
}
