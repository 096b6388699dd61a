/*
 * Turns the integer request type sent to the Mars agent into a new NetRequest that builds that
 * request and handles its reply. createRequest first matches fixed types in a switch. Each class
 * is given the type itself, so a class shared by several types can derive its action from it.
 * Types the switch does not list fall through to three numeric bands that wrap a game protocol
 * command, where the command number is the type's offset within its band. Any other type gets
 * null.
 */
package com.pribevan.mars.net.marsagent;

import com.pribevan.mars.core.net.NetRequest;
import com.pribevan.mars.core.net.RequestFactory;
import com.pribevan.mars.net.command.request.CommandRequest;
import com.pribevan.mars.net.marsagent.cast.AddProtocolRequest;
import com.pribevan.mars.net.marsagent.cast.AskUserRuleStatusRequest;
import com.pribevan.mars.net.marsagent.cast.GetSettingsRequest;
import com.pribevan.mars.net.marsagent.cast.ReportLogRequest;
import com.pribevan.mars.net.marsagent.cast.SessionKeyRequest;
import com.pribevan.mars.net.marsagent.cast.SetNicknameRequest;
import com.pribevan.mars.net.marsagent.cast.SyncPgsDataRequest;
import com.pribevan.mars.net.marsagent.cast.UserRuleInfoRequest;
import com.pribevan.mars.net.marsagent.cast.cast.ConfirmRequest;
import com.pribevan.mars.net.marsagent.cast.cast.CountRequest;
import com.pribevan.mars.net.marsagent.cast.cast.DesignPurchaseRequest;
import com.pribevan.mars.net.marsagent.cast.cast.PurchaseRequest;
import com.pribevan.mars.net.marsagent.cast.future.CreateOrder;
import com.pribevan.mars.net.marsagent.cast.future.CreateUjOrderRequest;
import com.pribevan.mars.net.marsagent.cast.future.InventoryQuery;
import com.pribevan.mars.net.marsagent.cast.future.ItemOrderQuery;
import com.pribevan.mars.net.marsagent.cast.future.OrderConfirm;
import com.pribevan.mars.net.marsagent.cast.future.OrderListRequest;
import com.pribevan.mars.net.marsagent.cast.future.OrderStateQuery;
import com.pribevan.mars.net.marsagent.cast.future.OrderVerify;
import com.pribevan.mars.net.marsagent.cast.future.PartyTrackRequest;
import com.pribevan.mars.net.marsagent.cast.future.ProductListQuery;
import com.pribevan.mars.net.marsagent.cast.future.PurchaseReport;
import com.pribevan.mars.net.marsagent.cast.future.PurchaseVerify;
import com.pribevan.mars.net.marsagent.cast.future.UjOrderListRequest;
import com.pribevan.mars.net.marsagent.cast.future.UjWebTokenRequest;
import com.pribevan.mars.net.marsagent.cast.login.AccountLogin;
import com.pribevan.mars.net.marsagent.cast.login.BindPlatform;
import com.pribevan.mars.net.marsagent.cast.login.DeleteAccount;
import com.pribevan.mars.net.marsagent.cast.login.MailAccountLogin;
import com.pribevan.mars.net.marsagent.cast.login.MobileMailLoginCheck;
import com.pribevan.mars.net.marsagent.cast.login.MobileMailPasswordCheck;
import com.pribevan.mars.net.marsagent.cast.login.PasswordModify;
import com.pribevan.mars.net.marsagent.cast.login.PlatformBind;
import com.pribevan.mars.net.marsagent.cast.login.PlatformUnbind;
import com.pribevan.mars.net.marsagent.cast.login.SendVerifyMessage;
import com.pribevan.mars.net.marsagent.cast.login.VerifyTelephoneCode;
import com.pribevan.mars.net.marsagent.cast.mail.MailBindRequest;
import com.pribevan.mars.net.marsagent.cast.mail.MailStatusRequest;
import com.pribevan.mars.net.marsagent.cast.mail.MailTypeRequest;
import com.pribevan.mars.net.marsagent.cast.mail.MailVerifyRequest;
import com.pribevan.mars.net.marsagent.request.mail.MailBind;
import com.pribevan.mars.net.marsagent.request.mail.MailStatus;
import com.pribevan.mars.net.marsagent.request.mail.MailVerifyCode;
import com.pribevan.mars.net.marsagent.request.onestore.OrderList;
import com.pribevan.mars.net.marsagent.request.onestore.ProductIdList;
import com.pribevan.mars.net.marsagent.request.onestore.VerifyOrder;
import com.pribevan.mars.net.marsagent.service.telephone.AreaCodeRequest;
import com.pribevan.mars.net.marsagent.service.telephone.BindVerifyRequest;
import com.pribevan.mars.net.marsagent.service.telephone.PassVerifyRequest;
import com.pribevan.mars.net.marsagent.service.telephone.SendCodeRequest;
import com.pribevan.mars.net.marsagent.service.telephone.StatusRequest;
import com.pribevan.mars.net.marsagent.service.telephone.TelephoneBindRequest;
import com.pribevan.mars.net.marsagent.service.telephone.VerifyCodeRequest;
import com.pribevan.mars.net.webapi.cast.SendProtocolRequest;

/**
 * Request types of the Mars service agent (NetAgent.sendRequest(AgentID.MarsAgent, type, args)).
 * The args each class reads are listed at its buildRequest/getRequestPath. Types at or above
 * PROTOCOL_ADD, PROTOCOL_COMMAND and PROTOCOL_SEND carry a game protocol command N as type - base
 * (AddProtocolRequest, CommandRequest, SendProtocolRequest: every arg goes into "data").
 */
public class MarsAgentFactory extends RequestFactory {

    /**
     * The add band runs from 10000 up to but not including 20000 and builds AddProtocolRequest;
     * for example, type 10007 carries command 7.
     */
    public static final int PROTOCOL_ADD = 10000;
    /**
     * The command band runs from 20000 up to but not including 30000 and builds CommandRequest;
     * for example, type 20012 carries command 12.
     */
    public static final int PROTOCOL_COMMAND = 20000;
    /**
     * The send band runs from 30000 up to but not including 40000 and builds SendProtocolRequest;
     * for example, type 30003 carries command 3.
     */
    public static final int PROTOCOL_SEND = 30000;
    /**
     * This is the exclusive upper end of the send band, so any type at or above 40000 returns
     * null.
     */
    private static final int PROTOCOL_END = 40000;

    /**
     * The key is passed unchanged to RequestFactory.
     */
    public MarsAgentFactory(String key) {
        super(key);
    }

    /**
     * Each call returns a fresh object, so no request state is shared between two sends of the
     * same type.
     */
    @Override
    public NetRequest createRequest(int type) {
        // All fixed types are below PROTOCOL_ADD, so a switch case can never hide a protocol band.
        switch (type) {
            // settings, login and account (LoginMgr, BaseLogger)
            case 0: return new GetSettingsRequest(type);
            // Types 1, 2, 3, 4, 5 and 8 all reach AccountLogin, which uses the type as its action.
            // Type 1 sends four account fields plus the stored password, 2 and 3 send deviceId and
            // platformType, and 4 sends only playerId. Type 5, type 8 and any other unlisted
            // action take the default branch and send a token.
            case 1:                                     // by hashed account id
            case 2:                                     // one-click
            case 3:                                     // one-click, second form
            case 4:                                     // by player id
            case 5:                                     // by SNS token
            case 8: return new AccountLogin(type);      // by SNS token, second form
            // Type 6 sits among the login types but builds ReportLogRequest. Type 8 is grouped
            // above only because it falls through to AccountLogin.
            case 6: return new ReportLogRequest(type);
            case 7: return new PlatformBind(type);
            case 10: return new BindPlatform(type);
            case 14: return new PasswordModify(type);
            case 16: return new SetNicknameRequest(type);
            case 18: return new PlatformUnbind(type);
            // AccountLogin sends type 22 by number after every successful login to get the upload
            // session key, so renumbering this case breaks that step.
            case 22: return new SessionKeyRequest(type);
            case 23: return new SyncPgsDataRequest(type);
            case 39: return new UserRuleInfoRequest(type);
            case 40: return new AskUserRuleStatusRequest(type);
            // MobileMailAccountCommand derives its action as type minus 101. Type 102 becomes
            // action 1 (create) and 103 becomes action 2 (modify), both through
            // MobileMailLoginCheck.
            case 102:                                   // create mobile mail account
            case 103: return new MobileMailLoginCheck(type); // modify its password
            // Type 104 becomes action 3 (forgot password). It uses its own class because on
            // success it asks the player to change the password rather than just clearing the
            // login.
            case 104: return new MobileMailPasswordCheck(type); // forgot its password
            case 111: return new DeleteAccount(type);
            case 120: return new MailAccountLogin(type);
            // telephone login
            case 121: return new SendVerifyMessage(type);
            case 122: return new VerifyTelephoneCode(type);
            // telephone verify
            case 140: return new StatusRequest(type);
            case 141: return new TelephoneBindRequest(type);
            case 142: return new BindVerifyRequest(type);
            case 143: return new VerifyCodeRequest(type);
            case 144: return new PassVerifyRequest(type);
            case 145: return new AreaCodeRequest(type);
            case 146: return new SendCodeRequest(type);
            // mail verify and its MoJoy form
            case 80: return new MailStatusRequest(type);
            case 81: return new MailVerifyRequest(type);
            case 82: return new MailBindRequest(type);
            case 85: return new MailTypeRequest(type);
            case 130: return new MailStatus(type);
            case 131: return new MailVerifyCode(type);
            case 132: return new MailBind(type);
            // purchases
            case 12: return new UjOrderListRequest(type);
            case 15: return new UjWebTokenRequest(type);
            case 31: return new ProductListQuery(type);
            case 32: return new ItemOrderQuery(type);
            case 33: return new OrderConfirm(type);
            case 34: return new PurchaseReport(type);
            case 35: return new OrderListRequest(type);
            case 37: return new OrderStateQuery(type);
            case 38: return new OrderVerify(type);
            case 41: return new CreateUjOrderRequest(type);
            case 42: return new PurchaseVerify(type);
            case 43: return new InventoryQuery(type);
            case 44: return new PartyTrackRequest(type);
            // The full package name is needed because the simple name CreateOrder already refers
            // to the imported cast.future class.
            case 60: return new com.pribevan.mars.net.marsagent.request.onestore.CreateOrder(type);
            case 61: return new VerifyOrder(type);
            case 62: return new OrderList(type);
            case 63: return new ProductIdList(type);
            case 70: return new DesignPurchaseRequest(type);
            case 71: return new CountRequest(type);
            case 72: return new PurchaseRequest(type);
            case 73: return new ConfirmRequest(type);
            // Type 105 builds the imported cast.future CreateOrder, which is a different class
            // from the one built for type 60.
            case 105: return new CreateOrder(type);
            // Unlisted types leave the switch here so the band checks below can handle them.
            default:
                break;
        }
        // Each band's lower bound is inclusive and its upper bound exclusive, so the bands meet
        // without overlapping. For example, 19999 is an add request for command 9999, and 20000 is
        // command 0 in the command band.
        if (type >= PROTOCOL_ADD && type < PROTOCOL_COMMAND) {
            return new AddProtocolRequest(type, type - PROTOCOL_ADD);
        }
        if (type >= PROTOCOL_COMMAND && type < PROTOCOL_SEND) {
            return new CommandRequest(type, type - PROTOCOL_COMMAND);
        }
        if (type >= PROTOCOL_SEND && type < PROTOCOL_END) {
            return new SendProtocolRequest(type, type - PROTOCOL_SEND);
        }
        // Null is returned for negative types, for gaps such as 9, 11 and 13, and for any type of
        // 40000 or more.
        return null;
    }
}
