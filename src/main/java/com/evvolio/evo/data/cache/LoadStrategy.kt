package com.evvolio.evo.data.cache

// What strategy will be used to load data
enum class LoadStrategy {
    // try to load from database first
    CACHE_FIRST,
    // try to load from local database only
    CACHE_ONLY,
    // try to load from network first
    NETWORK_FIRST
}
