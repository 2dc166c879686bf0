package com.evvolio.evo.repository

import androidx.lifecycle.LiveData
import com.evvolio.evo.api.FleetApi
import com.evvolio.evo.app.AppExecutors
import com.evvolio.evo.data.cache.LoadStrategy
import com.evvolio.evo.data.cache.NetworkBoundResource
import com.evvolio.evo.data.database.EssentialsDatabase
import com.evvolio.evo.data.models.ApiResponse
import com.evvolio.evo.data.models.Resource
import com.evvolio.evo.data.models.eula.EulaAcceptedRequestBody
import com.evvolio.evo.data.models.login.UserProfile
import com.evvolio.evo.logout.GlobalPreferences
import com.evvolio.evo.security.Encryption
import java.io.IOException

class UserRepository(private val endpoints: FleetApi, private val database: EssentialsDatabase, private val appExecutors: AppExecutors, private val encryption: Encryption, private val globalAppPreferences: GlobalPreferences) {

    /**
     * Defaults to the cached profile; pass another strategy to request it from the endpoint.
     */
    fun getUserProfile(fetchStrategy: LoadStrategy = LoadStrategy.CACHE_ONLY): LiveData<Resource<UserProfile>> {
        return object : NetworkBoundResource<UserProfile, UserProfile>(appExecutors) {

            override fun saveCallResult(item: UserProfile) {
                database.userProfileDao().insert(item)
            }


            override fun getFetchStrategy(): LoadStrategy {
                return fetchStrategy
            }


            override fun loadFromDb(): LiveData<UserProfile> {
                return database.userProfileDao().getUserProfile()
            }


            override fun createCall(page: Int): LiveData<ApiResponse<UserProfile>> {
                return endpoints.getUserProfile()
            }


        }.asLiveData()
    }

    /**
     * The cached profile: [getUserProfile] with its default strategy.
     */
    fun getCachedUserProfile(): LiveData<Resource<UserProfile>> = getUserProfile()

    fun acceptEula() {
        // The request is executed inline on the network executor; its response is ignored, so the
        // caller gets no result or error. A failed request (offline, timeout) leaves the EULA
        // unaccepted on the server, so the next profile load shows it again.
        appExecutors.networkIO().execute {
            val decrypted = encryption.decrypt(globalAppPreferences.getString("userEmail", null))
            // A null decrypt result is sent as an empty email.
            val accountEmail = decrypted?:""
            try {
                endpoints.acceptEula(accountEmail, EulaAcceptedRequestBody(true)).execute()
            } catch (e: IOException) {
            }
        }
    }
}
