package com.lanterex.action.file;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Caches the issue dates ("paper_history_web", a list of PaperHistory, as GetPaperHistoryByWeb
 * answers them) for key in path_dir.
 */
public class SavePaperHistoryByFile extends FileAction {

    @Override
    protected boolean run(Map<String, Object> params, Map<String, Object> result) {
        Object dates = params.get("paper_history_web");
        // Copied into an ArrayList, the only type GetPaperHistoryByFile accepts; a value that is
        // not a List throws and reports NO_DATA.
        return dates != null && write(params, new ArrayList<Object>((List<?>) dates));
    }
}
