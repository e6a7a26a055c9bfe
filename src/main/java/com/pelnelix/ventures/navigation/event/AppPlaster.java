package com.pelnelix.ventures.navigation.event;

/**
 * The grey-screen ("plaster") switch as JSON.
 */
public class AppPlaster {
    /**
     * Raw JSON text; whoever receives the event parses it.
     */
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
