/*
 * Opens the party-size dialog on click, titled with the shared choose-option string and listing
 * the options array passed in; a new PeopleCountItemListener per dialog maps the tapped index back
 * into that same array and fragment.
 */
package app.reservation;

import android.app.AlertDialog;
import android.view.View;

import com.galnevel.smokinjoes.R;

class PeopleCountPickerListener
  implements android.view.View.OnClickListener
{

    @Override
    public void onClick(View v)
    {
                AlertDialog dialog = (new AlertDialog.Builder(fragment.mActivity)).setTitle(fragment.getResources().getString(R.string.menu_chooseoption_topbar_text)).setItems(options, new PeopleCountItemListener(this)).create();
                dialog.show();
    }

    final ReservationFormFragment fragment;
    final String options[];

    PeopleCountPickerListener(ReservationFormFragment reservationFormFragment, String items[])
    {
        fragment = reservationFormFragment;
        options = items;
    }
}
