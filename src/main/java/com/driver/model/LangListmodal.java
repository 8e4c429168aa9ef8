package com.driver.model;

import java.util.ArrayList;

/**
 * The languages: {"error":false,"data":[{"id":"1"}]}, cached in the pref "languages".
 */
public class LangListmodal extends BaseApiModal {

    ArrayList<Langmodal> data;

    public ArrayList<Langmodal> getData() {
        return data;
    }

    public static class Langmodal {
        String id;

        public String getId() {
            return id;
        }
    }
}
