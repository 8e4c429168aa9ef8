/*
 * Binds a list of trip summaries to list rows, each showing the addresses, status, time, totals
 * and an itemised fare breakdown. The adapter hands each row to a ViewHolder: getView inflates the
 * row once, looks up its child views, and stores the holder as the view tag, then calls setData
 * with the position on every bind, including reuse. setData reads the SummaryDetail at that index
 * and shows or hides each charge section from its value, so each section is set in both branches
 * and a recycled row drops the prior trip's state. A completed, unrated trip offers a rate button
 * that opens a rating fragment, whose callback marks the trip rated and refreshes the list.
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

public class TripCompletedAdapter extends BaseAdapter {

	/**
	 * Used for inflating views and looking up strings, and in callRating as the activity that
	 * hosts the rating fragment.
	 */
	Context _context;
	LayoutInflater inflater;

	/**
	 * Read directly by every bind, so changes made to this list show only after
	 * notifyDataSetChanged; a null list reports zero rows through getCount.
	 */
	ArrayList<SummaryModel.SummaryDetail> summaryDetails;

	public TripCompletedAdapter(Context context, ArrayList<SummaryModel.SummaryDetail> summaryDetails) {
		this._context = context;
		this.summaryDetails = summaryDetails;
		inflater = LayoutInflater.from(_context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows and getView never reads
		// the list.
		return summaryDetails == null ? 0 : summaryDetails.size();
	}

	@Override
	public Object getItem(int position) {
		return summaryDetails.get(position);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so ids follow list order and change when items are
		// inserted or removed.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {

		// Only a freshly inflated row gets a new holder; a recycled row keeps the holder in its
		// tag and is only rebound below.
		if (view == null) {
			ViewHolder mViewHolder = new ViewHolder();
			view = mViewHolder.getView();

			view.setTag(mViewHolder);
		}
		ViewHolder mHolder = (ViewHolder) view.getTag();
		// Rebinding runs on every call, reused or not, so setData alone decides what the row
		// shows.
		mHolder.setData(i);
		return view;
	}

	/**
	 * Holds the child views of one row, looked up once in getView, and binds one trip into them in
	 * setData; as an inner class it reaches the adapter's inflater, context and list.
	 */
	class ViewHolder {

		CustomTextview tv_dropaddrss, tv_id, tv_datetime, tv_amount, tv_status;
		CustomTextview btn_rate;
		RatingBar ratingBar;

		LinearLayout ll_ratinglay,
				ll_tipamount_lay;

		TextView tv_pick,
				tv_promocode_amount,
				tv_free_ride,
				tv_walletpay,
				tv_traveltime,
				tv_distance,
				tv_rating_title,
				tv_peakcharges,
				tv_peaktitle,
				tv_nightcharges,
				tv_nighttitle,
				tv_metercharges,
				tv_timecharges,
				tv_tollcharges,
				tv_servicecharges,
				tv_amount_pay,
				tv_airpotcharges,
				tv_airpotcharges_drop,
				tv_state_in_charges,
				tv_state_out_charges,
				tv_pickupcharges,
				tv_tip_amount;

		LinearLayout ll_discountlay,
				ll_free_ride_lay,
				ll_walletpaylay,
				ll_promocodeamountlay,
				ll_basefarelay,
				ll_meterchargelay,
				ll_timechargelay,
				ll_servicechargelay,
				ll_tollchargeslay,
				ll_nightchargeslay,
				ll_peakchargeslay,
				ll_airpotchargeslay,
				ll_airpotchargeslay_drop,
				ll_stateinchargeslay,
				ll_stateoutchargeslay,
				ll_tolldetails,
				ll_taxesdetails;


		public View getView() {
			// Inflated with no parent, so the list view attaches the row itself; getView must run
			// before setData, which uses every field set here.
			View convertView = inflater.inflate(R.layout.item_adapter_trip_completed, null);
			tv_pick = convertView.findViewById(R.id.txt_address);
			tv_rating_title = convertView.findViewById(R.id.tv_rating_title);
			tv_datetime = convertView.findViewById(R.id.tv_datetime);
			tv_amount = convertView.findViewById(R.id.tv_amount);
			tv_dropaddrss = convertView.findViewById(R.id.txt_address_drop);
			tv_status = convertView.findViewById(R.id.tv_status);
			tv_id = convertView.findViewById(R.id.tv_id);
			btn_rate = convertView.findViewById(R.id.btn_rate);
			ratingBar = convertView.findViewById(R.id.ratebar);
			ll_ratinglay = convertView.findViewById(R.id.ll_ratinglay);
			ll_tipamount_lay = convertView.findViewById(R.id.ll_tipamount_lay);
			tv_tip_amount = convertView.findViewById(R.id.tv_tip_amount);
			ll_discountlay = convertView.findViewById(R.id.ll_discountlay);
			ll_free_ride_lay = convertView.findViewById(R.id.ll_free_ride_lay);
			ll_walletpaylay = convertView.findViewById(R.id.ll_walletpaylay);
			ll_promocodeamountlay = convertView.findViewById(R.id.ll_promocodeamountlay);
			ll_basefarelay = convertView.findViewById(R.id.ll_basefarelay);
			ll_meterchargelay = convertView.findViewById(R.id.ll_meterchargelay);
			ll_timechargelay = convertView.findViewById(R.id.ll_timechargelay);
			ll_servicechargelay = convertView.findViewById(R.id.ll_servicechargelay);
			ll_tollchargeslay = convertView.findViewById(R.id.ll_tollchargeslay);
			ll_nightchargeslay = convertView.findViewById(R.id.ll_nightchargeslay);
			ll_peakchargeslay = convertView.findViewById(R.id.ll_peakchargeslay);
			ll_airpotchargeslay = convertView.findViewById(R.id.ll_airpotchargeslay);
			ll_airpotchargeslay_drop = convertView.findViewById(R.id.ll_airpotchargeslay_drop);
			ll_stateinchargeslay = convertView.findViewById(R.id.ll_stateinchargeslay);
			ll_stateoutchargeslay = convertView.findViewById(R.id.ll_stateoutchargeslay);


			tv_promocode_amount = convertView.findViewById(R.id.tv_promocode_amount);
			tv_walletpay = convertView.findViewById(R.id.tv_walletpay);
			tv_free_ride = convertView.findViewById(R.id.tv_free_ride);
			tv_traveltime = convertView.findViewById(R.id.tv_traveltime);
			tv_distance = convertView.findViewById(R.id.tv_distance);
			tv_peakcharges = convertView.findViewById(R.id.tv_peakcharges);
			tv_peaktitle = convertView.findViewById(R.id.tv_peaktitle);
			tv_nightcharges = convertView.findViewById(R.id.tv_nightcharges);
			tv_nighttitle = convertView.findViewById(R.id.tv_nighttitle);
			tv_tollcharges = convertView.findViewById(R.id.tv_tollcharges);
			tv_metercharges = convertView.findViewById(R.id.tv_metercharges);
			tv_timecharges = convertView.findViewById(R.id.tv_timecharges);
			tv_servicecharges = convertView.findViewById(R.id.tv_servicecharges);
			tv_pickupcharges = convertView.findViewById(R.id.tv_pickupcharges);
			tv_amount_pay = convertView.findViewById(R.id.tv_amount_pay);
			tv_airpotcharges = convertView.findViewById(R.id.tv_airpotcharges);
			tv_airpotcharges_drop = convertView.findViewById(R.id.tv_airpotcharges_drop);;
			tv_state_in_charges = convertView.findViewById(R.id.tv_state_in_charges);;
			tv_state_out_charges = convertView.findViewById(R.id.tv_state_out_charges);;

			// Empty containers that setData clears and then fills with one inflated row per toll
			// and per tax.
			ll_tolldetails=convertView.findViewById(R.id.ll_tolldetails);
			ll_taxesdetails=convertView.findViewById(R.id.ll_taxesdetails);


			return convertView;
		}

		public void setData(int index) {
			// The index comes straight from getView's position and must lie within the list.
			final SummaryModel.SummaryDetail summaryDetail = summaryDetails.get(index);

			tv_pick.setText(summaryDetail.getPickupaddress());
			// Symbol plus a trailing space, placed before every amount shown in the row.
			String currency = _context.getResources().getString(R.string.text_currency_symbol) + " ";
			tv_dropaddrss.setText(summaryDetail.getDropaddress());
			tv_status.setText(summaryDetail.getBooking_status());

			tv_datetime.setText(Utils.getDateTimeString(summaryDetail.getBooking_date_timestamp()));
			tv_id.setText(summaryDetail.getId());

			// Rating controls appear only for completed trips, matched without regard to case; any
			// other status hides the whole rating block. The stored rider rating is still set on
			// the bar while the bar stays invisible, with -1 mapped to 0.
			if (summaryDetail.getBooking_status().equalsIgnoreCase("completed")) {
				tv_rating_title.setVisibility(View.INVISIBLE);
				ratingBar.setVisibility(View.INVISIBLE);
				ratingBar.setRating(summaryDetail.getRider_rating() == -1 ? 0 : summaryDetail.getRider_rating());

				// An is_rating of 0 means the trip is not yet rated, so the rate button is shown
				// and wired to this row's trip; any other value hides it. A new listener is set on
				// each bind, replacing the one left from the trip this row showed before.
				if (summaryDetail.getIs_rating() == 0) {
					ll_ratinglay.setVisibility(View.VISIBLE);
					btn_rate.setVisibility(View.VISIBLE);

					btn_rate.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							callRating(summaryDetail);
						}
					});

				} else {

					ll_ratinglay.setVisibility(View.GONE);
					btn_rate.setVisibility(View.GONE);
				}
			} else {
				ll_ratinglay.setVisibility(View.GONE);
			}

			// The subtotal fills the header amount and the total fare the payable line, both
			// passed through the shared decimal formatter first.
			String subTotal = Utils.getValidDecimalformate(summaryDetail.getSubtotal());
			String totalfare = Utils.getValidDecimalformate(summaryDetail.getTotal_fare());

			tv_amount.setText(currency + subTotal);
			tv_amount_pay.setText(currency + totalfare);

			tv_distance.setText(summaryDetail.getTotal_distance() + " " + _context.getString(R.string.text_km));
			tv_traveltime.setText(summaryDetail.getTotal_time() + " " + _context.getString(R.string.text_min));


			// The pickup charge fills the base fare line. Here and for the meter and time charges
			// only the string check decides, so a value of 0 is still shown; the charges further
			// down also parse the value and hide it at zero or below.
			if (Utils.checkValidString(summaryDetail.getPick_up_charge())) {
				ll_basefarelay.setVisibility(View.VISIBLE);
				tv_pickupcharges.setText(currency + " " + summaryDetail.getPick_up_charge());
			} else {
				ll_basefarelay.setVisibility(View.GONE);
			}


			if (Utils.checkValidString(summaryDetail.getMetered_charge())) {
				ll_meterchargelay.setVisibility(View.VISIBLE);
				tv_metercharges.setText(currency + " " + summaryDetail.getMetered_charge());
			} else {
				ll_meterchargelay.setVisibility(View.GONE);
			}


			if (Utils.checkValidString(summaryDetail.getTime_charge())) {
				ll_timechargelay.setVisibility(View.VISIBLE);
				tv_timecharges.setText(currency + " " + summaryDetail.getTime_charge());

			} else {
				ll_timechargelay.setVisibility(View.GONE);
			}


			// Pattern used for each remaining charge: hide the line when the string check fails,
			// when the value parses to zero or less, or when it does not parse at all; show it
			// otherwise. For example, 0.00 hides the line, 12.5 shows it as the symbol followed by
			// 12.5, and a non-numeric value lands in the catch and hides it.
			if (Utils.checkValidString(summaryDetail.getAdmin_charge())) {
				try {
					if (Float.parseFloat(summaryDetail.getAdmin_charge()) <= 0) {

						ll_servicechargelay.setVisibility(View.GONE);
					} else {
						ll_servicechargelay.setVisibility(View.VISIBLE);
						tv_servicecharges.setText(currency + " " + summaryDetail.getAdmin_charge());
					}

				} catch (NumberFormatException e) {

					ll_servicechargelay.setVisibility(View.GONE);
				}
			} else {
				ll_servicechargelay.setVisibility(View.GONE);
			}


			if (Utils.checkValidString(summaryDetail.getAirport_price())) {
				try {
					if (Float.parseFloat(summaryDetail.getAirport_price()) <= 0) {

						ll_airpotchargeslay.setVisibility(View.GONE);
					} else {
						ll_airpotchargeslay.setVisibility(View.VISIBLE);
						tv_airpotcharges.setText(currency + " " + summaryDetail.getAirport_price());
					}

				} catch (NumberFormatException e) {

					ll_airpotchargeslay.setVisibility(View.GONE);
				}
			} else {
				ll_airpotchargeslay.setVisibility(View.GONE);
			}



			//Added for The Airport Charges at the Drop Location
			if (Utils.checkValidString(summaryDetail.getAirport_price_drop())) {
				try {
					if (Float.parseFloat(summaryDetail.getAirport_price_drop()) <= 0) {

						ll_airpotchargeslay_drop.setVisibility(View.GONE);
					} else {
						ll_airpotchargeslay_drop.setVisibility(View.VISIBLE);
						tv_airpotcharges_drop.setText(currency + " " + summaryDetail.getAirport_price_drop());
					}

				} catch (NumberFormatException e) {

					ll_airpotchargeslay_drop.setVisibility(View.GONE);
				}
			} else {
				ll_airpotchargeslay_drop.setVisibility(View.GONE);
			}



			if (Utils.checkValidString(summaryDetail.getState_in_charges())) {
				try {
					if (Float.parseFloat(summaryDetail.getState_in_charges()) <= 0) {

						ll_stateinchargeslay.setVisibility(View.GONE);
					} else {
						ll_stateinchargeslay.setVisibility(View.VISIBLE);
						tv_state_in_charges.setText(currency + " " + summaryDetail.getState_in_charges());
					}

				} catch (NumberFormatException e) {

					ll_stateinchargeslay.setVisibility(View.GONE);
				}
			} else {
				ll_stateinchargeslay.setVisibility(View.GONE);
			}


			if (Utils.checkValidString(summaryDetail.getState_out_charges())) {
				try {
					if (Float.parseFloat(summaryDetail.getState_out_charges()) <= 0) {

						ll_stateoutchargeslay.setVisibility(View.GONE);
					} else {
						ll_stateoutchargeslay.setVisibility(View.VISIBLE);
						tv_state_out_charges.setText(currency + " " + summaryDetail.getState_out_charges());
					}

				} catch (NumberFormatException e) {

					ll_stateoutchargeslay.setVisibility(View.GONE);
				}
			} else {
				ll_stateoutchargeslay.setVisibility(View.GONE);
			}


			if (Utils.checkValidString(summaryDetail.getToll_charges())) {
				try {
					if (Float.parseFloat(summaryDetail.getToll_charges()) <= 0) {

						ll_tollchargeslay.setVisibility(View.GONE);
					} else {
						ll_tollchargeslay.setVisibility(View.VISIBLE);
						tv_tollcharges.setText(currency + " " + summaryDetail.getToll_charges());
					}

				} catch (NumberFormatException e) {

					ll_tollchargeslay.setVisibility(View.GONE);
				}
			} else {
				ll_tollchargeslay.setVisibility(View.GONE);
			}


			// Night and peak lines also set their titles. With a percent of 10 the title reads the
			// night charges label followed by (10%); without one it falls back to the plain label,
			// so a reused row does not keep an old percent.
			if (Utils.checkValidString(summaryDetail.getNight_charge())) {
				try {
					if (Float.parseFloat(summaryDetail.getNight_charge()) <= 0) {

						ll_nightchargeslay.setVisibility(View.GONE);
					} else {
						ll_nightchargeslay.setVisibility(View.VISIBLE);
						tv_nightcharges.setText(currency + " " + summaryDetail.getNight_charge());
						if (Utils.checkValidString(summaryDetail.getNightcharge_percent())) {
							tv_nighttitle.setText(_context.getString(R.string.text_night_charges) + " (" + summaryDetail.getNightcharge_percent() + "%)");
						} else {
							tv_nighttitle.setText(R.string.text_night_charges);

						}
					}

				} catch (NumberFormatException e) {

					ll_nightchargeslay.setVisibility(View.GONE);
				}
			} else {
				ll_nightchargeslay.setVisibility(View.GONE);
			}


			if (Utils.checkValidString(summaryDetail.getPeak_hour_charge())) {
				try {
					if (Float.parseFloat(summaryDetail.getPeak_hour_charge()) <= 0) {

						ll_peakchargeslay.setVisibility(View.GONE);
					} else {
						ll_peakchargeslay.setVisibility(View.VISIBLE);
						tv_peakcharges.setText(currency + " " + summaryDetail.getPeak_hour_charge());
						if (Utils.checkValidString(summaryDetail.getPeakcharge_percent())) {
							tv_peaktitle.setText(_context.getString(R.string.text_peak_charges) + " (" + summaryDetail.getPeakcharge_percent() + "%)");
						} else {
							tv_peaktitle.setText(R.string.text_peak_charges);

						}
					}
				} catch (NumberFormatException e) {

					ll_peakchargeslay.setVisibility(View.GONE);
				}
			} else {
				ll_peakchargeslay.setVisibility(View.GONE);
			}


			// Only the exact string 0 hides the free ride line; any other valid value shows it
			// with the yes label rather than an amount.
			if (Utils.checkValidString(summaryDetail.getFree_ride())) {
				if (summaryDetail.getFree_ride().equals("0")) {

					ll_free_ride_lay.setVisibility(View.GONE);
				} else {

					ll_free_ride_lay.setVisibility(View.VISIBLE);
					tv_free_ride.setText(R.string.text_caps_yes);

				}
			} else {
				ll_free_ride_lay.setVisibility(View.GONE);
			}


			// A free ride replaces the wallet and promo lines, which are hidden without reading
			// their values. With free ride 0 and wallet pay 5, the free ride line hides and the
			// wallet line shows 5.
			if (ll_free_ride_lay.getVisibility() == View.VISIBLE) {
				ll_walletpaylay.setVisibility(View.GONE);
				ll_promocodeamountlay.setVisibility(View.GONE);

			} else {
				if (Utils.checkValidString(summaryDetail.getWallet_pay())) {
					try {
						if (Float.parseFloat(summaryDetail.getWallet_pay()) <= 0) {

							ll_walletpaylay.setVisibility(View.GONE);
						} else {
							ll_walletpaylay.setVisibility(View.VISIBLE);
							tv_walletpay.setText(currency + " " + summaryDetail.getWallet_pay());
						}
					} catch (NumberFormatException e) {

						ll_walletpaylay.setVisibility(View.GONE);
					}
				} else {
					ll_walletpaylay.setVisibility(View.GONE);
				}


				if (Utils.checkValidString(summaryDetail.getPromocode_amount())) {
					try {
						if (Float.parseFloat(summaryDetail.getPromocode_amount()) <= 0) {

							ll_promocodeamountlay.setVisibility(View.GONE);
						} else {
							ll_promocodeamountlay.setVisibility(View.VISIBLE);
							tv_promocode_amount.setText(currency + " " + summaryDetail.getPromocode_amount());
						}
					} catch (NumberFormatException e) {

						ll_promocodeamountlay.setVisibility(View.GONE);
					}
				} else {
					ll_promocodeamountlay.setVisibility(View.GONE);
				}
			}

			// The discount heading reads the visibility just set above, so it must come after all
			// three lines; it shows when any of free ride, wallet or promo is visible and hides
			// otherwise.
			if (ll_free_ride_lay.getVisibility() == View.VISIBLE || ll_walletpaylay.getVisibility() == View.VISIBLE || ll_promocodeamountlay.getVisibility() == View.VISIBLE) {
				ll_discountlay.setVisibility(View.VISIBLE);
			} else {
				ll_discountlay.setVisibility(View.GONE);
			}




			//Dinamically add toll amount views
			ll_tolldetails.removeAllViews();
			// The container was emptied just before, so a recycled row does not keep the previous
			// trip's tolls. Tolls at zero or below, or with missing or unparsable prices, are
			// skipped without a row.
			if (summaryDetail.getTolls() != null && summaryDetail.getTolls().size() > 0){
				// Each kept toll gets its own inflated row, added at full width in list order.
				for (SummaryModel.SingleToll singleToll : summaryDetail.getTolls()){
					try {
						// The validity check runs before parsing, and && skips the parse when the
						// check fails. A price that passes the check but does not parse is caught
						// per toll, so one bad toll does not stop the rest.
						if (Utils.checkValidString(singleToll.getPrice()) && Float.parseFloat(singleToll.getPrice()) > 0.0f) {
							View items= inflater.inflate(R.layout.include_single_toll_view, null);
							TextView tv_tollname= items.findViewById(R.id.tv_tollname);
							TextView tv_tollcharges= items.findViewById(R.id.tv_tollcharges);

							tv_tollname.setText(singleToll.getName());
							tv_tollcharges.setText(currency + " " + singleToll.getPrice());

							LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
							ll_tolldetails.addView(items,layoutParams);
						}
					}catch (NumberFormatException e){

					}
				}

			}





			//Dinamically add tax amount views
			ll_taxesdetails.removeAllViews();
			// Taxes are emptied and refilled the same way as tolls, but each tax is added without
			// any price check. Its label appends the rate, so a tax named VAT with value 5 reads
			// VAT(5%).
			if (summaryDetail.getTaxes() != null && summaryDetail.getTaxes().size() > 0){

				for (SummaryModel.Taxes singleTax: summaryDetail.getTaxes()){

					View items= inflater.inflate(R.layout.include_single_tax_view, null);
					TextView tv_tollname= items.findViewById(R.id.tv_tollname);
					TextView tv_tollcharges= items.findViewById(R.id.tv_tollcharges);

					tv_tollname.setText(singleTax.getTax_name()+"("+singleTax.getTax_value()+"%)");
					tv_tollcharges.setText(currency + " " + singleTax.getTax_amount());

					LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
					ll_taxesdetails.addView(items,layoutParams);

				}

			}


			// Tip Amount
			if (Utils.checkValidString(summaryDetail.getTip_amount())) {
				try {
					// The tip follows the same rule as the charges above: hidden at zero or below,
					// or when missing or unparsable.
					if (Float.parseFloat(summaryDetail.getTip_amount()) <= 0) {

						ll_tipamount_lay.setVisibility(View.GONE);
					} else {
						ll_tipamount_lay.setVisibility(View.VISIBLE);
						tv_tip_amount.setText(currency + " " + summaryDetail.getTip_amount());
					}
				} catch (NumberFormatException e) {

					ll_tipamount_lay.setVisibility(View.GONE);
				}
			} else {
				ll_tipamount_lay.setVisibility(View.GONE);
			}

		}

		/**
		 * Opens the rating screen for this trip. When the fragment reports a rating, the trip is
		 * marked rated in the shared list and notifyDataSetChanged rebinds the rows, so setData
		 * then takes the branch that hides the rate button. The returned rating value and booking
		 * id are not stored here.
		 */
		private void callRating(final SummaryModel.SummaryDetail summaryDetail) {
			Rating_frag rating_frag = new Rating_frag();
			rating_frag.setBookingId(summaryDetail.getId());
			rating_frag.setRatingfragListner(new Rating_frag.RatingfragListner() {
				@Override
				public void ratingGiven(String bookinId, Float rating) {
					summaryDetail.setIs_rating(1);
					notifyDataSetChanged();
				}
			});
			((ActLandingScreen) _context).addFragmentOnDrawerMenu(rating_frag, false, true, 0);
		}
	}
}
