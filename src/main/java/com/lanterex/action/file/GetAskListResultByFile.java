package com.lanterex.action.file;

import com.lanterex.entry.AskListData;

import java.util.Map;

/**
 * The ask list cached for key in path_dir.
 * Out: "data" AskListData, "key". Fails (1) when nothing is cached.
 */
public class GetAskListResultByFile extends FileAction {

    @Override
    protected boolean run(Map<String, Object> params, Map<String, Object> result) {
        Object data = read(params);
        // instanceof also rejects null, so a missing or unreadable file fails with NO_DATA.
        if (!(data instanceof AskListData)) {
            return false;
        }
        result.put("data", data);
        result.put("key", params.get("key"));
        return true;
    }
}
