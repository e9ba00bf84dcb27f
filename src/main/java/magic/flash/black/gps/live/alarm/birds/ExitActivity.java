/*
 * Shows a confirmation dialog as soon as the activity is created and acts only through its two
 * buttons: Yes finishes this activity, No starts MainActivity again and then finishes.
 */
package magic.flash.black.gps.live.alarm.birds;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/*Asks whether to leave the app*/
public class ExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is not cancelable, so back or a tap outside can't dismiss it and leave this
        // otherwise empty activity open; one of the buttons must be pressed.
        new AlertDialog.Builder(this)
                .setMessage("Do you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startActivity(new Intent(ExitActivity.this, MainActivity.class));
                        finish();
                    }
                }).show();
    }
}
