/*
 * Serves as the entry screen, offering account sign-in, registration, Google and Facebook sign-in,
 * and a device-based "play now" login. When the SDK config has the government check set, the three
 * non-account options are hidden. Social logins go through the NSGoogleLogin and NSFacebookLogin
 * singletons. Their callbacks are registered in initView before any button is wired, and
 * onActivityResult forwards activity results to both helpers. Each of the three server requests
 * here ends the same way on success: the Register reply as Gson JSON in the activity result, user
 * info in shared preferences, and the activity finished.
 */
package vn.pelsabex.sdk.login;

import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.AccessToken;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.Gson;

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
import vn.pelsabex.sdk.util.NSFacebookLogin;
import vn.pelsabex.sdk.util.NSGoogleLogin;
import vn.pelsabex.sdk.util.RESTCode;
import vn.pelsabex.sdk.util.SharePreferencesManager;
import vn.pelsabex.sdk.util.Utils;

public class MainFragment extends BaseFragment {

  View btnSigin, btnRegistration, btnClose;
  View btnPlayFree, btnLoginGoogle, btnLoginFacebook;

  @Override
  protected int getViewResource() {
    return R.layout.fragment_es_main;
  }

  @Override
  protected void onInitFragment(View mView) {
    btnSigin = mView.findViewById(R.id.btnSigin);
    btnRegistration = mView.findViewById(R.id.btnRegistration);
    btnClose = mView.findViewById(R.id.btnClose);
    btnPlayFree = mView.findViewById(R.id.playNow);
    btnLoginGoogle = mView.findViewById(R.id.btnLoginGoogle);
    btnLoginFacebook = mView.findViewById(R.id.btnLoginFacebook);

    // Hides the Facebook, Google and play-now buttons. Their listeners are still attached in
    // initView, but the buttons cannot be tapped while GONE.
    if (PelsaBexSDK.getInstance().getConfig().isGovernmentCheck()) {
      btnLoginFacebook.setVisibility(View.GONE);
      btnPlayFree.setVisibility(View.GONE);
      btnLoginGoogle.setVisibility(View.GONE);
    }
    initView();
  }

  private void initView() {
    // Calls the SDK-wide showLoading rather than the fragment's own, switching it off as the
    // screen is set up.
    PelsaBexSDK.getInstance().showLoading(false);
    // The social callbacks are registered before any button listener is set, so they are in place
    // by the time a login can start.
    onLoginGoogle();
    onLoginFacebook();

    btnSigin.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        FragmentActivity activity = getActivity();
        // Sign-in goes through ESMainActivity's switchFragment, using the new fragment's tag,
        // which is null because the fragment has not been added yet. In any other host activity,
        // the tap does nothing.
        if (activity != null && activity instanceof ESMainActivity) {
          Fragment loginFragment = new LoginFragment();
          ((ESMainActivity) activity).switchFragment(loginFragment, loginFragment.getTag(), true);
        }
      }
    });
    btnRegistration.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        switchFragment(new RegistrationFragment(), true);
      }
    });
    btnLoginFacebook.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Passes this fragment to the Facebook helper; onActivityResult below forwards results
        // back to the same helper.
        NSFacebookLogin.getInstance().loginFb(MainFragment.this);
      }
    });
    btnLoginGoogle.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        NSGoogleLogin.getInstance().loginGG(getContext(), MainFragment.this);
      }
    });
    btnPlayFree.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Loading is turned on here, before the request starts. The social flows turn it on only
        // inside their success callbacks.
        showLoading(true);
        sigin_device();
      }
    });
  }

  private void sigin_device() {
    // The device's ANDROID_ID is the only credential sent for this login, alongside language,
    // client id and secret.
    String device_id = Settings.Secure.getString(getContext().getContentResolver(),
        Settings.Secure.ANDROID_ID);
    // Uses the same IO thread, one-second delay and main-thread chain as the password login in
    // LoginFragment.
    requests.add(RestAPI.getRestAPI().sigin_device(device_id, Locale.getDefault().getLanguage(),
        getContext().getResources().getInteger(R.integer.es_client_id), getString(R.string.es_client_secret))
        .subscribeOn(Schedulers.io())
        .delay(1, TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Register>() {
      @Override
      public void call(Register register) {
        showLoading(false);
        Toast.makeText(getContext(), register.getMessage(), Toast.LENGTH_SHORT).show();
        if (register.getCode() == RESTCode.SUCCESS) {
          // Only the device login also saves the access and refresh tokens through Utils; the
          // social flows in this class store just the user info and the result.
          Utils.setAccess_token(register.getData().getAuth().getAccess_token());
          Utils.setRefresh_token(register.getData().getAuth().getRefresh_token());
          SharePreferencesManager.getInstance().setValue("user_info", new Gson().toJson(register.getData().getUser()));
          Intent i = new Intent();
          i.putExtra("data_user", new Gson().toJson(register));
          getActivity().setResult(PelsaBexSDK.PELSABEX_SDK_RESULT_CODE, i);
          getActivity().finish();
        }

      }
    }, new Action1<Throwable>() {
      @Override
      public void call(Throwable throwable) {
        showLoading(false);
        showPopUpMessage(true, getString(R.string.login_error));
        // String.valueOf turns a throwable without a message into the text "null", so Log.e always
        // receives a string.
        Log.e("Register Error", String.valueOf(throwable.getMessage()));
        throwable.printStackTrace();
      }
    }));

  }

  private void onLoginFacebook() {
    // Registers the callback on the helper singleton. On success, the Facebook access token is
    // sent as a socialite login with provider "facebook". Unlike the password and device logins,
    // this chain has no one-second delay.
    NSFacebookLogin.getInstance().fbCallback(new FacebookCallback<LoginResult>() {
      @Override
      public void onSuccess(LoginResult loginResult) {
        showLoading(true);
        requests.add(RestAPI.getRestAPI().siginSocialite(loginResult.getAccessToken().getToken(), "facebook",
            Locale.getDefault().getLanguage(), getContext().getResources().getInteger(R.integer.es_client_id), getString(R.string.es_client_secret))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Register>() {
          @Override
          public void call(Register register) {
            showLoading(false);
            Toast.makeText(getContext(), register.getMessage(), Toast.LENGTH_SHORT).show();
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
            Toast.makeText(getContext(), getString(R.string.login_error), Toast.LENGTH_SHORT).show();
            Log.e("Register Error", String.valueOf(throwable.getMessage()));
            throwable.printStackTrace();
          }
        }));
      }

      @Override
      public void onCancel() {
        Log.e("checkLoginFb", "cancel:");
      }

      @Override
      public void onError(FacebookException error) {
        Log.e("checkLoginFb", "error:" + error.getMessage());
        // Only an authorization error with a cached access token gets special handling. It logs
        // out of Facebook and registers this callback again, but nothing retries the login itself.
        // Other errors and cancellation are only logged.
        if (error instanceof FacebookAuthorizationException) {
          if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
            onLoginFacebook();
          }
        }
      }
    });

  }

  private void onLoginGoogle() {
    // The Google flow sends the account's ID token, not an access token, with provider "google".
    // The server message is toasted in both the success and failure branches.
    NSGoogleLogin.getInstance().setGoogleLoginListener(new NSGoogleLogin.IGoogleLoginListener() {
      @Override
      public void onGoogleSigned(GoogleSignInAccount account) {
        showLoading(true);
        requests.add(RestAPI.getRestAPI().siginSocialite(account.getIdToken(), "google",
            Locale.getDefault().getLanguage(), getContext().getResources().getInteger(R.integer.es_client_id), getString(R.string.es_client_secret))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Register>() {
          @Override
          public void call(Register register) {
            showLoading(false);
            if (register.getCode() == RESTCode.SUCCESS) {
              Toast.makeText(getContext(), register.getMessage(), Toast.LENGTH_SHORT).show();
              Intent i = new Intent();
              i.putExtra("data_user", new Gson().toJson(register));
              SharePreferencesManager.getInstance().setValue("user_info", new Gson().toJson(register.getData().getUser()));
              getActivity().setResult(PelsaBexSDK.PELSABEX_SDK_RESULT_CODE, i);
              getActivity().finish();
            } else {
              Toast.makeText(getContext(), register.getMessage(), Toast.LENGTH_SHORT).show();
            }

          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            showLoading(false);
            Toast.makeText(getContext(), getString(R.string.login_error), Toast.LENGTH_SHORT).show();
            Log.e("Register Error", String.valueOf(throwable.getMessage()));
            throwable.printStackTrace();
          }
        }));
      }

      @Override
      public void onSignGoogleError(String s) {
        Log.e("checkLoginGg", "onFail:" + s);
      }
    });

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Every result goes to both helpers, with no filtering by request code here.
    super.onActivityResult(requestCode, resultCode, data);
    NSFacebookLogin.getInstance().onActivityResult(requestCode, resultCode, data);
    NSGoogleLogin.getInstance().onActivityResult(requestCode, resultCode, data);
  }

}
