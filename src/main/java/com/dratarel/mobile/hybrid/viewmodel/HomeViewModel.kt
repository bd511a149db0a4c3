/*
 * Fetches the license list and publishes it as LiveData: getAndSetupPermissions emits a loading
 * state, calls the repository on the IO dispatcher and emits its result, while getLicenses hands
 * observers the same object as read-only LiveData.
 */
package com.dratarel.mobile.hybrid.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dratarel.mobile.hybrid.data.network.Singeltons
import com.dratarel.mobile.hybrid.model.common.CustomResponse
import com.dratarel.mobile.hybrid.model.permissions.License
import com.dratarel.mobile.hybrid.repository.PermissionRepositoryImpl
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeViewModel: ViewModel() {

    private val licenses = MediatorLiveData<CustomResponse<List<License>>>()

    fun getAndSetupPermissions() {
        viewModelScope.launch(Singeltons.instance.dispatchers.main) {
            licenses.postValue(CustomResponse.loading())
            withContext(Singeltons.instance.dispatchers.io) {
                // Each call builds a new repository over the shared general API service, and its
                // result is posted unchanged.
                val result = PermissionRepositoryImpl(
                    Singeltons.instance.generalApiService
                ).getLicenses()
                licenses.postValue(result)
            }
        }
    }

    fun getLicenses(): LiveData<CustomResponse<List<License>>> {
        return licenses
    }
}
