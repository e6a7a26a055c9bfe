package com.lanterex.redpacket;

/**
 * A red packet a list answer offers: its campaign (envid), the chance of getting one
 * (probability) and how many there are (limitnum).
 */
public class RedPacket {

    /**
     * Only setters are shown; the values are kept as given, with no range checked.
     */
    private String envid;
    private int probability;
    private int limitnum;

    public void setEnvid(String envid) {
        this.envid = envid;
    }

    public void setProbability(int probability) {
        this.probability = probability;
    }

    public void setLimitnum(int limitnum) {
        this.limitnum = limitnum;
    }
}
