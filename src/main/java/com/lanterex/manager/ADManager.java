package com.lanterex.manager;

/**
 * State of the adverts' statistics.
 */
public class ADManager {

    /**
     * Whether the adverts of the first channel are counted yet: set on the first exit, after
     * which each exit records the advert view count.
     */
    public static boolean IsStatisticFirstChannel = false;
}
