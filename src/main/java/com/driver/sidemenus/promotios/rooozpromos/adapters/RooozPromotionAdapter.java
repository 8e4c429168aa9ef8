/*
 * Binds promotion entries to list rows, each with an optional title, description, creation time
 * and image. Tapping the image opens a dialog with the large image. getView inflates a row only
 * when no recycled row is given, and keeps a ViewHolder in the row's tag for reuse. setData fills
 * the holder from the item at the position and hides each widget whose value fails its check. The
 * list is the caller's instance and is read on every call, so the owner's changes appear after
 * notifyDataSetChanged.
 */
package com.driver.sidemenus.promotios.rooozpromos.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.driver.Dialogs.ImageDialog;
import com.driver.R;
import com.driver.model.RooozPrmotionResponseModal;
import com.driver.utilities.Utils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.List;

public class RooozPromotionAdapter extends BaseAdapter {

    Context _context;
    List<RooozPrmotionResponseModal.PromotionData> list;
    LayoutInflater inflater;

    public RooozPromotionAdapter(Context context, List<RooozPrmotionResponseModal.PromotionData> list) {

        this._context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of throwing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Only a new row inflates a layout and creates a holder; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            ViewHolder viewholder = new ViewHolder();
            convertView = viewholder.getView();
            convertView.setTag(viewholder);
        }

        ViewHolder viewholder = (ViewHolder) convertView.getTag();
        viewholder.setData(position);
        // The listener is replaced on every bind so it points at this row's current position. It
        // reads the item when clicked, and opens the dialog only if the large image string passes
        // the check.
        viewholder.iv_promotions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RooozPrmotionResponseModal.PromotionData promotionData=list.get(position);
                if (Utils.checkValidString(promotionData.getLarge_image())) {
                    new ImageDialog(_context, promotionData.getLarge_image()).show();
                }
            }
        });
        return convertView;
    }

    class ViewHolder {

        TextView tv_tilte_name, tv_des, tv_datetime;
        ImageView iv_promotions;
        RelativeLayout rl_image_lay;
        ProgressBar pb_imageview;

        public View getView() {
            View view = inflater.inflate(R.layout.item_adapter_roooz_promotions, null);

            tv_tilte_name = view.findViewById(R.id.tv_tilte_name);
            tv_des = view.findViewById(R.id.tv_des);
            tv_datetime = view.findViewById(R.id.tv_datetime);
            iv_promotions = view.findViewById(R.id.iv_promotions);
            rl_image_lay = view.findViewById(R.id.rl_image_lay);
            pb_imageview = view.findViewById(R.id.pb_imageview);

            return view;
        }

        public void setData(int position) {

            final RooozPrmotionResponseModal.PromotionData promotionData = list.get(position);
            // Each text field is hidden and cleared when its value fails the check, so a recycled
            // row keeps no text from the item it showed before.
            if (Utils.checkValidString(promotionData.getTitle())) {
                tv_tilte_name.setVisibility(View.VISIBLE);
                tv_tilte_name.setText(promotionData.getTitle());
            } else {
                tv_tilte_name.setVisibility(View.GONE);
                tv_tilte_name.setText("");
            }

            if (Utils.checkValidString(promotionData.getDescription())) {
                tv_des.setVisibility(View.VISIBLE);
                tv_des.setText(promotionData.getDescription());
            } else {
                tv_des.setVisibility(View.GONE);
                tv_des.setText("");
            }

            // The creation time uses checkValidStringWithoutZero, not checkValidString, and is
            // formatted by getDateTimeString before display.
            if (Utils.checkValidStringWithoutZero(promotionData.getCreated())) {
                tv_datetime.setVisibility(View.VISIBLE);
                tv_datetime.setText(Utils.getDateTimeString(promotionData.getCreated()));
            } else {
                tv_datetime.setVisibility(View.GONE);
                tv_datetime.setText("");
            }

            // The image loads asynchronously. The progress bar is hidden whether or not the load
            // succeeds, and the bitmap is set only on success. A recycled row goes back to the
            // placeholder, and the tag holds the item it now shows, so a late load of the item it
            // showed before changes nothing.
            iv_promotions.setImageResource(R.drawable.photo_placeholder);
            iv_promotions.setTag(promotionData);
            if (Utils.checkValidString(promotionData.getImage())) {

                rl_image_lay.setVisibility(View.VISIBLE);
                pb_imageview.setVisibility(View.VISIBLE);
                Ion.with(_context).
                        load(promotionData.getImage())
                        .asBitmap().setCallback(new FutureCallback<Bitmap>() {
                    @Override
                    public void onCompleted(Exception e, Bitmap result) {
                        // The comparison is by reference, so only the exact item object bound last
                        // to this row lets the callback change the views.
                        if (iv_promotions.getTag() != promotionData) {
                            return;
                        }

                        pb_imageview.setVisibility(View.GONE);
                        if (result != null) {
                            iv_promotions.setImageBitmap(result);
                        }
                    }
                });
            } else {
                // With no image URL the whole image container is hidden. The placeholder and tag
                // set above still apply, so an earlier load for this row stays ignored.
                rl_image_lay.setVisibility(View.GONE);
            }

        }
    }
}
