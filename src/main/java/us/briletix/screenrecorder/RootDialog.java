/*
 * Shows a full-screen help panel for devices without root access, since recording relies on shell
 * commands. Three description rows each open a rooting guide for one device maker in whatever app
 * handles web links. The OK button closes the panel.
 */
package us.briletix.screenrecorder;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class RootDialog extends DialogFragment {

    private MainActivity mActivity;

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        Dialog dialog = new Dialog(getActivity());

        LayoutInflater inflater = LayoutInflater.from(getActivity().getApplicationContext());
        // Must precede setContentView; the no-title feature cannot be requested once content is
        // set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.root_dialog, null);

        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawableResource(R.color.translucent_white);
        // The translucent full-window background lets the activity show faintly behind the help
        // text.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        // Each row builds an ACTION_VIEW intent from a web address, so the system picks the
        // browser or other handler.
        view.findViewById(R.id.root_samsung_description).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://www.kingoapp.com/root-samsung.htm";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
        view.findViewById(R.id.root_lg_description).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://www.kingoapp.com/root-lg.htm";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
        view.findViewById(R.id.root_htc_description).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://www.recovery-android.com/root-htc-desire.html";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        // The OK button closes the panel without changing any state.
        view.findViewById(R.id.root_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return dialog;
    }

    public void setActivity(MainActivity activity) {
        this.mActivity = activity;
    }
}
