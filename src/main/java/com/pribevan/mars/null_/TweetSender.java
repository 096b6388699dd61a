package com.pribevan.mars.null_;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.platform.TwitterPlatform;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Posts the tag as a tweet of the signed-in user (TwitterManager.login, on a worker thread), then
 * tells the game on channel "6".
 */
class TweetSender implements Runnable {
	final TwitterManager owner;
	final String accessToken;
	final String accessTokenSecret;
	final String tag;

	TweetSender(TwitterManager owner, String accessToken, String accessTokenSecret, String tag) {
		this.owner = owner;
		this.accessToken = accessToken;
		this.accessTokenSecret = accessTokenSecret;
		this.tag = tag;
	}

	@Override
	public void run() {
		post(new StatusUpdate(tag));
	}

	/**
	 * Sends the update with the user's token and reports the outcome.
	 */
	final void post(StatusUpdate update) {
		ConfigurationBuilder cb = new ConfigurationBuilder();
		cb.setOAuthConsumerKey(owner.consumerKey).setOAuthConsumerSecret(owner.consumerSecret)
				.setOAuthAccessToken(accessToken).setOAuthAccessTokenSecret(accessTokenSecret);
		Twitter twitter = new TwitterFactory(cb.build()).getInstance();
		try {
			twitter.updateStatus(update);
			MarsMain.Instance().SendMessage(String.valueOf(6), TwitterPlatform.TWITTER_PLATFORM_SHARE_SUCCESS, new String[] { tag });
		} catch (TwitterException e) {
			UjLog.LogErr(TweetSender.class.getSimpleName(), e);
			MarsMain.Instance().SendMessage(String.valueOf(6), TwitterPlatform.TWITTER_PLATFORM_SHARE_FAILED, new String[] { tag, "RAT" + e.getErrorCode() });
		}
	}
}
