package com.lanterex.entry;

import java.io.Serializable;

/**
 * A version of the app the server offers.
 */
public class Version implements Serializable {
    /**
     * Fixed at 1 so saved versions still read after compatible changes.
     */
    private static final long serialVersionUID = 1L;
}
