/*
 * Handles a tap on one entry of the occasion choice dialog: the chosen string from the picker's
 * options array goes into the form's occasion label and into the fragment's occasion field, which
 * validateInput and the request read, and then the dialog closes.
 */
package app.reservation;

import android.content.DialogInterface;
import android.widget.TextView;

import com.galnevel.smokinjoes.R;

class OccasionItemListener
  implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        ((TextView)occasionPickerListener.fragment.rootView.findViewById(R.id.TextView_specialOccasionValue)).setText(occasionPickerListener.options[which]);
        occasionPickerListener.fragment.occasion = occasionPickerListener.options[which];
        dialog.dismiss();
    }

    final OccasionPickerListener occasionPickerListener;

    OccasionItemListener(OccasionPickerListener pickerListener)
    {
        occasionPickerListener = pickerListener;
    }
}
