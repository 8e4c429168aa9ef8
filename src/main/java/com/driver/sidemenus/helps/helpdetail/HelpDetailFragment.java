/*
 * Shows one help entry: its title in a TextView and its HTML description in a WebView.
 * setHelpDetail supplies the entry and also stores it as JSON in the arguments. When the field is
 * empty, onCreateView parses it back from there before it inflates and fills the view. While the
 * view exists, the host activity's menu button is hidden and its back button shown, and
 * onDestroyView swaps them back.
 */
package com.driver.sidemenus.helps.helpdetail;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.driver.R;
import com.driver.model.HelpDetailResponseModal;
import com.google.gson.Gson;

public class HelpDetailFragment extends Fragment{

    private View view;
    ImageView iv_menubtn;
    ImageView iv_menubackbtn;
    TextView help_tilte;
    TextView help_des;
    WebView wb_help_detail;
    HelpDetailResponseModal.HelpDetail helpDetail;


    /**
     * Must be called before the view is created, because init reads helpDetail without a null
     * check. It is kept in the arguments too, so a screen the system recreates (rotation, process
     * restore) reads it back.
     */
    public void setHelpDetail(HelpDetailResponseModal.HelpDetail helpDetail) {
        this.helpDetail = helpDetail;
        Bundle arguments = new Bundle();
        arguments.putString("helpDetail", new Gson().toJson(helpDetail));
        setArguments(arguments);
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The field is empty after the system recreates the fragment, because only the arguments
        // survive. A fragment that was just given setHelpDetail skips the parse.
        if (helpDetail == null && getArguments() != null) {
            helpDetail = new Gson().fromJson(getArguments().getString("helpDetail"), HelpDetailResponseModal.HelpDetail.class);
        }
        view = inflater.inflate(R.layout.fragment_help_detail, container, false);
        // init has to run before the next two lines, because it is where the two activity buttons
        // are looked up.
        init();
        iv_menubackbtn.setVisibility(View.VISIBLE);
        iv_menubtn.setVisibility(View.GONE);
        return view;
    }



    @Override
    public void onDestroyView() {
        // The two buttons belong to the activity and outlive this view, so they must be restored
        // here or the back button stays visible on the next screen.
        super.onDestroyView();
        iv_menubackbtn.setVisibility(View.GONE);
        iv_menubtn.setVisibility(View.VISIBLE);
    }

    private void init(){
        iv_menubtn = getActivity().findViewById(R.id.iv_menubtn);
        iv_menubackbtn = getActivity().findViewById(R.id.iv_menubackbtn);
        help_tilte = view.findViewById(R.id.help_tilte);
        help_des = view.findViewById(R.id.help_des);
        wb_help_detail = view.findViewById(R.id.wb_help_detail);
        wb_help_detail.getSettings().setJavaScriptEnabled(true);
        wb_help_detail.setBackgroundColor(Color.TRANSPARENT);
        // setLayerType exists only from API 11, hence the version check before switching the
        // WebView to software rendering.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            wb_help_detail.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        help_tilte.setText(helpDetail.getTitlename());
        // The description is HTML text handed to the WebView as data, not a URL to fetch.
        wb_help_detail.loadDataWithBaseURL("", helpDetail.getDescription(), "text/html", "UTF-8", "");
    }




}
