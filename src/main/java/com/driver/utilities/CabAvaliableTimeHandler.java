/*
 * Asks the Google Distance Matrix API about travel between two points and tells a listener whether
 * a duration came back. getResult allows one request at a time through isRunningFalg, and every
 * RestClient callback clears that flag. onSuccessResponse parses the body with Gson. When the
 * first element of the first row is successful and has a duration, the listener receives the whole
 * model. Other parsed responses with rows go to noTimeAvailble.
 */
package com.driver.utilities;

import android.content.Context;

import com.driver.Rest.ApiHitListener;
import com.driver.Rest.ApiUrls;
import com.driver.Rest.RestClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class  CabAvaliableTimeHandler implements ApiHitListener {

    Context context;
    RestClient restClient;
    CabAvailableTimeListener cabAvailableTimeListener;
    /**
     * The five %s slots are filled in order: origin latitude, origin longitude, destination
     * latitude, destination longitude and the key.
     */
    public static final String URL_FOR_DISTANCE_MATRIX = ApiUrls.GOOGLE_APIS + "maps/api/distancematrix/json?origins=%s,%s&destinations=%s,%s&key=%s";
    boolean isRunningFalg =false;

    public CabAvaliableTimeHandler(Context context, CabAvailableTimeListener cabAvailableTimeListener) {
        this.context = context;
        this.cabAvailableTimeListener = cabAvailableTimeListener;
        restClient = new RestClient(context, this);
    }

    public void getResult(LatLng from, LatLng to)
    {
        // A call made while a request is in flight is dropped, not queued.
        if (!isRunningFalg)
        {
            isRunningFalg =true;
            restClient.fetchRoute(getDistanceMatrixUrl(from, to));
        }
    }

    private String getDistanceMatrixUrl(LatLng origin, LatLng dest) {
        // %s formats each Double with toString, so an origin of (12.9, 77.6) becomes
        // "origins=12.9,77.6" in every locale.
        return String.format(URL_FOR_DISTANCE_MATRIX, origin.latitude, origin.longitude, dest.latitude, dest.longitude, AddressConvertor.APIKEY);
    }

    @Override
    public void onSuccessResponse(int apiId, Object response) {

        // The flag is cleared before parsing, so a new request can start even if this response
        // cannot be used.
        isRunningFalg =false;
        String res = (String) response;

        if (Utils.checkValidString(res))
        {
            DistanceMatrixModal distanceMatrixModal = null;
            try{
                // Malformed JSON leaves the model null. Then neither listener method is called,
                // and the same holds when rows are missing or empty.
                distanceMatrixModal = new Gson().fromJson(res, DistanceMatrixModal.class);
            }catch (JsonSyntaxException e){}

            if (distanceMatrixModal != null && distanceMatrixModal.isSuccess() && distanceMatrixModal.getRows() != null && distanceMatrixModal.getRows().size()>0 && cabAvailableTimeListener != null)
            {
                handleCabAvaliableTimeResponse(distanceMatrixModal);

            }
        }

    }

    private void handleCabAvaliableTimeResponse(DistanceMatrixModal distanceMatrixModal)

    {

        if (distanceMatrixModal.isSuccess() && distanceMatrixModal.getRows() != null && distanceMatrixModal.getRows().size()>0) {
            DistanceMatrixModal.RowsBean row = distanceMatrixModal.getRows().get(0);
                if (row.getElements() != null &&  row.getElements().size()>0)
                {
                    DistanceMatrixModal.RowsBean.ElementsBean element = row.getElements().get(0);
                    if (element.isSuccess())
                    {
                        DistanceMatrixModal.RowsBean.ElementsBean.DurationBean duration = element.getDuration();
                        if (duration !=null)
                        {
                            if (cabAvailableTimeListener != null){
                                cabAvailableTimeListener.onTimeAvailble(distanceMatrixModal);
                            }
                            return;
                        }
                    }
                }

        }

        // Reached when the first row has no elements, its first element is not successful, or that
        // element has no duration.
        if (cabAvailableTimeListener != null){
            cabAvailableTimeListener.noTimeAvailble();
        }

    }

    @Override
    public void onFailResponse(int apiId, int responseCode, Object response) {
        // Failure callbacks only clear the flag and the listener is not told.
        isRunningFalg =false;
    }

    @Override
    public void onRestError(int apiId, Exception ex) {
        isRunningFalg =false;
    }

    @Override
    public void networkNotAvailable() {
        isRunningFalg =false;
    }

    public interface CabAvailableTimeListener{

        void onTimeAvailble(DistanceMatrixModal distanceMatrixModal);

        void noTimeAvailble();

    }
}
