/*
 * Asks the server for the order count of one character on one server and reports it to
 * UJOneStoreInterface.PassRequestUJOrderListResult. buildRequest sends args[0] to args[2] as
 * server id, character id and character name with action 3. It uses command 111, which
 * CreateOrder, ProductIdList and VerifyOrder also use with actions 1, 4 and 2.
 */
package com.pribevan.mars.net.marsagent.request.onestore;

import com.pribevan.mars.OneStore.UJOneStoreInterface;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.NetRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderList extends NetRequest
{
	public OrderList(int type)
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
				// On a non-zero status the single element is the status itself as text; for
				// example, status 3 gives {"3"}. The array alone therefore does not tell a count
				// from an error code, and only the first argument does.
				UJOneStoreInterface.Instance().PassRequestUJOrderListResult(status, new String[] {"" + status});
				return;
			}

			String orderListCount = this.response.getString("orderListCount");
			UJOneStoreInterface.Instance().PassRequestUJOrderListResult(status, new String[] {orderListCount});
		}
		catch (JSONException e)
		{
			UjLog.LogErr(OrderList.class.getSimpleName(), e);
		}
	}

	@Override
	public String buildRequest()
	{
		String serverID = this.args[0];
		String characterID = this.args[1];
		String characterName = this.args[2];

		JSONObject request = new JSONObject();
		try
		{
			request.put("cmd", this.cmdId);
			request.put("session", LoginMgr.Instance().GetLoginSession());
			request.put("action", 3);
			request.put("serverID", serverID);
			request.put("characterID", characterID);
			request.put("characterName", characterName);
		}
		catch (JSONException e)
		{
			UjLog.LogErr(OrderList.class.getSimpleName(), e);
		}

		return encodeRequest(request);
	}

	@Override
	public void onFailure(String errorMessage)
	{

	}

	@Override
	public void onError(String errorMessage, int errorCode)
	{

	}

}
