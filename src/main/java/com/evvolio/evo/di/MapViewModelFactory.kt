/*
 * Creates a ViewModel by looking up the exact requested class in an injected map of providers and
 * returning what that provider's get() yields.
 */
package com.evvolio.evo.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class MapViewModelFactory(
    private val viewModels: Map<Class<out ViewModel>, javax.inject.Provider<ViewModel>>
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val creator = viewModels[modelClass]
        return creator?.get() as T
    }
}
