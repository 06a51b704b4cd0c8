package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' client and sign-in, which can't be had here: connecting
 * signs the player in at once and tells the connection callbacks.
 */
public class GoogleApiClient {
	private static final String TAG = "GoogleApiClient";
	private final List<String> apis;
	private final ConnectionCallbacks callbacks;

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
	}

	public static class Builder {
		private final List<String> apis = new ArrayList<String>();
		private ConnectionCallbacks callbacks;

		public Builder(Context context) {
		}

		public Builder addApi(String api) {
			apis.add(api);
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			this.callbacks = callbacks;
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(apis, callbacks);
		}
	}

	private GoogleApiClient(List<String> apis, ConnectionCallbacks callbacks) {
		this.apis = apis;
		this.callbacks = callbacks;
	}

	public void connect() {
		Log.i(TAG, "connected " + apis);
		// Called synchronously within connect, unlike the real client, which connects
		// asynchronously.
		if (callbacks != null)
			callbacks.onConnected(null);
	}

	public void disconnect() {
		Log.i(TAG, "disconnected");
	}
}
