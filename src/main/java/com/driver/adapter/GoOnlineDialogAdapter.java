/*
 * Lists a driver's vehicles for selection and tracks one selected car, which defaults to the first
 * item. Each row shows the plate number, the make with the model in parentheses, a selected marker
 * matched by id, and an image loaded asynchronously by Ion. The image is cropped to a circle by
 * Utils.getCircleimg, or a fallback icon is shown. Rows are recycled through a ViewHolder stored
 * as the view's tag.
 */
package com.driver.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.driver.Rest.ApiUrls;
import com.driver.R;
import com.driver.model.DriversVehicleResponse;
import com.driver.utilities.Utils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.List;

public class GoOnlineDialogAdapter extends BaseAdapter {
    /**
     * Null when the list is null or empty. setSelectedCar does not notify the adapter, so rows
     * show the new marker only once they are redrawn.
     */
    DriversVehicleResponse.CarData selectedCar = null;
    LayoutInflater layoutInflater;
    List<DriversVehicleResponse.CarData> list;
    Context context;

    public GoOnlineDialogAdapter(Context context, List<DriversVehicleResponse.CarData> list) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.list = list;
        if (this.list != null && this.list.size() > 0) {
            setSelectedCar(this.list.get(0));
        }
    }

    public DriversVehicleResponse.CarData getSelectedCar() {
        return selectedCar;
    }

    public void setSelectedCar(DriversVehicleResponse.CarData selectedCar) {
        this.selectedCar = selectedCar;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem is never called on it through the list view.
        return (list == null) ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated without a parent, so layout parameters from the list are not applied to the
            // row root.
            convertView = layoutInflater.inflate(R.layout.item_adapter_goonline_dialog, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.setData(position);
        return convertView;
    }

    class ViewHolder {
        TextView tv_cabplatenumber, tv_cabmake;
        ImageView iv_cab, rb_selected;

        public ViewHolder(View view) {
            tv_cabplatenumber = view.findViewById(R.id.tv_cabplatenumber);
            tv_cabmake = view.findViewById(R.id.tv_cabmake);
            iv_cab = view.findViewById(R.id.iv_cab);
            rb_selected = view.findViewById(R.id.rb_selected);
        }

        public void setData(int position) {
            DriversVehicleResponse.CarData carData = (DriversVehicleResponse.CarData) getItem(position);
            tv_cabplatenumber.setText(carData.getLicense_plate_no());
            tv_cabmake.setText(carData.getMakename() + " (" + carData.getModel_name() + ")");
            // ApiUrls.NO_IMAGE is loaded whenever the car's taxi_image is blank or null.
            String car_image_url = ApiUrls.NO_IMAGE;
            if (Utils.checkValidString(carData.getTaxi_image())) {
                car_image_url = carData.getTaxi_image();
            }

            // Matches by id with equals, so a different object for the same car still shows as
            // selected; with no selection every row is unselected.
            if (selectedCar != null && selectedCar.getId().equals(carData.getId())) {
                rb_selected.setSelected(true);
            } else {
                rb_selected.setSelected(false);
            }

            Ion.with(context)
                    .load(car_image_url).asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception ex, Bitmap result) {
                            // A null bitmap, for example on a failed load, shows the fallback
                            // icon; otherwise the image is cropped to a circle of profile_pic_size
                            // pixels.
                            if (result != null) {
                                int size = context.getResources().getDimensionPixelSize(R.dimen.profile_pic_size);
                                Bitmap circleimg = Utils.getCircleimg(result, size);
                                iv_cab.setImageBitmap(circleimg);
                            } else {
                                iv_cab.setImageResource(R.mipmap.roooz_icon_circle);
                            }
                        }
                    });
        }
    }
}
