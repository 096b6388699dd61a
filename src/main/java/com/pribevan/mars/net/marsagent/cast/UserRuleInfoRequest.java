/*
 * Runs the shared agreement lookup, then sends the platform the agreement summary
 * UJConfirmAgreement builds from the freshly stored info.
 */
package com.pribevan.mars.net.marsagent.cast;

import com.pribevan.mars.agreement.UJConfirmAgreement;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.platform.MarsPlatform;

public class UserRuleInfoRequest extends AskUserRuleBaseRequest
{
    public UserRuleInfoRequest(int action)
    {
        super(action);
    }
    @Override
    public void onComplete() {
        // Must run first so getUserRuleInfo reads this reply's URLs and times.
        super.onComplete();
        MarsMain.Instance().SendMessage("1", MarsPlatform.MARS_PLATFORM_MSG_REPLY_USER_RULE_INFO,
                new String[]{UJConfirmAgreement.Instance().getUserRuleInfo()});
    }
}
