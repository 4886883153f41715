/*
 * Shows a report dialog in which the user picks one of four reasons and, for the last one, types a
 * reason of their own. On submit, the checked radio button's index in the group is mapped to a
 * SeltemexApi type code and passed to the ReportListener, and the dialog then dismisses itself. An
 * empty custom reason keeps the dialog open and shows a toast. Pressing back drops the listener
 * and dismisses, so nothing is reported. The activity stored in onAttach is used for toasts and to
 * hide the keyboard when the dialog stops.
 */
package app.seltemex.data;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galnevel.utilities.Utility;
import app.util.ToastHelper;

import com.galnevel.client.HolderActivity;
import com.galnevel.client.MyGalneVelApplication;
import com.galnevel.smokinjoes.R;

public class ReportDialogFragment extends DialogFragment {

    private ReportListener listener;
    private View dialogView;
    private Context hostActivity;


    /**
     * The listener is set only through this constructor and is not kept in any saved state, so an
     * instance rebuilt through the no-arg constructor has a null listener, and its submits report
     * nothing.
     */
    @SuppressLint("ValidFragment")
    public ReportDialogFragment(ReportListener listener) {
        this.listener = listener;
    }

    public ReportDialogFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog() exists only once onCreateDialog has run, so window settings go here; 0.85
        // sets how dark the dim behind the dialog is.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationZoom;
        getDialog().getWindow().setDimAmount(0.85f);
        setCancelable(true);
    }

    @Override
    public void onAttach(Activity activity) {
        hostActivity = activity;

        super.onAttach(activity);
        MyGalneVelApplication app = ((HolderActivity) activity).app;


    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before onCreateDialog reads getTheme() to build the
        // Dialog.
        setStyle(STYLE_NO_TITLE, R.style.MyDialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A Dialog subclass is used so back presses can be caught and the listener dropped before
        // dismissing.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                if (listener != null) {
                    listener = null;

                }
                ReportDialogFragment.this.dismiss();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent; the dialog window supplies the layout params.
        dialogView = inflater.inflate(R.layout.dialog_report_content, null);
        setupViews(dialogView);
        return dialogView;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides any keyboard the reason field opened; this relies on onAttach having stored the
        // activity.
        Utility.hideKeyBoard((Activity) hostActivity);
    }

    private void setupViews(View dialogView) {
        final RadioGroup radioGroup = dialogView.findViewById(R.id.radioGroup);
        RadioButton rbOffensive = dialogView.findViewById(R.id.rbOffensive);
        RadioButton rbNudity = dialogView.findViewById(R.id.rbNudity);
        RadioButton rbSpam = dialogView.findViewById(R.id.rbSpam);
        RadioButton rbOther = dialogView.findViewById(R.id.rbOther);

        final EditText reasonEditText = dialogView.findViewById(R.id.etMyReason);


        AppCompatButton submitBtn = dialogView.findViewById(R.id.btnSubmit);

        // The free-text reason field is shown only while the last option is checked.
        rbOther.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    reasonEditText.setVisibility(View.VISIBLE);
                } else {
                    reasonEditText.setVisibility(View.GONE);
                }
            }
        });


        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type depends on each button's index among the group's children, so the four
                // buttons must stay first and in this order. With nothing checked the id is -1,
                // findViewById returns null, indexOfChild gives -1 and the type becomes 0.
                int selectId = radioGroup.getCheckedRadioButtonId();
                View selectRb = radioGroup.findViewById(selectId);
                int position = radioGroup.indexOfChild(selectRb);

                int reportType;
                switch (position) {
                    case 0:
                        reportType = SeltemexApi.offensiveType;
                        break;
                    case 1:
                        reportType = SeltemexApi.nudityType;
                        break;
                    case 2:
                        reportType = SeltemexApi.spamType;
                        break;
                    case 3:
                        reportType = SeltemexApi.otherType;
                        break;
                    default:
                        reportType = 0;
                }
                // Only the other type needs a non-empty trimmed reason; if the reason is invalid,
                // the dialog stays open.
                if (reportType == SeltemexApi.otherType) {
                    String reason = reasonEditText.getText().toString().trim();
                    if (isReasonValid(reason)) {
                        if (listener != null) {
                            listener.onReport(reportType, reason);
                        }
                        ReportDialogFragment.this.dismiss();
                    }
                } else {
                    // Every other type, including 0, is reported with an empty description, and
                    // the dialog closes.
                    if (listener != null) {
                        listener.onReport(reportType, "");
                    }
                    ReportDialogFragment.this.dismiss();
                }

            }
        });
    }

    private boolean isReasonValid(String reason) {
        // The caller has already trimmed the text, so input of spaces alone counts as empty here.
        if (TextUtils.isEmpty(reason)) {
            ToastHelper.showShortToast(hostActivity, R.string.empty_reason);
            return false;
        }
        return true;
    }

    /**
     * reportType is one of the SeltemexApi codes 1 to 4, or 0 when nothing is selected. description
     * is empty unless the type is "other".
     */
    public interface ReportListener {
        public void onReport(int reportType, String description);
    }
}
