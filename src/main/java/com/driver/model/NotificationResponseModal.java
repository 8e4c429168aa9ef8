/*
 * Holds the notification list from a JSON reply, with each entry's title, text and creation time
 * as strings filled reflectively from the JSON.
 */
package com.driver.model;

import java.util.List;

/**
 * The driver's notifications: {"error":false,"message":"...","data":[{"title":"...",
 * "notification":"...","created":"1700000000"}]}. created is in epoch seconds.
 */
public class NotificationResponseModal extends BaseApiModal {

    List<NotificationData> data;

    public List<NotificationData> getData() {
        return data;
    }

    public static class NotificationData {
        String title;
        String notification;
        /**
         * Epoch seconds as a string: a caller parses it and multiplies by 1000 for a
         * java.util.Date, so "1700000000" becomes 1700000000000 ms.
         */
        String created;

        public String getTitle() {
            return title;
        }

        public String getNotification() {
            return notification;
        }

        public String getCreated() {
            return created;
        }
    }
}
