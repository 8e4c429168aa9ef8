/*
 * Shows support contact options: one phone entry, one email entry and six social icons, all
 * handled by the single onClick. The view is inflated and its listeners wired only on the first
 * onCreateView; later calls return the same cached view. Each click is dispatched by view id. The
 * phone entry starts a call intent, the email entry opens a chooser for a send intent, and each
 * icon resolves a string-resource URL and passes it to RestClient.openBrowser. When no app can
 * handle the call or email intent, the failure is shown through RestClient's error dialog.
 */
package com.driver.sidemenus.contacts.contacts;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.driver.R;
import com.driver.Rest.RestClient;

public class Contact_Frag extends Fragment implements View.OnClickListener {
    View v;
    TextView tv_supportcall, tv_support_email;
    ImageView iv_fb_icon, iv_twt_icon, iv_gplus_icon, iv_you_icon, iv_lin_icon, iv_pint_icon;
    RestClient restClient;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Caching the inflated view means findViews and its listener setup run once, even if the
        // pager asks for this page's view again.
        if (v == null) {
            v = inflater.inflate(R.layout.fragment_contact, container, false);
            findViews();
        }
        return v;
    }

    private void findViews() {
        // Built without a listener because this page only uses the client for error dialogs and
        // for opening a browser.
        restClient = new RestClient(getActivity());
        tv_supportcall = v.findViewById(R.id.tv_supportcall);
        tv_support_email = v.findViewById(R.id.tv_support_email);
        iv_fb_icon = v.findViewById(R.id.iv_fb_icon);
        iv_twt_icon = v.findViewById(R.id.iv_twt_icon);
        iv_gplus_icon = v.findViewById(R.id.iv_gplus_icon);
        iv_you_icon = v.findViewById(R.id.iv_you_icon);
        iv_lin_icon = v.findViewById(R.id.iv_lin_icon);
        iv_pint_icon = v.findViewById(R.id.iv_pint_icon);

        tv_supportcall.setOnClickListener(this);
        tv_support_email.setOnClickListener(this);
        iv_fb_icon.setOnClickListener(this);
        iv_twt_icon.setOnClickListener(this);
        iv_gplus_icon.setOnClickListener(this);
        iv_you_icon.setOnClickListener(this);
        iv_lin_icon.setOnClickListener(this);
        iv_pint_icon.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The parameter v here is the clicked view, which shadows the layout field of the same
        // name.
        switch (v.getId()) {
            case R.id.tv_supportcall:
                makeCall("0700000000");
                break;

            case R.id.tv_support_email:
                openMailClient("support@company.example", "");
                break;

            case R.id.iv_fb_icon:
            case R.id.iv_twt_icon:
            case R.id.iv_gplus_icon:
            case R.id.iv_you_icon:
            case R.id.iv_lin_icon:
            case R.id.iv_pint_icon:
                // All six icon ids share this branch; handleRedriection switches on the id again
                // to pick which URL to open.
                handleRedriection(v);
                break;

        }

    }

    private void makeCall(String number) {
        try {
            Intent callIntent = new Intent(android.content.Intent.ACTION_CALL);
            // The number is prefixed with the tel: scheme, so makeCall("123") produces the URI
            // tel:123, which ACTION_CALL uses to place the call directly.
            callIntent.setData(Uri.parse("tel:" + number));
            startActivity(callIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            // Only a missing handler app is caught here; the message comes from a string resource.
            restClient.showErrorDialog(getString(R.string.text_no_app_for_call));
        }
    }

    private void openMailClient(String email, String subject) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        // EXTRA_EMAIL expects an array of addresses, so the single address is wrapped in a
        // one-element array.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        try {
            // The chooser lets the user pick among the installed apps that accept the send intent,
            // instead of launching one app directly.
            getActivity().startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (android.content.ActivityNotFoundException ex) {
            restClient.showErrorDialog(getString(R.string.text_no_app_for_email));
        }
    }

    private void handleRedriection(View view) {
        // Starts empty. Since this is only called from onClick with one of the six icon ids, one
        // of the cases below always replaces it.
        String url = "";
        switch (view.getId()) {
            case R.id.iv_fb_icon:
                url = getResources().getString(R.string.app_contact_fb);
                break;
            case R.id.iv_twt_icon:
                url = getResources().getString(R.string.app_contact_twitter);
                break;
            case R.id.iv_gplus_icon:
                url = getResources().getString(R.string.app_contact_gplus);
                break;
            case R.id.iv_you_icon:
                url = getResources().getString(R.string.app_contact_youtube);
                break;
            case R.id.iv_lin_icon:
                url = getResources().getString(R.string.app_contact_lindin);
                break;
            case R.id.iv_pint_icon:
                url = getResources().getString(R.string.app_contact_pintrst);
                break;
        }
        restClient.openBrowser(url);
    }
}
