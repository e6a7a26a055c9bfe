package com.lanterex.entry;

import java.io.Serializable;

/**
 * The ask-politics forum the app keeps in SystemManager.
 */
public class AskGovernment implements Serializable {
    /**
     * Kept at 1 so objects serialized earlier still read back.
     */
    private static final long serialVersionUID = 1L;
}
