/*
 * Edits the signed-in user's profile. onInitFragment looks up the form views, wires a date picker
 * into the birthday field and the submit and change-password buttons, then fills the form from
 * Utils.getUser() through updateDataFromUser. The gender field is shared state: it is seeded from
 * the stored user, rewritten by the radio group listener, and read when updateInfo builds the
 * multipart form. updateInfo validates the birthday and posts the non-empty fields. On a success
 * code it stores the returned user as JSON under "user_info" and tells PelsaBexSDK the user
 * changed.
 */
package vn.pelsabex.sdk.login;

import android.app.DatePickerDialog;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.Calendar;

import okhttp3.MultipartBody;

import retrofit2.HttpException;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vn.pelsabex.sdk.PelsaBexSDK;
import vn.pelsabex.sdk.R;
import vn.pelsabex.sdk.base.BaseFragment;
import vn.pelsabex.sdk.model.User;
import vn.pelsabex.sdk.rest.RestAPI;
import vn.pelsabex.sdk.util.KeyboardUtil;
import vn.pelsabex.sdk.util.RESTCode;
import vn.pelsabex.sdk.util.SharePreferencesManager;
import vn.pelsabex.sdk.util.TimeUtil;
import vn.pelsabex.sdk.util.Utils;

public class UpdateInfoFragment extends BaseFragment {

    private TextView edtNameUser;
    private TextView uId;

    private EditText edtFullName;
    private EditText birthday;
    private EditText address;
    private EditText cmt;

    private RadioGroup radioGroup;
    private RadioButton rbMale;
    private RadioButton rbFemale;

    /**
     * Gender code sent to the server: 1 while the male button is selected, 0 for any other
     * selection, and it stays 0 when the stored value cannot be parsed.
     */
    private int gender;
    /**
     * Date the picker opens on; it starts as the current date and only moves when the user picks a
     * date, so it does not follow a birthday loaded from the user.
     */
    private Calendar currentDate;

    @Override
    protected void onInitFragment(View view) {
        edtNameUser = view.findViewById(R.id.usrName);
        uId = view.findViewById(R.id.uId);
        edtFullName = view.findViewById(R.id.fullName);
        radioGroup = view.findViewById(R.id.rgGender);
        rbMale = view.findViewById(R.id.rbMale);
        rbFemale = view.findViewById(R.id.rbFemale);
        birthday = view.findViewById(R.id.birthday);
        address = view.findViewById(R.id.address);
        cmt = view.findViewById(R.id.cmt);

        currentDate = Calendar.getInstance();

        View action = view.findViewById(R.id.inputBỉthday);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker reports a zero-based month, as Calendar does, so the same values can
                // be passed straight to currentDate.set.
                new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {

                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        birthday.setText(TimeUtil.getStringFormat(year, monthOfYear, dayOfMonth));
                        currentDate.set(year, monthOfYear, dayOfMonth);
                    }
                }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH),
                        currentDate.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        //Bind data from logged in user
        birthday.setText(Utils.getUser().getBirthday());
        edtFullName.setText(Utils.getUser().getFull_name());

        view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateInfo();
            }
        });
        view.findViewById(R.id.updatePassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchFragment(new UpdatePasswordFragment(), true);
            }
        });
        // Runs last, so its "N/A" filtering overrides the raw birthday and full name set just
        // above.
        updateDataFromUser(Utils.getUser());
    }

    @Override
    protected int getViewResource() {
        return R.layout.update_info_fragment;
    }

    /**
     * A null user leaves the form as it was set earlier; otherwise each text field gets the stored
     * value, with null or "N/A" shown as an empty field.
     */
    private void updateDataFromUser(User user) {

        if (user == null) {
            return;
        }

        uId.setText("ID: " + user.getId());

        try {
            // A missing or non-numeric gender throws here and is swallowed, which keeps the
            // previous value of the field.
            this.gender = Integer.parseInt(Utils.getUser().getGender());
        } catch (Exception e) {
            //silence
        }

        edtNameUser.setText(user.getName());

        if (user.getFull_name() != null && !user.getFull_name().equals("N/A"))
            edtFullName.setText(user.getFull_name());
        else
            edtFullName.setText("");

        if (user.getBirthday() != null && !user.getBirthday().equals("N/A"))
            birthday.setText(user.getBirthday());
        else
            birthday.setText("");

        if (user.getAddress() != null && !user.getAddress().equals("N/A"))
            address.setText(user.getAddress());
        else
            address.setText("");

        //Bind up gender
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

        // Any value other than 1, such as 0 or 2, selects the female button.
        if (gender == 1) {
            rbMale.setChecked(true);
        } else {
            rbFemale.setChecked(true);
        }
    }

    /**
     * Reads trimmed values, rejects a malformed birthday, and sends only the non-empty text
     * fields; gender is always sent.
     */
    private void updateInfo() {
        String fullname = edtFullName.getText().toString().trim();
        String dob = birthday.getText().toString().trim(); //birthday
        String diaChi = address.getText().toString().trim(); //address @OPTIONAL
        String nationalId = cmt.getText().toString().trim(); //cmt @OPTIONAL

        //Validate field (just some...)
        if (!dob.isEmpty() && !dob.matches("\\d{2}-\\d{2}-\\d{4}")) {
            birthday.setText("");
            showLoading(false);
            PelsaBexSDK.getInstance().showPopUp(true, getString(R.string.error_birthday));
            return;
        }
        KeyboardUtil.hideKeyboardFrom(getContext(), getView());

        //Build form data
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        if (!dob.isEmpty()) builder.addFormDataPart("birthday", dob);
        if (!fullname.isEmpty()) builder.addFormDataPart("full_name", fullname);
        if (!diaChi.isEmpty()) builder.addFormDataPart("address", diaChi);
        if (!nationalId.isEmpty()) builder.addFormDataPart("national_id", nationalId);
        builder.addFormDataPart("gender", String.valueOf(gender));

        MultipartBody requestBody = builder.build();

        showLoading(true);

        //Send to server
        requests.add(RestAPI.getRestAPI().changeInfo(PelsaBexSDK.Accept, "Bearer " + Utils.getAccess_token(), requestBody)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.from(getActivity().getMainLooper()))
                .subscribe(register -> {
                    showLoading(false);
                    // A delivered response can still carry a non-success code, in which case only
                    // its message is shown and nothing is stored.
                    if (register.getCode() == RESTCode.SUCCESS) {
                        Toast.makeText(getContext(), register.getMessage(), Toast.LENGTH_SHORT).show();
                        // The returned user replaces the cached JSON before listeners are
                        // notified.
                        SharePreferencesManager.getInstance().setValue("user_info", new Gson()
                                .toJson(register.getData().getUser()));
                        PelsaBexSDK.getInstance().notifyUserInfoChange(register.getData().getUser());
                    } else {
                        Toast.makeText(getContext(), register.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                }, e -> {
                    showLoading(false);
                    // A 401 shows the HTTP status message from the response and logs its details;
                    // every other error, HTTP or not, falls through to the generic failure toast
                    // below.
                    if (e instanceof HttpException) {
                        HttpException ex = (HttpException) e;
                        if (ex.code() == 401) {
                            Toast.makeText(getContext(), ex.response().message(), Toast.LENGTH_SHORT).show();
                            Log.e("changeInfo err", "msg:" + ex.response().message());
                            Log.e("changeInfo err", "msg:" + ex.response().errorBody().toString());
                            Log.e("changeInfo err", "msg:" + ex.message());
                            Log.e("changeInfo err", "msg:" + ex.getMessage());
                            Log.e("changeInfo err", "msg:" + ex.getLocalizedMessage());
                        }
                    }
                    if (!(e instanceof HttpException) || ((HttpException) e).code() != 401) {
                        Toast.makeText(getContext(), getText(R.string.upgrade_account_fail), Toast.LENGTH_SHORT).show();
                    }
                    Log.e("changeInfo err", "msg:" + e.getMessage());
                    e.printStackTrace();
                }));
    }
}
