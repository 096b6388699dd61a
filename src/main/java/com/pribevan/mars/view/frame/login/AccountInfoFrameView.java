/*
 * Shows the quick-login account screen. The constructor looks up the text fields and buttons by
 * name, hides the warning when LoginMgr reports a bound platform, fills in the player ID and shows
 * the frame. onShow copies the account value's pixel text size to the password value and to both
 * titles, clears LoginMgr.ShowSuccessFrame and renders the password. The password field shows
 * either the one-click password from LoginMgr or a run of dots of the same length, as
 * passwordVisible decides. refreshPasswordText must run again after that flag changes for the
 * field to follow it.
 */
package com.pribevan.mars.view.frame.login;

import android.util.TypedValue;
import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.view.frame.base.BaseFrameView;

/** 快速账号信息面板 类 */
public class AccountInfoFrameView extends BaseFrameView {

    /** 显示的快速账号 */
    String accountId = null;

    /** 显示密码 */
    final MaterialButton passwordVisibilityButton;
    /**
     * Starts false, so the first onShow shows the password masked.
     */
    boolean passwordVisible = false;

    /** 账号字段 */
    private final MaterialTextView accountValueText;

    /** 密码字段 */
    private final MaterialTextView passwordValueText;

    /** 会丢失帐号警告文本 */
    private final MaterialTextView warningText;

    /** 开始游戏按钮 */
    private final MaterialButton startGameButton;

    public AccountInfoFrameView(Object[] args) {
        super("view_account_info", args);
        if (args != null && args.length > 0) {
            // Only the first argument is kept, as its toString form; a null or empty array leaves
            // accountId null.
            accountId = args[0].toString();
        }

        // 取得基本帐号信息相关栏位
        accountValueText = (MaterialTextView) findViewByName("accountValue");
        passwordValueText = (MaterialTextView) findViewByName("passwordValue");
        warningText = (MaterialTextView) findViewByName("textWarnMsg");
        startGameButton = (MaterialButton) findViewByName("btnStartGame");
        passwordVisibilityButton = (MaterialButton) findViewByName("passwordVisibilityButton");

        if (LoginMgr.Instance().IsBindAnyPlatform()) {
            warningText.setVisibility(View.INVISIBLE); // 如果帐号绑有三方平台则不显示此警告
        }
        startGameButton.setOnClickListener(startGameClickListener); // 设置开始游戏的监听器

        // 设置「密码可视化切换」按钮
        passwordVisibilityButton.setOnClickListener(new PasswordVisibilityClickListener(this));

        // 设置账号
        accountValueText.setText(LoginMgr.Instance().GetPlayerID());
        // The root and close controls are hidden before show() is called, so the frame first
        // appears without them.
        setRootVisibility(View.INVISIBLE);
        setCloseVisibility(View.INVISIBLE);

        // 设置标题
        setTitle(UjTools.GetStringResource("main_quick_login"));
        show();
    }

    /**
     * 更新密码显示文本
     */
    final void refreshPasswordText() {
        if (passwordVisible) {
            passwordValueText.setText(LoginMgr.Instance().GetOneClickPassword());
        } else {
            String password = LoginMgr.Instance().GetOneClickPassword();
            String masked = "";
            // Masking example: a 6-character password yields six dots, so only its length is
            // visible.
            for (int i = 0; i < password.length(); i++) {
                masked += "●";
            }
            passwordValueText.setText(masked);
        }
    }

    /**
     * AccountInfoFrameView开始游戏按钮监听器
     */
    View.OnClickListener startGameClickListener = wrapClickListener(new StartGameClickListener(this));

    View.OnClickListener resetClickListener = wrapClickListener(new AccountInfoResetClickListener(this));

    /**
     * 同步标题与密码字段的字号，并刷新密码显示
     */
    @Override
    public void onShow() {
        float acctTextSize = accountValueText.getTextSize();
        // getTextSize returns pixels, so COMPLEX_UNIT_PX is needed here; passing the value in the
        // default sp unit would scale it a second time.
        passwordValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, acctTextSize);
        MaterialTextView acctTitle = (MaterialTextView) findViewByName("accountTitle");
        acctTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, acctTextSize);
        MaterialTextView pwdTitle = (MaterialTextView) findViewByName("passwordTitle");
        pwdTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, acctTextSize);

        LoginMgr.ShowSuccessFrame = false;
        refreshPasswordText();
    }

    /**
     * 将传参清空
     */
    @Override
    public void onDestroy() {
        accountId = null;
    }

    /**
     * 在 UI 线程上处理传入参数
     */
    public void postArgs(String[] args) {
        MarsMain.Instance().GetActivity().runOnUiThread(new PostArgsRunnable(this, args));
    }

    @Override
    public void onHide() {}

    @Override
    public boolean isPersistent() {
        return false;
    }

    @Override
    protected void applyArgs(Object[] args) {}
}
