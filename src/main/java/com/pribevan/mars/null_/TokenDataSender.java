package com.pribevan.mars.null_;

import java.io.ByteArrayInputStream;

import twitter4j.StatusUpdate;

/**
 * Step 3 of TwitterManager: posts the tag as a tweet with the image data attached.
 */
class TokenDataSender extends TokenSender {
	final byte[] data;

	TokenDataSender(TwitterManager owner, String accessToken, String accessTokenSecret, String tag, byte[] data) {
		super(owner, accessToken, accessTokenSecret, tag);
		this.data = data;
	}

	@Override
	public void run() {
		StatusUpdate update = new StatusUpdate(tag);
		update.media("image", new ByteArrayInputStream(data));
		post(update);
	}
}
