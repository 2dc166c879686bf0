/*
 * Relays lifecycle events to a ConnectionStateMonitor so that it registers when the owner is
 * created and unregisters when the owner is destroyed; the onAny pass and all other events return
 * without action.
 */
package com.evvolio.evo.util.ui;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ConnectionStateMonitor_LifecycleAdapter implements GeneratedAdapter {
  final ConnectionStateMonitor monitor;

  ConnectionStateMonitor_LifecycleAdapter(ConnectionStateMonitor monitor) {
    this.monitor = monitor;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // The any-event pass is ignored, so only the specific-event dispatch reaches the monitor.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_CREATE) {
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
