/*
 * Lists the help titles of one help category and hands the id of a tapped title to the parent help
 * fragment, which opens the detail. setHelpCat supplies the category and also keeps it as JSON in
 * the arguments. onCreateView parses it back when the field is empty, for example after the system
 * recreates the page, and init then fills in the heading and the list.
 */
package com.driver.sidemenus.helps.page1;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.driver.R;
import com.driver.model.HelpCatResponseModal;
import com.driver.sidemenus.helps.SideMenuHelpFragment;
import com.driver.sidemenus.helps.adapters.HelpTitleAdapter;
import com.driver.utilities.Utils;
import com.google.gson.Gson;

public class HelpPage extends Fragment implements AdapterView.OnItemClickListener{

    private View view;
    TextView help_title_des;
    ListView help_title_list;
    HelpCatResponseModal.HelpCat helpCat;
    HelpTitleAdapter adapter;

    /**
     * Must be set before onCreateView, because init dereferences helpCat directly. It is kept in
     * the arguments too, so a page the system recreates (rotation, process restore) reads it back.
     */
    public void setHelpCat(HelpCatResponseModal.HelpCat helpCat) {
        this.helpCat = helpCat;
        Bundle arguments = new Bundle();
        arguments.putString("helpCat", new Gson().toJson(helpCat));
        setArguments(arguments);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (helpCat == null && getArguments() != null) {
            helpCat = new Gson().fromJson(getArguments().getString("helpCat"), HelpCatResponseModal.HelpCat.class);
        }
        view = inflater.inflate(R.layout.fragment_help_page1, container, false);
        init();
        return view;
    }

    private void init(){
        help_title_des = view.findViewById(R.id.help_title_des);
        help_title_list = view.findViewById(R.id.help_title_list);
        // Without a valid title, the heading keeps whatever text the layout gives it.
        if(Utils.checkValidString(helpCat.getTitle())) {
            help_title_des.setText(helpCat.getTitle());
        }

        // With a null or empty help list, no adapter or click listener is attached. onItemClick
        // therefore only runs when there are items, and it looks the tapped position up in the
        // same list the adapter was built from.
        if(helpCat.getHelp()!=null&&helpCat.getHelp().size()>0) {
            adapter = new HelpTitleAdapter(getActivity(), helpCat.getHelp());
            help_title_list.setAdapter(adapter);
            help_title_list.setOnItemClickListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast below requires this page to be a child of SideMenuHelpFragment. Any other
        // parent makes it fail with a ClassCastException.
        String helpCatTitleid = helpCat.getHelp().get(position).getTitleid();
        ((SideMenuHelpFragment)getParentFragment()).goToHelpDetail(helpCatTitleid);

    }
}
