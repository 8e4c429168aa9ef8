/*
 * Lists the driver's vehicles so one can be picked before going online. Tapping a row stores that
 * vehicle as the adapter's selection and redraws the list. The go button reads the selection back
 * from the adapter and passes it, together with this dialog, to the registered
 * GoOnlineDialogListner; if nothing is picked, it shows an error. Go never dismisses the dialog,
 * so closing it after going online is left to the listener, while cancel simply dismisses.
 */
package com.driver.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.driver.MyApplication;
import com.driver.R;
import com.driver.Rest.RestClient;
import com.driver.adapter.GoOnlineDialogAdapter;
import com.driver.model.DriversVehicleResponse;

import java.util.List;

public class GoOnlineDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    Context context;
    GoOnlineDialog dia;
    TextView tv_cancelbtn, tv_gobtn;
    ListView lv_vehicles;
    GoOnlineDialogAdapter adapter;
    List<DriversVehicleResponse.CarData> list;
    RestClient restClient;
    MyApplication myapp;
    /**
     * Set through setGoOnlineDialogListner after construction; if it is never set, go does nothing
     * even when a vehicle is selected.
     */
    GoOnlineDialogListner goOnlineDialogListner;
    /**
     * Refreshed from the adapter only when go is pressed; the adapter itself holds the live
     * selection.
     */
    DriversVehicleResponse.CarData selectedCarId;
    public void setGoOnlineDialogListner(GoOnlineDialogListner goOnlineDialogListner) {
        this.goOnlineDialogListner = goOnlineDialogListner;
    }

    public GoOnlineDialogListner getGoOnlineDialogListner() {
        return goOnlineDialogListner;
    }

    public GoOnlineDialog(Context context, List<DriversVehicleResponse.CarData> list) {
        super(context);
        this.context = context;
        this.list = list;
        dia = this;
        // Created without a listener because it is only used here to show the validation error
        // dialog.
        restClient=new RestClient(context);
        myapp = (MyApplication) context.getApplicationContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.color_transprent);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mainview = inflater.inflate(R.layout.dialog_go_online, null);
        setContentView(mainview);

        WindowManager.LayoutParams wlmp = getWindow().getAttributes();
        wlmp.windowAnimations = R.style.Error_dialog_style;
        wlmp.gravity = android.view.Gravity.CENTER;
        wlmp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        setTitle(null);

        setCancelable(true);
        // An outside touch does not close the dialog, but back still cancels it because it stays
        // cancelable.
        setCanceledOnTouchOutside(false);
        setOnCancelListener(null);

        tv_cancelbtn = mainview.findViewById(R.id.tv_cancelbtn);
        tv_gobtn = mainview.findViewById(R.id.tv_gobtn);
        lv_vehicles= mainview.findViewById(R.id.lv_vehicles);
         // onItemClick indexes the same list by position, so the adapter must show the items in
         // list order for the right vehicle to be selected.
         adapter=new GoOnlineDialogAdapter(context,list);
        lv_vehicles.setAdapter(adapter);
        lv_vehicles.setOnItemClickListener(this);
        tv_cancelbtn.setOnClickListener(this);
        tv_gobtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancelbtn) {
            dismiss();
        } else if (id == R.id.tv_gobtn) {
            selectedCarId=adapter.getSelectedCar();
            if(selectedCarId!=null)
            {
                if(getGoOnlineDialogListner()!=null)
                {
                    getGoOnlineDialogListner().goOnlineCall(dia,selectedCarId);
                }
            }else
            {
                // Shown when no row has been tapped yet; the dialog stays open.
                restClient.showErrorDialog(context.getString(R.string.text_validation_select_vehicle));
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // notifyDataSetChanged redraws the rows, so the newly selected vehicle's row updates and
        // the previous one is cleared.
        adapter.setSelectedCar(list.get(position));
        adapter.notifyDataSetChanged();
    }
    /**
     * The dialog is passed along so the receiver can dismiss it once going online succeeds.
     */
    public interface GoOnlineDialogListner{
        void  goOnlineCall(Dialog dia,DriversVehicleResponse.CarData carId);
    }
}
