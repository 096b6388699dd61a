/*
 * Fetches the product ids the server lists and passes them as a string array to
 * UJOneStoreInterface.PassRequestAllProductIDResult. The request carries only the session and
 * action 4. On status 0 the reply's list object is turned into an array of its values.
 */
package com.pribevan.mars.net.marsagent.request.onestore;

import com.pribevan.mars.OneStore.UJOneStoreInterface;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.NetRequest;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductIdList extends NetRequest
{
	public ProductIdList(int type)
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
				UJOneStoreInterface.Instance().PassRequestAllProductIDResult(status, new String[] {"" + status});
				return;
			}

			JSONObject list = this.response.getJSONObject("list");
			Iterator<String> itr = list.keys();
			// The array is sized from list.length() and filled in the order the key iterator
			// returns keys, and the keys themselves are dropped. A list with two entries yields
			// two ids, and an empty list yields an empty array.
			String productId[] = new String[list.length()];

			int index = 0;
			while (itr.hasNext())
			{
				productId[index] = list.getString(itr.next());
				index++;
			}

			UJOneStoreInterface.Instance().PassRequestAllProductIDResult(status, productId);
		}
		catch (JSONException e)
		{
			UjLog.LogErr(ProductIdList.class.getSimpleName(), e);
		}
	}

	@Override
	public String buildRequest()
	{
		JSONObject request = new JSONObject();
		try
		{
			request.put("cmd", this.cmdId);
			request.put("session", LoginMgr.Instance().GetLoginSession());
			request.put("action", 4);
		}
		catch (JSONException e)
		{
			UjLog.LogErr(ProductIdList.class.getSimpleName(), e);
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
