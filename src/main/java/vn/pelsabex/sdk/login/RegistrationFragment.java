/*
 * Registers a new account in either a short or a full form, chosen by the SDK config's
 * full-register flag. That flag toggles the extra-fields panel, and it also selects both the
 * validation rules and the endpoint. Input is trimmed and then checked in order: required fields,
 * email pattern, password match, birthday format. The first check that fails shows a toast and
 * stops. A success reply is placed in the activity result as Gson JSON, the activity finishes, and
 * the SDK's trackRegister is called with the returned user. Unlike the login screens, this
 * fragment writes nothing to shared preferences itself.
 */
package vn.pelsabex.sdk.login;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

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
import vn.pelsabex.sdk.util.TimeUtil;

public class RegistrationFragment extends BaseFragment {

  EditText edtEmail, edtFullName, edtPass, edtRePass, edtUserName;
  private EditText edtPhone, cmt, edtBirthday, edtAddress;
  private RadioGroup radioGroup;
  private RadioButton rbMale, rbFemale;
  /**
   * Holds the last picked date so the picker reopens on it; it starts as today.
   */
  private Calendar currentDate;

  /**
   * 1 when the male button is checked, 0 otherwise. It starts at 0, so female is preselected
   * below.
   */
  private int gender;

  @Override
  protected int getViewResource() {
    return R.layout.fragment_register;
  }

  @Override
  protected void onInitFragment(View mView) {

    if (PelsaBexSDK.getInstance().getConfig().getFullRegister() == 1) {
      mView.findViewById(R.id.fullPn).setVisibility(View.VISIBLE);
    } else {
      mView.findViewById(R.id.fullPn).setVisibility(View.GONE);
    }
    edtEmail = mView.findViewById(R.id.email);
    edtUserName = mView.findViewById(R.id.usrName);
    edtRePass = mView.findViewById(R.id.rePwd);
    edtPass = mView.findViewById(R.id.pwd);
    edtFullName = mView.findViewById(R.id.fullName);
    edtBirthday = mView.findViewById(R.id.birthday);
    edtPhone = mView.findViewById(R.id.phone);
    cmt = mView.findViewById(R.id.cmt);
    radioGroup = mView.findViewById(R.id.rgGender);
    rbMale = mView.findViewById(R.id.rbMale);
    rbFemale = mView.findViewById(R.id.rbFemale);
    edtAddress = mView.findViewById(R.id.address);

    currentDate = Calendar.getInstance();
    mView.findViewById(R.id.birthday).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
          @Override
          public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            // The picker's month is zero-based, which is what Calendar.set expects;
            // TimeUtil.getStringFormat receives the same value.
            edtBirthday.setText(TimeUtil.getStringFormat(year, month, dayOfMonth));
            currentDate.set(year, month, dayOfMonth);

          }

        }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DATE)).show();
      }
    });
    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rbMale) {
          gender = 1;
        } else {
          gender = 0;
        }
      }
    });
    // On first creation gender is still 0, so female is checked. The listener above is already
    // attached, so this check passes through it and keeps gender in step with the radio group.
    if (gender == 1) {
      rbMale.setChecked(true);
    } else {
      rbFemale.setChecked(true);
    }
    mView.findViewById(R.id.btnRegister).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        register();
      }
    });

  }

  private void register() {
    String userName = edtUserName.getText().toString().trim();
    String email = edtEmail.getText().toString().trim();
    String pwd = edtPass.getText().toString().trim();
    String rePwd = edtRePass.getText().toString().trim();
    String name = edtFullName.getText().toString().trim();
    String dob = edtBirthday.getText().toString().trim();
    // dob and birthday read the same field, so they always hold equal text, and both are sent in
    // the full request.
    String birthday = edtBirthday.getText().toString().trim();
    String phone = edtPhone.getText().toString().trim();
    String pid = cmt.getText().toString().trim();

    if (PelsaBexSDK.getInstance().getConfig().getFullRegister() == 1) {
      // In full mode, all nine values read above must be non-empty, including phone and the cmt
      // field.
      if (userName.isEmpty() || email.isEmpty() || pwd.isEmpty() || rePwd.isEmpty() || name.isEmpty() || dob.isEmpty() || birthday.isEmpty() || phone.isEmpty() || pid.isEmpty() ) {
        showLoading(false);
        Toast.makeText(getContext(), getText(R.string.missing_info_toast), Toast.LENGTH_SHORT).show();
        return;
      }
    } else {
      // The short form requires only the username, the email and both password fields.
      if (userName.isEmpty() || email.isEmpty() || pwd.isEmpty() || rePwd.isEmpty()) {
        showLoading(false);
        Toast.makeText(getContext(), getText(R.string.missing_info_toast), Toast.LENGTH_SHORT).show();
        return;
      }
    }

    if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
      showLoading(false);
      Toast.makeText(getContext(), getText(R.string.invalid_email), Toast.LENGTH_SHORT).show();
      return;
    }

    // The comparison runs after trimming, so "abc " and "abc" count as matching.
    if (!pwd.equals(rePwd)) {
      showLoading(false);
      Toast.makeText(getContext(), R.string.error_pass_repass_not_match, Toast.LENGTH_SHORT).show();
      return;
    }

    // The birthday must be two digits, a dash, two digits, a dash and four digits, such as
    // "05-11-1990". An empty value passes this check, which can only happen in short mode, since
    // full mode requires the field.
    if (!birthday.isEmpty() && !birthday.matches("\\d{2}-\\d{2}-\\d{4}")) {
      Toast.makeText(getContext(), R.string.error_birthday, Toast.LENGTH_SHORT).show();
      return;
    }
    KeyboardUtil.hideKeyboardFrom(getContext(), getView());
    showLoading(true);

    // The config is read again here to choose the endpoint. The full call sends gender from the
    // radio group and the date text in both its dob and birthday slots.
    if (PelsaBexSDK.getInstance().getConfig().getFullRegister() == 1) {
      requests.add(RestAPI.getRestAPI().registerFull(userName, email, pwd, rePwd, name, dob, gender,birthday,phone,pid,
          Locale.getDefault().getLanguage(), getContext().getResources().getInteger(R.integer.es_client_id),
          getString(R.string.es_client_secret))
          .subscribeOn(Schedulers.io())
          .delay(1, TimeUnit.SECONDS)
          .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Register>() {
        @Override
        public void call(Register register) {
          showLoading(false);
          Toast.makeText(getContext(), register.getMessage(), Toast.LENGTH_SHORT).show();
          // The activity result is set before tracking runs. PelsaBexSDK stores the user when it
          // receives the result.
          if (register.getCode() == RESTCode.SUCCESS) {
            Intent i = new Intent();
            i.putExtra("data_user", new Gson().toJson(register));
            getActivity().setResult(PelsaBexSDK.PELSABEX_SDK_RESULT_CODE, i);
            getActivity().finish();
            // finish only schedules the activity's teardown, so trackRegister still runs within
            // this callback.
            PelsaBexSDK.getInstance().trackRegister(register.getData().getUser());
          }

        }
      }, new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
          showLoading(false);
          // Any network or parsing failure shows this fixed message instead of the login_error
          // resource used by the sign-in screens.
          Toast.makeText(getContext(), "Đăng ký thất bại. Vui lòng thử lại.", Toast.LENGTH_SHORT).show();
          Log.e("Register Error", String.valueOf(throwable.getMessage()));
          throwable.printStackTrace();
        }
      }));
    }else {
      // The short form sends only the username, the email and both passwords, plus the language
      // and client credentials.
      requests.add(RestAPI.getRestAPI().register(userName, email, pwd, rePwd, Locale.getDefault().getLanguage(),
          getContext().getResources().getInteger(R.integer.es_client_id), getString(R.string.es_client_secret))
          .subscribeOn(Schedulers.io())
          .delay(1, TimeUnit.SECONDS)
          .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Register>() {
        @Override
        public void call(Register register) {
          showLoading(false);
          Toast.makeText(getContext(), register.getMessage(), Toast.LENGTH_SHORT).show();
          if (register.getCode() == RESTCode.SUCCESS) {
            Intent i = new Intent();
            i.putExtra("data_user", new Gson().toJson(register));
            getActivity().setResult(PelsaBexSDK.PELSABEX_SDK_RESULT_CODE, i);
            getActivity().finish();
            PelsaBexSDK.getInstance().trackRegister(register.getData().getUser());
          }

        }
      }, new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
          showLoading(false);
          Toast.makeText(getContext(), "Đăng ký thất bại. Vui lòng thử lại.", Toast.LENGTH_SHORT).show();
          Log.e("Register Error", String.valueOf(throwable.getMessage()));
          throwable.printStackTrace();
        }
      }));
    }

  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }
}
