/*
 * Fills each row of a list with one cancelled trip's summary: pickup and drop addresses, status,
 * date, id, subtotal and total, plus optional service, cancellation and tip charges and one line
 * per tax. The list view calls getCount and getView, and getView reuses or creates a ViewHolder
 * that caches the row's child views and binds one SummaryDetail into them in setData. Rows are
 * recycled, so setData sets the visibility of every conditional block on each bind. A nested
 * helper can also open a rating screen for a trip and refresh the list once a rating comes back.
 */
package com.driver.sidemenus.accounts.trips.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torveNex.CustomTextview;
import com.driver.R;
import com.driver.activities.ActLandingScreen;
import com.driver.fragments.Rating_frag;
import com.driver.model.SummaryModel;
import com.driver.utilities.Utils;

import java.util.ArrayList;

public class TripCancelledAdapter extends BaseAdapter {

    Context _context;
    /**
     * The list is held by reference, so changes the caller makes to it show up after
     * notifyDataSetChanged; getCount treats null as empty, while getItem and setData index it
     * directly.
     */
    ArrayList<SummaryModel.SummaryDetail> summaryDetails;
    LayoutInflater inflater;

    public TripCancelledAdapter(Context context, ArrayList<SummaryModel.SummaryDetail> summaryDetails) {
        this._context = context;
        this.summaryDetails = summaryDetails;
        // Built once from the context and shared by every ViewHolder, both for whole rows and for
        // the per-tax lines added in setData.
        this.inflater = LayoutInflater.from(context);


    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the list view never calls getView or getItem for it.
        return summaryDetails == null ? 0 : summaryDetails.size();
    }

    @Override
    public Object getItem(int position) {
        return summaryDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the trip itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A row is inflated only when the list view has no recycled view to offer; its holder is
        // stored as the tag so later binds skip every findViewById lookup.
        if (convertView == null) {
            ViewHolder viewholder = new ViewHolder();
            convertView = viewholder.getView();
            convertView.setTag(viewholder);
        }
        // New and recycled rows both go through setData, so a recycled row is fully rebound rather
        // than keeping the previous trip's values.
        ViewHolder ui = (ViewHolder) convertView.getTag();
        ui.setData(position);
        return convertView;
    }

    class ViewHolder {

        LinearLayout ll_ratinglay, ll_tipamount_lay, ll_cancelchargeslay, ll_travektimelay, ll_distancelay, ll_discountlay,
                ll_promocodeamountlay, ll_walletpaylay, ll_free_ride_lay, ll_basefarelay, ll_meterchargelay, ll_timechargelay,
                ll_servicechargelay, ll_tollchargeslay, ll_nightchargeslay, ll_peakchargeslay, ll_taxesdetails;
        CustomTextview tv_datetime, tv_dropaddrss, tv_status, tv_id, btn_rate, tv_amount;
        RatingBar ratingBar;
        TextView tv_pick, tv_tip_amount, tv_cancellcharges, tv_promocode_amount, tv_walletpay, tv_free_ride, tv_traveltime, tv_distance, tv_peakcharges, tv_peaktitle, tv_nightcharges, tv_nighttitle, tv_tollcharges,
                tv_metercharges, tv_timecharges, tv_servicecharges, tv_pickupcharges, tv_amount_pay;

        public View getView() {
            // With a null parent the layout's root layout parameters are not applied; the list
            // view supplies its own when it attaches the row.
            View v = inflater.inflate(R.layout.item_adapter_trip_cancelled, null);
            tv_pick = v.findViewById(R.id.txt_address);
            tv_datetime = v.findViewById(R.id.tv_datetime);
            tv_amount = v.findViewById(R.id.tv_amount);
            tv_dropaddrss = v.findViewById(R.id.txt_address_drop);

            tv_status = v.findViewById(R.id.tv_status);
            tv_id = v.findViewById(R.id.tv_id);
            btn_rate = v.findViewById(R.id.btn_rate);
            ratingBar = v.findViewById(R.id.ratebar);
            ll_ratinglay = v.findViewById(R.id.ll_ratinglay);
            ll_tipamount_lay = v.findViewById(R.id.ll_tipamount_lay);
            tv_tip_amount = v.findViewById(R.id.tv_tip_amount);
            ll_cancelchargeslay = v.findViewById(R.id.ll_cancelchargeslay);
            tv_cancellcharges = v.findViewById(R.id.tv_cancellcharges);
            ll_travektimelay = v.findViewById(R.id.ll_travektimelay);
            ll_distancelay = v.findViewById(R.id.ll_distancelay);
            ll_discountlay = v.findViewById(R.id.ll_discountlay);
            ll_free_ride_lay = v.findViewById(R.id.ll_free_ride_lay);
            ll_walletpaylay = v.findViewById(R.id.ll_walletpaylay);
            ll_promocodeamountlay = v.findViewById(R.id.ll_promocodeamountlay);
            ll_basefarelay = v.findViewById(R.id.ll_basefarelay);
            ll_meterchargelay = v.findViewById(R.id.ll_meterchargelay);
            ll_timechargelay = v.findViewById(R.id.ll_timechargelay);
            ll_servicechargelay = v.findViewById(R.id.ll_servicechargelay);
            ll_tollchargeslay = v.findViewById(R.id.ll_tollchargeslay);
            ll_nightchargeslay = v.findViewById(R.id.ll_nightchargeslay);
            ll_peakchargeslay = v.findViewById(R.id.ll_peakchargeslay);
            ll_taxesdetails = v.findViewById(R.id.ll_taxesdetails);
            tv_promocode_amount = v.findViewById(R.id.tv_promocode_amount);
            tv_walletpay = v.findViewById(R.id.tv_walletpay);
            tv_free_ride = v.findViewById(R.id.tv_free_ride);
            tv_traveltime = v.findViewById(R.id.tv_traveltime);
            tv_distance = v.findViewById(R.id.tv_distance);
            tv_peakcharges = v.findViewById(R.id.tv_peakcharges);
            tv_peaktitle = v.findViewById(R.id.tv_peaktitle);
            tv_nightcharges = v.findViewById(R.id.tv_nightcharges);
            tv_nighttitle = v.findViewById(R.id.tv_nighttitle);
            tv_tollcharges = v.findViewById(R.id.tv_tollcharges);
            tv_metercharges = v.findViewById(R.id.tv_metercharges);
            tv_timecharges = v.findViewById(R.id.tv_timecharges);
            tv_servicecharges = v.findViewById(R.id.tv_servicecharges);
            tv_pickupcharges = v.findViewById(R.id.tv_pickupcharges);
            tv_amount_pay = v.findViewById(R.id.tv_amount_pay);


            return v;
        }


        public void setData(int i) {
            final SummaryModel.SummaryDetail item = summaryDetails.get(i);
            tv_pick.setText(item.getPickupaddress());
            // The symbol already ends in a space, and the charge lines below add another before
            // the amount, while the subtotal and total lines add none.
            String symbol = _context.getResources().getString(R.string.text_currency_symbol) + " ";

            tv_dropaddrss.setText(item.getDropaddress());

            tv_status.setText(item.getBooking_status());
            tv_datetime.setText(Utils.getDateTimeString(item.getBooking_date_timestamp()));
            tv_id.setText(item.getId());

            // The rating block is hidden on every bind, whatever the trip's rating state.
            ll_ratinglay.setVisibility(View.GONE);
            // Both amounts go through the shared decimal formatter, whereas the optional charges
            // below show their raw strings.
            String mSubtotal = Utils.getValidDecimalformate(item.getSubtotal());
            String mTotal = Utils.getValidDecimalformate(item.getTotal_fare());
            tv_amount.setText(symbol + mSubtotal);
            tv_amount_pay.setText(symbol + mTotal);


            // A charge line shows only when its string passes the validity check and parses to a
            // value above zero: "12.5" shows the symbol and "12.5", while "0", "-3" or "abc" hide
            // the line. Each branch sets visibility explicitly, so a recycled row never keeps a
            // line from its previous trip.
            if (Utils.checkValidString(item.getAdmin_charge())) {
                try {
                    float amount = Float.parseFloat(item.getAdmin_charge());
                    if (amount <= 0) {
                        ll_servicechargelay.setVisibility(View.GONE);
                    } else {
                        ll_servicechargelay.setVisibility(View.VISIBLE);
                        tv_servicecharges.setText(symbol + " " + item.getAdmin_charge());
                    }
                } catch (NumberFormatException e) {
                    ll_servicechargelay.setVisibility(View.GONE);
                }
            } else {
                ll_servicechargelay.setVisibility(View.GONE);
            }


            // Same rule as the service charge: a positive parsed cancellation charge shows the
            // line, and anything else hides it.
            if (Utils.checkValidString(item.getCancel_charge())) {
                try {
                    float amount = Float.parseFloat(item.getCancel_charge());
                    if (amount <= 0) {
                        ll_cancelchargeslay.setVisibility(View.GONE);
                    } else {
                        ll_cancelchargeslay.setVisibility(View.VISIBLE);
                        tv_cancellcharges.setText(symbol + " " + item.getCancel_charge());
                    }
                } catch (NumberFormatException e) {
                    ll_cancelchargeslay.setVisibility(View.GONE);
                }
            } else {
                ll_cancelchargeslay.setVisibility(View.GONE);
            }


            // Same rule again for the tip line.
            if (Utils.checkValidString(item.getTip_amount())) {
                try {
                    float amount = Float.parseFloat(item.getTip_amount());
                    if (amount <= 0) {
                        ll_tipamount_lay.setVisibility(View.GONE);
                    } else {
                        ll_tipamount_lay.setVisibility(View.VISIBLE);
                        tv_tip_amount.setText(symbol + " " + item.getTip_amount());
                    }
                } catch (NumberFormatException e) {
                    ll_tipamount_lay.setVisibility(View.GONE);
                }
            } else {
                ll_tipamount_lay.setVisibility(View.GONE);
            }


            // Tax lines are added dynamically, so they are cleared first; without this a recycled
            // row would keep the previous trip's taxes and add the new ones below them.
            ll_taxesdetails.removeAllViews();
            if (item.getTaxes() != null && item.getTaxes().size() > 0) {
                for (SummaryModel.Taxes singleTax : item.getTaxes()) {

                    View vw = inflater.inflate(R.layout.include_single_toll_view, null);
                    TextView tv_tollname = vw.findViewById(R.id.tv_tollname);
                    TextView tv_tollcharges = vw.findViewById(R.id.tv_tollcharges);
                    // A tax named GST with value 5 and amount 2.5 produces the label "GST(5%)" and
                    // an amount made of the symbol followed by 2.5.
                    tv_tollname.setText(singleTax.getTax_name() + "(" + singleTax.getTax_value() + "%)");
                    tv_tollcharges.setText(symbol + " " + singleTax.getTax_amount());
                    // The line is inflated without a parent, so full-width layout parameters are
                    // given here when it is added.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    ll_taxesdetails.addView(vw, lp);

                }
            }


            // Fare breakdown rows are not shown for cancelled trips
            ll_distancelay.setVisibility(View.GONE);
            ll_travektimelay.setVisibility(View.GONE);
            ll_basefarelay.setVisibility(View.GONE);
            ll_meterchargelay.setVisibility(View.GONE);
            ll_timechargelay.setVisibility(View.GONE);
            ll_tollchargeslay.setVisibility(View.GONE);
            ll_nightchargeslay.setVisibility(View.GONE);
            ll_peakchargeslay.setVisibility(View.GONE);
            ll_discountlay.setVisibility(View.GONE);
        }


        /**
         * Opens a rating screen for this trip's booking id on the landing screen's drawer, which
         * requires the context to be an ActLandingScreen or the cast throws.
         */
        private void callRating(final SummaryModel.SummaryDetail summaryDetail) {
            Rating_frag rating_frag = new Rating_frag();
            rating_frag.setBookingId(summaryDetail.getId());
            rating_frag.setRatingfragListner(new Rating_frag.RatingfragListner() {
                @Override
                public void ratingGiven(String booking_id, Float rate) {
                    // Updates the same model object the list holds, so the refresh that follows
                    // rebinds rows from the new rating state.
                    summaryDetail.setIs_rating(1);
                    notifyDataSetChanged();
                }
            });
            ((ActLandingScreen) _context).addFragmentOnDrawerMenu(rating_frag, false, true, 0);
        }
    }
}
