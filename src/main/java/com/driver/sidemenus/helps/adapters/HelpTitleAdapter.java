/*
 * Feeds a list view with help title names, one row per HelpCatTitle in the given list. Rows are
 * recycled: a ViewHolder is built with each new row, stored as its tag and reused to fill it for
 * any position.
 */
package com.driver.sidemenus.helps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.driver.R;
import com.driver.model.HelpCatResponseModal;
import com.driver.utilities.Utils;

import java.util.List;

public class HelpTitleAdapter extends BaseAdapter {

    /**
     * May be null; getCount then reports 0 rows, while getItem and setData assume it is set.
     */
    List<HelpCatResponseModal.HelpCatTitle> list;
    Context _context;
    LayoutInflater inflater;

    public HelpTitleAdapter(Context _context, List<HelpCatResponseModal.HelpCatTitle> list) {
        this._context = _context;
        this.list = list;
        inflater = LayoutInflater.from(_context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and change if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder;
        // A new row and holder are made only when no recycled view is given; the tag lets a
        // recycled row find its holder.
        if (convertView == null) {
            viewholder = new ViewHolder();
            convertView = viewholder.getView();
            convertView.setTag(viewholder);
        }
        viewholder = (ViewHolder) convertView.getTag();
        viewholder.setData(position);
        return convertView;
    }

    class ViewHolder {
        TextView tv_tilte_name;

        public View getView() {
            View v = inflater.inflate(R.layout.item_adapter_help_titles, null);
            tv_tilte_name = v.findViewById(R.id.tv_tilte_name);
            return v;
        }

        public void setData(int position) {
            HelpCatResponseModal.HelpCatTitle helpCatTitle = list.get(position);
            // An invalid name sets empty text explicitly, so a recycled row does not keep the
            // previous title.
            if (Utils.checkValidString(helpCatTitle.getTitlename()))
                tv_tilte_name.setText(helpCatTitle.getTitlename());
            else
                tv_tilte_name.setText("");

        }
    }
}
