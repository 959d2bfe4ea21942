package com.selvora.game.sdk.net;

/**
 * The result of a request, delivered on the main thread. result is null when the request failed.
 */
public interface RequestCallback {

	void onRequestFinished(String tag, Object result);
}
