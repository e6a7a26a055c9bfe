package com.lanterex.action.file;

import java.util.ArrayList;
import java.util.Map;

/**
 * The pages of an issue cached for key in path_dir.
 * Out: "paper_by_file" ArrayList&lt;Paper&gt;, "date". Fails (1) when nothing is cached.
 */
public class GetPaperByFile extends FileAction {

    @Override
    protected boolean run(Map<String, Object> params, Map<String, Object> result) {
        Object pages = read(params);
        if (!(pages instanceof ArrayList)) {
            return false;
        }
        result.put("paper_by_file", pages);
        // date is copied from the input, not from the file, and is null when the caller gave none.
        result.put("date", params.get("date"));
        return true;
    }
}
