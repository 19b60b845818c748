/*
 * Immutable input for the meta sync call, pairing the SDK instance with the device info. The
 * repository builds one per sync.
 */
package com.moengage.inapp.internal.model.network;

import com.moengage.core.internal.model.DeviceInfo;
import com.moengage.core.internal.model.SdkInstance;

public class InAppMetaRequest {
    public final SdkInstance sdkInstance;
    public final DeviceInfo deviceInfo;

    public InAppMetaRequest(SdkInstance sdkInstance, DeviceInfo deviceInfo) {
        this.sdkInstance = sdkInstance;
        this.deviceInfo = deviceInfo;
    }
}
