package com.dradera.mp3cutter.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dradera.mp3cutter.R;

public class MyProgressDialog extends Dialog {

  private boolean spinnerAdded;

  public MyProgressDialog(Context context) {
    // Every instance uses the PlayerDialog style.
    super(context, R.style.PlayerDialog);
  }

  /**
   * Display a progress dialog.
   *
   * @param context     Context
   * @param title       Dialog title
   * @param message     Not used
   */
  public MyProgressDialog show(Context context, CharSequence title, CharSequence message) {
    // This delegates to the static show(), which creates and shows a new dialog; this instance
    // itself is never shown.
    return show(context, title, message, false);
  }

  /**
   * Display a progress dialog.
   *
   * @param context       Parent context
   * @param title         Dialog title
   * @param message       Not used
   * @param indeterminate Not used
   */
  public MyProgressDialog show(Context context, CharSequence title, CharSequence message, boolean indeterminate) {
    // The default is not cancelable by the user and has no cancel listener.
    return show(context, title, message, indeterminate, false, null);
  }

  /**
   * Display a progress dialog.
   *
   * @param context       Parent context
   * @param title         Dialog title
   * @param message       Not used
   * @param indeterminate Not used
   * @param cancelable    True if you want this dialog to be closable by the user, false otherwise.
   */
  public MyProgressDialog show(Context context, CharSequence title,
                               CharSequence message, boolean indeterminate, boolean cancelable) {
    return show(context, title, message, indeterminate, cancelable, null);
  }

  /**
   * Display a progress dialog.
   *
   * @param context         Parent context
   * @param title           Dialog title
   * @param message         Not used
   * @param indeterminate   Not used
   * @param cancelable      True if you want this dialog to be closable by the user, false otherwise.
   * @param cancelListener  Listener used if the dialog is cancelled
   */
  public static MyProgressDialog show(Context context, CharSequence title, CharSequence message,
                                      boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener
  ) {
    // message and indeterminate are ignored; the only content is the spinner.
    MyProgressDialog dialog = new MyProgressDialog(context);
    dialog.setTitle(title);
    dialog.setCancelable(cancelable);
    dialog.setOnCancelListener(cancelListener);
    dialog.addSpinner(context);
    dialog.show();
    return dialog;
  }

  private void addSpinner(Context context) {
    /* A white spinner becomes the dialog content. */
    ProgressBar spinner = new ProgressBar(context);
    int color = context.getResources().getColor(R.color.white);
    // SRC_IN keeps the spinner's shape and replaces its colour with white.
    spinner.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    // The 90 by 90 size is in pixels, so the on-screen size changes with screen density.
    addContentView(spinner, new RelativeLayout.LayoutParams(90, 90));
    spinnerAdded = true;
  }

  /**
   * Shows this dialog with the white spinner, not cancelable by the user.
   */
  public void showDialog() {
    if (!spinnerAdded) {
      setCancelable(false);
      addSpinner(getContext());
    }
    show();
  }

  public void hideDialog() {
    dismiss();
  }
}
