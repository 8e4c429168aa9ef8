package com.driver.model;

import java.util.List;

/**
 * Recent pickups near the driver: {"error":false,"message":"...","data":[{"latitude":"-33.86",
 * "longitude":"151.20"}]}. The coordinates are numeric strings.
 */
public class RecentHotsPotModel extends BaseApiModal {

    List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        String latitude;
        String longitude;

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }
}
