package com.pribevan.mars.view.frame.login;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pribevan.mars.TelephoneVerify.TelephoneVerify;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.view.MarsViewManager;
import com.pribevan.mars.view.frame.base.FormFrame;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Phone number entry of the telephone verify (frame 129): the area code is picked from the server's
 * list (name → dial code), the number typed, and a code is sent to "+&lt;dial code&gt;&lt;number&gt;"; once
 * it is on its way the code screen (999, phone mode) opens.
 */
public class PhoneVerifyFrame extends FormFrame {
    final TextInputLayout phoneInputLayout;
    final TextInputEditText phoneInput;
    final Spinner areaCodeSpinner;
    /** Dial codes in spinner order. */
    final List<String> dialCodes = new ArrayList<>();

    public PhoneVerifyFrame(Object[] args) {
        super("view_phone_verify", args);
        setTitle(UjTools.GetStringResource("title_phone_vertify"));

        phoneInputLayout = (TextInputLayout) findView("phoneInputLayout");
        phoneInput = (TextInputEditText) findView("phoneInput");
        areaCodeSpinner = (Spinner) findView("spinnerAreaCode");
        MaterialButton sendButton = (MaterialButton) findView("btnSendVerify");
        sendButton.setOnClickListener(wrapClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        }));

        TelephoneVerify.Callback = new PhoneVerifyCallback(this);
        TelephoneVerify.Instance().RequestAreaCodeList();
        onShow();
    }

    /** Fills the area codes from TelephoneVerify's list, on the UI thread. */
    final void showAreaCodes() {
        MarsMain.Instance().GetActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject list = TelephoneVerify.Instance().GetServerAreaCodeList();
                List<String> labels = new ArrayList<>();
                dialCodes.clear();
                if (list != null) {
                    Iterator<String> names = list.keys();
                    while (names.hasNext()) {
                        String name = names.next();
                        String code = list.optString(name, "").replace("+", "");
                        dialCodes.add(code);
                        labels.add(name + " +" + code);
                    }
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(MarsMain.Instance().GetContext(),
                        android.R.layout.simple_spinner_dropdown_item, labels);
                areaCodeSpinner.setAdapter(adapter);
            }
        });
    }

    /** The number to send the code to; "" when the typed number is not one. */
    final String fullNumber() {
        String number = String.valueOf(phoneInput.getText()).trim().replaceAll("[\\s-]", "");
        if (!number.matches("\\+?[0-9]{6,15}")) {
            return "";
        }
        if (number.startsWith("+")) {
            return number;
        }
        int selected = areaCodeSpinner.getSelectedItemPosition();
        if (selected >= 0 && selected < dialCodes.size()) {
            // The trunk 0 of a national number is dropped after the dial code.
            return "+" + dialCodes.get(selected) + number.replaceFirst("^0", "");
        }
        return number;
    }

    final void sendCode() {
        String number = fullNumber();
        if (number.isEmpty()) {
            phoneInputLayout.setError(UjTools.GetStringResource("text_phone_format_error"));
            return;
        }
        phoneInputLayout.setError(null);
        TelephoneVerify.Instance().RequestSendVerifyCode(number);
    }

    /** The code is on its way: the code screen takes over. */
    final void onCodeSending() {
        VerifyCodeFrameView.codeType = VerifyCodeFrameView.VerifyCodeType.Phone;
        MarsViewManager.Instance().openFrame(MarsViewManager.FRAME_VERIFY_CODE, null);
    }

    /** TelephoneVerify.Callback holds one screen: coming back to this frame takes it again. */
    @Override
    protected void onResume() {
        super.onResume();
        TelephoneVerify.Callback = new PhoneVerifyCallback(this);
    }
}
