package com.lanterex.action.file;

import java.util.ArrayList;
import java.util.Map;

/**
 * The news groups cached for key in path_dir.
 * Out: "data" ArrayList&lt;NewsGroup&gt;, "key". Fails (1) when nothing is cached.
 */
public class GetNewsGroupResultByFile extends FileAction {

    @Override
    protected boolean run(Map<String, Object> params, Map<String, Object> result) {
        Object data = read(params);
        // Only the list type is checked, not its elements; null fails with NO_DATA.
        if (!(data instanceof ArrayList)) {
            return false;
        }
        result.put("data", data);
        result.put("key", params.get("key"));
        return true;
    }
}
