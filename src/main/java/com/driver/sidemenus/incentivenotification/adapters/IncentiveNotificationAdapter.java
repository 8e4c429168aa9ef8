/*
 * Turns a list of incentive notifications into list rows, each showing a title, a message and an
 * optional from–to date line. The caller's list is held by reference, so rows show whatever the
 * caller has put in it once notifyDataSetChanged is called. A row's TextViews are found once, when
 * the row is inflated, and kept in a ViewHolder stored as the row's tag for reuse.
 */
package com.driver.sidemenus.incentivenotification.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.driver.R;
import com.driver.model.IncentiveNotificationResponseModal;
import com.driver.utilities.Utils;

import java.util.List;

public class IncentiveNotificationAdapter extends BaseAdapter {
    Context _context;
    List<IncentiveNotificationResponseModal.NotificationData> list;
    LayoutInflater inflater;

    public IncentiveNotificationAdapter(Context _context, List<IncentiveNotificationResponseModal.NotificationData> list) {
        this._context = _context;
        this.list = list;
        inflater = LayoutInflater.from(_context);
    }
    @Override
    public int getCount() {
        // A null list counts as zero rows instead of throwing.
        return list == null ? 0 : list.size();
    }
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }
    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes whenever the list contents shift.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a brand-new row is inflated. A recycled row already carries its holder in the tag,
        // and its views are refilled below.
        if (convertView == null) {
            ViewHolder viewholder = new ViewHolder();
            convertView = viewholder.getView();
            convertView.setTag(viewholder);
        }
        ViewHolder viewholder = (ViewHolder) convertView.getTag();
        viewholder.setData(position);
        return convertView;
    }
    class ViewHolder {

        TextView tv_tilte_name,tv_des,tv_datetime;

        public View getView() {
            View v = inflater.inflate(R.layout.item_incentive_notification, null);
            tv_tilte_name =v.findViewById(R.id.tv_tilte_name);
            tv_des =v.findViewById(R.id.tv_des);
            tv_datetime =v.findViewById(R.id.tv_datetime);
            return v;
        }

        public void setData(int position) {
            IncentiveNotificationResponseModal.NotificationData notificationData = list.get(position);
            // Each text field is set on both branches. A recycled row would otherwise keep the
            // previous item's text.
            if (Utils.checkValidString(notificationData.getTitle())) {
                tv_tilte_name.setText(notificationData.getTitle());
            }else{
                tv_tilte_name.setText("");
            }

            String fromTodate = "";
            // The date line needs both dates. With from "A" and to "B" it reads "From : A   To :
            // B", and with either date missing it stays empty.
            if (Utils.checkValidString(notificationData.getFrom_date()) && Utils.checkValidString(notificationData.getTo_date())) {
                fromTodate = "From : " + notificationData.getFrom_date() + "   To : " + notificationData.getTo_date();
            }

            tv_datetime.setText(fromTodate);


            if (Utils.checkValidString(notificationData.getMessage())) {
                tv_des.setText(notificationData.getMessage());
            }else{
                tv_des.setText("");
            }

        }
    }
}
