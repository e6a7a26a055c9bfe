package com.lanterex.action.file;

import java.util.ArrayList;
import java.util.Map;

/**
 * The issue dates cached for key in path_dir.
 * Out: "paper_history_file" ArrayList&lt;PaperHistory&gt;. Fails (1) when nothing is cached.
 */
public class GetPaperHistoryByFile extends FileAction {

    @Override
    protected boolean run(Map<String, Object> params, Map<String, Object> result) {
        Object dates = read(params);
        // Only the list type is checked, not its elements; null fails with NO_DATA.
        if (!(dates instanceof ArrayList)) {
            return false;
        }
        result.put("paper_history_file", dates);
        return true;
    }
}
