package com.evvolio.evo.di;

import com.evvolio.evo.app.AppExecutors;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies AppExecutors from AppModule.provideAppExecutors. This factory keeps no instance of its
 * own.
 */
public final class ProvidedRepositoryFactory implements Factory<AppExecutors> {
  private final AppModule module;

  public ProvidedRepositoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AppExecutors get() {
    return provideRepository(module);
  }

  public static ProvidedRepositoryFactory create(AppModule module) {
    return new ProvidedRepositoryFactory(module);
  }

  /**
   * A null result from the module throws NullPointerException.
   */
  public static AppExecutors provideRepository(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideAppExecutors(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
