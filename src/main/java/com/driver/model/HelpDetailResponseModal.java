/*
 * Holds one help page's reply: data carries the page title and its description as an HTML
 * fragment, and stays null when the reply has no data key.
 */
package com.driver.model;

/**
 * One help page: {"error":false,"message":"...","data":{"titlename":"...","description":"<p>HTML</p>"}}.
 */
public class HelpDetailResponseModal extends BaseApiModal {

    HelpDetail data;

    public HelpDetail getData() {
        return data;
    }

    public static class HelpDetail {
        String titlename;
        String description;

        public String getTitlename() {
            return titlename;
        }

        public String getDescription() {
            return description;
        }
    }
}
