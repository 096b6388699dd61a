/*
 * Tracks the e-mail binding verification state of a singleton: a bound flag, failure counts, lock
 * flags, and deadlines stored as absolute seconds from UjTools.GetSystemSeconds. Requests go to
 * the server through NetAgent with ids 80 (status), 81 (send code), 82 (verify) and 85. The
 * handlers UpdateStatusData, SendRequestVerifyCodeResult and SendRequestBindResult update state,
 * notify the static Callback when set, show toasts, and forward messages to the platform on
 * channel "14". The time getters turn deadlines into remaining seconds clamped at 0.
 * GetVerifyCodeExpiryTime also counts an expired pending code as one failure. SwitchToView picks
 * the screen from the bind, lock and expiry state.
 */
package com.pribevan.mars.mail;

import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.cast.MarsPrefs;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.net.NetAgent;
import com.pribevan.mars.platform.MailVerifyPlatform;
import com.pribevan.mars.view.MarsViewManager;
import com.pribevan.mars.view.frame.login.VerifyCodeFrameView;

import org.json.JSONException;
import org.json.JSONObject;

public class MailVerify implements MailVerifyContract {
    /**
     * Fired as follows: onVerifyCodeSending for send result 0, onNumberRepeated for 2, onLocked
     * for 4, 7 and any unlisted code. onStatusUpdated fires from SendMailVerifyStatus, and
     * onVerifySuccess or onVerifyFailed from SendVerifyResult.
     */
    public interface MailVerifyCallback {
        void onVerifyCodeSending();
        void onVerifySuccess();
        void onStatusUpdated();
        void onVerifyFailed();
        void onLocked();
        void onNumberRepeated();
    }

    /**
     * MailVerifyCallback under the names the verify-code screen uses: onVerifyFinished for a
     * verified code, onCodeInvalid for a wrong one.
     */
    public interface VerifyCallback extends MailVerifyCallback {
        void onVerifyFinished();
        void onCodeInvalid();

        @Override
        default void onVerifySuccess() {
            onVerifyFinished();
        }

        @Override
        default void onVerifyFailed() {
            onCodeInvalid();
        }
    }

    /**
     * Static and optional: every call site checks for null, so with none set, only toasts and
     * platform messages happen.
     */
    public static MailVerifyCallback Callback = null;

    public static MailVerify Instance()
    {
        if(instance == null)
        {
            instance = new MailVerify();
        }

        return instance;
    }

    private static MailVerify instance = null;

    public static String GetEmailAddressCache()
    {
        // Returns "" when nothing has been cached.
        if (MarsPrefs.Instance().hasString("Verify_Email_Address"))
        {
            return MarsPrefs.Instance().getString("Verify_Email_Address", "");
        }
        return "";
    }

    public static String GetPrefixCache()
    {
        if (MarsPrefs.Instance().hasString("Verify_Prefix"))
        {
            return MarsPrefs.Instance().getString("Verify_Prefix", "");
        }
        return "";
    }

    public static void SetEmailAddressCache(String address)
    {
        MarsPrefs.Instance().setString("Verify_Email_Address", address);
    }

    public static void SetPrefixCache(String prefix)
    {
        MarsPrefs.Instance().setString("Verify_Prefix", prefix);
    }

    /**
     * Written together with the persisted "MailVerifyStatus" by SetBindStatus. ResetStatus clears
     * only this field, so IsBind and GetBindStatus can then disagree.
     */
    private boolean bound = false;
    private int bindFailCount = 0;
    private int bindFailHistory = 0;
    /**
     * These three times are absolute deadlines in system seconds, not durations; the getters
     * subtract the current time.
     */
    private long bindFailTime = 0;
    private long verifyCodeExpiryTime = 0;
    private long verifyCodeResendTime = 0;
    private String verifyPrefix;
    private boolean waitingForStatus = false;
    private boolean waitingToVerify = false;
    private boolean dailyLockStatus = false;
    private boolean accountVerifyLocked = false;
    private String bindMail;

    public boolean GetAccountVerifyLockStatus()
    {
        return this.accountVerifyLocked;
    }

    public int GetBindCodeRemainingCount()
    {
        // Clamped so extra failures never go negative: with a limit of 5 and 7 failures, this
        // returns 0 rather than -2.
        return Math.max(MailVerifyDefine.MAIL_VERIFYCODE_TRY_COUNT - this.bindFailCount, 0);
    }

    public int GetBindFailCount()
    {
        return this.bindFailCount;
    }

    public int GetBindFailHistory()
    {
        return this.bindFailHistory;
    }

    public long GetBindFailTime()
    {
        // With a deadline of 1000 and a current time of 940, this returns 60; once the deadline
        // has passed it returns 0.
        long time = this.bindFailTime - UjTools.GetSystemSeconds();
        return time <= 0 ? 0 : time;
    }

    public String GetBindMail()
    {
        return this.bindMail;
    }

    public boolean GetBindStatus()
    {
        return MarsPrefs.Instance().getBoolean("MailVerifyStatus", false);
    }
    public boolean GetDailyLockStatus()
    {
        return this.dailyLockStatus;
    }
    public boolean GetLockStatus()
    {
        return GetDailyLockStatus() || GetAccountVerifyLockStatus();
    }

    /**
     * This getter changes state: the first call after a pending code expires counts one failure
     * and clears waitingToVerify, so later calls count nothing. RequestVerify, SwitchToView and
     * SendMailVerifyStatus all go through it.
     */
    public long GetVerifyCodeExpiryTime()
    {
        long time = this.verifyCodeExpiryTime - UjTools.GetSystemSeconds();
        // The verification code has expired
        if (time <= 0)
        {
            // Pending and verification code has expired (user did not use the verification code in the provided time range)
            if (this.waitingToVerify)
            {
                // Not yet bound e-mail.
                if (!this.bound)
                {
                    // Increase total binding error count and historical binding error counts
                    this.bindFailCount++;
                    this.bindFailHistory++;
                }
                // No longer waiting for the verification code
                this.waitingToVerify = false;
            }
            return 0;
        }
        return time;
    }

    public int GetVerifyCodeResendTime()
    {
        long time = this.verifyCodeResendTime - UjTools.GetSystemSeconds();
        return time <= 0 ? 0 : (int)time;
    }
    public String GetVerifyPrefix()
    {
        return this.verifyPrefix;
    }

    public boolean IsBind()
    {
        return this.bound;
    }
    public boolean IsWaitToVerify()
    {
        return this.waitingToVerify;
    }
    public boolean IsWaitingStatus()
    {
        return this.waitingForStatus;
    }
    public void RequestMailVerifyStatus()
    {
        // Stays true until SendMailVerifyStatus clears it.
        waitingForStatus = true;
        NetAgent.Instance().sendRequest(NetworkDefine.AgentID.MarsAgent, 80, new String[0]);
    }
    public int RequestSendVerifyCode(String email)
    {
        //Mail format error
        if (!UjTools.IsEmailAddress(email))
        {
            UjLog.LogErr(UjTools.GetStringResource("MailFormatError"));
            UjTools.SafeToast(UjTools.GetStringResource("MailFormatError"));
            // Returns 2 for a bad address without sending anything; 0 means only that the request
            // was handed to NetAgent.
            return 2;
        }
        NetAgent.Instance().sendRequest(NetworkDefine.AgentID.MarsAgent, 81, new String[] { email });
        return 0;
    }
    public int RequestVerify(String verifyCode)
    {
        // An expired code is refused here with 3 and never reaches the server; this check may also
        // count the expiry as a failure.
        if (this.GetVerifyCodeExpiryTime() <= 0)
        {
            UjTools.SafeToast(UjTools.GetStringResource("email_verify_code_time_expired"));
            return 3;
        }
        NetAgent.Instance().sendRequest(NetworkDefine.AgentID.MarsAgent, 82, new String[] { verifyCode });
        return 0;
    }
    public void ResetStatus()
    {
        // The persisted bind flag and the cached address and prefix are left as they are.
        this.bound = false;
        this.bindFailCount = 0;
        this.bindFailHistory = 0;
        this.bindFailTime = 0;
        this.verifyCodeExpiryTime = 0;
        this.verifyCodeResendTime = 0;
        this.verifyPrefix = "";
        this.waitingForStatus = false;
        this.waitingToVerify = false;
        this.dailyLockStatus = false;
        this.accountVerifyLocked = false;
        this.bindMail = "";
    }
    public void SendMailVerifyStatus()
    {
        waitingForStatus = false;
        // The order is fixed: bound, fail-time left, expiry left, fail count, fail history, daily
        // lock, permanent lock. The fail count and history are read after the expiry call, so
        // both include any failure that call just counted.
        String[] param = { this.IsBind() ? "1" : "0",
                GetBindFailTime() + "",
                GetVerifyCodeExpiryTime() + "",
                this.GetBindFailCount() + "",
                this.GetBindFailHistory() + "",
                this.GetDailyLockStatus() ? "1" : "0",
                this.GetAccountVerifyLockStatus() ? "1" : "0" };
        // The callback is notified before the platform message is sent.
        if(Callback != null){
            Callback.onStatusUpdated();
        }
        this.sendPlatformMessage(MailVerifyPlatform.MAIL_VERIFY_PLATFORM_SEND_STATUS_MSG, param);
    }
    public void SendRequestBindResult(int resultCode)
    {
        // The callback and toast for pass or fail come first, whatever the code.
        this.SendVerifyResult(resultCode == 0);

        if (resultCode != 0)
        {
            // Only 5 and 6 are logged; any other nonzero code just goes on to the platform
            // message.
            switch (resultCode)
            {
                case 5:
                    UjLog.LogErr("ENTITY CREATE FAIL !");
                    break;
                case 6:
                    UjLog.LogErr("VERIFY FAIL !");
                    break;
            }
        }
        else  //The authentication code is correct
        {
            // Binding is set before the expiry is cleared. SetVerifyCodeExpiryTime(0) puts the
            // deadline at now, and SendMailVerifyStatus then reads it as expired while
            // waitingToVerify is still true. Because bound is already true, no failure is counted
            // and the wait flag is simply cleared.
            this.SetBindStatus(true);

            this.SetVerifyCodeExpiryTime(0);  // Clear the time of the verification code
            this.SendMailVerifyStatus();
        }
        this.sendPlatformMessage(MailVerifyPlatform.MAIL_VERIFY_PLATFORM_BIND_RESULT_MSG, new String[] { Integer.toString(resultCode) });
    }
    public void SendRequestVerifyCodeResult(int result_code)
    {
        String msg_key;
        // Only result 0 leaves a code pending; every other result ends the wait.
        this.waitingToVerify = result_code == 0;

        // Code 3 shows the success toast with no callback. Codes 4 and 7 close the e-mail frame
        // when it is the one showing, then report a lock.
        switch (result_code)
        {
            case 0:
                if(Callback != null){
                    Callback.onVerifyCodeSending();
                }
                msg_key = "verifyCode_is_sending";
                break;
            case 2:
                if(Callback != null){
                    Callback.onNumberRepeated();
                }
                msg_key = "email_verify_number_repeat_prompt";
                break;
            case 3:
                msg_key = "email_verify_success";
                break;
            case 4:
                if (MarsViewManager.Instance().isShowing() && MarsViewManager.Instance().getCurrentFrameId() == MarsViewManager.FRAME_EMAIL_VERIFY)
                {
                    MarsViewManager.Instance().closeCurrentFrame();
                }
                if(Callback != null){
                    Callback.onLocked();
                }
                msg_key = "email_verify_day_locked";
                break;
            case 7:
                if (MarsViewManager.Instance().isShowing() && MarsViewManager.Instance().getCurrentFrameId() == MarsViewManager.FRAME_EMAIL_VERIFY)
                {
                    MarsViewManager.Instance().closeCurrentFrame();
                }
                if(Callback != null){
                    Callback.onLocked();
                }
                msg_key = "verifyCode_locked";
                break;
            // Any unlisted code reports a lock and sends its platform message, then shows a
            // generic failure toast with the code added. It returns early so the shared ending,
            // which needs msg_key, is skipped.
            default:
                if(Callback != null){
                    Callback.onLocked();
                }
                sendPlatformMessage(MailVerifyPlatform.MAIL_VERIFY_PLATFORM_SEND_VERIFY_CODE_RESULT_MSG, new String[] { "" + result_code });
                UjTools.SafeToast(UjTools.GetStringResource("email_verify_send_message_failed_prompt") + " error code:" + result_code);
                return;
        }
        this.sendPlatformMessage(MailVerifyPlatform.MAIL_VERIFY_PLATFORM_SEND_VERIFY_CODE_RESULT_MSG, new String[] { "" + result_code });
        UjTools.SafeToast(UjTools.GetStringResource(msg_key));
    }
    public void SendVerifyResult(boolean result)
    {
        if (result)
        {
            if(Callback != null) {
                Callback.onVerifySuccess();
            }
        }
        else
        {
            if(Callback != null) {
                Callback.onVerifyFailed();
            }
        }

        String message = UjTools.GetStringResource(result ? "email_verify_success" : "verifyCode_check_failed_prompt");
        UjTools.SafeToast(message);
    }

    public void SetAccountVerifyLockStatus(int lockStatus)
    {
        // Only 1 locks; any other value, 0 included, unlocks.
        this.accountVerifyLocked = lockStatus == 1 ? true : false;
    }
    public void SetBindFailCount(int count)
    {
        this.bindFailCount = count;
    }
    public void SetBindFailHistory(int count)
    {
        this.bindFailHistory = count;
    }
    public void SetBindFailTime(int _time)
    {
        // Turns server-relative seconds into a deadline: with now at 1000 and _time at 300, the
        // deadline is 1300.
        this.bindFailTime = UjTools.GetSystemSeconds() + _time;
    }
    public void SetBindMail(String mail)
    {
        this.bindMail = mail;
    }
    public void SetBindStatus(boolean status)
    {
        MarsPrefs.Instance().setBoolean("MailVerifyStatus", status);
        this.bound = status;
    }
    public void SetDailyLockStatus(int lockStatus)
    {
        this.dailyLockStatus = lockStatus == 1 ? true : false;
    }
    public void SetIsWaitToVerify(boolean wait)
    {
        this.waitingToVerify = wait;
    }
    public void SetVerifyCodeExpiryTime(int expiryTime)
    {
        this.verifyCodeExpiryTime = UjTools.GetSystemSeconds() + expiryTime;
    }
    public void SetVerifyCodeResendTime()
    {
        this.verifyCodeResendTime = UjTools.GetSystemSeconds() + MarsDefine.MAIL_VERIFYCODE_RESEND_TIME;
    }

    public void SetVerifyPrefix(String prefix)
    {
        this.verifyPrefix = prefix;
    }
    public void ShowBoundToastMsg()
    {
        // The address comes from MailVerifyPlatform, not from this object's bindMail.
        String msg = String.format("%s%s", UjTools.GetStringResource("email_account_is_bound"), MailVerifyPlatform.Instance().GetBindMail());
        UjTools.SafeToast(msg);
    }
    public void ShowLockToastMsg()
    {
        String lock_key = GetAccountVerifyLockStatus() ? "verifyCode_locked" : "email_verify_day_locked";
        UjTools.SafeToast(UjTools.GetStringResource(lock_key));
    }

    public void SwitchToView()
    {
        // The order is fixed: a bound account only gets a toast, then a lock blocks everything,
        // then a live code opens the code-entry frame, and otherwise the e-mail frame opens.
        if (this.IsBind())
        {
            ShowBoundToastMsg();
        }
        else
        {
            if (this.GetLockStatus())
            {
                ShowLockToastMsg();
                return;
            }
            if (this.GetVerifyCodeExpiryTime() > 0)
            {
                // The code type must be set before the frame opens, so the frame sees Email.
                VerifyCodeFrameView.codeType = VerifyCodeFrameView.VerifyCodeType.Email;
                MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_VERIFY_CODE, null);
            }
            else
            {
                MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_EMAIL_VERIFY, null);
            }
        }
    }
    /**
     * Opens the e-mail verification screen (frame 127) once the server has taken the mail type.
     */
    public void ShowVerifyMailWeb()
    {
        MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_EMAIL_VERIFY, null);
    }
    public void TestServerMailContent()
    {
        NetAgent.Instance().sendRequest(NetworkDefine.AgentID.MarsAgent, 85, new String[] { "1" });
    }
    public void UpdateStatusData(JSONObject data)
    {
        try
        {
            // All values are read before any setter runs, so a missing key throws JSONException
            // and leaves state untouched. A non-numeric value throws NumberFormatException, which
            // this catch does not handle.
            int bound = Integer.parseInt(data.getString("bind")); // Active
            int bindFailCount = Integer.parseInt(data.getString("bindFailCount")); // Verification code error count
            int bindFailTime = Integer.parseInt(data.getString("bindFailTime"));
            int bindFailHistory = Integer.parseInt(data.getString("bindFailHistory")); // Total number of verification code errors in history
            int verifyCodeExpiryTime = Integer.parseInt(data.getString("verifyCodeExpiryTime")); // Verification code effective time
            int dailyLock = Integer.parseInt(data.getString("dailyLock")); // Daily limit
            int lockForever = Integer.parseInt(data.getString("lockForever")); // Total limit

            if (bound == 1)// Active
            {
                this.SetBindStatus(true);
                // bindMail is replaced only when bound; otherwise the previous value stays.
                this.SetBindMail(data.getString("bindMail"));  // Mailbox
            }
            else
            {
                this.SetBindStatus(false);
            }
            this.SetBindFailCount(bindFailCount);
            // The server times are relative seconds, and these setters turn them into deadlines
            // from now.
            this.SetBindFailTime(bindFailTime);

            this.SetVerifyCodeExpiryTime(verifyCodeExpiryTime);
            this.SetBindFailHistory(bindFailHistory);
            this.SetDailyLockStatus(dailyLock);
            this.SetAccountVerifyLockStatus(lockForever);

            // Reports the new state straight away, which also clears waitingForStatus.
            this.SendMailVerifyStatus();
        }
        catch (JSONException e)
        {
            UjLog.LogErr(MailVerify.class.getSimpleName(), e);
        }
    }
    protected void sendPlatformMessage(String cmd, String[] param) {
        // Every platform message from this class goes out on channel "14".
        MarsMain.Instance().SendMessage("14", cmd, param);
    }
}
