package com.evvolio.evo.data.cache

// What strategy will be used to refresh data
enum class RefreshStrategy {
    // try to load from network first and save to DS
    NETWORK_FIRST,
    // try to load from network only
    NETWORK_ONLY,
    // try to load from local data source only
    CACHE_ONLY,
    // use the implemented onCustomLoad
    CUSTOM
}
