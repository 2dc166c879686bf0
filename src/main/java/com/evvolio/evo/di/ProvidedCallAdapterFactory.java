/*
 * Supplies the CallAdapterFactory that AppModule.provideLiveDataCallAdapterFactory builds around
 * an AnalyticsTracker. The tracker comes from entityProvider on each get(), and this type is what
 * the API factories in this package take as their networkHelper argument.
 */
package com.evvolio.evo.di;

import com.evvolio.evo.app.analytics.AnalyticsTracker;
import com.evvolio.evo.util.network.CallAdapterFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvidedCallAdapterFactory implements Factory<CallAdapterFactory> {
  private final AppModule module;

  private final Provider<AnalyticsTracker> entityProvider;

  public ProvidedCallAdapterFactory(AppModule module,
      Provider<AnalyticsTracker> entityProvider) {
    this.module = module;
    this.entityProvider = entityProvider;
  }

  @Override
  public CallAdapterFactory get() {
    // No caching here: repeated get() calls each ask the module for a new result.
    return provideCallAdapterFactory(module, entityProvider.get());
  }

  public static ProvidedCallAdapterFactory create(AppModule module,
      Provider<AnalyticsTracker> entityProvider) {
    return new ProvidedCallAdapterFactory(module, entityProvider);
  }

  public static CallAdapterFactory provideCallAdapterFactory(AppModule instance, AnalyticsTracker entity) {
    // Null from the module throws NullPointerException.
    return Preconditions.checkNotNull(instance.provideLiveDataCallAdapterFactory(entity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
