/*
 * Declares how a host shows, dismisses, cancels and styles its dialog and exposes the
 * DialogFragment.
 */
package unnamed;

import androidx.fragment.app.DialogFragment;

public interface DialogHost {
  public void showDialog();

  public DialogFragment getDialogFragment();

  public void dismissDialog();
  
  public void cancelDialog();
  
  public void setDialogStyle(int style);
}
