package com.lanterex.entry;

import java.io.Serializable;

/**
 * The answer of the institution-about request.
 */
public class InstitutionAbout implements Serializable {
    private static final long serialVersionUID = 1L;

    private Institution2 data;

    /**
     * May be null: no setter, only deserialization fills it.
     */
    public Institution2 getData() {
        return data;
    }
}
