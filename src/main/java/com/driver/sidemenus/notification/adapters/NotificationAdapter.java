/*
 * Binds a list of notification records to rows of a list view, reusing recycled row views through
 * a holder kept in each view's tag. getView inflates a row and its holder only when no recycled
 * view is passed in, then always has the holder fill the title, the text and the formatted
 * creation time for that position. A field whose value fails its check is set to empty text rather
 * than left alone, so a reused row never shows the previous item's text.
 */
package com.driver.sidemenus.notification.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.driver.R;
import com.driver.model.NotificationResponseModal;
import com.driver.utilities.Utils;

import java.util.List;

public class NotificationAdapter extends BaseAdapter {
    Context _context;
    LayoutInflater inflater;
    List<NotificationResponseModal.NotificationData> list;

    public NotificationAdapter(Context _context, List<NotificationResponseModal.NotificationData> list) {
        this._context = _context;
        this.list = list;
        inflater = LayoutInflater.from(_context);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the view shows nothing; getItem and setData still read
        // the list directly.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the records
        // themselves.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Only a fresh row creates a holder; a recycled row already carries its holder in the tag
        // that is read back below.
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
        TextView tv_tilte_name, tv_des, tv_datetime;

        public View getView() {
            // The row is inflated with a null parent, so the parent applies no layout params from
            // the XML root.
            View view = inflater.inflate(R.layout.item_adapter_notification, null);
            tv_tilte_name = view.findViewById(R.id.tv_tilte_name);
            tv_des = view.findViewById(R.id.tv_des);
            tv_datetime = view.findViewById(R.id.tv_datetime);
            return view;
        }

        public void setData(int position) {
            NotificationResponseModal.NotificationData notificationData = list.get(position);

            if (Utils.checkValidString(notificationData.getTitle())) {
                tv_tilte_name.setText(notificationData.getTitle());
            } else {
                tv_tilte_name.setText("");
            }

            if (Utils.checkValidString(notificationData.getNotification())) {
                tv_des.setText(notificationData.getNotification());
            } else {
                tv_des.setText("");
            }

            // The creation value goes through a separate check before it is formatted; if that
            // check fails, the field is cleared.
            if (Utils.checkValidStringWithoutZero(notificationData.getCreated())) {
                tv_datetime.setText(Utils.getDateTimeString(notificationData.getCreated()));
            } else {
                tv_datetime.setText("");
            }
        }
    }
}
