/*
 * Thin ViewModel that passes login screen requests to LoginRepository and UserRepository and
 * returns their LiveData results unchanged, plus a length check on the sign-in input.
 */
package com.evvolio.evo.ui.login

import android.text.Editable
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.evvolio.evo.data.models.Resource
import com.evvolio.evo.data.models.login.UserProfile
import com.evvolio.evo.repository.LoginRepository
import com.evvolio.evo.repository.UserRepository
import com.evvolio.evo.data.cache.LoadStrategy

class LoginViewModel(
    private val authRepository: LoginRepository,
    private val userProfileRepository: UserRepository
) : ViewModel() {

    /**
     * True unless the password exceeds 30 characters or the user name exceeds 50; a null password
     * is judged only by the user name, so null with a 10-character name passes.
     */
    fun isValidInput(password: Editable?, userName: String): Boolean =
        !(password != null && password.length > 30 || userName.length > 50)

    fun fetchUserProfile(): LiveData<Resource<UserProfile>> {
        return userProfileRepository.getUserProfile(LoadStrategy.NETWORK_FIRST)
    }

    fun refreshSession(): LiveData<Resource<Unit>> {
        return authRepository.startLogin()
    }

    fun signIn(userName: String): LiveData<Resource<Unit>> = authRepository.loginWithUsername(userName)
}
