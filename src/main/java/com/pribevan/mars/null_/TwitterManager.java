/*
 * Coordinates Twitter sign-in and tweet posting through a single shared instance whose
 * package-visible fields are read by the worker tasks. setCredentials must run first, because
 * every entry point checks the four credentials and stops with a toast if any is empty.
 * startLogin, login and loginWithData record a step, then either post at once with a cached user
 * token or start TwitterRequestTokenTask. That task stores requestToken and opens the sign-in
 * frame. verifyLogin then starts TwitterAccessTokenTask, which uses step and the pending tag and
 * data to pick what to do with the new token.
 */
package com.pribevan.mars.null_;

import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.core.common.cast.MarsPrefs;
import com.pribevan.mars.core.common.SysSettings;
import com.pribevan.mars.core.common.utils.UjTools;

import twitter4j.auth.RequestToken;

public class TwitterManager {
	RequestToken requestToken = null;
	private static TwitterManager instance = null;

	/**
	 * Read by TwitterAccessTokenTask after the OAuth exchange: 1 dispatches a login, 2 posts
	 * pendingTag, 3 posts pendingTag with pendingData. Each entry point overwrites it, so the most
	 * recent request decides.
	 */
	int step = 0;
	byte[] pendingData = null;
	String pendingTag = "";
	String consumerKey = "";
	String consumerSecret = "";
	String accessToken = "";
	String accessTokenSecret = "";

	// using for ready login twitter
	private boolean isConfigReady() {
		// The fields must be non-null; a null passed to setCredentials makes equals throw
		// NullPointerException here.
		if (consumerKey.equals("") || consumerSecret.equals("") || accessToken.equals("")
				|| accessTokenSecret.equals("")) {
			UjTools.SafeToast(UjTools.GetStringResource("TwitterSettingsNotReady"));
			return false;
		}
		return true;
	}

	private String loadAccessToken() {
		String token = MarsPrefs.Instance().getString("Twitter_Access_Token", "");
		// With USE_SYSTEM_DATA on, a non-empty SysSettings token wins. For example, prefs "a" and
		// system "b" give "b", while prefs "a" and system "" give "a".
		if(MarsDefine.USE_SYSTEM_DATA)
		{
			String sys_token = SysSettings.Instance().getString("SYS_Twitter_Access_Token");
			if( !sys_token.equals(""))
				return sys_token;
		}
		return token;
	}

	private String loadAccessTokenSecret() {
		String tokenSecret = MarsPrefs.Instance().getString("Twitter_Access_Token_Secret", "");
		if(MarsDefine.USE_SYSTEM_DATA)
		{
			String sys_token = SysSettings.Instance().getString("SYS_Twitter_Access_Token_Secret");
			if( !sys_token.equals(""))
				return sys_token;
		}
		return tokenSecret;
	}

	public void startLogin() {
		if (!isConfigReady())
			return;

		step = 1;
		requestAuthUrl();
	}

	private void requestAuthUrl() {
		Thread thread = new Thread(new TwitterRequestTokenTask(this));
		thread.start();
	}

	final void postTweet(String tag, String accessToken, String accessTokenSecret) {
		TweetSender sender = new TweetSender(this, accessToken, accessTokenSecret, tag);
		Thread thread = new Thread(sender);
		thread.start();
	}

	void postTweetWithImage(String tag, byte[] data, String accessToken, String accessTokenSecret) {
		ImageTweetSender sender = new ImageTweetSender(this, accessToken, accessTokenSecret, tag, data);
		Thread thread = new Thread(sender);
		thread.start();
	}

	public static TwitterManager getInstance() {
		if (null == instance)
			instance = new TwitterManager();
		return instance;
	}

	public void verifyLogin(String verifier) {
		// Until TwitterRequestTokenTask has stored a request token, or when the verifier is null
		// or empty, the call does nothing and no exchange starts.
		if ((null != requestToken)) {
			if ((null == verifier) || (verifier.equals(""))) {
				return;
			}

			Thread thread = new Thread(new TwitterAccessTokenTask(this, verifier));
			thread.start();
		}
	}

	public void setCredentials(final String cKey, final String cSecret, final String aToken,
			final String aTokenSecret) {
		consumerKey = cKey;
		consumerSecret = cSecret;
		accessToken = aToken;
		accessTokenSecret = aTokenSecret;
	}

	public void login(final String tag) {
		if (!isConfigReady())
			return;

		// With both tokens cached, OAuth is skipped. Otherwise the tag waits in pendingTag
		// until the access token arrives.
		step = 2;
		String aToken = loadAccessToken();
		String aTokenSecret = loadAccessTokenSecret();
		// Both values must be non-empty; a token without its secret still goes through OAuth.
		if ((!aToken.equals("")) && (!aTokenSecret.equals(""))) {
			postTweet(tag, aToken, aTokenSecret);
		} else {
			pendingTag = tag;
			requestAuthUrl();
		}
	}
	
	public void loginWithData(final String tag, final byte[] data)
	{
		if (!isConfigReady())
			return;

		step = 3;
		String aToken = loadAccessToken();
		String aTokenSecret = loadAccessTokenSecret();
		if ((!aToken.equals("")) && (!aTokenSecret.equals(""))) {
			postTweetWithImage(tag, data, aToken, aTokenSecret);
		} else {
			pendingTag = tag;
			// The bytes are copied so that later changes to the caller's array do not alter the
			// pending image; a null data throws NullPointerException here, while the cached-token
			// branch passes it through unchecked.
			pendingData = new byte[data.length];
			System.arraycopy(data, 0, pendingData, 0, data.length);
			requestAuthUrl();
		}
	}
}
