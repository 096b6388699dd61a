/*
 * Signs a user in with name and password against the REST API and returns the server reply to the
 * calling activity. Both fields are read and trimmed, and empty input is rejected with a popup.
 * Otherwise an RxJava request is queued in the `requests` collection inherited from BaseFragment.
 * On a success code, the reply is serialized with Gson into the activity result, the user part is
 * stored in shared preferences under "user_info", and the host activity finishes. Any other code
 * only shows the server message.
 */
package vn.pelsabex.sdk.login;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import vn.pelsabex.sdk.PelsaBexSDK;
import vn.pelsabex.sdk.R;
import vn.pelsabex.sdk.base.BaseFragment;
import vn.pelsabex.sdk.model.Register;
import vn.pelsabex.sdk.rest.RestAPI;
import vn.pelsabex.sdk.util.KeyboardUtil;
import vn.pelsabex.sdk.util.RESTCode;
import vn.pelsabex.sdk.util.SharePreferencesManager;

public class LoginFragment extends BaseFragment {

  private EditText edtName, edtPass;

  @Override
  protected int getViewResource() {
    return R.layout.fragment_sign_in;
  }

  @Override
  protected void onInitFragment(View mView) {
    edtName = mView.findViewById(R.id.usrName);
    edtPass = mView.findViewById(R.id.pwd);
    mView.findViewById(R.id.btnSigin).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        sigin();
      }
    });
    mView.findViewById(R.id.forgetPwd).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
      }
    });
    mView.findViewById(R.id.btnRegistration).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Passes false as the second argument, where MainFragment passes true for the same switch
        // to RegistrationFragment.
        switchFragment(new RegistrationFragment(), false);
      }
    });
  }

  private void sigin() {

    String usrName = edtName.getText().toString().trim();
    String password = edtPass.getText().toString().trim();

    // The values are trimmed first, so a field holding only spaces counts as empty and never
    // reaches the server.
    if (usrName.isEmpty() || password.isEmpty()) {
      showLoading(false);
      showPopUpMessage(true, getText(R.string.missing_info_toast).toString());
      return;
    }

    // Focus clearing and keyboard hiding run only after validation has passed; the early return
    // above leaves the form untouched.
    edtName.clearFocus();
    edtPass.clearFocus();
    KeyboardUtil.hideKeyboardFrom(getContext(), getView());
    showLoading(true);

    // The call runs on the IO scheduler, its reply is held back one second, and it is then
    // delivered on the main thread, where views and toasts are touched. The client id and secret
    // come from SDK resources, and the language is the device locale code, such as "en".
    requests.add(RestAPI.getRestAPI().sigin(usrName, password, Locale.getDefault().getLanguage(),
        getContext().getResources().getInteger(R.integer.es_client_id), getString(R.string.es_client_secret))
        .subscribeOn(Schedulers.io())
        .delay(1, TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Register>() {
      @Override
      public void call(Register register) {
        showLoading(false);
        Toast.makeText(getContext(), register.getMessage(), Toast.LENGTH_SHORT).show();
        // Only a success code ends the flow; other codes leave the form open after the toast so
        // the user can try again.
        if (register.getCode() == RESTCode.SUCCESS) {
          Intent i = new Intent();
          i.putExtra("data_user", new Gson().toJson(register));
          SharePreferencesManager.getInstance().setValue("user_info", new Gson().toJson(register.getData().getUser()));
          getActivity().setResult(PelsaBexSDK.PELSABEX_SDK_RESULT_CODE, i);
          getActivity().finish();
        }

      }
    }, new Action1<Throwable>() {
      @Override
      public void call(Throwable throwable) {
        showLoading(false);
        // The same login_error text is shown twice, as a toast and as a popup, whatever the cause
        // of the failure.
        Toast.makeText(getContext(), getString(R.string.login_error), Toast.LENGTH_SHORT).show();
        showPopUpMessage(true, getText(R.string.login_error).toString());
        if (throwable instanceof HttpException) {
          ((HttpException) throwable).response();
        }

        throwable.printStackTrace();
      }
    }));
  }
}
