package com.pelnelix.ventures.usercenter.utils;

/**
 * What the server's config allows the member, as the user centre last read it.
 */
public class CheckRightUtil {
    /**
     * Created on first use and kept in memory only, so both flags start false in every process.
     */
    private static CheckRightUtil instance;

    /**
     * The member may not edit the personal data.
     */
    public boolean canteditInformation = false;
    /**
     * The personal data shows the channel the member came through.
     */
    public boolean showChannel = false;

    public static CheckRightUtil getInstance() {
        if (instance == null) {
            instance = new CheckRightUtil();
        }
        return instance;
    }
}
