/*
 * Holds a promotion list from a JSON reply. Each entry carries its text, its creation time and two
 * image URLs, all kept as strings and filled reflectively from the JSON.
 */
package com.driver.model;

import java.util.List;

/**
 * Promotions (the service's own and other ones share this shape): {"error":false,"message":"...",
 * "data":[{"title":"...","description":"...","created":"1700000000","image":"<url>",
 * "large_image":"<url>"}]}. created is in epoch seconds.
 */
public class RooozPrmotionResponseModal extends BaseApiModal {

    List<PromotionData> data;

    public List<PromotionData> getData() {
        return data;
    }

    public static class PromotionData {
        String title;
        String description;
        /**
         * Epoch seconds as a string, not parsed here.
         */
        String created;
        /**
         * URL of the smaller image; large_image holds the bigger one.
         */
        String image;
        String large_image;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getCreated() {
            return created;
        }

        public String getImage() {
            return image;
        }

        public String getLarge_image() {
            return large_image;
        }
    }
}
