/*
 * A loading dialog that cannot be cancelled: a spinner on a transparent window, with a text line
 * shown only when a message was set. The message is read once in onCreateDialog, so setMessage
 * must come before showing.
 */
package vn.pelsabex.sdk.customviews;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import vn.pelsabex.sdk.R;

public class NSDialogLoading extends DialogFragment {

    String msg="";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View v = inflater.inflate(R.layout.view_dialog_loading, null, false);
        ProgressBar rotateLoadingView = v.findViewById(R.id.rotateloading);
        TextView tvMessage = v.findViewById(R.id.tvMessage);
        // setMessage must get a non-null string; an empty one hides the text line.
        if (!msg.isEmpty()){
            tvMessage.setText(msg);
            tvMessage.setVisibility(View.VISIBLE);
        }
        else tvMessage.setVisibility(View.GONE);
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(v).create();
        // A transparent window, so only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        return dialog;
    }
    public void showAlowStateLoss(FragmentManager manager, String tag) {
        // commitAllowingStateLoss lets the dialog be added even after the activity saved its
        // state, where commit would throw.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    public void setMessage(String msg){
        this.msg = msg;
    }
}
