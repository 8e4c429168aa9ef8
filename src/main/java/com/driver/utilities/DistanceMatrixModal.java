package com.driver.utilities;

import java.util.List;

/**
 * A reply of Google's Distance Matrix API, read with Gson:
 * {"status", "origin_addresses", "destination_addresses",
 *  "rows": [{"elements": [{"status", "distance": {"text", "value"}, "duration": {"text", "value"}}]}]}.
 * The whole model also goes, as Gson JSON, to the rider in the Pusher events client-driverarrive
 * and client-driverdrop ("timemodel"), so it keeps the reply's fields.
 */
public class DistanceMatrixModal {

    private String status;
    private List<String> origin_addresses;
    private List<String> destination_addresses;
    private List<RowsBean> rows;

    /** The request as a whole succeeded. */
    public boolean isSuccess() {
        return "OK".equals(status);
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    /** One origin: an element per destination. */
    public static class RowsBean {

        private List<ElementsBean> elements;

        public List<ElementsBean> getElements() {
            return elements;
        }

        public static class ElementsBean {

            private String status;
            private DistanceBean distance;
            private DurationBean duration;

            /** A route was found for this origin and destination. */
            public boolean isSuccess() {
                return "OK".equals(status);
            }

            public DurationBean getDuration() {
                return duration;
            }

            /** Metres (value) and its text. */
            public static class DistanceBean {
                private String text;
                private long value;
            }

            /** Seconds (value) and its text. */
            public static class DurationBean {
                private String text;
                private long value;
            }
        }
    }
}
