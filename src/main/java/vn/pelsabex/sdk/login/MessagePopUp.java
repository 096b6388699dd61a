/*
 * Shows a dialog with a message, an OK button that runs an optional listener and then closes, an
 * optional cancel button, and the app version. The message, listener and cancel flag are plain
 * fields and may be set before or after the view exists. The setters store the value and update
 * the view only if it has already been created, while onCreateView and onResume apply the stored
 * values.
 */
package vn.pelsabex.sdk.login;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import vn.pelsabex.sdk.R;

public class MessagePopUp extends DialogFragment {

  private TextView tvMessage;
  private String message;
  private View.OnClickListener okListener;
  private boolean showCancel;
  private View cancelView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.es_mesage_popup, container);
    tvMessage = view.findViewById(R.id.message);
    cancelView = view.findViewById(R.id.btnCancel);
    view.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (okListener != null) {
          okListener.onClick(view);
        }
        // Dismisses after the listener, so a listener that reads dialog state still sees it open.
        dismiss();
      }
    });
    view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });
    // A null message is shown as empty text.
    if (message != null) {
      tvMessage.setText(message);
    } else {
      tvMessage.setText("");
    }
    // Reapplies the stored flag now that cancelView exists. A setShowCancel call made before the
    // view was created only recorded the value.
    setShowCancel(showCancel);
    // Used as the version text when the package lookup fails.
    String versionName = "1.0.0";
    try {
      versionName = view.getContext().getPackageManager().getPackageInfo(view.getContext().getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    ((TextView) view.findViewById(R.id.version)).setText(getString(R.string.version) + " " + versionName );
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Applies the stored cancel flag again on resume.
    setShowCancel(showCancel);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // Being cancelable lets the back key close the dialog without running the OK listener.
    dialog.setCancelable(true);
    return dialog;
  }

  /**
   * Returns this so calls can be chained before the dialog is shown. The view is updated right
   * away only if it has already been inflated.
   */
  public MessagePopUp setMessageAndAction(String message, View.OnClickListener okListener) {
    this.message = message;
    this.okListener = okListener;
    if (tvMessage != null) {
      tvMessage.setText(message);
    }
    return this;
  }

  public MessagePopUp setShowCancel(boolean showCancel) {
    this.showCancel = showCancel;
    if (cancelView != null)
      cancelView.setVisibility(showCancel ? View.VISIBLE : View.GONE);
    return this;
  }
}
