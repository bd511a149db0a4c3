/*
 * Holds one activity-shared Boolean for the quick balance dialog; it starts unset (null), and
 * setValue must run on the main thread.
 */
package com.dratarel.mobile.hybrid.quickbalance;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class QuickBalanceStateViewModel extends ViewModel {

    private final MutableLiveData<Boolean> state = new MutableLiveData<>();

    public LiveData<Boolean> getState() {
        return state;
    }

    public void setState(Boolean item) {
        this.state.setValue(item);
    }
}
