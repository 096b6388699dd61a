package com.pribevan.mars.resources;

public final class R
{
	private R() {}

	public static final class string
	{
		private string() {}

		public static final int SIWAWebURL = 2131820668;
		public static final int Mars_Service = 2131820625;
		public static final int Mars_DSS_DownloadServer = 2131820623;
		public static final int Mars_DSS_UploadServer = 2131820624;
		public static final int Mars_WebApi = 2131820626;
		public static final int UserRuleEN = 2131820699;
		public static final int PrivacyPolicyEN = 2131820656;
		public static final int UserRuleTW = 2131820703;
		public static final int PrivacyPolicyTW = 2131820660;
		public static final int UserRuleKOR = 2131820702;
		public static final int PrivacyPolicyKOR = 2131820659;
		public static final int UserRuleHK = 2131820700;
		public static final int PrivacyPolicyHK = 2131820657;
		public static final int UserRuleJP = 2131820701;
		public static final int PrivacyPolicyJP = 2131820658;
		public static final int FB_WebLoginURL = 2131820580;
		public static final int FB_WebLoginReceiveURL = 2131820579;
		public static final int client_id = 2131820777;
		public static final int google_play_app_id = 2131820904;
		public static final int Twitter_Callback_URL = 2131820686;
		public static final int Company = 2131820572;
		public static final int facebook_app_id_gameapp = 2131820877;
		public static final int facebook_app_name_gameapp = 2131820878;
		public static final int gameid = 2131820890;
		public static final int AskUserRuleCheckOption = 2131820557;

		public static final int MarsVersion = 2131820622;
		
		public static final int dmm_mobile_mode = 2131820835;
		public static final int dmm_mobile_redirect_url = 2131820837;
		public static final int dmm_mobile_gameserver_url = 2131820834;
		public static final int dmm_mobile_payment_callback_url = 2131820836;
	}

	public static final class integer
	{
		private integer() {}

		public static final int EnableAskUserRule = 2131427328;
		public static final int timeout = 2131427361;
		public static final int samplerate = 2131427358;
		public static final int bitrate = 2131427332;
	}

	public static final class drawable
	{
		private drawable() {}
		public static final int push_notification = 2131231112;
	}
}
