/*
 * Produces a TokenStore by passing an AppPreferences and an Encryption, both resolved from
 * providers on every get(), to AppModule's provideTokenManager. Construction only records the
 * module and the providers. The static provideTokenStore carries the delegation plus a non-null
 * check, so it can be called with arguments that are already built.
 */
package com.evvolio.evo.di;

import com.evvolio.evo.security.Encryption;
import com.evvolio.evo.security.TokenStore;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import net.grandcentrix.tray.AppPreferences;
import javax.inject.Provider;

public final class ProvidedTokenStoreFactory implements Factory<TokenStore> {
  private final AppModule module;

  private final Provider<AppPreferences> appPreferencesProvider;

  /**
   * Supplies the Encryption handed to the module as the second argument.
   */
  private final Provider<Encryption> dataSourceProvider;

  public ProvidedTokenStoreFactory(
      AppModule module,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<Encryption> dataSourceProvider) {
    this.module = module;
    this.appPreferencesProvider = appPreferencesProvider;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public TokenStore get() {
    // The AppPreferences value goes first and Encryption second, matching the module method's parameter
    // order.
    return provideTokenStore(module, appPreferencesProvider.get(), dataSourceProvider.get());
  }

  public static ProvidedTokenStoreFactory create(
      AppModule module,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<Encryption> dataSourceProvider) {
    return new ProvidedTokenStoreFactory(module, appPreferencesProvider, dataSourceProvider);
  }

  public static TokenStore provideTokenStore(
      AppModule instance,
      AppPreferences preferences,
      Encryption encryption) {
    // The module method called here is provideTokenManager, and a null result from it becomes a
    // NullPointerException with the given message.
    return Preconditions.checkNotNull(instance.provideTokenManager(preferences, encryption), "Cannot return null from a non-@Nullable @Provides method");
  }
}
