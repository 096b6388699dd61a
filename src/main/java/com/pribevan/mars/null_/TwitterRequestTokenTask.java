/*
 * Starts the first leg of Twitter OAuth on a background thread. It asks Twitter for a request
 * token tied to the callback URL from the string resources. It stores the token on the shared
 * TwitterManager and opens the Twitter sign-in frame with the token's authentication URL. Errors
 * are reported the same way as in the access-token step.
 */
package com.pribevan.mars.null_;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.platform.TwitterPlatform;
import com.pribevan.mars.view.MarsViewManager;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

class TwitterRequestTokenTask implements Runnable {
	final TwitterManager owner;

	TwitterRequestTokenTask(TwitterManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		final ConfigurationBuilder cb = new ConfigurationBuilder();
		// Access token and secret are cleared because the request-token call must be signed with
		// the consumer credentials alone.
		cb.setDebugEnabled(true).setOAuthConsumerKey(owner.consumerKey)
				.setOAuthConsumerSecret(owner.consumerSecret).setOAuthAccessToken(null)
				.setOAuthAccessTokenSecret(null);

		final TwitterFactory tf = new TwitterFactory(cb.build());
		final Twitter twitter = tf.getInstance();
		try {
			String callbackURL = UjTools.GetStringResource("Twitter_Callback_URL");
			// Stored before the URL is shown, so verifyLogin can proceed once the user returns. On
			// failure the previous value stays, and the player and the game are told.
			owner.requestToken = twitter.getOAuthRequestToken(callbackURL);
			MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_TWITTER_SIGN_IN, new Object[] { owner.requestToken.getAuthenticationURL() });
		} catch (TwitterException e) {
			e.printStackTrace();
			UjTools.SafeToast(UjTools.GetStringResource("SNSTokenVerifyFailed1") + "RAT" + e.getErrorCode() + UjTools.GetStringResource("SNSTokenVerifyFailed2"));
			MarsMain.Instance().SendMessage(String.valueOf(6), TwitterPlatform.TWITTER_PLATFORM_LOGIN_VERIFY_FAILED, new String[] {"RAT" + e.getErrorCode()});
		}
	}
}
