/*
 * Exchanges the request token held by TwitterManager, plus the user's verifier, for a user access
 * token, then finishes whichever flow began the sign-in. It runs on its own thread, started by
 * TwitterManager.verifyLogin. It reads the consumer credentials, requestToken, step, pendingTag
 * and pendingData straight from the shared manager. On success it caches the token and hands off
 * to login dispatch or tweet posting. On failure it toasts the error code and reports it to the
 * game.
 */
package com.pribevan.mars.null_;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.cast.MarsPrefs;
import com.pribevan.mars.core.common.SysSettings;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.platform.TwitterPlatform;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

class TwitterAccessTokenTask implements Runnable {
	final TwitterManager owner;
	final String verifier;

	TwitterAccessTokenTask(TwitterManager owner, String verifier) {
		this.owner = owner;
		this.verifier = verifier;
	}

	@Override
	public void run() {
		final ConfigurationBuilder cb = new ConfigurationBuilder();
		// The app-level credentials from setCredentials configure this client; the user token
		// comes back from the exchange below.
		cb.setDebugEnabled(true).setOAuthConsumerKey(owner.consumerKey)
				.setOAuthConsumerSecret(owner.consumerSecret).setOAuthAccessToken(owner.accessToken)
				.setOAuthAccessTokenSecret(owner.accessTokenSecret);

		final TwitterFactory tf = new TwitterFactory(cb.build());
		final Twitter twitter = tf.getInstance();
		try {
			// owner.requestToken must be the one whose authentication URL the user just approved;
			// a stale or mismatched token or verifier throws TwitterException and lands in the
			// catch below.
			final AccessToken accessToken = twitter.getOAuthAccessToken(owner.requestToken, verifier);
			// Token and secret are joined as "token,secret" for the sign-in that startLogin began.
			final String id = accessToken.getToken() + "," + accessToken.getTokenSecret();
			
			// The token is written to both MarsPrefs and SysSettings.
			// TwitterManager.loadAccessToken therefore finds it on the next login or loginWithData
			// whatever MarsDefine.USE_SYSTEM_DATA is, and no second OAuth round is needed.
			MarsPrefs.Instance().setString("Twitter_Access_Token", accessToken.getToken());
			MarsPrefs.Instance().setString("Twitter_Access_Token_Secret", accessToken.getTokenSecret());
			
			SysSettings.Instance().setString("SYS_Twitter_Access_Token", accessToken.getToken());
			SysSettings.Instance().setString("SYS_Twitter_Access_Token_Secret", accessToken.getTokenSecret());
			TwitterPlatform.SetTwitterAccountDisplayName(accessToken.getScreenName());
			
			// step was set by startLogin (1), login (2) or loginWithData (3) before the request
			// token was fetched; any other value skips all three branches and only the token is
			// saved.
			switch (owner.step) {
			case 1:
				LoginMgr.Instance().RequestDispatcherSns(6, id);
				break;

			case 2:
				owner.postTweet(owner.pendingTag, accessToken.getToken(), accessToken.getTokenSecret());
				break;
				
			case 3:
				owner.postTweetWithImage(owner.pendingTag, owner.pendingData, accessToken.getToken(), accessToken.getTokenSecret());
				break;
			}
		} catch (TwitterException e) {
			e.printStackTrace();
			// The error code from twitter4j goes into both the toast and the message, so the
			// player and the game see the same code.
			UjTools.SafeToast(UjTools.GetStringResource("SNSTokenVerifyFailed1") + "RAT" + e.getErrorCode() + UjTools.GetStringResource("SNSTokenVerifyFailed2"));
			MarsMain.Instance().SendMessage(String.valueOf(6), TwitterPlatform.TWITTER_PLATFORM_LOGIN_VERIFY_FAILED, new String[] {"RAT" + e.getErrorCode()});
		}
	}
}
