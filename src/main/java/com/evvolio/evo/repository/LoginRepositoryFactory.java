/*
 * Assembles a LoginRepository from eight providers, calling each one's get() at the moment a
 * repository is requested and passing the results straight into the constructor. The providers are
 * stored by the constructor or create() and are used only by get(), which builds a fresh
 * LoginRepository per call.
 */
package com.evvolio.evo.repository;

import com.evvolio.evo.app.AppExecutors;
import com.evvolio.evo.logout.Cleaner;
import com.evvolio.evo.logout.GlobalPreferences;
import com.evvolio.evo.security.TokenStore;
import com.evvolio.evo.api.AuthEndpoints;
import com.evvolio.evo.api.LoginApi;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class LoginRepositoryFactory implements Factory<LoginRepository> {
  private final Provider<AppExecutors> configProvider;

  private final Provider<AuthEndpoints> cacheProvider;

  private final Provider<TokenStore> repositoryProvider;

  private final Provider<LoginApi> storeProvider;

  private final Provider<Cleaner> mapperProvider;

  private final Provider<GlobalPreferences> dataMapperProvider;

  /**
   * This is a second LoginApi provider alongside storeProvider. Because both have the same type,
   * the compiler will not catch the two being swapped, so their positions must keep matching the
   * LoginRepository constructor.
   */
  private final Provider<LoginApi> localStoreProvider;

  /**
   * This is likewise a second AuthEndpoints provider next to cacheProvider, bound to the eighth
   * constructor slot by position alone.
   */
  private final Provider<AuthEndpoints> remoteCacheProvider;

  public LoginRepositoryFactory(
      Provider<AppExecutors> configProvider,
      Provider<AuthEndpoints> cacheProvider,
      Provider<TokenStore> repositoryProvider,
      Provider<LoginApi> storeProvider,
      Provider<Cleaner> mapperProvider,
      Provider<GlobalPreferences> dataMapperProvider,
      Provider<LoginApi> localStoreProvider,
      Provider<AuthEndpoints> remoteCacheProvider) {
    this.configProvider = configProvider;
    this.cacheProvider = cacheProvider;
    this.repositoryProvider = repositoryProvider;
    this.storeProvider = storeProvider;
    this.mapperProvider = mapperProvider;
    this.dataMapperProvider = dataMapperProvider;
    this.localStoreProvider = localStoreProvider;
    this.remoteCacheProvider = remoteCacheProvider;
  }

  @Override
  public LoginRepository get() {
    // Values are pulled in declaration order, so the fourth and seventh arguments are both
    // LoginApi, and the second and eighth are both AuthEndpoints.
    return new LoginRepository(
        configProvider.get(),
        cacheProvider.get(),
        repositoryProvider.get(),
        storeProvider.get(),
        mapperProvider.get(),
        dataMapperProvider.get(),
        localStoreProvider.get(),
        remoteCacheProvider.get());
  }

  public static LoginRepositoryFactory create(
      Provider<AppExecutors> configProvider,
      Provider<AuthEndpoints> cacheProvider,
      Provider<TokenStore> repositoryProvider,
      Provider<LoginApi> storeProvider,
      Provider<Cleaner> mapperProvider,
      Provider<GlobalPreferences> dataMapperProvider,
      Provider<LoginApi> localStoreProvider,
      Provider<AuthEndpoints> remoteCacheProvider) {
    // Argument order here must match the constructor's parameter list exactly, since two pairs of
    // parameters share a type.
    return new LoginRepositoryFactory(configProvider, cacheProvider, repositoryProvider, storeProvider, mapperProvider, dataMapperProvider, localStoreProvider, remoteCacheProvider);
  }
}
