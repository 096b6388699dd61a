/*
 * Creates a purchase order on the server for one product and character, then reports the result to
 * UJOneStoreInterface.PassCreateOrderResult. buildRequest reads five args in a fixed order:
 * product id, server id, character id, character name and extra info. It sends them with action 1.
 * On success the product id and order id are passed on. A non-zero status passes the status as
 * text, and failures and errors pass -1 with an empty array.
 */
package com.pribevan.mars.net.marsagent.request.onestore;

import com.pribevan.mars.OneStore.UJOneStoreInterface;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.net.NetRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrder extends NetRequest
{
	public CreateOrder(int type)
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
				// Status 67041 still reaches the callback but shows no toast. Any other non-zero
				// status, for example 5, shows a toast of the CreateOrderFail text followed by 5
				// and then passes (5, {"5"}).
				if (status != 67041)
				{
					UjTools.SafeToast(UjTools.GetStringResource("CreateOrderFail") + status);
				}
				UJOneStoreInterface.Instance().PassCreateOrderResult(status, new String[] {"" + status});
				return;
			}

			String productId = this.response.getString("productId");
			String ujOrderId = this.response.getString("ujOrderId");
			UJOneStoreInterface.Instance().PassCreateOrderResult(status, new String[] {productId, ujOrderId});
		}
		catch (JSONException e)
		{
			UjLog.LogErr(CreateOrder.class.getSimpleName(), e);
		}
	}

	@Override
	public String buildRequest()
	{
		String productId = this.args[0];
		String serverID = this.args[1];
		String characterID = this.args[2];
		String characterName = this.args[3];
		String extraInformation = this.args[4];

		JSONObject request = new JSONObject();
		try
		{
			request.put("cmd", this.cmdId);
			request.put("session", LoginMgr.Instance().GetLoginSession());
			request.put("action", 1);
			// args[0] must be a decimal integer string. Otherwise Integer.valueOf throws
			// NumberFormatException, which the JSONException handler does not catch.
			request.put("itemId", Integer.valueOf(productId));
			request.put("serverID", serverID);
			request.put("characterID", characterID);
			request.put("characterName", characterName);
			request.put("extraInformation", extraInformation);
		}
		catch (JSONException e)
		{
			UjLog.LogErr(CreateOrder.class.getSimpleName(), e);
		}

		return encodeRequest(request);
	}

	@Override
	public void onFailure(String errorMessage)
	{
		UJOneStoreInterface.Instance().PassCreateOrderResult(-1, new String[] {});
	}

	@Override
	public void onError(String errorMessage, int errorCode)
	{
		UJOneStoreInterface.Instance().PassCreateOrderResult(-1, new String[] {});
	}

}
