package com.driver.sidemenus.contacts.livechat;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.driver.R;
import com.zopim.android.sdk.prechat.ZopimChatFragment;

/**
 * The contact screen's live-chat page (page 1 of SideMenuContactFragment): it hosts the Zopim
 * chat fragment. The visitor (name, e-mail, phone) is the one ActLandingScreen gives
 * ZopimChat.setVisitorInfo, and ActLandingScreen, the host activity, is the chat's ChatListener.
 */
public class LiveChat_Frag extends Fragment {
    private static final String TAG_CHAT = "zopim_chat";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_livechat, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The chat fragment lives in this page's child manager, so it (and its transcript) is
        // kept while the pager detaches and re-attaches this page; it is added only once.
        FragmentManager fm = getChildFragmentManager();
        if (fm.findFragmentByTag(TAG_CHAT) == null) {
            fm.beginTransaction().add(R.id.fl_livechat_container, ZopimChatFragment.newInstance(), TAG_CHAT).commit();
        }
    }

    /**
     * The contact screen's back handler calls this while this page is shown. Returns true when
     * the chat consumed the back press (a step back inside the chat's own screens); false leaves
     * it to the contact screen.
     */
    public boolean onBackPress() {
        if (!isAdded()) {
            return false;
        }
        FragmentManager fm = getChildFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return true;
        }
        return false;
    }
}
