package com.evvolio.evo.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.evvolio.evo.data.cache.LoadStrategy
import com.evvolio.evo.data.models.Resource
import com.evvolio.evo.data.models.login.UserProfile
import com.evvolio.evo.logout.GlobalPreferences
import com.evvolio.evo.repository.UserRepository

class MainActivityViewModel(
    private val globalAppPreferences: GlobalPreferences,
    private val userRepository: UserRepository
) : ViewModel() {

    private var userProfile: LiveData<Resource<UserProfile>>? = null

    /**
     * Hands the profile already loaded here to an activity created again (its own field starts null).
     */
    fun attach(activity: MainActivity) {
        if (activity.userProfile == null) activity.userProfile = userProfile?.value?.data
    }

    /**
     * The signed-in user's profile, network first so that the EULA flag is current.
     */
    fun userProfileData(): LiveData<Resource<UserProfile>> =
        userProfile ?: userRepository.getUserProfile(LoadStrategy.NETWORK_FIRST).also { userProfile = it }

    /**
     * Called once the user accepts the EULA: hands the acceptance on to the server.
     */
    fun refresh() {
        userRepository.acceptEula()
    }
}
