/*
 * Submits a purchase's signature and original JSON to the server for verification and reports the
 * result to UJOneStoreInterface.PassVerifyOrderResult. buildRequest reads args[0] as the signature
 * and args[1] as the original JSON and sends them with action 2. On status 0 the reply's
 * orderListCount is passed on.
 */
package com.pribevan.mars.net.marsagent.request.onestore;

import com.pribevan.mars.OneStore.UJOneStoreInterface;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.NetRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyOrder extends NetRequest
{
	public VerifyOrder(int type)
	{
		super(type);
		this.cmdId = 111;
		this.replyCmd = 112;
	}

	@Override
	public void onResponse()
	{
		try
		{
			int status = Integer.parseInt(this.response.getString("status"));

			if (status != 0)
			{
				// Every non-zero status shows the VerifyOrderFail toast without the code, unlike
				// CreateOrder. The status is then passed as the only element.
				UjTools.SafeToast(UjTools.GetStringResource("VerifyOrderFail"));
				UJOneStoreInterface.Instance().PassVerifyOrderResult(status, new String[] {"" + status});
				return;
			}

			String orderListCount = this.response.getString("orderListCount");
			UJOneStoreInterface.Instance().PassVerifyOrderResult(status, new String[] {orderListCount});
		}
		catch (JSONException e)
		{
			UjLog.LogErr(VerifyOrder.class.getSimpleName(), e);
		}
	}

	@Override
	public String buildRequest()
	{
		String signature = this.args[0];
		String OriginalJson = this.args[1];

		JSONObject request = new JSONObject();
		try
		{
			request.put("cmd", this.cmdId);
			request.put("session", LoginMgr.Instance().GetLoginSession());
			request.put("action", 2);
			request.put("signature", signature);
			request.put("originalJson", OriginalJson);
		}
		catch (JSONException e)
		{
			UjLog.LogErr(VerifyOrder.class.getSimpleName(), e);
		}

		return encodeRequest(request);
	}

	@Override
	public void onFailure(String errorMessage)
	{
		// Both failure and error report -1 with {"-1"}. This matches the one-element shape of the
		// non-zero status path, not CreateOrder's empty array.
		UJOneStoreInterface.Instance().PassVerifyOrderResult(-1, new String[] {"-1"});
	}

	@Override
	public void onError(String errorMessage, int errorCode)
	{
		UJOneStoreInterface.Instance().PassVerifyOrderResult(-1, new String[] {"-1"});
	}

}
