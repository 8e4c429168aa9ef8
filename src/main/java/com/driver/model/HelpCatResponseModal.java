/*
 * Holds the help categories read from a JSON reply: data lists each category, and each category's
 * help list gives the titles shown on its page, whose titleid picks the detail page to open.
 * Fields have no setters, so they are filled reflectively, as HelpPage does with Gson.
 */
package com.driver.model;

import java.util.List;

/**
 * The help categories with their titles: {"error":false,"data":[{"id":"2","title":"Help",
 * "help":[{"titleid":"5","titlename":"How do I ...?"}]}]}, cached in the pref "help_cat".
 */
public class HelpCatResponseModal extends BaseApiModal {

    List<HelpCat> data;

    public List<HelpCat> getData() {
        return data;
    }

    public static class HelpCat {
        String id;
        String title;
        List<HelpCatTitle> help;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Null when the reply has no help key, so callers check for null and empty first.
         */
        public List<HelpCatTitle> getHelp() {
            return help;
        }
    }

    public static class HelpCatTitle {
        String titleid;
        String titlename;

        public String getTitleid() {
            return titleid;
        }

        public String getTitlename() {
            return titlename;
        }
    }
}
