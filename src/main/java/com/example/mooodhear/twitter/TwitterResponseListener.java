package com.example.mooodhear.twitter;

/**
 * Told how a post to Twitter went. id is the service's status: 200 posted, 401 not signed in,
 * 403 the same message was posted before.
 */
public interface TwitterResponseListener {

	public void tweetResponse(int id, boolean isSuccess);
}
