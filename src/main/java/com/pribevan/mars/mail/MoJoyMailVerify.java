package com.pribevan.mars.mail;

import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.cast.MarsPrefs;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.net.NetAgent;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.platform.MoJoyPlatform;
import com.pribevan.mars.view.MarsViewManager;
import com.pribevan.mars.view.frame.login.VerifyCodeFrameView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton holding the MoJoy e-mail binding state, the twin of MailVerify for the MoJoy service
 * (requests 130 status, 131 send code, 132 bind; results to the game on channel "15"). Times are
 * kept as absolute seconds, and the getters return the seconds remaining, never below 0.
 */
public class MoJoyMailVerify implements MailVerifyContract {
    /** Any screen that listens to MoJoy verification: the address entry or the code entry. */
    public interface MoJoyCallback {
    }

    /** The address entry screen. */
    public interface Listener extends MoJoyCallback {
        void onSent();
        void onSendFailed();
        void onVerified();
        void onNumberRepeat();
        void onCancel();
        void onTimeout();
    }

    /** The code entry screen. */
    public interface VerifyCallback extends MoJoyCallback {
        void onVerifyCodeSending();
        void onVerifyFinished();
        void onLocked();
        void onStatusUpdated();
        void onNumberRepeated();
        void onTimeout();
    }

    /**
     * The screen that listens now; may be null. The last screen to register gets the results.
     */
    public static MoJoyCallback Callback = null;

    private static MoJoyMailVerify instance = null;

    public static MoJoyMailVerify Instance()
    {
        if (instance == null)
        {
            instance = new MoJoyMailVerify();
        }
        return instance;
    }

    public static String GetEmailAddressCache()
    {
        return MarsPrefs.Instance().hasString("MoJoy_Verify_Email_Address") ? MarsPrefs.Instance().getString("MoJoy_Verify_Email_Address", "") : "";
    }

    public static String GetPrefixCache()
    {
        return MarsPrefs.Instance().hasString("MoJoy_Verify_Prefix") ? MarsPrefs.Instance().getString("MoJoy_Verify_Prefix", "") : "";
    }

    public static void SetEmailAddressCache(String address)
    {
        MarsPrefs.Instance().setString("MoJoy_Verify_Email_Address", address);
    }

    public static void SetPrefixCache(String prefix)
    {
        MarsPrefs.Instance().setString("MoJoy_Verify_Prefix", prefix);
    }

    private static Listener listener()
    {
        return Callback instanceof Listener ? (Listener) Callback : null;
    }

    private static VerifyCallback verifyCallback()
    {
        return Callback instanceof VerifyCallback ? (VerifyCallback) Callback : null;
    }

    private boolean bound = false;
    private int bindFailCount = 0;
    private int bindFailHistory = 0;
    private long bindFailTime = 0;
    private long verifyCodeExpiryTime = 0;
    private long verifyCodeResendTime = 0;
    private String verifyPrefix = "";
    private boolean waitingToVerify = false;
    private boolean dailyLockStatus = false;
    private boolean accountVerifyLocked = false;
    private String bindMail = "";

    public boolean GetBindStatus()
    {
        // The persisted flag; IsBind reads the in-memory copy, and SetBindStatus writes both.
        return MarsPrefs.Instance().getBoolean("MoJoyMailVerifyStatus", false);
    }

    public boolean IsBind()
    {
        return bound;
    }

    public String GetBindMail()
    {
        return bindMail;
    }

    public String GetVerifyPrefix()
    {
        return verifyPrefix;
    }

    public boolean GetLockStatus()
    {
        return dailyLockStatus || accountVerifyLocked;
    }

    public long GetBindFailTime()
    {
        long time = bindFailTime - UjTools.GetSystemSeconds();
        return time <= 0 ? 0 : time;
    }

    /**
     * The first call after expiry while a code is pending counts one failure (only if not bound)
     * and clears the pending flag, so later calls do not count again.
     */
    public long GetVerifyCodeExpiryTime()
    {
        long time = verifyCodeExpiryTime - UjTools.GetSystemSeconds();
        if (time <= 0)
        {
            if (waitingToVerify)
            {
                if (!bound)
                {
                    bindFailCount++;
                    bindFailHistory++;
                }
                waitingToVerify = false;
            }
            return 0;
        }
        return time;
    }

    public int GetVerifyCodeResendTime()
    {
        long time = verifyCodeResendTime - UjTools.GetSystemSeconds();
        return time <= 0 ? 0 : (int) time;
    }

    public void RequestMailVerifyStatus()
    {
        NetAgent.Instance().sendRequest(NetworkDefine.AgentID.MarsAgent, 130, new String[0]);
    }

    /**
     * Returns 2 without sending for a malformed address, 0 once the request is sent.
     */
    public int RequestSendVerifyCode(String email)
    {
        if (!UjTools.IsEmailAddress(email))
        {
            UjTools.SafeToast(UjTools.GetStringResource("MailFormatError"));
            if (listener() != null)
                listener().onSendFailed();
            return 2;
        }
        SetEmailAddressCache(email);
        NetAgent.Instance().sendRequest(NetworkDefine.AgentID.MarsAgent, 131, new String[] { email });
        if (listener() != null)
            listener().onSent();
        return 0;
    }

    /**
     * Returns 3 without sending when the code has expired (this check can count an expiry
     * failure), 0 once the request is sent.
     */
    public int RequestVerify(String verifyCode)
    {
        if (GetVerifyCodeExpiryTime() <= 0)
        {
            UjTools.SafeToast(UjTools.GetStringResource("email_verify_code_time_expired"));
            if (verifyCallback() != null)
                verifyCallback().onTimeout();
            else if (listener() != null)
                listener().onTimeout();
            return 3;
        }
        NetAgent.Instance().sendRequest(NetworkDefine.AgentID.MarsAgent, 132, new String[] { verifyCode });
        return 0;
    }

    /**
     * Clears the state (logout); a screen still listening hears that its verification is
     * cancelled.
     */
    public void ResetStatus()
    {
        bound = false;
        bindFailCount = 0;
        bindFailHistory = 0;
        bindFailTime = 0;
        verifyCodeExpiryTime = 0;
        verifyCodeResendTime = 0;
        verifyPrefix = "";
        waitingToVerify = false;
        dailyLockStatus = false;
        accountVerifyLocked = false;
        bindMail = "";
        if (listener() != null)
            listener().onCancel();
    }

    public void SendMailVerifyStatus()
    {
        String[] param = { bound ? "1" : "0",
                GetBindFailTime() + "",
                GetVerifyCodeExpiryTime() + "",
                bindFailCount + "",
                bindFailHistory + "",
                dailyLockStatus ? "1" : "0",
                accountVerifyLocked ? "1" : "0" };
        if (verifyCallback() != null)
            verifyCallback().onStatusUpdated();
        sendPlatformMessage(MoJoyPlatform.MOJOY_PLATFORM_SEND_STATUS_MSG, param);
    }

    public void SendRequestBindResult(int resultCode)
    {
        if (resultCode == 0)
        {
            SetBindStatus(true);
            SetVerifyCodeExpiryTime(0);
            SendMailVerifyStatus();
            if (verifyCallback() != null)
                verifyCallback().onVerifyFinished();
            UjTools.SafeToast(UjTools.GetStringResource("email_verify_success"));
        }
        else
        {
            UjLog.LogErr("MoJoy bind failed : " + resultCode);
            UjTools.SafeToast(UjTools.GetStringResource("verifyCode_check_failed_prompt"));
        }
        sendPlatformMessage(MoJoyPlatform.MOJOY_PLATFORM_BIND_RESULT_MSG, new String[] { Integer.toString(resultCode) });
    }

    /**
     * 0 sent (then the new status goes out, which restarts the code screen's countdown), 2 the
     * address is already used, 3 already verified, 4 locked for the day, 7 locked for good, other
     * codes a failed send.
     */
    public void SendRequestVerifyCodeResult(int resultCode)
    {
        String msgKey;
        waitingToVerify = resultCode == 0;
        switch (resultCode)
        {
            case 0:
                if (verifyCallback() != null)
                    verifyCallback().onVerifyCodeSending();
                if (listener() != null)
                    listener().onVerified();
                msgKey = "verifyCode_is_sending";
                break;
            case 2:
                if (verifyCallback() != null)
                    verifyCallback().onNumberRepeated();
                if (listener() != null)
                    listener().onNumberRepeat();
                msgKey = "email_verify_number_repeat_prompt";
                break;
            case 3:
                msgKey = "email_verify_success";
                break;
            case 4:
            case 7:
                if (MarsViewManager.Instance().isShowing() && MarsViewManager.Instance().getCurrentFrameId() == MoJoyPlatform.FRAME_MOJOY_EMAIL_VERIFY)
                {
                    MarsViewManager.Instance().closeCurrentFrame();
                }
                if (verifyCallback() != null)
                    verifyCallback().onLocked();
                if (listener() != null)
                    listener().onSendFailed();
                msgKey = resultCode == 4 ? "email_verify_day_locked" : "verifyCode_locked";
                break;
            default:
                if (verifyCallback() != null)
                    verifyCallback().onLocked();
                if (listener() != null)
                    listener().onSendFailed();
                sendPlatformMessage(MoJoyPlatform.MOJOY_PLATFORM_SEND_VERIFY_CODE_RESULT_MSG, new String[] { "" + resultCode });
                UjTools.SafeToast(UjTools.GetStringResource("email_verify_send_message_failed_prompt") + " error code:" + resultCode);
                return;
        }
        sendPlatformMessage(MoJoyPlatform.MOJOY_PLATFORM_SEND_VERIFY_CODE_RESULT_MSG, new String[] { "" + resultCode });
        UjTools.SafeToast(UjTools.GetStringResource(msgKey));
        if (resultCode == 0)
            SendMailVerifyStatus();
    }

    public void SetAccountVerifyLockStatus(int lockStatus)
    {
        accountVerifyLocked = lockStatus == 1;
    }

    public void SetDailyLockStatus(int lockStatus)
    {
        dailyLockStatus = lockStatus == 1;
    }

    public void SetBindStatus(boolean status)
    {
        MarsPrefs.Instance().setBoolean("MoJoyMailVerifyStatus", status);
        bound = status;
    }

    public void SetVerifyCodeExpiryTime(int expiryTime)
    {
        // Passing 0 marks the code as already expired.
        verifyCodeExpiryTime = UjTools.GetSystemSeconds() + expiryTime;
    }

    public void SetVerifyCodeResendTime()
    {
        verifyCodeResendTime = UjTools.GetSystemSeconds() + MarsDefine.MAIL_VERIFYCODE_RESEND_TIME;
    }

    public void SetVerifyPrefix(String prefix)
    {
        verifyPrefix = prefix;
    }

    /**
     * Bound or locked shows a toast. A pending code opens the code screen (999) in MoJoy mode,
     * and otherwise the MoJoy address screen opens.
     */
    public void SwitchToView()
    {
        if (IsBind())
        {
            UjTools.SafeToast(UjTools.GetStringResource("email_account_is_bound") + GetBindMail());
            return;
        }
        if (GetLockStatus())
        {
            UjTools.SafeToast(UjTools.GetStringResource(accountVerifyLocked ? "verifyCode_locked" : "email_verify_day_locked"));
            return;
        }
        if (GetVerifyCodeExpiryTime() > 0)
        {
            VerifyCodeFrameView.codeType = VerifyCodeFrameView.VerifyCodeType.MoJoy;
            MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_VERIFY_CODE, null);
        }
        else
        {
            MarsViewManager.Instance().openFrame(MoJoyPlatform.FRAME_MOJOY_EMAIL_VERIFY, null);
        }
    }

    /**
     * Reads the status reply (bind, bindFailCount, bindFailTime, bindFailHistory,
     * verifyCodeExpiryTime, dailyLock, lockForever, and bindMail when bound); all values are read
     * before any is set, so a reply with a missing key changes nothing.
     */
    public void UpdateStatusData(JSONObject data)
    {
        try
        {
            int bind = Integer.parseInt(data.getString("bind"));
            int failCount = Integer.parseInt(data.getString("bindFailCount"));
            int failTime = Integer.parseInt(data.getString("bindFailTime"));
            int failHistory = Integer.parseInt(data.getString("bindFailHistory"));
            int expiryTime = Integer.parseInt(data.getString("verifyCodeExpiryTime"));
            int dailyLock = Integer.parseInt(data.getString("dailyLock"));
            int lockForever = Integer.parseInt(data.getString("lockForever"));
            String mail = bind == 1 ? data.getString("bindMail") : "";

            SetBindStatus(bind == 1);
            bindMail = mail;
            bindFailCount = failCount;
            bindFailTime = UjTools.GetSystemSeconds() + failTime;
            bindFailHistory = failHistory;
            SetVerifyCodeExpiryTime(expiryTime);
            SetDailyLockStatus(dailyLock);
            SetAccountVerifyLockStatus(lockForever);

            SendMailVerifyStatus();
        }
        catch (JSONException e)
        {
            UjLog.LogErr(MoJoyMailVerify.class.getSimpleName(), e);
        }
    }

    protected void sendPlatformMessage(String msgId, String[] param)
    {
        MarsMain.Instance().SendMessage("15", msgId, param);
    }
}
