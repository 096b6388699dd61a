/*
 * Turns a numeric request type into a new request object for the game web API agent, and passes
 * the type into that request's constructor; the key goes unchanged to RequestFactory.
 */
package com.pribevan.mars.net.webapi;

import com.pribevan.mars.core.net.NetRequest;
import com.pribevan.mars.core.net.RequestFactory;
import com.pribevan.mars.net.webapi.cast.CheckEventTestRequest;
import com.pribevan.mars.net.webapi.cast.GetIsBindRequest;
import com.pribevan.mars.net.webapi.cast.GetNicknameRequest;
import com.pribevan.mars.net.webapi.cast.LoginSessionRequest;
import com.pribevan.mars.net.webapi.cast.SetNicknameRequest;
import com.pribevan.mars.net.webapi.cast.TradeTestRequest;

/**
 * Request types of the game web API agent (NetAgent.sendRequest(AgentID.GameAgent, type, args)).
 */
public class GameAgentFactory extends RequestFactory {

    public GameAgentFactory(String key) {
        super(key);
    }

    @Override
    public NetRequest createRequest(int type) {
        // Every call builds a fresh request, and any type outside 1 to 6 yields null, which the
        // caller has to handle before sending.
        switch (type) {
            case 1: return new LoginSessionRequest(type);   // {accessToken}
            case 2: return new SetNicknameRequest(type);    // {playerId, nickname}
            case 3: return new CheckEventTestRequest(type);
            case 4: return new TradeTestRequest(type);
            case 5: return new GetNicknameRequest(type);    // {playerId}
            case 6: return new GetIsBindRequest(type);      // {playerId}
            default: return null;
        }
    }
}
