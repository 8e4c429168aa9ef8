/*
 * Binds one day's booking details to list rows showing the pickup and drop addresses, the total
 * price with the currency symbol, a status and the booking id. Rows are recycled through a
 * ViewHolder kept in each row's tag, and setData rewrites every field for the entry at the given
 * position. Status codes equal to the completed or rider-cancelled code strings are shown as their
 * display text; any other code is shown as received.
 */
package com.driver.sidemenus.accounts.reports.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torveNex.CustomTextview;
import com.driver.R;
import com.driver.model.DayPayoutModalResponse;

import java.util.ArrayList;

public class ReportsAdapter extends BaseAdapter {

    Context _context;
    ArrayList<DayPayoutModalResponse.Data.BookingDetails> bookingDetails;
    LayoutInflater inflater;

    public ReportsAdapter(Context _context, ArrayList<DayPayoutModalResponse.Data.BookingDetails> bookingDetails) {
        this._context = _context;
        this.bookingDetails = bookingDetails;
        inflater = LayoutInflater.from(_context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so nothing is drawn.
        return bookingDetails == null ? 0 : bookingDetails.size();
    }

    @Override
    public Object getItem(int position) {
        return bookingDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            ViewHolder viewholder = new ViewHolder();
            convertView = viewholder.getView();
            convertView.setTag(viewholder);
        }
        // Fresh and recycled rows both carry their holder in the tag, so this lookup serves both
        // paths.
        ViewHolder viewholder = (ViewHolder) convertView.getTag();
        viewholder.setData(position);

        return convertView;
    }

    class ViewHolder {
        CustomTextview tv_pick, tv_amount, tv_dropaddrss, tv_status, tv_id;

        public View getView() {
            View v = inflater.inflate(R.layout.item_adapter_reports, null);
            tv_pick = v.findViewById(R.id.txt_address);
            tv_amount = v.findViewById(R.id.tv_amount);
            tv_dropaddrss = v.findViewById(R.id.txt_address_drop);
            tv_status = v.findViewById(R.id.tv_status);
            tv_id = v.findViewById(R.id.tv_id);
            return v;
        }

        public void setData(int pos) {
            // The symbol is read from resources on each bind and joined with a space before the
            // price.
            String symbol = _context.getResources().getString(R.string.text_currency_symbol) + " ";
            DayPayoutModalResponse.Data.BookingDetails bookingDetail = bookingDetails.get(pos);
            tv_pick.setText(bookingDetail.getPickupaddress());
            // The price string is appended unformatted after the symbol and space.
            tv_amount.setText(symbol+bookingDetail.getTotal_price());
            tv_dropaddrss.setText(bookingDetail.getDropaddress());
            // Status is matched against code strings held in resources, so changing those resource
            // values changes which bookings receive translated labels.
            if (bookingDetail.getBooking_status().equals(_context.getString(R.string.code_trip_status_completed))) {
                tv_status.setText(R.string.text_ride_status_completed);
            } else if (bookingDetail.getBooking_status().equals(_context.getString(R.string.code_trip_status_rider_cancelled))) {
                tv_status.setText(R.string.text_ride_status_cancelled);
            } else {
                // Unrecognised codes fall through and are shown as the raw status text.
                tv_status.setText(bookingDetail.getBooking_status());
            }
            tv_id.setText(bookingDetail.getId());

        }
    }

}
