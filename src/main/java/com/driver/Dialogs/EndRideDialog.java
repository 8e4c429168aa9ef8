/*
 * Shows a non-cancelable, centred summary of a finished ride: subtotal, amount to pay, distance
 * and time, plus a collapsible breakdown of individual charges, discounts, tolls and taxes. The
 * constructor only stores the ride details and the listener. onCreate inflates the layout, binds
 * every view and then calls setData, which decides row by row what to show. Tapping OK hands this
 * dialog and the same details back through EndRideDialogListener without dismissing, so the caller
 * decides when to close it. Tapping the arrow icon expands or collapses the breakdown panel.
 */
package com.driver.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torveNex.CustomTextview;
import com.driver.MyApplication;
import com.driver.R;
import com.driver.model.EndRideModal;
import com.driver.model.SummaryModel;
import com.driver.utilities.Utils;

public class EndRideDialog extends Dialog implements View.OnClickListener {

    CustomTextview tv_ok,tv_amount,tv_amount_pay,tv_distance,tv_time;
    LinearLayout ll_tolldetails,ll_taxesdetails;
    LayoutInflater inflate;
    Context context;
    /**
     * Holds this same instance so that onClick can pass the dialog to clickOnOk.
     */
    EndRideDialog dia;
    EndRideDialogListener endRideDialogListener;
    /**
     * Ride summary shown by setData; when it is null, setData does nothing and the views keep
     * whatever the layout defines.
     */
    EndRideModal.EndRideDetails endRideDetails;
    MyApplication myapp;
    LinearLayout ll_discountlay,ll_faredetail_lay,ll_free_ride_lay,ll_walletpaylay,ll_promocodeamountlay,ll_basefarelay,
            ll_meterchargelay,ll_timechargelay,ll_servicechargelay,ll_tollchargeslay,ll_nightchargeslay
    ,ll_peakchargeslay,ll_airpotchargeslay,ll_airpotchargeslay_drop,ll_stateinchargeslay,ll_stateoutchargeslay;
    ImageView iv_showall_fare;
    TextView tv_promocode_amount,tv_walletpay,tv_free_ride,tv_peakcharges,tv_peaktitle,tv_nightcharges,tv_nighttitle,
            tv_tollcharges,tv_metercharges,tv_timecharges,tv_servicecharges,tv_pickupcharges,tv_airpotcharges,tv_airpotcharges_drop,tv_state_in_charges,tv_state_out_charges;

    /**
     * Only stores the arguments; no views exist until onCreate runs. The application context must
     * be a MyApplication, otherwise the cast throws ClassCastException.
     */
    public EndRideDialog(Context context, EndRideModal.EndRideDetails endRideDetails, EndRideDialogListener endRideDialogListener) {
        super(context);
        this.context = context;
        this.dia = this;
        this.endRideDialogListener = endRideDialogListener;
        this.endRideDetails = endRideDetails;
        myapp = ((MyApplication) context.getApplicationContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView below, because a window rejects feature
        // requests once its content is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.color_transprent);

        // Kept in a field rather than a local because setData reuses it to inflate one row per
        // toll and per tax.
        inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflate.inflate(R.layout.dialog_show_trav_charge_new, null);
        setContentView(layout);
        WindowManager.LayoutParams wlmp = getWindow().getAttributes();
        wlmp.windowAnimations = R.style.ForgotPassword_dialog_style;
        wlmp.gravity = Gravity.CENTER;
        wlmp.width = WindowManager.LayoutParams.MATCH_PARENT;
        setTitle(null);
        // Back presses and outside taps do not close this dialog, so closing it is left to whoever
        // handles OK.
        setCancelable(false);
        setOnCancelListener(null);

        ll_tolldetails=layout.findViewById(R.id.ll_tolldetails);
        ll_taxesdetails=layout.findViewById(R.id.ll_taxesdetails);

        tv_ok = layout.findViewById(R.id.tv_ok);

        tv_amount = layout.findViewById(R.id.tv_amount);
        tv_amount_pay = layout.findViewById(R.id.tv_amount_pay);
        tv_distance = layout.findViewById(R.id.tv_distance);
        tv_time = layout.findViewById(R.id.tv_time);

        // Both this OK button and the arrow icon below route to onClick, which tells them apart by
        // view id.
        tv_ok.setOnClickListener(this);
        ll_discountlay=layout.findViewById(R.id.ll_discountlay);
        ll_free_ride_lay=layout.findViewById(R.id.ll_free_ride_lay);
        ll_walletpaylay=layout.findViewById(R.id.ll_walletpaylay);
        ll_promocodeamountlay=layout.findViewById(R.id.ll_promocodeamountlay);
        // Panel that the arrow icon toggles; its starting visibility comes from the layout file,
        // not from this code.
        ll_faredetail_lay=layout.findViewById(R.id.ll_faredetail_lay);
        ll_basefarelay=layout.findViewById(R.id.ll_basefarelay);
        ll_meterchargelay=layout.findViewById(R.id.ll_meterchargelay);
        ll_timechargelay=layout.findViewById(R.id.ll_timechargelay);
        ll_servicechargelay=layout.findViewById(R.id.ll_servicechargelay);
        ll_tollchargeslay=layout.findViewById(R.id.ll_tollchargeslay);
        ll_nightchargeslay=layout.findViewById(R.id.ll_nightchargeslay);
        ll_peakchargeslay=layout.findViewById(R.id.ll_peakchargeslay);
        ll_airpotchargeslay=layout.findViewById(R.id.ll_airpotchargeslay);
        ll_airpotchargeslay_drop=layout.findViewById(R.id.ll_airpotchargeslay_drop);
        ll_stateinchargeslay=layout.findViewById(R.id.ll_stateinchargeslay);
        ll_stateoutchargeslay=layout.findViewById(R.id.ll_stateoutchargeslay);

        tv_promocode_amount=layout.findViewById(R.id.tv_promocode_amount);
        tv_walletpay=layout.findViewById(R.id.tv_walletpay);
        tv_free_ride=layout.findViewById(R.id.tv_free_ride);
        tv_peakcharges=layout.findViewById(R.id.tv_peakcharges);
        tv_peaktitle=layout.findViewById(R.id.tv_peaktitle);
        tv_nightcharges=layout.findViewById(R.id.tv_nightcharges);
        tv_nighttitle=layout.findViewById(R.id.tv_nighttitle);
        tv_tollcharges =layout.findViewById(R.id.tv_tollcharges);
        tv_metercharges =layout.findViewById(R.id.tv_metercharges);
        tv_timecharges =layout.findViewById(R.id.tv_timecharges);
        tv_servicecharges =layout.findViewById(R.id.tv_servicecharges);
        tv_pickupcharges =layout.findViewById(R.id.tv_pickupcharges);
        tv_airpotcharges =layout.findViewById(R.id.tv_airpotcharges);
        tv_airpotcharges_drop =layout.findViewById(R.id.tv_airpotcharges_drop);
        tv_state_in_charges =layout.findViewById(R.id.tv_state_in_charges);
        tv_state_out_charges =layout.findViewById(R.id.tv_state_out_charges);
        iv_showall_fare=layout.findViewById(R.id.iv_showall_fare);

        iv_showall_fare.setOnClickListener(this);

        // setData must run after every findViewById above, since it dereferences each bound view
        // without null checks.
        setData();
    }

    /**
     * Two rules decide most charge rows: pick-up, metered and time charges only need
     * Utils.checkValidString to accept the value, while every other charge must also parse as a
     * float above zero. The discount section is decided from visibilities set earlier in this
     * method, so the order of the blocks matters.
     */
    private void setData(){
        if(endRideDetails!=null){
            // Every amount below is shown as this symbol, a single space, then the value, e.g.
            // currency + " " + "12.50".
            String currency=context.getResources().getString(R.string.text_currency_symbol);
            // Used only by the free-ride check further down.
            String textZero=context.getString(R.string.text_zero);


            // Subtotal and total fare go through Utils formatting, while the breakdown rows below
            // show the raw strings exactly as received.
            String subtotal= Utils.getValidDecimalformate(endRideDetails.getSubtotal());
            String totalFare= Utils.getValidDecimalformate(endRideDetails.getTotal_fare());

            tv_amount.setText(currency +" "+subtotal);
            tv_amount_pay.setText(currency +" "+totalFare);
            tv_distance.setText(endRideDetails.getTotal_distance()+" "+context.getString(R.string.text_km));
            tv_time.setText(endRideDetails.getTotal_time()+" "+context.getString(R.string.text_min));


            // No numeric check here, unlike most rows below, so any value checkValidString accepts
            // is shown unchanged, zero included.
            if (Utils.checkValidString(endRideDetails.getPick_up_charge())) {
                    ll_basefarelay.setVisibility(View.VISIBLE);
                    tv_pickupcharges.setText(currency + " " + endRideDetails.getPick_up_charge());

            }else{
                ll_basefarelay.setVisibility(View.GONE);

            }

            if (Utils.checkValidString(endRideDetails.getMetered_charge())) {
                    ll_meterchargelay.setVisibility(View.VISIBLE);
                    tv_metercharges.setText(currency + " " + endRideDetails.getMetered_charge());

            }else{
                ll_meterchargelay.setVisibility(View.GONE);

            }

            if (Utils.checkValidString(endRideDetails.getTime_charge())) {
                    ll_timechargelay.setVisibility(View.VISIBLE);
                    tv_timecharges.setText(currency + " " + endRideDetails.getTime_charge());

            }else{
                ll_timechargelay.setVisibility(View.GONE);

            }

            // Hidden when checkValidString rejects the value, when it does not parse as a float,
            // or when it parses to zero or less. For example "15" shows the row with "<currency>
            // 15", while "0", "-2" and "abc" all hide it.
            if (Utils.checkValidString(endRideDetails.getAdmin_charge())) {
                try{
                    if(Float.parseFloat(endRideDetails.getAdmin_charge())<=0){
                        ll_servicechargelay.setVisibility(View.GONE);
                    }else{
                        ll_servicechargelay.setVisibility(View.VISIBLE);
                        tv_servicecharges.setText(currency + " " + endRideDetails.getAdmin_charge());
                    }
                }catch(NumberFormatException e){
                    ll_servicechargelay.setVisibility(View.GONE);
                }

            }else{
                ll_servicechargelay.setVisibility(View.GONE);

            }


            // Pick-up airport price and drop airport price are checked separately, each with its
            // own row and the same positive-number rule.
            if (Utils.checkValidString(endRideDetails.getAirport_price())) {
                try{
                    if(Float.parseFloat(endRideDetails.getAirport_price())<=0){
                        ll_airpotchargeslay.setVisibility(View.GONE);
                    }else{
                        ll_airpotchargeslay.setVisibility(View.VISIBLE);
                        tv_airpotcharges.setText(currency + " " + endRideDetails.getAirport_price());
                    }
                }catch(NumberFormatException e){
                    ll_airpotchargeslay.setVisibility(View.GONE);
                }

            }else{
                ll_airpotchargeslay.setVisibility(View.GONE);

            }



            if (Utils.checkValidString(endRideDetails.getAirport_price_drop())) {
                try{
                    if(Float.parseFloat(endRideDetails.getAirport_price_drop())<=0){
                        ll_airpotchargeslay_drop.setVisibility(View.GONE);
                    }else{
                        ll_airpotchargeslay_drop.setVisibility(View.VISIBLE);
                        tv_airpotcharges_drop.setText(currency + " " + endRideDetails.getAirport_price_drop());
                    }
                }catch(NumberFormatException e){
                    ll_airpotchargeslay_drop.setVisibility(View.GONE);
                }

            }else{
                ll_airpotchargeslay_drop.setVisibility(View.GONE);

            }


            // State-in and state-out charges follow the same positive-number rule as the rows
            // above.
            if (Utils.checkValidString(endRideDetails.getState_in_charges())) {
                try{
                    if(Float.parseFloat(endRideDetails.getState_in_charges())<=0){
                        ll_stateinchargeslay.setVisibility(View.GONE);
                    }else{
                        ll_stateinchargeslay.setVisibility(View.VISIBLE);
                        tv_state_in_charges.setText(currency + " " + endRideDetails.getState_in_charges());
                    }
                }catch(NumberFormatException e){
                    ll_stateinchargeslay.setVisibility(View.GONE);
                }

            }else{
                ll_stateinchargeslay.setVisibility(View.GONE);

            }



            if (Utils.checkValidString(endRideDetails.getState_out_charges())) {
                try{
                    if(Float.parseFloat(endRideDetails.getState_out_charges())<=0){
                        ll_stateoutchargeslay.setVisibility(View.GONE);
                    }else{
                        ll_stateoutchargeslay.setVisibility(View.VISIBLE);
                        tv_state_out_charges.setText(currency + " " + endRideDetails.getState_out_charges());
                    }
                }catch(NumberFormatException e){
                    ll_stateoutchargeslay.setVisibility(View.GONE);
                }

            }else{
                ll_stateoutchargeslay.setVisibility(View.GONE);

            }




            // Controls the single toll total row; the per-toll list further down is built
            // separately from getTolls.
            if (Utils.checkValidString(endRideDetails.getToll_charges())) {
                try{
                    if(Float.parseFloat(endRideDetails.getToll_charges())<=0){
                        ll_tollchargeslay.setVisibility(View.GONE);
                    }else{
                        ll_tollchargeslay.setVisibility(View.VISIBLE);
                        tv_tollcharges.setText(currency + " " + endRideDetails.getToll_charges());
                    }
                }catch(NumberFormatException e){
                    ll_tollchargeslay.setVisibility(View.GONE);
                }

            }else{
                ll_tollchargeslay.setVisibility(View.GONE);

            }

            // A positive night charge also changes the row title: with percent "10" the title
            // becomes the night-charges text followed by " (10%)", otherwise just the plain
            // night-charges text.
            if (Utils.checkValidString(endRideDetails.getNight_charge())) {
                try{
                    if(Float.parseFloat(endRideDetails.getNight_charge())<=0){
                        ll_nightchargeslay.setVisibility(View.GONE);
                    }else{
                        ll_nightchargeslay.setVisibility(View.VISIBLE);
                        tv_nightcharges.setText(currency + " " + endRideDetails.getNight_charge());
                        if(Utils.checkValidString(endRideDetails.getNightcharge_percent())){
                            tv_nighttitle.setText(context.getString(R.string.text_night_charges)+" ("+endRideDetails.getNightcharge_percent()+"%)");
                        }else{
                            tv_nighttitle.setText(R.string.text_night_charges);
                        }
                    }
                }catch(NumberFormatException e){
                    ll_nightchargeslay.setVisibility(View.GONE);
                }

            }else{
                ll_nightchargeslay.setVisibility(View.GONE);

            }

            // Same as the night charge: a positive peak charge shows the row, and the title gains
            // " (percent%)" when a percent value is valid.
            if (Utils.checkValidString(endRideDetails.getPeak_hour_charge())) {
                try{
                    if(Float.parseFloat(endRideDetails.getPeak_hour_charge())<=0){
                        ll_peakchargeslay.setVisibility(View.GONE);
                    }else{
                        ll_peakchargeslay.setVisibility(View.VISIBLE);
                        tv_peakcharges.setText(currency + " " + endRideDetails.getPeak_hour_charge());
                        if(Utils.checkValidString(endRideDetails.getPeakcharge_percent())){
                            tv_peaktitle.setText(context.getString(R.string.text_peak_charges)+" ("+endRideDetails.getPeakcharge_percent()+"%)");
                        }else{
                            tv_peaktitle.setText(R.string.text_peak_charges);
                        }
                    }
                }catch(NumberFormatException e){
                    ll_peakchargeslay.setVisibility(View.GONE);
                }

            }else{
                ll_peakchargeslay.setVisibility(View.GONE);

            }



            // Compared as exact text against the text_zero string resource, not as a number. Any
            // other valid value shows the row with the capitalised yes text instead of the value
            // itself.
            if (Utils.checkValidString(endRideDetails.getFree_ride())) {
                if(endRideDetails.getFree_ride().equals(textZero)){
                    ll_free_ride_lay.setVisibility(View.GONE);
                }else{
                    ll_free_ride_lay.setVisibility(View.VISIBLE);
                    tv_free_ride.setText(R.string.text_caps_yes);
                }

            }else{
                ll_free_ride_lay.setVisibility(View.GONE);

            }
            // A visible free-ride row hides the wallet and promo-code rows whatever their values,
            // so this test must come after the free-ride block.
            if(ll_free_ride_lay.getVisibility()==View.VISIBLE){
                ll_walletpaylay.setVisibility(View.GONE);
                ll_promocodeamountlay.setVisibility(View.GONE);
            }else{
                // Without a free ride, wallet pay and promo-code amounts each show only when they
                // parse as a float above zero.
                if (Utils.checkValidString(endRideDetails.getWallet_pay())) {
                    try{
                        if(Float.parseFloat(endRideDetails.getWallet_pay())<=0){
                            ll_walletpaylay.setVisibility(View.GONE);
                        }else{
                            ll_walletpaylay.setVisibility(View.VISIBLE);
                            tv_walletpay.setText(currency + " " + endRideDetails.getWallet_pay());
                        }
                    }catch(NumberFormatException e){
                        ll_walletpaylay.setVisibility(View.GONE);
                    }

                }else{
                    ll_walletpaylay.setVisibility(View.GONE);

                }
                if (Utils.checkValidString(endRideDetails.getPromocode_amount())) {
                    try{
                        if(Float.parseFloat(endRideDetails.getPromocode_amount())<=0){
                            ll_promocodeamountlay.setVisibility(View.GONE);
                        }else{
                            ll_promocodeamountlay.setVisibility(View.VISIBLE);
                            tv_promocode_amount.setText(currency + " " + endRideDetails.getPromocode_amount());
                        }
                    }catch(NumberFormatException e){
                        ll_promocodeamountlay.setVisibility(View.GONE);
                    }

                }else{
                    ll_promocodeamountlay.setVisibility(View.GONE);

                }
            }

            // The discount header shows only if at least one of its three rows ended up visible;
            // moving this above the blocks that set those rows would read stale visibility.
            if(ll_free_ride_lay.getVisibility()==View.VISIBLE||ll_walletpaylay.getVisibility()==View.VISIBLE||ll_promocodeamountlay.getVisibility()==View.VISIBLE){
                ll_discountlay.setVisibility(View.VISIBLE);
            }else{
                ll_discountlay.setVisibility(View.GONE);
            }


            // Clearing first keeps toll rows from piling up if setData ever runs again on the same
            // views.
            ll_tolldetails.removeAllViews();
            if(endRideDetails.getTolls()!=null){
                if(endRideDetails.getTolls().size()>0){
                    for(SummaryModel.SingleToll singleToll:endRideDetails.getTolls()){
                        try{
                            // Only tolls whose price parses above zero get a row; zero or negative
                            // prices are skipped, and unparsable prices are skipped by the catch
                            // below.
                            if(Float.parseFloat(singleToll.getPrice())>0){
                                // Inflated with no parent, so the width and height are supplied
                                // through the LayoutParams passed to addView.
                                final View view = inflate.inflate(R.layout.include_single_toll_view1, null);
                                TextView tv_tollname = view.findViewById(R.id.tv_tollname);
                                TextView tv_tollcharges = view.findViewById(R.id.tv_tollcharges);

                                tv_tollname.setText(singleToll.getName());
                                tv_tollcharges.setText(currency+" "+singleToll.getPrice());

                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                                ll_tolldetails.addView(view, params);
                            }
                        }catch(NumberFormatException e){
                            // tolls with an unparsable price are skipped
                        }
                    }
                }
            }

            // Cleared for the same reason as the toll list before rows are added.
            ll_taxesdetails.removeAllViews();
            if(endRideDetails.getTaxes()!=null){
                if(endRideDetails.getTaxes().size()>0){
                    for(SummaryModel.Taxes singletax:endRideDetails.getTaxes()){
                        // Taxes have no amount filter: every entry adds a row. Name "VAT" with
                        // value "5" is labelled "VAT(5%)", with no space before the bracket.
                        final View view = inflate.inflate(R.layout.include_single_tax_view1, null);
                        // The tax row layout reuses the ids tv_tollname and tv_tollcharges for its
                        // label and amount.
                        TextView tv_tollname = view.findViewById(R.id.tv_tollname);
                        TextView tv_tollcharges = view.findViewById(R.id.tv_tollcharges);

                        tv_tollname.setText(singletax.getTax_name()+"("+singletax.getTax_value()+"%)");
                        tv_tollcharges.setText(currency+" "+singletax.getTax_amount());

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        ll_taxesdetails.addView(view, params);
                    }
                }
            }


        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_ok:
                // Passes this dialog and the original details; the dialog stays open unless the
                // listener dismisses it.
                endRideDialogListener.clickOnOk(dia,endRideDetails);
                break;
            case R.id.iv_showall_fare:
                // Any state other than VISIBLE counts as collapsed, so the first tap expands a
                // panel that starts hidden. The arrow is rotated 180 degrees while expanded and
                // back to 0 when collapsed.
                if(ll_faredetail_lay.getVisibility()!=View.VISIBLE){
                    ll_faredetail_lay.setVisibility(View.VISIBLE);
                    iv_showall_fare.setRotation(180);
                }else{
                    ll_faredetail_lay.setVisibility(View.GONE);
                    iv_showall_fare.setRotation(0);
                }
                break;


        }
    }





    /**
     * Implemented by the caller; it receives the dialog itself so it can dismiss it after handling
     * the confirmed ride.
     */
    public interface EndRideDialogListener {
        void clickOnOk(Dialog dialog, EndRideModal.EndRideDetails endRideDetails);
    }

}
