/*
 * Shows one message in a dialog with an OK button, a zoom animation and a heavy dim.
 * showMigrationAlert passes the message through the fragment arguments, and onCreate reads it
 * back. onCreateView then inflates the layout, and initViews fills the text and wires OK to
 * dismiss.
 */
package app.profile;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.ResultCallback;

import com.galnevel.smokinjoes.R;

public class MigrationAlertDialog extends DialogFragment {

    String message = "";
    private ResultCallback callback;

    private void initViews(View v) {

        TextView messageTextView = v.findViewById(R.id.dialogue_merge_message);
        View ok = v.findViewById(R.id.buttonOK);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dismiss();

            }
        });


        // A null message leaves whatever text the layout defines.
        if (message != null) {
            messageTextView.setText(message);
        }


    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        // Applied here because the dialog window exists only after onCreateDialog.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationZoom;
        getDialog().getWindow().setDimAmount(0.85f);
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set, as showMigrationAlert does, or this read throws.
        message = getArguments().getString("message");
        setStyle(DialogFragment.STYLE_NO_TITLE,
                R.style.MyDialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog letterDialog = new Dialog(getActivity(), getTheme()) {
            @Override

            public void onBackPressed() {

                if (callback != null) {
                    callback = null;
                }
                // Dismissing through the fragment removes the fragment along with its dialog.
                MigrationAlertDialog.this.dismiss();

            }

        };
        return letterDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_user_migration_alert, null);

        initViews(v);
        return v;
    }

    @Override
    public void onStop() {

        super.onStop();

    }

    public static void showMigrationAlert(FragmentManager manager, String msg) {
        MigrationAlertDialog myFrag = new MigrationAlertDialog();

        Bundle bundle = new Bundle();
        bundle.putString("message", msg);
        myFrag.setArguments(bundle);
        // show commits the transaction normally, so calling this after the host's state was saved
        // throws IllegalStateException.
        myFrag.show(manager,MigrationAlertDialog.class.getName());
    }

}
