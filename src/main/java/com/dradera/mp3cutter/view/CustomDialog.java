/*
 * Builds and shows a full-screen dialog with a title, a description and up to two text buttons.
 * Builder.with stores the context and starts with empty params, the setters fill them in, and
 * build passes them to the constructor, which also shows the dialog. The context and both button
 * listeners are static, so every dialog reads whichever listeners were set most recently through
 * any builder.
 */
package com.dradera.mp3cutter.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradera.mp3cutter.R;

public class CustomDialog extends Dialog {

  private static Context context;
  /**
   * Set by Builder.setPositiveButton, not by the constructor, and read only at click time, so a
   * later builder's listener replaces this one even for a dialog already on screen.
   */
  private static PositiveListener positiveListener;
  private static NegativeListener negativeListener;

  public CustomDialog(Context context_, Params param) {
    super(context_);
    context = context_;
    // A transparent window background lets the layout's own background show instead of the default
    // dialog frame.
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    setContentView(R.layout.dialog_custom);
    // After setContentView, which sizes a floating window to its content.
    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    setCancelable(true);

    TextView title = findViewById(R.id.title_text);
    TextView body = findViewById(R.id.description_text);
    TextView negative = findViewById(R.id.negative_button);
    TextView positive = findViewById(R.id.positive_button);

    // A null field keeps whatever text the layout itself defines.
    if (param.title != null)
      title.setText(param.title);

    if (param.description != null)
      body.setText(param.description);

    // Without negative text the button is left as the layout defines it and gets no click
    // listener, so tapping it does nothing.
    if (param.negative_text != null) {
      negative.setText(param.negative_text);
      negative.setOnClickListener(view -> {
        // The dialog closes even when no listener is set.
        dismiss();
        if (negativeListener != null)
          negativeListener.onClick();
      });
    }

    if (param.positive_text != null) {
      positive.setText(param.positive_text);
      positive.setOnClickListener(view -> {
        dismiss();
        if (positiveListener != null)
          positiveListener.onClick();
      });
    }

    // So build() returns a dialog that is already on screen.
    show();
  }

  public static class Builder {

    /**
     * Static, so any Builder's build uses the context from the latest with call.
     */
    private static Context builderContext;
    private Params mParam;

    public Builder(Params params) {
      mParam = params;
    }

    /**
     * Each call returns a fresh Builder whose four texts are all null.
     */
    public static Builder with(Context c) {
      builderContext = c;

      Params p = new Params();
      p.title = null;
      p.description = null;
      p.positive_text = null;
      p.negative_text = null;

      return new Builder(p);
    }

    public Builder setTitle(final String title) {
      mParam.title = title;
      return this;
    }

    public Builder setDescription(final String description) {
      mParam.description = description;
      return this;
    }

    public Builder setPositiveButton(final String positiveText, final PositiveListener positiveListenerInner) {
      mParam.positive_text = positiveText;
      // Writes the outer class's static field, not mParam, so this listener is shared by every
      // CustomDialog.
      positiveListener = positiveListenerInner;
      return this;
    }

    public Builder setNegativeButton(final String negativeText, final NegativeListener negativeListenerInner) {
      mParam.negative_text = negativeText;
      negativeListener = negativeListenerInner;
      return this;
    }

    public CustomDialog build() {
      return new CustomDialog(builderContext, mParam);
    }
  }

  private static class Params {

    String title;
    String description;
    String positive_text;
    String negative_text;
  }

  public interface PositiveListener {

    void onClick();
  }

  public interface NegativeListener {

    void onClick();
  }
}
