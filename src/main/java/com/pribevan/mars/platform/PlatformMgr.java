package com.pribevan.mars.platform;

import com.pribevan.mars.billing.GooglePurchaseManager;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.platform.external.DmmAppStorePlatform;

/**
 * Finds the platform object for a platform id (login, bind and orders) and the receiving object
 * for a message channel (MarsMain.SendMessage / SendMessageWithPlatformId).
 */
public class PlatformMgr {
	private static PlatformMgr instance = null;

	public static PlatformMgr Instance() {
		if (instance == null) {
			instance = new PlatformMgr();
		}
		return instance;
	}

	/**
	 * Platform ids: 1 and 16 Facebook, 3 Google, 6 Twitter, 10 Pribevan, 13 player id with
	 * password, 18 telephone, 19 mobile mail account, 22 DMM, 23 Apple, 26 DMM app store. An
	 * unknown id is logged and gives null.
	 */
	public BasePlatform Get(int platformId) {
		switch (platformId) {
		case 1:
		case 16:
			return FacebookPlatform.Instance(platformId);
		case 3:
			return GooglePlatform.Instance();
		case 6:
			return TwitterPlatform.Instance();
		case 10:
			return PribevanPlatform.Instance();
		case 13:
		case 22:
			return SnsTokenPlatform.Instance(platformId);
		case 18:
			return TelephoneVerifyPlatform.Instance();
		case 19:
			return MobileMailPlatform.Instance();
		case 23:
			return ApplePlatform.Instance();
		case 26:
			return DmmAppStorePlatform.Instance();
		default:
			UjLog.LogErr("[PlatformMgr] Get : no platform for id " + platformId);
			return null;
		}
	}

	/**
	 * Result of a server order (request 105). Google Play orders (platform 3) continue in the
	 * billing manager with {productId, obfuscatedProfileId, obfuscatedAccountId}; the other
	 * platforms get it through onCreateOrderResult.
	 */
	public void OnCreateUjOrder(int platformId, int status, String ujOrderId, String[] extra) {
		UjLog.LogDebug("OnCreateUjOrder: " + platformId + ", " + status + ", " + ujOrderId);
		if (platformId == 3) {
			String productId = extra.length > 0 ? extra[0] : "";
			String obfuscatedProfileId = extra.length > 1 ? extra[1] : "";
			String obfuscatedAccountId = extra.length > 2 ? extra[2] : "";
			GooglePurchaseManager.getInstance().onVerifyResult(status, ujOrderId, "", productId, obfuscatedProfileId, obfuscatedAccountId);
			return;
		}
		BasePlatform platform = Get(platformId);
		if (platform != null) {
			platform.onCreateOrderResult(status, ujOrderId, extra);
		}
	}

	/**
	 * Hands a message to the receiver of its channel, whose message processing calls the game's
	 * Callback. Channels: 1 Mars, 2 Google, 3 Pribevan, 6 Twitter, 11 telephone login, 12
	 * telephone verify, 14 mail verify, 15 MoJoy mail verify, 17 local notification, 19 mobile
	 * mail account, 23 Apple, 26 DMM app store.
	 */
	public void DispatchMessage(int receiverId, String msgId, String[] params) {
		switch (receiverId) {
		case 1:
			MarsPlatform.Instance().DoMessageProcess(msgId, params);
			break;
		case 2:
			GooglePlatform.Instance().DoMessageProcess(msgId, params);
			break;
		case 3:
			PribevanPlatform.Instance().DoMessageProcess(msgId, params);
			break;
		case 6:
			TwitterPlatform.Instance().DoMessageProcess(msgId, params);
			break;
		case 11:
			TelephoneLoginPlatform.Instance().DoMessageProcess(msgId, params);
			break;
		case 12:
			TelephoneVerifyPlatform.Instance().DoMessageProcess(msgId, params);
			break;
		case 14:
			MailVerifyPlatform.Instance().DoMessageProcess(msgId, params);
			break;
		case 15:
			MoJoyPlatform.Instance().DoMessageProcess(msgId, params);
			break;
		case 17:
			LocalNotificationPlatform.Instance().DoMessageProcess(msgId, params);
			break;
		case 19:
			MobileMailPlatform.Instance().NotifyMessageProcess(msgId, params);
			break;
		case 23:
			ApplePlatform.Instance().DoMessageProcess(msgId, params);
			break;
		case 26:
			// The first parameter is the result code that DmmAppStorePlatform's handlers take as
			// their mode.
			DmmAppStorePlatform.Instance().NotifyMessageProcess(msgId, params);
			break;
		default:
			UjLog.LogErr("[PlatformMgr] DispatchMessage : no receiver " + receiverId + " for message " + msgId);
			break;
		}
	}
}
