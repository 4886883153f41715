/*
 * Collects a reservation request (name, country code, phone, optional email, date, time, two
 * configurable options and instructions), posts it as JSON to the reservation API and shows the
 * server's reply in a dialog. onCreate picks the tab's reservation settings from the location in
 * the arguments; onCreateView shows a bare background when none match, otherwise it inflates the
 * form and runs initUI, which prefills contact details and reads the booking limits. The date and
 * time listeners check picks against those limits and fill the selected* fields, where -1 means
 * unset. A reserve tap runs validateInput, sends the request, and handleResponse hands the reply
 * to resultHandler.
 */
package app.reservation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import app.util.DialogUtils;
import app.util.ResultCallback;
import app.util.ToastHelper;
import app.analytics.Tracker;
import app.config.DataManager;

import com.galnevel.client.HolderActivity;
import com.galnevel.client.HolderPageFragment;
import com.galnevel.core.api.RequestBuilder;
import com.galnevel.core.api.ApiContext;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.datamodel.entities.LocationDataModel;
import com.galnevel.datamodel.entities.ReservationDataModel;
import com.galnevel.smokinjoes.R;
import com.galnevel.user.helper.SocialUtils;
import com.galnevel.user.helper.UserController;
import com.galnevel.utilities.APIs;
import com.galnevel.utilities.Utility;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Serves as click listener for the date, time and reserve buttons that initUI registers; onClick
 * tells them apart by view id.
 */
public class ReservationFormFragment extends HolderPageFragment implements View.OnClickListener{
	private String reservationName = "";
	/**
	 * Package-private so the picker item listeners can store the chosen text; an empty string
	 * means nothing chosen, which validateInput rejects only when the matching option picker is
	 * present.
	 */
	String 	partySize = "",
			occasion = "";
	
	/**
	 * -1 marks an unset part of the booking. selectedMonth is 1-based (1 to 12) while Calendar
	 * months are 0-based, so every Calendar.set subtracts one. bookedHour copies selectedHour (0
	 * to 23) for the calendar entry.
	 */
	private int selectedHour = -1,
        selectedMinute = -1,
        selectedYear = -1,
        selectedMonth = -1,
        selectedDay = -1,bookedHour = -1;
	/**
	 * The date and time buttons double as state: validateInput treats the placeholder texts "Date"
	 * and "Time" (case-insensitive) as nothing picked, so every reset writes those exact words
	 * back.
	 */
	private TextView 		dateButton, timeButton, occasionLabel;
	View rootView;
	private String specialInstructions, email;
	private boolean submitting;
	private HomeTabData 		tab;
	private ArrayList<String> 	occasionOptions = null;
	/**
	 * Indexed by the 0-based month the date picker reports, e.g. month 2 gives "Mar".
	 */
	public static final String[] monthNames = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
	/**
	 * Static, so the flag and body outlive a single fragment instance; onResume clears the flag
	 * before opening the mail chooser, so each set flag sends at most one mail.
	 */
	private static boolean emailPending;
	private static String emailBody;
	private ReservationDataModel reservation;
	private LocationDataModel location;
	/**
	 * Static; validateInput writes it from the phone field, and resultHandler saves it to
	 * preferences after a successful request.
	 */
	private static String reservationPhone;
	private EditText nameField,phoneField,emailField,instructionsField, countryCodeField;
	private ArrayList<String>	peopleOptions;

	/**
	 * True when onCreate finds no reservation settings for this tab; a reserve tap then shows the
	 * no-connection dialog instead of sending. initUI sets it back to false.
	 */
	private boolean 	noReservationData = false;
	
	/**
	 * Defaults kept when the tab's settings leave a value out: tickMinutes is the minute step of
	 * the time picker, minAdvanceHours the lead time before the earliest bookable moment,
	 * maxAdvanceDays how far ahead a booking may lie.
	 */
	private int tickMinutes = 15, minAdvanceHours = 0, maxAdvanceDays = 30;
	/**
	 * Opening window for picked times; the default spans the whole day. Values from the settings
	 * must parse with the hh:mm:ss pattern used in timeSetListener.
	 */
	private String 	startTime = "00:00:00", endTime = "23:59:00";
	/**
	 * Set while SlotTimePickerDialog changes the picker itself, so the onTimeChanged calls this
	 * triggers are ignored instead of snapping again.
	 */
	private boolean minuteAdjusting = false;
	/**
	 * Gates showTimePicker: only a date accepted by dateSetListener sets it, and every date reset
	 * clears it.
	 */
	private boolean 	dateSelected = false;

	/**
	 * Filled from the arguments when the form opens for an event; eventStartDate holds seconds
	 * since the epoch as text, and initUI uses all three to prefill date, time and instructions.
	 */
	private String eventTitle = "";
	private String eventVenue = "";
	private String eventStartDate = "";

	/**
	 * Checks a picked time in three steps, each of which shows a toast, clears the time (or the
	 * date and time) and returns on failure: the slot must not lie before now plus
	 * minAdvanceHours, its time of day must fall inside the opening window, and it must not lie
	 * beyond now plus maxAdvanceDays. Only when all pass are the hour and minute stored and the
	 * button relabelled.
	 */
	private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

			Calendar c = Calendar.getInstance();
			int days=0, hours=0;
			// Splits the lead time into days and hours, e.g. 30 hours gives 1 day and 6 hours and
			// 5 hours gives 0 days and 5 hours, so c ends at now plus the full lead time.
			if(minAdvanceHours<24) {
				hours=minAdvanceHours;
				days=0;
			} else {
				days=minAdvanceHours/24;
				hours=minAdvanceHours-days*24;
			}

			c.add(Calendar.DAY_OF_YEAR, days);
			c.add(Calendar.HOUR, hours);

			int currYear = c.get(Calendar.YEAR), currMonth = c.get(Calendar.MONTH);
			int currDay = c.get(Calendar.DATE);

            // Built from the stored date with no zero padding, e.g. month 3, day 5 and 9:07 give
            // "…-3-5 9:7:00"; SimpleDateFormat parsing accepts the short fields.
            String sDate = selectedYear
                    + "-" + selectedMonth + "-" + selectedDay + " " + hourOfDay + ":" + minute + ":00";
            DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
            Date date = null;
            try {
                // Round-trips through the 12-hour pattern with an AM/PM marker, ending with the
                // picked slot as a Date for the earliest-moment check below.
                date = outputFormat.parse(outputFormat.format((inputFormat.parse(sDate))));
            } catch (ParseException e) {
                e.printStackTrace();
            }

			Date currDate = c.getTime();

			// The picked time and both window bounds are parsed with one pattern and no date, so
			// they compare as times of day only.
			DateFormat inputFormatSelectedTime = new SimpleDateFormat("hh:mm:ss");
			String pickedTime = hourOfDay + ":" + minute + ":00";
			Date dateStartTime = null, dateEndTime=null, currTime=null;

			try {
				currTime = inputFormatSelectedTime.parse(pickedTime);
				dateStartTime = inputFormatSelectedTime.parse(startTime);
				dateEndTime = inputFormatSelectedTime.parse(endTime);
			} catch (ParseException e) {
				e.printStackTrace();
				// If any of the three fails to parse, the pick is dropped and the earlier
				// selection stays as it was.
				return;
			}

			// Example: minAdvanceHours 2 at 18:30 rejects any slot before 20:30 today; the date
			// itself was already accepted, so only the time is cleared.
			if(date.compareTo(currDate)<0){
				Toast.makeText(mActivity, mActivity.getString(R.string.select_valid_time), Toast.LENGTH_SHORT).show();
				selectedHour = -1;
				selectedMinute = -1;
                timeButton.setText("Time");
				return;
			}

			// The start bound is inclusive and the end bound exclusive: with a 10:00:00 to
			// 22:00:00 window, 10:00 and 21:45 pass while 22:00 fails.
			if(!(currTime.equals(dateStartTime) || (currTime.after(dateStartTime)&&currTime.before(dateEndTime)))) {
				Toast.makeText(mActivity, String.format(mActivity.getString(R.string.select_between_time), startTime, endTime), Toast.LENGTH_SHORT).show();
				selectedHour = -1;
				selectedMinute = -1;
                timeButton.setText("Time");
				return;
			}

			Calendar maxDate = Calendar.getInstance();
			maxDate.add(Calendar.DAY_OF_YEAR, maxAdvanceDays);

			Calendar bookedDate = Calendar.getInstance();
			// selectedMonth is 1-based, hence the minus one; seconds carry over from the current
			// time.
			bookedDate.set(selectedYear, selectedMonth-1, selectedDay, hourOfDay, minute);

			// With the default of 30 days, a slot later than 30 days from now fails; both date and
			// time are cleared, so the time picker stays closed until a new date is chosen.
			if(bookedDate.after(maxDate)) {
				Toast.makeText(mActivity, String.format(mActivity.getString(R.string.select_before_time), maxAdvanceDays), Toast.LENGTH_SHORT).show();
				dateSelected = false;
				selectedYear = -1;
				selectedMonth = -1;
				selectedDay = -1;
				dateButton.setText("Date");

				selectedHour = -1;
				selectedMinute = -1;
				timeButton.setText("Time");
				return;
			}

            // The setting must be numeric text; 1 selects 24-hour display, any other number
            // 12-hour.
            boolean is24HourTimeFormat = Integer.parseInt(mActivity.getSettings().getIs_24_hours_timeformat())==1;

            // Both branches store the same hour and minute and differ only in the label, e.g. in
            // an English locale 21:07 shows as "09:07 PM" or "21:07". sDate is reparsed with the
            // 24-hour pattern to get that Date.
            if(!is24HourTimeFormat) {
                bookedHour = hourOfDay;
                selectedHour = hourOfDay;
                selectedMinute = minute;
                try {
                    date = inputFormat.parse(sDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                    date = null;
                }
                timeButton.setText("" + new SimpleDateFormat("hh:mm a").format(date));
            }else{
                bookedHour = hourOfDay;
                selectedHour = hourOfDay;
                selectedMinute = minute;
                try {
                    date = inputFormat.parse(sDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                    date = null;
                }
                timeButton.setText("" + new SimpleDateFormat("HH:mm").format(date));
            }
        }
    };
	
	/**
	 * Accepts a day only if its last second, 23:59:59, is not before the earliest allowed moment,
	 * so a day with any bookable time left passes and timeSetListener does the exact check.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			Calendar c = Calendar.getInstance();
			// From 24 hours up only whole days are added, e.g. 30 hours adds 1 day; the remaining
			// hours are left to timeSetListener.
			if(minAdvanceHours<24)
				c.add(Calendar.HOUR_OF_DAY, minAdvanceHours);
			else
				c.add(Calendar.DAY_OF_YEAR, minAdvanceHours/24);

			String sDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " " + 23 + ":" + 59 + ":59";
			DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date = null;

			try {
				date = inputFormat.parse(sDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// Example: with minAdvanceHours 48, today and tomorrow end before now plus 2 days and
			// are rejected, while the day after tomorrow passes.
			if(date.compareTo(c.getTime())<0){
				int days = minAdvanceHours/24;
				// The lead time is reported in whole days, e.g. 48 hours reads "2 days".
				Toast.makeText(mActivity, String.format(mActivity.getString(R.string.select_after_time), days+" "+(days>1?"days":"day")), Toast.LENGTH_SHORT).show();
				// The time is cleared too, since it was checked against the previous date.
				dateSelected = false;
				selectedYear = -1;
				selectedMonth = -1;
				selectedDay = -1;
				dateButton.setText("Date");

				selectedHour = -1;
				selectedMinute = -1;
				timeButton.setText("Time");
				return;
			}

            selectedYear = year;
            // Stored 1-based to match the request format and timeSetListener.
            selectedMonth = monthOfYear + 1;
            selectedDay = dayOfMonth;
            // Label of day, short month and the year modulo 2000, e.g. day 5 of month 2 starts "5
            // Mar"; the year part has no leading zero, so a year ending in 05 shows 5.
            dateButton.setText(selectedDay+" "+ monthNames[monthOfYear] + " " + selectedYear%2000);
			dateSelected = true;
        }
	};
	
	/**
	 * Receives the outcome from handleResponse: what -1 means the server accepted the request,
	 * anything else a refusal or error, and the "RESULT" string becomes the dialog text. The
	 * no-argument Handler runs handleMessage on the looper of the thread that created the
	 * fragment.
	 */
	private final Handler resultHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			String message = msg.getData().getString("RESULT");

			if(msg.what==-1) {
                // Saved only after success, under the keys initUI reads to prefill the next form;
                // commit writes synchronously.
                SharedPreferences uPrefs = mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Activity.MODE_PRIVATE);
                SharedPreferences.Editor pEditor = uPrefs.edit();
                pEditor.putString("RESERVATION_NAME", reservationName);
                pEditor.putString("RESERVATION_PHONE", reservationPhone);
                pEditor.putString("RESERVATION_EMAIL", email);
                pEditor.commit();

				String phoneZeroTest = reservationPhone;
				phoneZeroTest = phoneZeroTest.replaceAll("\\+","");
				phoneZeroTest = phoneZeroTest.replaceAll(" ","");
				phoneZeroTest = phoneZeroTest.replaceAll("\\-","");
				phoneZeroTest = phoneZeroTest.replaceAll("\\(","");
				phoneZeroTest = phoneZeroTest.replaceAll("\\)","");

				AlertDialog.Builder dlg = new AlertDialog.Builder(mActivity);
				dlg.setTitle("Reservation requested");
				dlg.setMessage(message);
				// OK closes the dialog and leaves the form through the activity's back handling.
				dlg.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
						mActivity.onBackPressed();
					}
				});

				// Add to calendar creates an event for the booked slot and then leaves the form as
				// OK does.
				dlg.setNegativeButton(getString(R.string.add_to_calendar), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						Calendar eventBegin = Calendar.getInstance();
						Calendar eventEnd = Calendar.getInstance();

						// selectedMonth is 1-based, Calendar months are 0-based
						eventBegin.set(selectedYear, selectedMonth - 1, selectedDay, bookedHour, selectedMinute);

						// The event lasts three hours, e.g. a 19:30 booking ends at 22:30; add
						// carries past midnight into the next day.
						eventEnd.set(selectedYear, selectedMonth - 1, selectedDay, bookedHour, selectedMinute);
						eventEnd.add(Calendar.HOUR_OF_DAY, 3);

						String option1Name = "", option1Value = "";
						// An option line appears only when the settings give it a real name and
						// value list (neither empty nor the text "null"); the value shown is the
						// user's pick, not the configured list.
						if (reservation.getOption1Name() != null && reservation.getOption1Value() != null
								&& !reservation.getOption1Name().equalsIgnoreCase("")
								&& !reservation.getOption1Value().equalsIgnoreCase("")
								&& !reservation.getOption1Name().equalsIgnoreCase("null")
								&& !reservation.getOption1Value().equalsIgnoreCase("null")) {
							option1Name = reservation.getOption1Name();
							option1Value = occasion;
						}

						String option2Name = "", option2Value = "";
						if (reservation.getOption2Name() != null && reservation.getOption2Value() != null
								&& !reservation.getOption2Name().equalsIgnoreCase("")
								&& !reservation.getOption2Value().equalsIgnoreCase("")
								&& !reservation.getOption2Name().equalsIgnoreCase("null")
								&& !reservation.getOption2Value().equalsIgnoreCase("null")) {
							option2Name = reservation.getOption2Name();
							option2Value = partySize;
						}

						// Example: "<tab name> made by <name>\nOccasion: Birthday\n" when only
						// option 1 is configured, leaving an empty final line.
						String description = tab.getTabCustomName() + " made by " + reservationName + "\n"
								+ (!option1Name.equalsIgnoreCase("") ? option1Name + ": " + (option1Value) : "") + "\n"
								+ (!option2Name.equalsIgnoreCase("") ? option2Name + ": " + (option2Value) : "");

						// The title is the app name plus the tab name; both times go as
						// millisecond strings and the location name as the place.
						SocialUtils.setCalenderEventFromReservation(mActivity,
								app.getAppName() + " " + tab.getTabCustomName(),
								eventBegin.getTimeInMillis() + "",
								eventEnd.getTimeInMillis() + "", description,
								location.getName());
						dialog.dismiss();
						mActivity.onBackPressed();
					}
				});
				AlertDialog dialog = dlg.create();
				dialog.show();

			} else {
				// Refusal or error: the dialog shows the server's text or a generic message, and
				// OK leaves the form.
				AlertDialog.Builder dlg = new AlertDialog.Builder(mActivity);
				dlg.setTitle("Reservation request not sent");
				dlg.setMessage(message);
				dlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mActivity.onBackPressed();
						dialog.dismiss();
					}
				});
				AlertDialog dialog = dlg.create();
				dialog.show();
			}
		}
	};

	// Returns false only when the given moment lies before the earliest allowed booking time.
	private boolean isTimeAvailable(int hour, int minute, int date, int month, int year) {

		// An unset part counts as available here; validateInput catches an unset date or time
		// through the button labels instead.
		if(hour==-1 || minute==-1 || date==-1 || month==-1 || year==-1)
			return true;

		Calendar cal = Calendar.getInstance();
		// The earliest allowed moment is built as in dateSetListener: under 24 hours the hours are
		// added, otherwise whole days, e.g. 3 hours at 21:10 gives 00:10 the next day, while 30
		// hours adds just 1 day.
		if(minAdvanceHours<24)
			cal.add(Calendar.HOUR_OF_DAY, minAdvanceHours);
		else
			cal.add(Calendar.DAY_OF_MONTH, minAdvanceHours/24);

		int currYear = cal.get(Calendar.YEAR), currMonth = cal.get(Calendar.MONTH) + 1;
		int currDate = cal.get(Calendar.DATE);
		int currHour = cal.get(Calendar.HOUR_OF_DAY), currMinute = cal.get(Calendar.MINUTE);

		// Fields are compared from year down to minute, with both months 1-based. Only a strictly
		// later moment returns true.
		if(year>currYear || (year==currYear && (month>currMonth || (month==currMonth && (date>currDate
				|| (date==currDate && (hour>currHour || (hour==currHour && minute>currMinute)))))))){
			return true;
		}

		return false;

	}
	
	/**
	 * Checks fields in a fixed order and stops at the first failure with a message. Along the way
	 * it sets reservationName, reservationPhone, email and specialInstructions, which the reserve
	 * branch of onClick reads right after, so it must run before the request is built.
	 */
	private boolean validateInput() {
		if (nameField.getText().toString().trim().equals("")) {
			Toast.makeText(mActivity, mActivity.getString(R.string.enter_name), Toast.LENGTH_LONG).show();
			return false;
		} else {
			reservationName = nameField.getText().toString().trim();
		}

        String countryCode = countryCodeField.getText().toString().trim();
		// Requires a plus sign somewhere in the code, e.g. "+44"; the watcher in initUI keeps one
		// at the front.
		if (TextUtils.isEmpty(countryCode)||!countryCode.contains("+")) {
			ToastHelper.showLongToast(mActivity,R.string.error_msg_invalid_country_code);
			return false;
		}

		reservationPhone = phoneField.getText().toString().trim();
		// Phone validity is decided by the user controller; a rejected number starting with 0 gets
		// its own message.
		if (!mActivity.getUserController().isValidPhone(reservationPhone,mActivity)) {
			if (!TextUtils.isEmpty(reservationPhone) && reservationPhone.toCharArray()[0] == '0') {
				Toast.makeText(mActivity, mActivity.getString(R.string.error_msg_invalid_phone_zero), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(mActivity, mActivity.getString(R.string.error_msg_invalid_phone), Toast.LENGTH_LONG).show();
			}
			return false;
		}
		
		// Email is optional: blank stores an empty string, otherwise it must match isValidEmail.
		if(emailField.getText().toString().trim().length() > 0) {
			
			if (!isValidEmail(emailField.getText().toString().trim())) {
				Toast.makeText(mActivity, mActivity.getString(R.string.enter_valid_email), Toast.LENGTH_LONG).show();
				return false;
			} else
				email = emailField.getText().toString().trim();
		} else
			email = "";

		// Fails on placeholder labels or on a slot before the earliest allowed moment, and shows
		// one dialog asking for date and time.
		if(timeButton.getText().toString().equalsIgnoreCase("Time") || dateButton.getText().toString().equalsIgnoreCase("date") || !isTimeAvailable(selectedHour, selectedMinute, selectedDay, selectedMonth, selectedYear)){
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DAY_OF_MONTH, minAdvanceHours/24);
			DialogUtils.showDialog(mActivity, mActivity.getString(R.string.select_date_time_title), mActivity.getString(R.string.select_date_time), null, true);
			return false;
		} else {
			// Check if an occasion has been selected
			if (occasion.trim().equals("") && reservation.getOption1Name() != null && reservation.getOption1Value() != null) {
				// This is only reached with an empty occasion while initUI attached a picker for
				// option 1.
				Toast.makeText(mActivity, "Please Select " + reservation.getOption1Name(), Toast.LENGTH_LONG).show();
				return false;
			}
			
			//Check if a party size has been selected
			if (partySize.trim().equals("") && reservation.getOption2Name() != null && reservation.getOption2Value() != null) {
				// Mirrors initUI: a people picker is attached exactly when both option 2 fields
				// are non-null, even when they hold empty text (then with the default 1 to 12
				// list), so a choice is required whenever the picker exists.
				Toast.makeText(mActivity, "Please Select " + reservation.getOption2Name(), Toast.LENGTH_LONG).show();
				return false;
			}
			
			//Check if there are special instructions, otherwise set NONE
			if (instructionsField.getText().toString().trim().equals("")) {
				// Blank instructions are sent as "NONE".
				specialInstructions = "NONE";
			} else {
				specialInstructions = instructionsField.getText().toString().trim();
			}
		}
				
		return true;
	}
	
	/**
	 * Accepts a local part of letters, digits, underscores and hyphens with single dots between
	 * runs, then a dotted domain of letters and digits whose last label has two or more letters.
	 * So an address with a plus sign in the local part, a hyphen in the domain, or a one-letter
	 * ending fails.
	 */
	public boolean isValidEmail(String email)
	{
	    String regExpn =
	        "^[_A-Za-z0-9-]+"
	                +"(\\.[_A-Za-z0-9-]+)*@"
	                +"[A-Za-z0-9]+"
	                +"(\\.[A-Za-z0-9]+)*"
	                +"(\\.[A-Za-z]{2,})$"; 

	    Pattern pattern = Pattern.compile(regExpn);
	     
	    return pattern.matcher(email).matches();
	}

	// Snaps the picked minute to the configured tick interval
	private class SlotTimePickerDialog extends TimePickerDialog {

		/**
		 * shownHour starts at the dialog's opening hour so the first change can be classified.
		 */
		public SlotTimePickerDialog(Context context,
				TimePickerDialog.OnTimeSetListener callBack, int hourOfDay,
				int minute, boolean is24HourView) {
			super(context, callBack, hourOfDay, minute, is24HourView);
			shownHour = hourOfDay;
		}

		// The hour on the picker, so a change of the hour alone can be told from a minute step.
		private int shownHour;

		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			super.onTimeChanged(view, hourOfDay, minute);
			if (minuteAdjusting) {
				return;
			}
			boolean hourChanged = hourOfDay != shownHour;
			shownHour = hourOfDay;

			// Snapping with tickMinutes 15: a minute one past a tick counts as a step up and moves
			// to the next tick (16 to 30), any other off-tick minute drops to the tick below (14
			// to 0, 37 to 30), and 46 becomes 60, which wraps as below. A tick of 1 never snaps.
			if (minute % tickMinutes != 0) {
				int minuteFloor = minute - (minute % tickMinutes);
				minute = minuteFloor + (minute == minuteFloor + 1 ? tickMinutes
						: 0);
				// setCurrentHour and setCurrentMinute call onTimeChanged again; the flag makes
				// those nested calls return at once.
				minuteAdjusting = true;
				// 45 + 15 wraps to 0 of the next hour when the minute was stepped; a newly picked
				// hour keeps its value.
				if (minute == 60) {
					minute = 0;
					if (!hourChanged) {
						shownHour = (hourOfDay + 1) % 24;
						view.setCurrentHour(shownHour);
					}
				}
				view.setCurrentMinute(minute);
				minuteAdjusting = false;
			}
		}
	}

    /**
     * The dialog opens at the current time; the earlier hour and minute stay until a time is set. A
     * time can only be picked after a date has been set in this session.
     */
    public void showTimePicker(View v){
        final java.util.Calendar c = java.util.Calendar.getInstance();
        int hour = c.get(java.util.Calendar.HOUR_OF_DAY);
        int minute = c.get(java.util.Calendar.MINUTE);

        boolean is24HourTimeFormat = Integer.parseInt(mActivity.getSettings().getIs_24_hours_timeformat())==1;

        if(dateSelected) {
            // A setting value of 1 opens the picker in 24-hour mode, matching the label
            // timeSetListener writes.
            SlotTimePickerDialog timePickerDialog = new SlotTimePickerDialog(mActivity, timeSetListener, hour, minute, is24HourTimeFormat);
            timePickerDialog.show();
        } else {
            Toast.makeText(mActivity, mActivity.getString(R.string.select_date_first), Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Opens on today with no minimum or maximum set on the picker; the lead-time and range limits
     * are enforced only in the two set listeners.
     */
    public void showDatePicker(View v){
        java.util.Calendar c = java.util.Calendar.getInstance();
        int year = c.get(java.util.Calendar.YEAR);
        int month = c.get(java.util.Calendar.MONTH);
        int day = c.get(java.util.Calendar.DAY_OF_MONTH);

        DatePickerDialog dateDlg = new DatePickerDialog(mActivity, dateSetListener, year, month, day);
        dateDlg.show();
    }
    
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
        case R.id.datePickerButton:
        	showDatePicker(view);
        	break;

        case R.id.reserveButton:
            // submitting blocks a second send while one is in flight; every early return and both
            // callbacks reset it.
            if(submitting)
                return;

			submitting = true;

            // Missing reservation settings reuse the no-connection dialog.
            if(!Utility.isOnline(mActivity) || noReservationData){
                Utility.showDialog(mActivity, R.string.no_internet_connection_title, R.string.internet_not_available);
				submitting = false;
                return;
            }

			if(!validateInput()) {
				submitting = false;
				return;
			}

			// Zero-pads each part, e.g. month 2, day 5 and 9:07 give "…-02-05 09:07:00" with a
			// 24-hour hour.
			String dateOfReservation = selectedYear + "-" + ((selectedMonth<10)?("0"+selectedMonth):selectedMonth)
                 + "-" + ((selectedDay<10)?("0"+selectedDay):selectedDay) + " " + ((selectedHour<10)?("0"+selectedHour):selectedHour)
                 + ":" + ((selectedMinute<10)?("0"+selectedMinute):selectedMinute) + ":00";

			SharedPreferences uPrefs = mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Activity.MODE_PRIVATE);

            // Sent as a JSON body; occasion and no_of_persons may be empty when no picker was
            // configured for them.
            final RequestBuilder request = new RequestBuilder();
            request.addParam("mobapp_id",app.getAppId());
            request.addParam("apptab_id", tab.get_id());
            request.addParam("name", reservationName);
            request.addParam("source", "android");
            request.addParam("platform", "2");
            request.addParam("fan_id", mActivity.getFanId());
            request.addParam("language", Locale.getDefault().getLanguage());
            request.addParam("location_id", reservation.getLocation_id()+"");
            request.addParam("phone", reservationPhone);
            request.addParam("countryCode", countryCodeField.getText().toString().trim());
            request.addParam("email", email);
            request.addParam("date_of_reservation", dateOfReservation);
            request.addParam("occasion", occasion);
            request.addParam("no_of_persons", partySize);
            request.addParam("special_instructions", specialInstructions);

            request.setDataType(RequestBuilder.BodyType.JSON);
            ResultCallback callback = new ResultCallback() {
                @Override
                public void onSuccess(Object obj) {
                    // handleResponse queues the dialog through resultHandler; the request
                    // parameters plus the raw reply are then tracked, and submitting is released
                    // only after that.
                    handleResponse((JSONObject) obj);
                    Map<String, String> trackParams = new HashMap<>();
                    trackParams.putAll(request.getParams());
                    trackParams.put("result", obj.toString());
                    Tracker.getInstance(mActivity).track("Resrvation", trackParams);
					submitting = false;
                    app.setLastReservationTime(System.currentTimeMillis());
                }

                @Override
                public void onFailure(Object obj) {
					// On failure only the guard is released; no dialog appears.
					submitting = false;
                }
            };

            app.execute((ApiContext) mActivity, APIs.RESERVATION_REQUEST_URL, callback, request);
        	break;
        
        case R.id.timePickerButton:
        	showTimePicker(view);
        }

    }

    /**
     * Reads the location, tab and event details from the arguments, then takes the first
     * reservation setting whose apptab_id equals the tab id, ignoring case. Any exception during
     * that search, such as a missing list, leaves reservation null.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle arguments = getArguments();

		Utility.enableWindowResizing(mActivity);

		if(arguments!=null) {
			location = arguments.getParcelable("LOCATION_DATA_MODEL");
			tab = arguments.getParcelable("HOME_TAB_DATA");
			eventTitle = arguments.getString("EVENT_TITLE");
			eventVenue = arguments.getString("EVENT_VENUE");
			eventStartDate = arguments.getString("EVENT_START_DATE");
		}

		if(location!=null) {
			try {
				for (int i = 0; i < location.getReservationDatas().size(); i++) {
					if (location.getReservationDatas().get(i).getApptab_id().equalsIgnoreCase(tab.get_id())) {
						reservation = location.getReservationDatas().get(i);
						break;
					}
				}
			} catch (Exception e) {
				reservation = null;
			}
		}

		// Without settings the reserve button is blocked and a non-cancelable notice is shown;
		// onCreateView then builds only a background view. tab must be present here, since its
		// name is read.
		if(reservation==null) {
			noReservationData = true;
			AlertDialog.Builder dlg = new AlertDialog.Builder(mActivity);
			dlg.setCancelable(false);
			dlg.setTitle(tab.getTabCustomName()).setCancelable(false)
					.setMessage(getString(R.string.no_data_found)+" "+tab.getTabCustomName()+" "+getString(R.string.no_data_found2))
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
						}
					}).show();
		}

	}

    /**
     * The title comes from the tab; without reservation settings a bare RelativeLayout with the
     * form background is returned and initUI never runs, so the fields stay null.
     */
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((HolderActivity)getActivity()).navigationController.setTitle(tab.getTabCustomName());
		if(reservation==null) {
			rootView = new RelativeLayout(mActivity);
			rootView.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.reservation_form_bg));
		} else {
			rootView = inflater.inflate(R.layout.reservation_form_fragment, null, false);

			DataManager dataManager = DataManager.getInstance();
			dataManager.open();
			dataManager.getTabStore().getTabJson(tab.get_id());

			initUI();
		}

		return rootView;
	}
    
    /**
     * Wires the form after inflation: finds the fields, prefills them, registers the listeners and
     * reads the booking limits from the settings. It needs reservation and location non-null;
     * onCreateView only calls it when reservation is set.
     */
    private void initUI(){
        AppCompatButton reservationButton = rootView.findViewById(R.id.reserveButton);
        reservationButton.setOnClickListener(this);

		noReservationData = false;

        nameField = rootView.findViewById(R.id.nameEdit);
        phoneField = rootView.findViewById(R.id.phoneEdit);
        emailField = rootView.findViewById(R.id.emailAdress);
        countryCodeField = rootView.findViewById(R.id.countryCodeEditText);

        String countryCode = Utility.getCountryCode(mActivity);
        // The field starts as "+" followed by the device's country code.
        countryCodeField.setText("+"+countryCode);
        countryCodeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps a leading plus: deleting everything leaves "+", and pasting "44" over the
                // whole text gives "+44". The setText here fires the watcher once more, which
                // stops because the text now starts with "+"; the cursor then moves to the end.
                if(!countryCodeField.getText().toString().trim().startsWith("+")){
                    countryCodeField.setText(MessageFormat.format("+{0}", countryCodeField.getText().toString().trim()));
                }
                countryCodeField.setSelection(countryCodeField.getText().toString().trim().length());
            }
        });
		instructionsField = rootView.findViewById(R.id.specialInstructionsEdit);

		dateButton = rootView.findViewById(R.id.datePickerButton);
    	timeButton = rootView.findViewById(R.id.timePickerButton);    
    	occasionLabel = rootView.findViewById(R.id.specialOccasiontxt);    	
    	TextView noOfPeopleText = rootView.findViewById(R.id.noOfPeopleText);
    	TextView 	numOfPeopleValue= rootView.findViewById(R.id.TextView_numberOfPeopleSpinner),
    				occasionValue = rootView.findViewById(R.id.TextView_specialOccasionValue);
    	
    	((TextView)rootView.findViewById(R.id.location_name)).setText(location.getName());

		// While a finger is down on the instructions field, the parent is asked not to intercept
		// touches so the field can scroll its own text; lifting releases this. Returning false
		// keeps the field's normal touch handling.
		instructionsField.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (view.getId()==R.id.specialInstructionsEdit) {
					view.getParent().requestDisallowInterceptTouchEvent(true);
					switch (motionEvent.getAction()&MotionEvent.ACTION_MASK){
						case MotionEvent.ACTION_UP:
							view.getParent().requestDisallowInterceptTouchEvent(false);
							break;
					}
				}
				return false;
			}
		});
        		
		dateButton.setOnClickListener(this);
		timeButton.setOnClickListener(this);
		
		// Setup UI from user data
        SharedPreferences uPrefs = mActivity.getSharedPreferences("GALNEVEL_APP_DATA", Activity.MODE_PRIVATE);
        // Details saved after the last successful request win over the profile; a stored name
        // decides for all three fields at once.
        if(!uPrefs.getString("RESERVATION_NAME", "").equalsIgnoreCase("")) {
   		 	nameField.setText(uPrefs.getString("RESERVATION_NAME", ""));
   		 	phoneField.setText(uPrefs.getString("RESERVATION_PHONE", ""));
   		 	emailField.setText(uPrefs.getString("RESERVATION_EMAIL", ""));
        } else {
			nameField.setText(mActivity.getFanModel().getName());
			if(mActivity.getFanModel().getMobileNumber()!=null)
			 phoneField.setText(mActivity.getFanModel().getMobileNumber());
			if(mActivity.getFanModel().getEmail()!=null)
			 emailField.setText(mActivity.getFanModel().getEmail());
		}

		// An event opens the form with its start as the booking: eventStartDate seconds times 1000
		// give milliseconds. Date and time fields are set directly without the picker checks, and
		// dateSelected stays false, so choosing a different time needs a new date first. The time
		// label is always 12-hour here.
		if (!TextUtils.isEmpty(eventTitle)) {
			try {
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(Long.parseLong(eventStartDate)*1000);
				String dateText = new SimpleDateFormat("dd MMM yy", Locale.getDefault()).format(cal.getTime());
				selectedYear = cal.get(Calendar.YEAR);
				selectedMonth = cal.get(Calendar.MONTH) + 1;
				selectedDay = cal.get(Calendar.DAY_OF_MONTH);
				dateButton.setText(dateText);

				selectedHour = cal.get(Calendar.HOUR_OF_DAY);
				selectedMinute = cal.get(Calendar.MINUTE);
				bookedHour = selectedHour;

				String timeText = new SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(cal.getTime());
				timeButton.setText(timeText);

				instructionsField.setText("Event Name: " + eventTitle + "\nEvent Venue: " + eventVenue);

			} catch (Exception e) {
				// A null or non-numeric start value throws at parseLong before any field is set
				// and is only logged.
				e.printStackTrace();
			}
		}

        reservationButton.setTextColor(mActivity.getTextColor());
        ViewCompat.setBackgroundTintList(reservationButton, ColorStateList.valueOf(mActivity.getBackgroundColor()) );
        
    	// Init people spinner
		peopleOptions = new ArrayList<String>();        
        for (int i = 1; i <= 12; i++)
        	peopleOptions.add("" + i);
        
    	//Check if custom options exist
    	if(reservation.getOption1Name()!=null && reservation.getOption1Value()!=null) {
			if (reservation.getOption1Name().equalsIgnoreCase("")||reservation.getOption1Value().equalsIgnoreCase("")||reservation.getOption1Name().equalsIgnoreCase("null") || reservation.getOption1Value().equalsIgnoreCase("null")) {
				occasionOptions = new ArrayList<String>();
				occasionOptions.add("General");
				occasionOptions.add("Anniversary");
				occasionOptions.add("Birthday");
		
			} else {
				occasionLabel.setText(reservation.getOption1Name());
		    	// split keeps surrounding spaces, so "Birthday, Dinner" yields "Birthday" and "
		    	// Dinner".
		    	String[] items = reservation.getOption1Value().split(",");
		        occasionOptions = new ArrayList<String>(Arrays.asList(items));
			}
			
	    	// Copied into an array because the choice dialog takes its items as String[].
	    	String[] occasionItems = new String[occasionOptions.size()];
	    	
	    	for(int i = 0; i < occasionOptions.size(); ++i) {
	    		occasionItems[i] = occasionOptions.get(i);
	    	}
	    	
	    	// Cleared so the value is blank until the user picks one.
	    	occasionValue.setText("");
	    	occasionValue.setOnClickListener(new OccasionPickerListener(this, occasionItems));
    	}

		// Option 2 (party size) follows the same rule, with 1 to 12 as the built-in list.
		if(reservation.getOption2Name()!=null && reservation.getOption2Value()!=null ) {
			if (reservation.getOption2Name().equalsIgnoreCase("")||reservation.getOption2Value().equalsIgnoreCase("")||reservation.getOption2Name().equalsIgnoreCase("null") || reservation.getOption2Value().equalsIgnoreCase("null")) {
				peopleOptions = new ArrayList<String>();
				for (int i = 1; i <= 12; i++)
					peopleOptions.add("" + i);
			} else {
				noOfPeopleText.setText(reservation.getOption2Name());
		    	String[] items = reservation.getOption2Value().split(",");
			    peopleOptions = new ArrayList<String>(Arrays.asList(items));
			}
			
	    	String[] peopleItems = new String[peopleOptions.size()];
	    	
	    	for(int i = 0; i < peopleOptions.size(); ++i)
	    		peopleItems[i] = peopleOptions.get(i);
	    	
	    	numOfPeopleValue.setText("");
	    	numOfPeopleValue.setOnClickListener(new PeopleCountPickerListener(this, peopleItems));
    	}

		// Booking limits from the settings override the defaults; each must be whole-number text,
		// since parseInt throws otherwise. A tick or maximum of "0" is ignored, while a minimum of
		// "0" is taken, meaning no lead time.
		if(reservation.getTick_time()!=null && !reservation.getTick_time().equalsIgnoreCase("null") && !reservation.getTick_time().equalsIgnoreCase("") && !reservation.getTick_time().equalsIgnoreCase("0"))
			tickMinutes=Integer.parseInt(reservation.getTick_time());
		if(reservation.getMin_time()!=null && !reservation.getMin_time().equalsIgnoreCase("null") && !reservation.getMin_time().equalsIgnoreCase(""))
			minAdvanceHours=Integer.parseInt(reservation.getMin_time());
		if(reservation.getMax_time()!=null && !reservation.getMax_time().equalsIgnoreCase("null") && !reservation.getMax_time().equalsIgnoreCase("") && !reservation.getMax_time().equalsIgnoreCase("0"))
			maxAdvanceDays =Integer.parseInt(reservation.getMax_time());

		// Window bounds are kept as text and parsed on each pick by timeSetListener.
		if(reservation.getStart_time()!=null && !reservation.getStart_time().equalsIgnoreCase("null") && !reservation.getStart_time().equalsIgnoreCase(""))
			startTime =reservation.getStart_time();
		if(reservation.getEnd_time()!=null && !reservation.getEnd_time().equalsIgnoreCase("null") && !reservation.getEnd_time().equalsIgnoreCase(""))
			endTime = reservation.getEnd_time();

    }
    
    /**
     * When emailPending is set, clears it first so the mail opens once, then offers a mail app
     * with the reservation address, a fixed subject and emailBody; without any mail app a toast is
     * shown.
     */
    @Override
    public void onResume() {
    	super.onResume();
    	
    	if(emailPending) {
    		emailPending = false;
            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{reservation.getEmail()});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "New reservation request");
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);

            try {
                startActivity(Intent.createChooser(emailIntent, "Send mail using..."));

            } catch (android.content.ActivityNotFoundException e) {
                Toast.makeText(mActivity, R.string.no_email_clients_found, Toast.LENGTH_SHORT).show();
            }
    	}
    }
    
    /**
     * Turns the server reply into a Message: result.status 1 gives what -1 with the server message
     * (or empty text), any other status gives what 0 with the server message or a generic one, and
     * a null reply or a missing result or status gives the generic failure. An exception before
     * the outcome is recorded, such as a non-numeric status, leaves what 0 and no text, so the
     * failure dialog shows without a message.
     */
    private void handleResponse(JSONObject response) {
		Message msg = new Message();
		Bundle bundle = new Bundle();

		if(response!=null) {
			try {
				JSONObject resultSet = response.optJSONObject("result");
				if (resultSet != null && resultSet.has("status")) {
					if (resultSet.getInt("status") == 1) {
						if (resultSet.has("message")) {
							bundle.putString("RESULT", resultSet.getString("message").trim());
							msg.setData(bundle);
							msg.what = -1;
                            app.storageManager.getSharedPrefs(mActivity);
                            UserController.getInstance(mActivity).loginMethod(mActivity);
                            UserController.LoginMethod loginMethod = UserController.LoginMethod.FB;
						} else {
							bundle.putString("RESULT", "");
							msg.setData(bundle);
							msg.what = -1;
						}
					} else {
						if (resultSet.has("message")) {
							bundle.putString("RESULT", resultSet.getString("message").trim());
							msg.setData(bundle);
							msg.what = 0;
						} else {
							bundle.putString("RESULT", "Something went wrong, please try again later.");
							msg.setData(bundle);
							msg.what = 0;
						}
					}
				} else {
					bundle.putString("RESULT", "Something went wrong, please try again later.");
					msg.setData(bundle);
					msg.what = 0;
				}
			} catch (Exception e) {
                e.printStackTrace();
			}
		} else {
			bundle.putString("RESULT", "Something went wrong, please try again later.");
			msg.setData(bundle);
			msg.what = 0;
		}

		// Dispatched through resultHandler instead of building the dialog here.
		resultHandler.sendMessage(msg);
	}
}
