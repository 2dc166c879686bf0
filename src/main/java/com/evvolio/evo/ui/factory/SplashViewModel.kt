/*
 * Exposes the repository's token refresh as LiveData, which SplashFragment observes to choose
 * dashboard or login.
 */
package com.evvolio.evo.ui.factory

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.evvolio.evo.data.models.Resource
import com.evvolio.evo.repository.LoginRepository

class SplashViewModel(
    private val authRepository: LoginRepository
) : ViewModel() {

    fun getRefreshState(): LiveData<Resource<Unit>> = authRepository.refreshToken()
}
