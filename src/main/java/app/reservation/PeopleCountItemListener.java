/*
 * Handles a tap on one entry of the party-size dialog: the picked string is shown in the
 * people-count label and stored in the fragment's partySize field, which validateInput checks and
 * the request sends as the person count, and then the dialog closes.
 */
package app.reservation;

import android.content.DialogInterface;
import android.widget.TextView;

import com.galnevel.smokinjoes.R;

class PeopleCountItemListener
  implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        ((TextView)peopleCountPickerListener.fragment.rootView.findViewById(R.id.TextView_numberOfPeopleSpinner)).setText(peopleCountPickerListener.options[which]);
        peopleCountPickerListener.fragment.partySize = peopleCountPickerListener.options[which];
        dialog.dismiss();
    }

    final PeopleCountPickerListener peopleCountPickerListener;

    PeopleCountItemListener(PeopleCountPickerListener pickerListener)
    {
        peopleCountPickerListener = pickerListener;
    }
}
