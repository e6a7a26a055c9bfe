package com.pelnelix.ventures.usercenter.server.bean;

/**
 * The user centre's page config: data.value is a JSON string with the list of its blocks
 * ({@link NewFunctionBean}).
 */
public class MemberPageOneBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * This is JSON text, not an object; parse it once more to get the blocks.
         */
        private String value;

        public String getValue() {
            return value;
        }
    }
}
