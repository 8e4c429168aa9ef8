package com.driver.model;

/**
 * One help page: {"error":false,"message":"...","data":{"description":"<p>HTML</p>"}}.
 */
public class HelpDetailResponseModal extends BaseApiModal {

    HelpDetail data;

    public HelpDetail getData() {
        return data;
    }

    public static class HelpDetail {
        String description;

        public String getDescription() {
            return description;
        }
    }
}
