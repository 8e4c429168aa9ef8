/*
 * Base for the app's REST clients: it sends Ion requests and routes every outcome to one
 * ApiHitListener. sendRequest first checks connectivity and, when asked, adds basic auth plus a
 * token header taken from setBasicAuthHeader. It then sends the request asynchronously and retries
 * once on a timeout. Status 401 or 406 ends the session through MyApplication. Any other status
 * first caches certain list bodies in AppPrefs, then reaches onSuccessResponse. Errors go to
 * onRestError, and a missing network goes to networkNotAvailable. The class also holds the shared
 * progress dialog, error dialog and toast helpers used by subclasses.
 */
package com.driver.Rest;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.driver.Dialogs.ErrorDialog;
import com.driver.MyApplication;
import com.driver.Perfrences.AppPrefs;
import com.driver.R;
import com.driver.utilities.LogFileHandler;
import com.driver.utilities.Utils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.builder.Builders;

import java.util.concurrent.TimeoutException;

public class BaseRestClient {

    private ConnectionDetector cd;
    /**
     * Used for dialogs, toasts, preferences and starting activities. setContext replaces it, but
     * pDialog, cd and an already created errorDialog keep the context they were built with.
     */
    public   Context _context;
    public String POST_REQ = "POST";
    public String GET_REQ = "GET";
    public String DELETE_REQ = "DELETE";
    public int timeout = 7199;
    private ProgressDialog pDialog;
    private String TAG = "Roooz";
    private String pDialogMessage = "Loading...";
    ErrorDialog errorDialog;
    LogFileHandler logFileHandler;
    ApiHitListener apiHitListener;
    /**
     * Set by setBasicAuthHeader and read only when a request is sent with withHeader true; until
     * then they are null.
     */
    public String username, password, headerToken;
    MyApplication myapp;

    /**
     * The application context must be MyApplication, or the cast throws ClassCastException. init
     * then builds the dialog and connection detector from this context.
     */
    protected BaseRestClient(Context _context, ApiHitListener apiHitListener) {
        this._context = _context;
        this.apiHitListener = apiHitListener;
        myapp = (MyApplication) _context.getApplicationContext();
        init();
    }

    protected BaseRestClient(Context _context) {
        this(_context, null);
    }

    public ConnectionDetector getCd() {
        return cd;
    }

    public LogFileHandler getLogFileHandler() {
        return logFileHandler;
    }

    public void printLog(String str) {
    }

    private void init() {
        logFileHandler = LogFileHandler.getInstance();
        // Built once and reused by every showProgDialog call. A ProgressDialog needs a context
        // that can host a window, such as an Activity.
        pDialog = new ProgressDialog(_context);
        pDialog.setMessage(pDialogMessage);
        // Not cancelable, so it stays up until hideProgDialog runs. In sendRestResponse only the
        // 401 and 406 branches hide it; other outcomes leave hiding to the caller.
        pDialog.setCancelable(false);
        cd = new ConnectionDetector(_context);

    }

    /**
     * Must run before any sendRequest with withHeader true, because setHeaderParam reads these
     * fields when the request goes out.
     */
    protected void setBasicAuthHeader(String username, String passwerod, String key) {

        this.username = username;
        this.password = passwerod;
        this.headerToken = key;

        Utils.printLog(
                "username=" + username);

    }

    public void setApiHitListener(ApiHitListener apiHitListener) {
        this.apiHitListener = apiHitListener;
    }

    private boolean isNetAvail() {
        return cd.isConnectingToInternet();
    }


    public void showProgDialog() {

        pDialog.show();

    }

    public void showProgDialog(String progressbartext) {

        // The new text also stays for later calls to showProgDialog() without text.
        pDialog.setMessage(progressbartext);
        pDialog.show();

    }

    public void hideProgDialog() {

        if (pDialog != null && pDialog.isShowing()) {
            // dismiss can throw IllegalArgumentException once the dialog's window is detached, for
            // example after its Activity is gone. That case is ignored.
            try {
                pDialog.dismiss();
            } catch (IllegalArgumentException ex) {

            }
        }
    }

    public void showToast(String msg) {
        Toast.makeText(_context, msg, Toast.LENGTH_SHORT).show();
    }

    public void showErrorDialog(String message) {

        // One ErrorDialog is kept and only its message is replaced, so repeated errors reuse it
        // instead of stacking dialogs.
        if (errorDialog == null) {
            errorDialog = new ErrorDialog(_context, message);
        } else {
            errorDialog.setMessage(message);
        }
        errorDialog.show();

    }

    public void netNotAvail() {

        showErrorDialog(_context.getString(R.string.text_validation_internetmsg));
    }

    public void showExcption(String url, Exception e) {

        showErrorDialog(url + "\n" + e.toString());

    }

    public void showFailresponse(String url, int responsecode, Object result) {

        // The url, a space and the code come first, then a new line and the body. For code 500 the
        // first line ends in " 500".
        showErrorDialog(url + " " + responsecode + "\n" + result);

    }

    public void showBlankresponse(String url, int responsecode) {

        showErrorDialog(url + "\n" + "Blank or null response");

    }


    private void sendRestResponse(int apiid, com.koushikdutta.ion.Response<String> response) {

        // code() is the HTTP status. getResult() may be null, which the log step allows for.
        int rescode = response.getHeaders().code();
        String dataresponse = response.getResult();

        StringBuilder sb = new StringBuilder();
        sb.append("APIID=" + apiid + "  responsecode=" + rescode);
        if (dataresponse != null) {
            sb.append("\r\n" + dataresponse);
        }
        writeLogFile(sb.toString());
        // Both 401 and 406 end the session through MyApplication.unAuthorizedUserAccess and skip
        // the listener, so callers get no callback for these codes.
        if (rescode == 401) {// unathorized user access
            hideProgDialog();
            ((MyApplication) _context.getApplicationContext()).unAuthorizedUserAccess();
        } else if (rescode == 406) {

            hideProgDialog();
            ((MyApplication) _context.getApplicationContext()).unAuthorizedUserAccess();

        } else {


            // cache list responses in prefs
            if (apiid == ApiIds.ID_GETSTATES && rescode == 200) {
                AppPrefs.setStringKeyvaluePrefs(_context, AppPrefs.KEY_CITIES, dataresponse);
            } else if (apiid == ApiIds.ID_GET_COUNTRIES && rescode == 200) {
                AppPrefs.setStringKeyvaluePrefs(_context, AppPrefs.KEY_COUNTRIES, dataresponse);
            } else if (apiid == ApiIds.ID_GET_HELP_CAT && rescode == 200) {
                AppPrefs.setStringKeyvaluePrefs(_context, AppPrefs.KEY_HELP_CAT, dataresponse);
            } else if (apiid == ApiIds.ID_GETLANG && rescode == 200) {
                AppPrefs.setStringKeyvaluePrefs(_context, AppPrefs.KEY_LANGUAGES, dataresponse);
            } else if (apiid == ApiIds.ID_VEHICAL_TYPE_LIST && rescode == 200) {
                AppPrefs.setStringKeyvaluePrefs(_context, AppPrefs.KEY_VEHICLE_TYPES, dataresponse);
            } else if (apiid == ApiIds.ID_VEHICAL_MAKE_LIST && rescode == 200) {
                AppPrefs.setStringKeyvaluePrefs(_context, AppPrefs.KEY_VEHICAL_MAKES, dataresponse);
            } else if (apiid == ApiIds.ID_GET_TOLLS && rescode == 200) {
                AppPrefs.setStringKeyvaluePrefs(_context, AppPrefs.KEY_RIDE_TOLLS, dataresponse);
            } else if (apiid == ApiIds.ID_STATE_BOUNDARIES && rescode == 200) {
                AppPrefs.setStringKeyvaluePrefs(_context, AppPrefs.KEY_STATE_BOUNDRY, dataresponse);

            } else if (apiid == ApiIds.ID_AIRPORTS && rescode == 200) {
                AppPrefs.setStringKeyvaluePrefs(_context, AppPrefs.KEY_AIRPORTS, dataresponse);

            } else if (apiid == ApiIds.ID_REASION_LIST && rescode == 200) {
                AppPrefs.setStringKeyvaluePrefs(_context, AppPrefs.KEY_CANCEL_REASIONS, dataresponse);

            }


            // Every status other than 401 and 406, including 4xx and 5xx, reaches
            // onSuccessResponse with the raw body. The listener must tell success from failure by
            // the content.
            if (apiHitListener != null) {
                apiHitListener.onSuccessResponse(apiid, dataresponse);
            }

        }
    }

    private void sendRestError(int apiid, Exception e) {
        StringBuilder sb = new StringBuilder();

        if (e != null) {
            sb.append("APIID=" + apiid + "\r\n" + e.toString());
        }
        writeLogFile(sb.toString());
        if (apiHitListener != null) {
            // Reached for non-timeout errors and for a second timeout on the same request; the
            // exception is passed on unchanged.
            apiHitListener.onRestError(apiid, e);

        }
    }

    private void sendNetworkerror() {

        StringBuilder sb = new StringBuilder();
        sb.append("Net not available");
        writeLogFile(sb.toString());
        if (apiHitListener != null) {
            apiHitListener.networkNotAvailable();
        }
    }

    protected void sendRequest(final Builders.Any.B serverRequest, int apiid) {
        // Sends the request without the auth header or token.
        sendRequest(serverRequest, false, apiid);
    }

    protected void sendRequest(final Builders.Any.B serverRequest,
                               final boolean withHeader, final int apiId) {
        // With no connection, no request is sent. Only networkNotAvailable fires, and the progress
        // dialog stays as the caller left it.
        if (cd.isConnectingToInternet()) {
            cd.writeNetworkinfo(logFileHandler);
            if (withHeader) {
                setHeaderParam(serverRequest);
            }

            try {
                serverRequest.asString().withResponse().setCallback(new FutureCallback<com.koushikdutta.ion.Response<String>>() {
                    // Belongs to this one callback object, which the retry reuses through
                    // setCallback(this). The flag therefore persists, and a request is tried at
                    // most twice: the first timeout re-sends it, the second goes to sendRestError.
                    boolean retried;

                    @Override
                    public void onCompleted(Exception exception, com.koushikdutta.ion.Response<String> res) {
                        if (exception == null) {
                            sendRestResponse(apiId, res);
                        } else {
                            if (exception instanceof TimeoutException && !retried) {
                                // retry same service call once; a second timeout goes to the listener
                                retried = true;
                                printLog("apiId=" + apiId + ", withHeader=" + withHeader + " TimeoutException retry");
                                // Re-runs the same builder, together with any header already set
                                // on it.
                                serverRequest.asString().withResponse().setCallback(this);
                            } else {
                                sendRestError(apiId, exception);
                            }

                        }
                    }
                });
            } catch (Exception exe) {
                // An exception thrown while starting the request is only printed; no listener
                // method is called for it.
                exe.printStackTrace();
                printLog("Exception in api call");
            }


        } else {
            sendNetworkerror();
        }
    }

    private void setHeaderParam(Builders.Any.B serverRequest) {
        // Sends HTTP basic auth from username and password, plus headerToken in a header named
        // token.
        serverRequest.basicAuthentication(username, password);
        serverRequest.setHeader("token", headerToken);
    }

    public void setContext(Context ctx) {
        this._context = ctx;

    }

    public Context get_context() {
        return _context;
    }

    public void writeLogFile(String str) {
        printLog(str);

        if (logFileHandler != null) {
        }
    }

    public void openBrowser(String UrlToOpen) {
        // When Utils.checkValidString rejects the input, nothing happens and no error is shown.
        if (Utils.checkValidString(UrlToOpen)) {
            String url = UrlToOpen;
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }

            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                _context.startActivity(browserIntent);
            } catch (ActivityNotFoundException ex) {

                // Shown when no installed app can handle ACTION_VIEW for the URL.
                showErrorDialog(_context.getString(R.string.text_no_browser_found));
            }
        }
    }


}
