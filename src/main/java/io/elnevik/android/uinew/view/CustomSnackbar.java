/*
 * Wraps either a design-library Snackbar shown from the bottom or a TSnackbar shown from the top,
 * chosen by a mode. The Builder keeps the mode; build reads it to pick and style the bar, and the
 * built instance keeps it for show to decide which wrapped bar to display.
 * setAction and dismiss act on whichever bar is present.
 */
package io.elnevik.android.uinew.view;

import android.graphics.Color;
import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.annimon.stream.Optional;

import io.elnevik.android.R;

public class CustomSnackbar {

  private Snackbar bot;
  private TSnackbar top;

  private CustomSnackbar(Snackbar bot) {
    this.bot = bot;
    mode = Mode.FROM_BOTTOM;
  }

  private CustomSnackbar(TSnackbar top) {
    this.top = top;
    mode = Mode.FROM_TOP;
  }

  /**
   * Used when the mode matches neither constant; the instance holds no bar, so show, setAction and
   * dismiss do nothing.
   */
  private CustomSnackbar() {

  }

  public void show() {
    // The mode checked here is the one this instance was built with.
    switch (mode) {
      case Mode.FROM_BOTTOM:
        if(bot != null) bot.show();
        break;
      case Mode.FROM_TOP:
        if(top != null) top.show();
        break;
    }
  }

  public void setAction(@StringRes int actionText, View.OnClickListener listener) {
    // Optional skips the absent bar, so the same call works in either mode.
    Optional.ofNullable(top).ifPresent(snackbar -> snackbar.setAction(actionText, listener));
    Optional.ofNullable(bot).ifPresent(snackbar -> snackbar.setAction(actionText, listener));
  }



  public static class Mode {
    public static final int FROM_TOP = 0;
    public static final int FROM_BOTTOM = 1;
  }

  private int mode;

  public static Snackbar make(View view, String text, int duration) {

    SpannableStringBuilder richText = SpannableStringBuilder.valueOf(text);
    // White is applied across the whole message, from index 0 to its length.
    richText.setSpan(new ForegroundColorSpan(Color.WHITE), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return Snackbar.make(view, richText, duration);
  }

  public static Snackbar make(View view, int strId, int duration) {

    return make(view, view.getContext().getString(strId), duration);
  }

  public static class Builder {

    private View view;
    private String text;
    private int duration;
    private int mode;
    /**
     * Defaults for any colour not overridden; all three are resource ids, resolved against the
     * anchor view's context at build time.
     */
    @ColorRes private int backgroundColor = R.color.colorAccent;
    @ColorRes private int textColor = R.color.onBoardingBlack;
    @ColorRes private int actionColor = R.color.blue_dark;

    public Builder(View view, String text, int duration, int mode) {
      this.view = view;
      this.text = text;
      this.duration = duration;
      this.mode = mode;
    }

    public Builder setBackgroundColor(@ColorRes int colorId) {
      backgroundColor = colorId;
      return this;
    }

    public Builder setTextColor(@ColorRes int colorId) {
      textColor = colorId;
      return this;
    }

    public Builder setActionColor(@ColorRes int colorId) {
      actionColor = colorId;
      return this;
    }

    public CustomSnackbar build() {
      switch (mode) {
        case Mode.FROM_BOTTOM:
          // Only the bottom bar goes through make and so carries the white span; the top bar
          // receives the plain text.
          Snackbar bot = make(view, text, duration);
          bot.setActionTextColor(ContextCompat.getColor(view.getContext(), actionColor));
          customize(bot.getView());
          return new CustomSnackbar(bot);
        case Mode.FROM_TOP:
          TSnackbar top = TSnackbar.make(view, text, duration);
          top.setActionTextColor(ContextCompat.getColor(view.getContext(), actionColor));
          customize(top.getView());
          return new CustomSnackbar(top);
        default:
          return new CustomSnackbar();
      }
    }

    private void customize(View barView) {
      // Relies on both bar layouts containing a TextView with the id snackbar_text.
      barView.setBackgroundColor(ContextCompat.getColor(view.getContext(), backgroundColor));
      ((TextView) barView.findViewById(R.id.snackbar_text)).setTextColor(ContextCompat.getColor(view.getContext(), textColor));
    }
  }

  public void dismiss() {

    Optional.ofNullable(top).ifPresent(TSnackbar::dismiss);
    Optional.ofNullable(bot).ifPresent(Snackbar::dismiss);
  }
}
