/*
 * Callback contract through which BaseRestClient reports each request's outcome, tagged with its
 * ApiIds value.
 */
package com.driver.Rest;

public interface ApiHitListener {
	
	public void onSuccessResponse(int apiId, Object result);
	
	public void onFailResponse(int apiId, int code, Object result);

	public void onRestError(int apiId, Exception e);
	
	public void networkNotAvailable();

}
