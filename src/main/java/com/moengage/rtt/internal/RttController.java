/*
 * Lazily builds and caches a single RttRepository for the process. It wires together the remote
 * repository, the local repository, a TriggerEventStore and the SdkConfig read at creation time.
 */
package com.moengage.rtt.internal;

import android.content.Context;

import com.moengage.core.SdkConfig;
import com.moengage.rtt.internal.repository.RttRepository;
import com.moengage.rtt.internal.repository.TriggerEventStore;
import com.moengage.rtt.internal.repository.local.LocalRepositoryImpl;
import com.moengage.rtt.internal.repository.remote.RemoteRepositoryImpl;

/**
 * Holds the one repository of the device trigger module, created on first use.
 */
public final class RttController {
  public static final RttController instance = new RttController();

  private RttRepository repository;

  private RttController() {
  }

  /**
   * Synchronized so that concurrent first calls create only one repository. The context and config
   * from that first call are kept, and contexts passed to later calls are ignored.
   */
  public final synchronized RttRepository getRepository(Context context) {
    if (this.repository == null) {
      SdkConfig sdkConfig = SdkConfig.getConfig();
      // The local store gets the application context because it lives as long as this singleton;
      // the remote repository gets the context exactly as passed.
      this.repository = new RttRepository(new RemoteRepositoryImpl(context),
          new LocalRepositoryImpl(context.getApplicationContext(), sdkConfig), new TriggerEventStore(), sdkConfig);
    }
    return this.repository;
  }
}
