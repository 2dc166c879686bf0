/*
 * Supplies AppExecutors straight from AppModule.provideAppExecutors with no inputs; get() routes
 * through the static provideAppExecutors, so both paths share one null check.
 */
package com.evvolio.evo.di;

import com.evvolio.evo.app.AppExecutors;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvidedAppExecutorsFactory implements Factory<AppExecutors> {
  private final AppModule module;

  public ProvidedAppExecutorsFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AppExecutors get() {
    return provideAppExecutors(module);
  }

  public static ProvidedAppExecutorsFactory create(AppModule module) {
    return new ProvidedAppExecutorsFactory(module);
  }

  public static AppExecutors provideAppExecutors(AppModule instance) {
    // Null from the module throws NullPointerException with the message below.
    return Preconditions.checkNotNull(instance.provideAppExecutors(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
