/*
 * Stand-in for androidx.viewbinding (not served by Maven Central here): the interface the generated
 * binding classes in databinding/ implement. Only the member they call.
 */
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
