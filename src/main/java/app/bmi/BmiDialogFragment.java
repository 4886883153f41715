/*
 * Bottom-sheet dialog that computes body mass index from weight and height picked in spinners, in
 * metric (kg, cm) or US (lbs, ft and inches) units. onCreate builds the string ranges,
 * onCreateView inflates the layout, and initViews wires the spinners, the unit radio and the
 * buttons. The metric radio sets isMetric, which swaps labels, the weight adapter and the visible
 * height spinners, and later picks the validation and conversion path. Calculate validates the
 * selections and then calls calculateBmi, which locks the spinners, shows the value and category,
 * and flips the button row. Finish passes the category to the ResultCallback, and any dismissal
 * with a listener set reports onFailure(null).
 */
package app.bmi;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.util.ResultCallback;
import app.util.ToastHelper;

import com.galnevel.core.widgets.StringSpinnerAdapter;
import com.galnevel.smokinjoes.R;

import java.util.ArrayList;

public class BmiDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private View rootView;
    /**
     * Stored in onAttach, which runs before onCreateView, so initViews and the calculation can use
     * it.
     */
    private Context context;
    /**
     * Set by the caller through setListener; the dismiss listener checks it for null.
     */
    private ResultCallback listener;


    /**
     * Set only by the metric radio's change listener; false means the US units are selected.
     */
    private boolean isMetric = true;
    /**
     * -1 until a calculation runs, then 1 for under 18.5, 2 for 18.5 to 25 inclusive, and 3 for
     * over 25.
     */
    private int bmiCategory = -1;

    private TextView bmiValueText;
    private TextView bmiStatusText;

    private TextView weightLabel;
    private TextView heightLabel;

    private AppCompatRadioButton metricRadio;
    private AppCompatRadioButton usRadio;

    private AppCompatSpinner weightSpinner;
    private AppCompatSpinner cmSpinner;
    private AppCompatSpinner ftSpinner;
    private AppCompatSpinner inchSpinner;

    private ArrayList<String> kgRange;
    private ArrayList<String> lbsRange;

    private ArrayList<String> ftRange;
    private ArrayList<String> inchRange;
    private ArrayList<String> cmRange;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Deliberately has no break, so after the category is reported execution falls into
            // the close case and the sheet is dismissed.
            case R.id.view_bmi_btn_finish :
                listener.onSuccess(bmiCategory);
            case R.id.view_bmi_btn_close :
                dismissAllowingStateLoss();
                break;
            // Unlocks the inputs and returns the button row to child 0, the state shown before a
            // result.
            case R.id.view_bmi_btn_retry :
                setSpinnersEnabled(true);
                ((ViewFlipper)rootView.findViewById(R.id.view_bmi_btn_flipper)).setDisplayedChild(0);
                break;
            // Shows the info overlay; tapping its scroll view hides it again.
            case R.id.bmi_btn_info :
                rootView.findViewById(R.id.view_bmi_holder).setVisibility(View.VISIBLE);
                break;
            case R.id.view_bmi_info_scroll :
                rootView.findViewById(R.id.view_bmi_holder).setVisibility(View.GONE);
                break;
            case R.id.view_bmi_info_more :
                startActivity( new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.lbl_bmi_info_browse_link))));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createRange excludes its end, so weights run 20–119 kg or 44–439 lbs, heights 60–365 cm
        // or 2–11 ft, and inches 0–11.
        kgRange = createRange(20, 120);
        lbsRange = createRange(44, 440);
        cmRange = createRange(60, 366);
        ftRange = createRange(2, 12);
        inchRange = createRange(0, 12);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
                FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                // Opens the sheet fully expanded instead of at its peek height, so the whole form
                // is visible without dragging.
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal, whatever closed the sheet, whenever a listener is set.
                if (listener != null)
                    listener.onFailure(null);
            }
        });

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.view_bmi_details_dialog, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {

        bmiValueText = rootView.findViewById(R.id.bmi_value);
        bmiStatusText = rootView.findViewById(R.id.bmi_status);

        weightLabel = rootView.findViewById(R.id.view_bmi_weight_lbl);
        heightLabel = rootView.findViewById(R.id.view_bmi_height_lbl);

        StringSpinnerAdapter kgAdapter = new StringSpinnerAdapter(context, R.layout.row_spinner_text_white, kgRange);
        StringSpinnerAdapter lbsAdapter = new StringSpinnerAdapter(context, R.layout.row_spinner_text_white, lbsRange);
        StringSpinnerAdapter inContAdapter = new StringSpinnerAdapter(context, R.layout.row_spinner_text_white, inchRange);
        StringSpinnerAdapter cmAdapter = new StringSpinnerAdapter(context, R.layout.row_spinner_text_white, cmRange);
        StringSpinnerAdapter ftAdapter = new StringSpinnerAdapter(context, R.layout.row_spinner_text_white, ftRange);

        metricRadio = rootView.findViewById(R.id.view_bmi_rb_metrics);
        usRadio = rootView.findViewById(R.id.view_bmi_rb_us);

        weightSpinner = rootView.findViewById(R.id.bmi_weights_spinner);

        cmSpinner = rootView.findViewById(R.id.bmi_height_cms_spinner);
        ftSpinner = rootView.findViewById(R.id.bmi_height_fts_spinner);
        inchSpinner = rootView.findViewById(R.id.bmi_height_inch_spinner);

        // Spinner child 0 is the view showing the current selection; repainting it white on each
        // selection keeps it readable on the dark sheet.
        AdapterView.OnItemSelectedListener itemSelectListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView)parent.getChildAt(0)).setTextColor(Color.WHITE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };

        weightSpinner.setOnItemSelectedListener(itemSelectListener);
        cmSpinner.setOnItemSelectedListener(itemSelectListener);
        ftSpinner.setOnItemSelectedListener(itemSelectListener);
        inchSpinner.setOnItemSelectedListener(itemSelectListener);

        final ViewFlipper flipper = rootView.findViewById(R.id.view_bmi_flipper);
        flipper.setDisplayedChild(0);
        // Only the metric radio has a listener, so leaving metric arrives here with isChecked
        // false and selects the US layout.
        metricRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isMetric = isChecked;
                if (isMetric) {
                    // Height flipper child 0 holds the cm spinner and child 1 the ft and inch
                    // spinners; the button row also resets, so an old result cannot stay on screen
                    // after a unit switch.
                    flipper.setDisplayedChild(0);
                    ((ViewFlipper)rootView.findViewById(R.id.view_bmi_btn_flipper)).setDisplayedChild(0);
                    setSpinnersEnabled(true);
                    weightLabel.setText(context.getString(R.string.lbl_bmi_weight_kgs));
                    heightLabel.setText(context.getString(R.string.lbl_bmi_height_cms));
                    metricRadio.setTextColor(ContextCompat.getColor(context, R.color.white));
                    usRadio.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
                    // Only the weight spinner changes adapter; the three height spinners keep
                    // theirs and are just shown or hidden by the flipper.
                    weightSpinner.setAdapter(kgAdapter);
                } else {
                    flipper.setDisplayedChild(1);
                    ((ViewFlipper)rootView.findViewById(R.id.view_bmi_btn_flipper)).setDisplayedChild(0);
                    setSpinnersEnabled(true);
                    weightLabel.setText(context.getString(R.string.lbl_bmi_weight_lbs));
                    heightLabel.setText(context.getString(R.string.lbl_bmi_height_ftinch));
                    metricRadio.setTextColor(ContextCompat.getColor(context, R.color.secondary_text));
                    usRadio.setTextColor(ContextCompat.getColor(context, R.color.white));
                    weightSpinner.setAdapter(lbsAdapter);
                }
            }
        });
        // Checking after the listener is attached lets the listener apply the metric labels,
        // colours and kg adapter if the radio was not already checked.
        metricRadio.setChecked(true);
        cmSpinner.setAdapter(cmAdapter);
        ftSpinner.setAdapter(ftAdapter);
        inchSpinner.setAdapter(inContAdapter);

        rootView.findViewById(R.id.view_bmi_btn_close).setOnClickListener(this);
        rootView.findViewById(R.id.bmi_btn_info).setOnClickListener(this);
        rootView.findViewById(R.id.view_bmi_info_scroll).setOnClickListener(this);
        rootView.findViewById(R.id.view_bmi_info_more).setOnClickListener(this);
        rootView.findViewById(R.id.view_bmi_btn_finish).setOnClickListener(this);
        rootView.findViewById(R.id.view_bmi_btn_retry).setOnClickListener(this);
        rootView.findViewById(R.id.view_bmi_btn_calculate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each spinner always has a selection from its range, so these strings are plain
                // integers and parse without error.
                String weight = weightSpinner.getSelectedItem().toString();
                String cm = cmSpinner.getSelectedItem().toString();
                String ft = ftSpinner.getSelectedItem().toString();
                String inch = inchSpinner.getSelectedItem().toString();

                // validateInputs returns true when an input is rejected, so a true result stops
                // the calculation after its toast.
                if (validateInputs(weight, cm, ft)) return;

                calculateBmi(weight, cm, ft, inch);
            }
        });
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    /**
     * Only weight and the height field for the current unit system are checked; inches may be 0,
     * so they are not tested.
     */
    private boolean validateInputs(String weight, String cm, String ft) {
        if (TextUtils.isEmpty(weight) || Double.parseDouble(weight) <= 0) {
            ToastHelper.showLongToast(context, "Wrong weight ");
            return true;
        }
        if (isMetric) {
            if (TextUtils.isEmpty(cm) || Double.parseDouble(cm) <= 0) {
                ToastHelper.showLongToast(context, "Wrong height in cms");
                return true;
            }
        } else {
            if (TextUtils.isEmpty(ft) || Double.parseDouble(ft) <= 0) {
                ToastHelper.showLongToast(context, "Wrong height in ft");
                return true;
            }
        }
        return false;
    }

    private void calculateBmi(String weight, String cm, String ft, String inch) {

        // Locks the inputs while the result is shown; retry or a unit switch unlocks them.
        setSpinnersEnabled(false);

        double wInt = Double.parseDouble(weight);
        double cmInt = Double.parseDouble(cm);
        // Metric example: 70 kg at 175 cm gives 1.75 m, so 70 / 3.0625 = 22.857, shown as "22.86"
        // and placed in category 2.
        double hInMeter = cmInt * 0.01;;
        // The cm value is parsed in both modes, but in US mode its height is replaced by the feet
        // and inches value.
        if (!isMetric) {
            // Convert pounds to kilograms and feet/inches to meters
            double ftInt = Double.parseDouble(ft);
            double inchInt = Double.parseDouble(inch);
            // US example: 154 lbs × 0.453 = 69.762 kg; 5 ft 9 in = 1.524 + 0.2286 = 1.7526 m, so
            // the BMI is about 22.71.
            wInt = wInt * 0.453;
            hInMeter = (ftInt * 0.3048) + (inchInt * 0.0254);
        }
        double bmi = wInt / (hInMeter * hInMeter);
        bmiValueText.setText(String.format("%.2f", bmi));
        // Ties go to the middle band: exactly 18.5 or exactly 25 gives category 2.
        if (bmi < 18.5) {
            bmiCategory = 1;
            bmiStatusText.setText(getString(R.string.lbl_bmi_range_1_lbl));
            bmiStatusText.setTextColor(ContextCompat.getColor(context, R.color.blue_light_500));
            bmiValueText.setTextColor(ContextCompat.getColor(context, R.color.blue_light_700));
        } else if (bmi > 25) {
            bmiCategory = 3;
            bmiStatusText.setText(getString(R.string.lbl_bmi_range_3_lbl));
            bmiStatusText.setTextColor(ContextCompat.getColor(context, R.color.oranges_500));
            bmiValueText.setTextColor(ContextCompat.getColor(context, R.color.oranges_700));
        } else {
            bmiCategory = 2;
            bmiStatusText.setText(getString(R.string.lbl_bmi_range_2_lbl));
            bmiStatusText.setTextColor(ContextCompat.getColor(context, R.color.green_500));
            bmiValueText.setTextColor(ContextCompat.getColor(context, R.color.green_700));
        }

        rootView.findViewById(R.id.bmi_value_units).setVisibility(View.VISIBLE);

        ((ViewFlipper)rootView.findViewById(R.id.view_bmi_btn_flipper)).setDisplayedChild(1);
    }

    /**
     * Returns the decimal strings from startInt up to endInt - 1, for example (2, 12) gives "2" to
     * "11"; it is empty when startInt >= endInt.
     */
    private ArrayList<String> createRange(int startInt, int endInt) {
        ArrayList<String> range = new ArrayList<>();

        for(int i = startInt; i < endInt; i++)
            range.add(String.valueOf(i));

        return range;
    }

    private void setSpinnersEnabled(boolean isEnabled) {
        weightSpinner.setEnabled(isEnabled);
        inchSpinner.setEnabled(isEnabled);
        cmSpinner.setEnabled(isEnabled);
        ftSpinner.setEnabled(isEnabled);
    }
}
