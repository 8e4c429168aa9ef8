/*
 * Holds the incentive list from a JSON reply. Each entry's title, message and date range are plain
 * strings read through getters, with no setters, so they are filled reflectively from the JSON.
 */
package com.driver.model;

import java.util.List;

/**
 * The incentives offered to the driver: {"error":false,"message":"...","data":[{"title":"...",
 * "message":"...","from_date":"...","to_date":"..."}]}. The dates are shown as sent.
 */
public class IncentiveNotificationResponseModal extends BaseApiModal {

    List<NotificationData> data;

    public List<NotificationData> getData() {
        return data;
    }

    public static class NotificationData {
        String title;
        String message;
        /**
         * Kept as a raw string and not parsed here, so its format is whatever the server sends.
         */
        String from_date;
        String to_date;

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getFrom_date() {
            return from_date;
        }

        public String getTo_date() {
            return to_date;
        }
    }
}
