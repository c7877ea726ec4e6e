/*
 * Holds the notice list that NetWork.sendnotice parses from the server's JSON, where the list sits
 * under key c. Each Notice carries an id, a type, an activitytype, a photo url, a title, a url and
 * boxdata.
 */
package com.valnonor.sdk.domain;

import java.util.List;

public class NoticeJumpResult {
    private List<Notice> c;

    public List<Notice> getC() {
        return c;
    }

    public static class Notice {
        /**
         * There are no setters or constructor, so Gson fills these fields by name, and a key
         * missing from the JSON leaves 0 or null.
         */
        private int id;
        private int type;
        private int activitytype;
        private String img;
        private String title;
        private String url;
        private String boxdata;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public int getActivitytype() {
            return activitytype;
        }

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getBoxdata() {
            return boxdata;
        }
    }
}
