package com.driver.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.driver.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker: a title over a list of items, each shown by its label (the item's toString(), so a
 * model shown here gives its name there). A tap hands the dialog, the position and the item to
 * the listener; the dialog stays open until the listener dismisses it. Back or a touch outside
 * closes it without a choice.
 */
public class SelectionDialog<T> extends Dialog {
    private final Context context;
    private final String title;
    private final List<T> items;
    private final SelectionDialogListner listener;

    public SelectionDialog(Context context, String title, List<T> items, SelectionDialogListner listener) {
        super(context);
        this.context = context;
        this.title = title;
        this.items = items != null ? items : new ArrayList<T>();
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_selection, null);
        setContentView(layout);

        WindowManager.LayoutParams wlmp = getWindow().getAttributes();
        wlmp.gravity = android.view.Gravity.CENTER;
        wlmp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(wlmp);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        TextView tv_title = findViewById(R.id.tv_selection_title);
        if (title != null && title.length() > 0) {
            tv_title.setText(title);
        } else {
            tv_title.setVisibility(View.GONE);
        }

        ListView lv_items = findViewById(R.id.lv_selection_items);
        // ArrayAdapter shows each item's toString() in the row's text view.
        lv_items.setAdapter(new ArrayAdapter<T>(context, R.layout.item_selection, R.id.tv_selection_item, items));
        lv_items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.itemSelected(SelectionDialog.this, position, items.get(position));
                }
            }
        });
    }

    public interface SelectionDialogListner {
        void itemSelected(Dialog dialog, int position, Object item);
    }
}
