/*
 * Base for web events that write into the Downloads directory and need storage permission first.
 * getPermissions lists what is still missing. requestPermissions stores the call's arguments and
 * asks the system. onPermissionsResult then either replays the stored call or, when Android will
 * no longer prompt, warns the user. From API 29 on, files go to the app's own external directory,
 * so no permission is requested there.
 */
package com.dratarel.mobile.hybrid.web.api;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.dialog.DialogElementsWrapper;
import com.dratarel.mobile.hybrid.dialog.DialogType;
import com.dratarel.mobile.hybrid.dialog.interfaces.OneButtonClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDownloadEvent extends AbstractOnWebEvent {
    public AbstractDownloadEvent(MainActivity activity) {
        super(activity);
    }

    @Override
    public String[] getPermissions() {
        String[] storagePerms = getStoragePermissions(Environment.DIRECTORY_DOWNLOADS);

        List<String> permissions = new ArrayList<>();
        for(String perm : storagePerms) {
            // Only permissions not yet granted are returned, so an empty array means the event can
            // run at once; on API 29 and later the list is always empty.
            boolean granted = activity.checkSelfPermission(perm) == PackageManager.PERMISSION_GRANTED;
            if(!granted) {
                permissions.add(perm);
            }
        }

        return permissions.toArray(new String[0]);
    }

    @Override
    public void requestPermissions(int code, @NonNull String[] permissions, String args) {
        // super stores args before the system prompt, so onPermissionsResult can replay them.
        super.requestPermissions(code, permissions, args);

        ActivityCompat.requestPermissions(activity, permissions, code);
    }

    @Override
    public boolean onPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        boolean success = super.onPermissionsResult(requestCode, permissions, grantResults);

        //Permission not granted and Android doesn't allow us anymore to show the permission dialog (need to go to settings)
        if (!success && !activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // A denial with no rationale to show means the system will not prompt again, so the
            // user is warned; the dialog's button only closes it.
            DialogElementsWrapper dialogElementsWrapper = new DialogElementsWrapper(DialogType.Warning,
                    new OneButtonClickListener() {
                        @Override
                        public void onClick() {
                        }
                    }
            );
            // Posted to the UI thread, so the dialog is created there whichever thread delivers
            // the result.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    activity.showWarningDialog(R.string.common_label_warning, R.string.common_label_error_permission_required_download, dialogElementsWrapper);
                }
            });
        }

        return success;
    }

    /**
     * Below API 29 the public shared directory is used, which is what needs
     * WRITE_EXTERNAL_STORAGE.
     */
    @SuppressWarnings("deprecation")
    public File getDownloadDir(String directory) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ?
                activity.getExternalFilesDir(directory) : //app-specific directory from API 29 on
                Environment.getExternalStoragePublicDirectory(directory);
    }
    public String[] getStoragePermissions(String directory) {
        // Only DIRECTORY_DOWNLOADS is supported; any other directory throws
        // IllegalArgumentException.
        if(!Environment.DIRECTORY_DOWNLOADS.equals(directory)) {
            throw new IllegalArgumentException("Unhandled directory type!");
        }

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ?
                new String[0] :
                new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
    }
}
