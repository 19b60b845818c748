/*
 * Checks that IntegrationHelper stores integration metadata in SdkCache and a LogConfig in the
 * shared SdkConfig, and that a later null argument leaves the stored value in place.
 */
package com.moengage.core.integration;

import static org.junit.Assert.assertSame;

import com.moengage.core.SdkConfig;
import com.moengage.core.config.LogConfig;
import com.moengage.core.internal.model.IntegrationMeta;
import com.moengage.core.internal.storage.SdkCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntegrationHelperTest {

    @Test
    public void metaIsSavedAndLogConfigSetNullsIgnored() {
        IntegrationMeta meta = new IntegrationMeta("cordova", "1.0");
        IntegrationHelper.setIntegrationMeta(meta);
        // This null call must not replace the earlier value, and assertSame compares by reference,
        // so the exact object passed first has to survive.
        IntegrationHelper.setIntegrationMeta(null);
        assertSame(meta, SdkCache.getInstance().getIntegrationMeta());

        LogConfig logConfig = new LogConfig(2, true);
        IntegrationHelper.setSdkConfig(logConfig);
        IntegrationHelper.setSdkConfig(null);
        assertSame(logConfig, SdkConfig.getConfig().logConfig);
    }
}
