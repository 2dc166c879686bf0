/*
 * Forwards lifecycle events from an owner to one GlobalConnectionStateMonitor: creation calls its
 * register method and destruction calls its unregister method. Other events and the any-event pass
 * do nothing.
 */
package com.evvolio.evo.util.network;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class GlobalConnectionStateMonitor_LifecycleAdapter implements GeneratedAdapter {
  final GlobalConnectionStateMonitor monitor;

  GlobalConnectionStateMonitor_LifecycleAdapter(GlobalConnectionStateMonitor monitor) {
    this.monitor = monitor;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_CREATE) {
      // With no logger the call always runs; with a logger present, it runs only if approveCall
      // allows it for this method name.
      if (!hasLogger || logger.approveCall("register$app_prodReleaseAfsRelease", 1)) {
        monitor.register$app_prodReleaseAfsRelease();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_DESTROY) {
      if (!hasLogger || logger.approveCall("unregister$app_prodReleaseAfsRelease", 1)) {
        monitor.unregister$app_prodReleaseAfsRelease();
      }
      return;
    }
  }
}
