/*
 * Static entry points that let an integration layer store its metadata in the SDK cache and
 * replace the global log config.
 */
package com.moengage.core.integration;

import com.moengage.core.SdkConfig;
import com.moengage.core.config.LogConfig;
import com.moengage.core.logger.MoEngageLogger;
import com.moengage.core.internal.model.IntegrationMeta;
import com.moengage.core.internal.storage.SdkCache;

public class IntegrationHelper {
	public static void setIntegrationMeta(IntegrationMeta integrationMeta) {
		// Null metadata is ignored, and a failure while saving is logged rather than thrown.
		if (integrationMeta == null)
			return;
		try {
			MoEngageLogger.verbose("Core_MoEIntegrationHelper setIntegrationMeta() : Meta: " + integrationMeta);
			SdkCache.getInstance().saveIntegrationMeta(integrationMeta);
		} catch (Exception e) {
			MoEngageLogger.error("Core_MoEIntegrationHelper setIntegrationMeta() : ", e);
		}
	}

	public static void setSdkConfig(LogConfig logConfig) {
		// A null argument leaves the current log config in place.
		if (logConfig != null)
			SdkConfig.getConfig().logConfig = logConfig;
	}
}
