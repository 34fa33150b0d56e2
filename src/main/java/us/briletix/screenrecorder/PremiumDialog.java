/*
 * Shows a full-screen, title-less confirmation panel after a premium purchase succeeds; its only
 * control dismisses it.
 */
package us.briletix.screenrecorder;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class PremiumDialog extends DialogFragment {

    private MainActivity mActivity;

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        Dialog dialog = new Dialog(getActivity());

        LayoutInflater inflater = LayoutInflater.from(getActivity().getApplicationContext());
        // requestWindowFeature must come before setContentView, or Android rejects the feature
        // request.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.premium_dialog, null);

        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawableResource(R.color.translucent_white);
        // Filling the whole window with a translucent background makes the panel cover the
        // activity beneath it.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        Button okButton = view.findViewById(R.id.premium_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing through the fragment also removes it from the fragment manager, not
                // just the window.
                dismiss();
            }
        });

        return dialog;
    }

    /**
     * The stored activity is kept for callers but nothing in this dialog calls into it.
     */
    public void setActivity(MainActivity activity) {
        this.mActivity = activity;
    }
}
