/*
 * Builds one row per car from a list that the adapter shares with its caller, using a recycled
 * ViewHolder. Each row shows the plate, the make with the model in brackets, and a circular car
 * image loaded through Ion. The image callback checks the ImageView tag so that a recycled row
 * only ever shows its current car's picture.
 */
package com.driver.sidemenus.profile.car.adapters;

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

public class CarListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater layoutInflater;
    List<DriversVehicleResponse.CarData> list;

    public CarListAdapter(Context context, List<DriversVehicleResponse.CarData> list) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.list = list;

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows its empty view rather than failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no null check; getView only asks for positions below getCount(), so a null list
        // never reaches here.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // The row is inflated without a parent, so the root layout params of the row XML are
            // not applied.
            convertView = layoutInflater.inflate(R.layout.item_adapter_car_list, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.setData(position);
        return convertView;

    }

    class ViewHolder {

        TextView tv_cabplatenumber, tv_cabmake;
        ImageView iv_cab, iv_nextarrow;

        public ViewHolder(View v) {
            tv_cabplatenumber = v.findViewById(R.id.tv_cabplatenumber);
            tv_cabmake = v.findViewById(R.id.tv_cabmake);
            iv_cab = v.findViewById(R.id.iv_cab);
            iv_nextarrow = v.findViewById(R.id.iv_nextarrow);
        }

        public void setData(int position) {
            final DriversVehicleResponse.CarData carData = (DriversVehicleResponse.CarData) getItem(position);
            tv_cabplatenumber.setText(carData.getLicense_plate_no());
            tv_cabmake.setText(carData.getMakename() + " (" + carData.getModel_name() + ")");
            // Cars whose image string fails Utils.checkValidString load ApiUrls.NO_IMAGE instead
            // of their own picture.
            String car_image_url = ApiUrls.NO_IMAGE;
            if (Utils.checkValidString(carData.getTaxi_image())) {
                car_image_url = carData.getTaxi_image();
            }

            // A recycled row goes back to the icon, and the tag holds the car it now shows, so a
            // late load of the car it showed before changes nothing.
            iv_cab.setImageResource(R.mipmap.roooz_icon_circle);
            iv_cab.setTag(carData);
            Ion.with(context)
                    .load(car_image_url)
                    .asBitmap()
                    .setCallback(new FutureCallback<Bitmap>() {
                        @Override
                        public void onCompleted(Exception e, Bitmap result) {
                            // This compares object identity. If the row has been rebound to
                            // another car since this load started, the result is thrown away.
                            if (iv_cab.getTag() != carData) {
                                return;
                            }
                            if (result != null) {
                                // The bitmap is cropped to a circle whose size is the
                                // profile_pic_size dimension in pixels, matching the round
                                // placeholder icon.
                                int pic_width_height = context.getResources().getDimensionPixelSize(R.dimen.profile_pic_size);
                                Bitmap circleimg = Utils.getCircleimg(result, pic_width_height);
                                iv_cab.setImageBitmap(circleimg);
                            } else
                                iv_cab.setImageResource(R.mipmap.roooz_icon_circle);
                        }
                    });
        }

    }

}
