/*
 * Shows a theme picker dialog with three radio buttons and reports the accepted choice as 0
 * (auto), 1 (light) or 2 (dark). The constructor shows the dialog immediately and preselects the
 * current theme. The owner then registers a listener with setOnChangeAcceptedListener, and the
 * select button calls it.
 */
package io.elnevik.android.uinew;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.RadioGroup;

import io.elnevik.android.R;

public class SwitchThemeDialog {
     private AlertDialog mAlertDialog;
     private RadioGroup mRadioGroup;
     private OnChangeAcceptedListener mListener;

     public interface OnChangeAcceptedListener {
          void onChangeAccepted(final int themeIndex);
     }

     public SwitchThemeDialog(final Context context, final int currentThemeIndex) {
          AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppTheme_DialogTheme);
          builder.setView(R.layout.dialog_switch_theme);
          builder.setTitle(R.string.switch_theme_dialog_title);
          builder.setPositiveButton(R.string.select, (dialogInterface, which) -> onChangeAccepted());
          // Cancel only dismisses the dialog; nothing is reported.
          builder.setNegativeButton(R.string.cancel_text, (dialogInterface, which) -> dialogInterface.dismiss());
          // The dialog is shown before findViewById, because the custom view is only installed
          // once show has run.
          mAlertDialog = builder.show();

          mRadioGroup = (RadioGroup) mAlertDialog.findViewById(R.id.rg_switch_theme);
          // Any id other than 0, 1 or 2 leaves no button checked.
          switch(currentThemeIndex) {
               case 0: {
                    mRadioGroup.check(R.id.rb_theme_auto);
                    break;
               }

               case 1: {
                    mRadioGroup.check(R.id.rb_theme_light);
                    break;
               }

               case 2: {
                    mRadioGroup.check(R.id.rb_theme_dark);
                    break;
               }
          }
     }

     private void onChangeAccepted() {
          if(mListener != null) {
              // If no button is checked, no case matches and the listener is not called.
              switch (mRadioGroup.getCheckedRadioButtonId()) {
                   case R.id.rb_theme_auto: {
                        mListener.onChangeAccepted(0);
                        break;
                   }

                   case R.id.rb_theme_light: {
                        mListener.onChangeAccepted(1);
                        break;
                   }

                   case R.id.rb_theme_dark: {
                        mListener.onChangeAccepted(2);
                        break;
                   }
              }
          }
     }

     public void setOnChangeAcceptedListener(final OnChangeAcceptedListener listener) {
          mListener = listener;
     }
}
