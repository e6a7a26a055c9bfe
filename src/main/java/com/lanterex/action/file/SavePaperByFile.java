package com.lanterex.action.file;

import java.util.Map;

/**
 * Caches the pages of an issue ("paper_by_web", an ArrayList&lt;Paper&gt;) for key in path_dir.
 */
public class SavePaperByFile extends FileAction {

    @Override
    protected boolean run(Map<String, Object> params, Map<String, Object> result) {
        // A missing paper_by_web writes nothing and reports NO_DATA.
        return write(params, params.get("paper_by_web"));
    }
}
