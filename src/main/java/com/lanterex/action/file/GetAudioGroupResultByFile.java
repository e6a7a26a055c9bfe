package com.lanterex.action.file;

import com.lanterex.entry.TopicObject;

import java.util.Map;

/**
 * The audio groups cached for key in path_dir.
 * Out: "data" TopicObject, "key". Fails (1) when nothing is cached.
 */
public class GetAudioGroupResultByFile extends FileAction {

    @Override
    protected boolean run(Map<String, Object> params, Map<String, Object> result) {
        Object data = read(params);
        // instanceof also rejects null, so a missing or unreadable file fails with NO_DATA.
        if (!(data instanceof TopicObject)) {
            return false;
        }
        result.put("data", data);
        result.put("key", params.get("key"));
        return true;
    }
}
