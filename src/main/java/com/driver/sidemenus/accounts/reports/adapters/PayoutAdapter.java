/*
 * Binds a list of payout summary entries to list rows, one row per entry. getView inflates a row
 * only when no recycled view is passed, keeps a ViewHolder in the row's tag, and then setData
 * fills every text field from the entry at that position. Because each field is set on both the
 * valid and the empty branch, a recycled row never keeps text from the entry it showed before.
 * Money fields carry the currency symbol prefix, and any field whose source string fails
 * Utils.checkValidString is blanked.
 */
package com.driver.sidemenus.accounts.reports.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.driver.R;
import com.driver.model.PayoutModalResponse;
import com.driver.utilities.Utils;

import java.util.ArrayList;

/**
 * Adapter for payout summary rows: each row shows one SummaryDetail from summaryDetails.
 */
public class PayoutAdapter extends BaseAdapter {

    Context _context;
    /**
     * Kept by reference, so changes the caller makes to this list appear after
     * notifyDataSetChanged without building a new adapter.
     */
    ArrayList<PayoutModalResponse.Data.SummaryDetail> summaryDetails;
    LayoutInflater inflater;

    public PayoutAdapter(Context _context, ArrayList<PayoutModalResponse.Data.SummaryDetail> summaryDetails) {
        this._context = _context;
        this.summaryDetails = summaryDetails;
        inflater = LayoutInflater.from(_context);
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows, so the list view draws nothing instead of failing
        // on size().
        return summaryDetails == null ? 0 : summaryDetails.size();
    }

    @Override
    public Object getItem(int position) {
        return summaryDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only a fresh row is inflated; a recycled convertView already carries its holder in its
        // tag, set just below.
        if (convertView == null) {
            ViewHolder viewholder = new ViewHolder();
            convertView = viewholder.getView();
            convertView.setTag(viewholder);
        }
        // This cast holds for both branches because every row this adapter creates gets its
        // ViewHolder stored as the tag.
        ViewHolder viewholder = (ViewHolder) convertView.getTag();
        viewholder.setData(position);

        return convertView;
    }

    class ViewHolder {
        TextView tv_date, tv_totalbooking, tv_totaldistance, tv_drivercommision, tv_payout, tv_incentiveamount,
                tv_tdsamount,tv_bill,tv_tds;
        public View getView() {
            // With a null root, layout attributes on the row's root element get no parent to apply
            // to until the list view adds the row.
            View v = inflater.inflate(R.layout.item_adapter_payout_new, null);
            tv_tds= v.findViewById(R.id.tv_tds);
            tv_tdsamount= v.findViewById(R.id.tv_tdsamount);
            tv_incentiveamount= v.findViewById(R.id.tv_incentiveamount);
            tv_date= v.findViewById(R.id.tv_date);
            tv_totalbooking= v.findViewById(R.id.tv_totalbooking);
            tv_totaldistance= v.findViewById(R.id.tv_totaldistance);
            tv_bill= v.findViewById(R.id.tv_bill);
            tv_drivercommision= v.findViewById(R.id.tv_drivercommision);
            tv_payout= v.findViewById(R.id.tv_payout);
            return v;
        }

        public void setData(int pos) {
            // The entry is read by position on each bind, so the row always reflects the list's
            // current content.
            PayoutModalResponse.Data.SummaryDetail summaryDetail = summaryDetails.get(pos);
            // Symbol followed by a space, so an amount "120.50" is shown as the symbol, a space,
            // then 120.50.
            String currentcy_symbol = _context.getResources().getString(R.string.text_currency_symbol) + " ";
            // Unit text with a leading space, appended after the distance value, e.g. "12.4" plus
            // the space and unit.
            String text_km = " "+ _context.getResources().getString(R.string.text_km);

            if (Utils.checkValidString(summaryDetail.getPayout_timestamp())) {
                tv_date.setText(Utils.getDateString_YYYY_MM_DD(summaryDetail.getPayout_timestamp()));
            } else {
                tv_date.setText("");
            }

            if (Utils.checkValidString(summaryDetail.getTotal_bookings())) {
                tv_totalbooking.setText(summaryDetail.getTotal_bookings());
            } else {
                tv_totalbooking.setText("");
            }

            if (Utils.checkValidString(summaryDetail.getTotal_distance())) {
                tv_totaldistance.setText(summaryDetail.getTotal_distance()+text_km);
            } else {
                tv_totaldistance.setText("");
            }

            if (Utils.checkValidString(summaryDetail.getTotal_amount())) {
                tv_bill.setText(currentcy_symbol+summaryDetail.getTotal_amount());
            } else {
                tv_bill.setText("");
            }

            // The admin's final commission fills tv_drivercommision, while the driver's final
            // commission fills tv_payout below.
            if (Utils.checkValidString(summaryDetail.getAdmin_final_commission())) {
                tv_drivercommision.setText(currentcy_symbol+summaryDetail.getAdmin_final_commission());
            } else {
                tv_drivercommision.setText("");
            }

            if (Utils.checkValidString(summaryDetail.getDriver_final_commission())) {
                tv_payout.setText(currentcy_symbol + summaryDetail.getDriver_final_commission());
            } else {
                tv_payout.setText("");
            }
            if (Utils.checkValidString(summaryDetail.getPayout_incentive_amount())) {
                tv_incentiveamount.setText(currentcy_symbol + summaryDetail.getPayout_incentive_amount());
            } else {
                tv_incentiveamount.setText("");
            }
            // The percentage is shown in the label only when a TDS amount is present; with global
            // value "2" the label becomes the tds text followed by " (2%)", otherwise the label
            // has no percentage.
            if (Utils.checkValidString(summaryDetail.getTds_amount())) {
                tv_tds.setText(_context.getString(R.string.text_tds) + " (" + summaryDetail.getGlobal_tds_value() + "%)");
                tv_tdsamount.setText(currentcy_symbol + summaryDetail.getTds_amount());
            } else {
                tv_tds.setText(_context.getString(R.string.text_tds));
                tv_tdsamount.setText("");
            }

        }
    }


}
