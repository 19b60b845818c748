/*
 * An immutable pair of wrapper type and version text.
 */
package com.moengage.core.internal.model;

/**
 * How the SDK is integrated into the app: the wrapper type and its version.
 */
public final class IntegrationMeta {
    public final String integrationType;
    public final String integrationVersion;

    public IntegrationMeta(String integrationType, String integrationVersion) {
        this.integrationType = integrationType;
        this.integrationVersion = integrationVersion;
    }

    /**
     * Prints both fields; for example, type x and version 2 give
     * IntegrationMeta(integrationType=x, integrationVersion=2).
     */
    @Override
    public String toString() {
        return "IntegrationMeta(integrationType=" + integrationType + ", integrationVersion=" + integrationVersion + ")";
    }
}
