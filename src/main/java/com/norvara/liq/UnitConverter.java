/*
 * Static helpers for a units-based Android app. One group converts a number from a customary or
 * scaled unit, mostly into SI, with a single multiply or divide and no state, so they can be
 * called in any order or chained. The other group builds spinner adapters, alert and confirm
 * dialogs, SMS and email intents for a given Activity, taking button and title text from the app's
 * string resources. showInvalidError goes through showAlert, which the SMS helper also uses for
 * its own failure message.
 */
package com.norvara.liq;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.widget.ArrayAdapter;

public class UnitConverter {

    /**
     * Multiplies by the defining pound factor, so 2 lb gives 0.90718474 kg; the factor is the same
     * as in poundsToKilograms.
     */
    public static double poundMassToKilograms(double pounds) {
        return pounds * 0.45359237;
    }

    public static double ouncesToKilograms(double ounces) {
        return ounces * 0.0283495231;
    }

    /**
     * One oil barrel is 42 US gallons, so 10 barrels give 1.58987295 m³.
     */
    public static double barrelsToCubicMeters(double barrels) {
        return barrels * 0.158987295;
    }

    /**
     * 1000 US gallons give 3.78541178 m³.
     */
    public static double usGallonsToCubicMeters(double gallons) {
        return gallons * 0.00378541178;
    }

    public static double cubicFeetToCubicMeters(double cubicFeet) {
        return cubicFeet * 0.0283168466;
    }

    public static double minutesToSeconds(double minutes) {
        return minutes * 60.0;
    }

    public static double hoursToSeconds(double hours) {
        return hours * 3600.0;
    }

    /**
     * 1.5 days give 1.5 × 86400 = 129600 s.
     */
    public static double daysToSeconds(double days) {
        return days * 86400.0;
    }

    /**
     * Returns its input unchanged; NaN and infinities pass through as well.
     */
    public static double identity(double value) {
        return value;
    }

    /**
     * One MGD is 10⁶ US gallons a day, about 0.0438 m³/s, so an input of 22.8245 gives 1.0.
     */
    public static double millionGallonsPerDayToCubicMetersPerSecond(double mgd) { return mgd / 22.8245; }

    public static double feetToMeters(double feet) {
        return feet * 0.3048;
    }

    public static double inchesToMeters(double inches) {
        return inches * 0.0254;
    }

    public static double gramsToKilograms(double grams) {
        return grams / 1000.0;
    }

    /**
     * Converts toward inches rather than to SI; 25.4 mm gives 0.99999999898, so results can differ
     * from whole values in the last digits.
     */
    public static double millimetersToInches(double millimeters) {
        return millimeters * 0.0393700787;
    }

    public static double centimetersToMeters(double centimeters) {
        return centimeters * 0.01;
    }

    public static double millimetersToMeters(double millimeters) {
        return millimeters / 1000.0;
    }

    /**
     * One bar is 100000 Pa, so 100000 gives 1.0 and 1 gives 0.00001.
     */
    public static double pascalsToBar(double pascals) {
        return pascals * 0.00001;
    }

    /**
     * Chained after pascalsToBar, 100000 Pa becomes 1 bar and then 14.5037738 psi.
     */
    public static double barToPsi(double bar) {
        return bar * 14.5037738;
    }

    public static double millipascalSecondsToPascalSeconds(double millipascalSeconds) {
        return millipascalSeconds * 0.001;
    }

    public static double litersToCubicMeters(double liters) {
        return liters / 1000.0;
    }

    public static double poundsToKilograms(double pounds) {
        return pounds * 0.45359237;
    }

    public static double milligramsToKilograms(double mg) {
        return mg * 1e-6;
    }

    /**
     * A centipoise equals a millipascal-second, so this gives the same result as
     * millipascalSecondsToPascalSeconds; 5 cP gives 0.005 Pa·s.
     */
    public static double centipoiseToPascalSeconds(double centipoise) {
        return centipoise * 1e-3;
    }

    /**
     * A centistoke is one square millimetre per second, so 20 cSt give 0.00002 m²/s.
     */
    public static double centistokesToSquareMetersPerSecond(double centistokes) {
        return centistokes * 1e-6;
    }

    public static double squareFeetToSquareMeters(double squareFeet) {
        return squareFeet * 0.09290304;
    }

    public static double cubicInchesToCubicMeters(double cubicInches) {
        // The per-inch volume 1.6387064e-5 m³ is applied as two factors; 100 in³ gives
        // 0.0016387064 m³.
        return cubicInches * 1.6387064 * 1e-5;
    }

    public static double squareCentimetersToSquareMeters(double squareCentimeters) {
        return squareCentimeters * 1e-4;
    }

    public static ArrayAdapter<String> createSpinnerAdapter(Context context, String[] items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, items);
        // The closed spinner shows the compact platform row, while the opened list uses the
        // platform dropdown row layout.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    public static void showInvalidError(Activity activity, String message) {
        // The title is the error string, and the message is the caller's text, a space, then the
        // not_valid string, e.g. "Flow rate" followed by that resource text.
        showAlert(activity, activity.getResources().getString(R.string.error), message + " " + activity.getString(R.string.not_valid));
    }

    public static void showAlert(Activity activity, String title, String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // The dialog is created first, and title, message and button are then set on the
            // dialog itself rather than on the builder.
            AlertDialog alert = builder.create();
            alert.setTitle(title);
            alert.setMessage(message);
            // The listener does nothing, so pressing the button only closes the dialog.
            alert.setButton(activity.getResources().getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            // Any exception while building or showing is swallowed, so the caller gets neither a
            // dialog nor an error.
            alert.show();
        } catch (Exception ex) {
        }
    }

    public static void showConfirmDialog(Activity activity, String title, String message, String negativeButton, DialogInterface.OnClickListener negativeFunction, String neutralButton, DialogInterface.OnClickListener neutralFunction) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            AlertDialog alert = builder.create();
            alert.setTitle(title);
            alert.setMessage(message);
            // The negative and neutral buttons run the caller's listeners; as with any AlertDialog
            // button, the dialog closes after the listener returns.
            alert.setButton(AlertDialog.BUTTON_NEGATIVE, negativeButton, negativeFunction);
            alert.setButton(AlertDialog.BUTTON_NEUTRAL, neutralButton, neutralFunction);
            // The positive button is always labelled with the done string and only closes the
            // dialog.
            alert.setButton(AlertDialog.BUTTON_POSITIVE,
                    activity.getResources().getString(R.string.done),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            alert.show();
        } catch (Exception ex) {
        }
    }

    public static void sendSms(String message, Activity activity) {
        // Prefills the messaging app through the sms_body extra; if starting the activity throws,
        // for example when no app accepts the intent, an alert with the sms_error text is shown
        // instead.
        try {
            Uri uriSms = Uri.parse("tel:");
            Intent intentSMS = new Intent(Intent.ACTION_VIEW, uriSms);
            intentSMS.putExtra("sms_body", message);
            intentSMS.setType("vnd.android-dir/mms-sms");
            activity.startActivity(intentSMS);
        } catch (Exception ex) {
            showAlert(activity, activity.getString(R.string.app_name), activity.getString(R.string.sms_error));
        }
    }

    public static void sendEmail(String subject, String body, Activity activity) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/html");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The body is parsed as HTML into styled text without an image getter or tag handler, so
        // markup reaches the mail app as formatting.
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body, null, null));
        // A chooser titled with the email string lets the user pick the sending app each time.
        activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.email)));
    }
}
