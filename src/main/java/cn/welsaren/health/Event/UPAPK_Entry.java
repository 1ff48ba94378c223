/*
 * Holds the update check's answer as read from its JSON, with only getters; fields the answer
 * leaves out keep their defaults (0 or null).
 */
package cn.welsaren.health.Event;

/**
 * The update check's answer: code 100 is an answer; data says whether and how to update.
 */
public class UPAPK_Entry {

    private int code;
    private String msg;
    /**
     * Null when the answer has no data object, so callers must check it before reading the update
     * fields.
     */
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private int update_flag;
        private String version;
        private String update_tips;
        private int forceupdate;
        private String update_url;

        public int getUpdate_flag() {
            return update_flag;
        }

        public String getVersion() {
            return version;
        }

        public String getUpdate_tips() {
            return update_tips;
        }

        public int getForceupdate() {
            return forceupdate;
        }

        public String getUpdate_url() {
            return update_url;
        }
    }
}
