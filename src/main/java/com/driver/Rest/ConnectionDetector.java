/*
 * Reports whether any network is currently connected and keeps the connected entries so they can
 * be logged afterwards. isConnectingToInternet rebuilds the shared list on each call, and
 * writeNetworkinfo writes whatever that last call found. Both methods are synchronized on the
 * instance, so a write never sees a half-built list.
 */
package com.driver.Rest;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.driver.utilities.LogFileHandler;

import java.util.ArrayList;

public class ConnectionDetector {

	/**
	 * Filled only by isConnectingToInternet and empty until it is first called.
	 */
	private ArrayList<NetworkInfo> connectedNetworks=new ArrayList<NetworkInfo>();
	private Context _context;
	
	public ConnectionDetector(Context context) {
		this._context = context;
	}
	
	public synchronized boolean isConnectingToInternet(){
		boolean netconnected = false;
		// Cleared first so that entries from an earlier check do not remain once a network has
		// dropped.
		connectedNetworks.clear();
        ConnectivityManager connectivity = (ConnectivityManager) _context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						connectedNetworks.add(info[i]);
						netconnected = true;
					}
				}
			}
        }
        return netconnected;	
	}
	
	public synchronized void writeNetworkinfo(LogFileHandler logFileHandler) {
		// Nothing is written when no handler is given or the last check found no connected
		// network.
		if (logFileHandler != null && connectedNetworks.size() > 0) {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < connectedNetworks.size(); i++) {
				builder.append("\r\nNETWORK INFO="
						+ connectedNetworks.get(i).toString());
			}
			logFileHandler.WriteDatainFile(_context,
					builder.toString());
		}
	}
}
