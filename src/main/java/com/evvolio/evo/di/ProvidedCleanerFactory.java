/*
 * Gathers five dependencies and hands them to AppModule.provideCleaner in a fixed order:
 * preferences, main database, essentials database, executors, token store. get() resolves every
 * provider on each call and relies on the static provideCleaner for the null check. If the
 * database providers are the database factories in this package, resolving a Cleaner also resolves
 * a KeyProvider and opens both databases.
 */
package com.evvolio.evo.di;

import com.evvolio.evo.app.AppExecutors;
import com.evvolio.evo.logout.Cleaner;
import com.evvolio.evo.security.TokenStore;
import com.evvolio.evo.data.database.EssentialsDatabase;
import com.evvolio.evo.data.database.MainDatabase;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import net.grandcentrix.tray.AppPreferences;
import javax.inject.Provider;

/**
 * Supplies the Cleaner, which the module builds from AppPreferences, both databases, AppExecutors and
 * TokenStore.
 */
public final class ProvidedCleanerFactory implements Factory<Cleaner> {
  private final AppModule module;

  /**
   * Yields AppPreferences, the first argument handed to provideCleaner.
   */
  private final Provider<AppPreferences> schedulerProvider;

  private final Provider<MainDatabase> databaseProvider;

  private final Provider<EssentialsDatabase> essentialsDatabaseProvider;

  /**
   * Yields AppExecutors, passed as the executors argument.
   */
  private final Provider<AppExecutors> repositoryProvider;

  /**
   * Yields the TokenStore, passed last as helper.
   */
  private final Provider<TokenStore> helperProvider;

  public ProvidedCleanerFactory(AppModule module,
      Provider<AppPreferences> schedulerProvider, Provider<MainDatabase> databaseProvider, Provider<EssentialsDatabase> essentialsDatabaseProvider, Provider<AppExecutors> repositoryProvider,
      Provider<TokenStore> helperProvider) {
    this.module = module;
    this.schedulerProvider = schedulerProvider;
    this.databaseProvider = databaseProvider;
    this.essentialsDatabaseProvider = essentialsDatabaseProvider;
    this.repositoryProvider = repositoryProvider;
    this.helperProvider = helperProvider;
  }

  @Override
  public Cleaner get() {
    // The providers are resolved left to right in exactly this order; swapping the two database
    // providers would not compile, because their types differ.
    return provideCleaner(module, schedulerProvider.get(), databaseProvider.get(), essentialsDatabaseProvider.get(), repositoryProvider.get(), helperProvider.get());
  }

  public static ProvidedCleanerFactory create(AppModule module,
      Provider<AppPreferences> schedulerProvider, Provider<MainDatabase> databaseProvider, Provider<EssentialsDatabase> essentialsDatabaseProvider, Provider<AppExecutors> repositoryProvider,
      Provider<TokenStore> helperProvider) {
    return new ProvidedCleanerFactory(module, schedulerProvider, databaseProvider, essentialsDatabaseProvider, repositoryProvider, helperProvider);
  }

  /**
   * The AppPreferences argument is named preferences here and is passed through unchanged. A null result
   * throws NullPointerException.
   */
  public static Cleaner provideCleaner(AppModule instance, AppPreferences preferences,
      MainDatabase database, EssentialsDatabase essentialsDatabase, AppExecutors executors,
      TokenStore helper) {
    return Preconditions.checkNotNull(instance.provideCleaner(preferences, database, essentialsDatabase, executors, helper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
