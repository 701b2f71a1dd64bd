/*
 * Gives every activity a toast helper, two click sounds played through the system's sound effects,
 * and a single progress dialog. showProgress closes any open dialog before making a new cancelable
 * one, and dismissProgress closes the dialog and forgets it.
 */
package com.obrilio.batak.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.widget.Toast;

/*
 *  Toasts, sounds and the progress dialog shared by the app's activities.
 */
public class BaseActivity extends Activity {

    private ProgressDialog progressDialog;

    public static void showToast(Context context, String text, int duration) {
        // Toast accepts only its two lengths, so any value other than LENGTH_SHORT becomes
        // LENGTH_LONG.
        Toast.makeText(context, text, duration == Toast.LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    private void playSound(int effect) {
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).playSoundEffect(effect);
    }

    public void playShuffingSound() {
        playSound(AudioManager.FX_KEYPRESS_STANDARD);
    }

    public void playDealSound() {
        playSound(AudioManager.FX_KEY_CLICK);
    }

    public void showProgress(String text, DialogInterface.OnCancelListener onCancelListener) {
        // Dismissing first means at most one dialog is open, and it is always the one held in this
        // field.
        dismissProgress();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(text);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(onCancelListener);
        progressDialog.show();
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next showProgress starts from
        // nothing.
        progressDialog = null;
    }
}
