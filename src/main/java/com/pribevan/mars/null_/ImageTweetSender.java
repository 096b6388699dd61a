package com.pribevan.mars.null_;

import java.io.ByteArrayInputStream;

import twitter4j.StatusUpdate;

/**
 * Posts the tag as a tweet with the image data attached (TwitterManager.loginWithData).
 */
class ImageTweetSender extends TweetSender {
	final byte[] data;

	ImageTweetSender(TwitterManager owner, String accessToken, String accessTokenSecret, String tag, byte[] data) {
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
