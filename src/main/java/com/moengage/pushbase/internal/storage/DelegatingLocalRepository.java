/*
 * Implements LocalRepository by forwarding each call unchanged to the repository given to the
 * constructor and returning its result, so all storage behaviour comes from that wrapped instance.
 * No state is kept here beyond that one reference.
 */
package com.moengage.pushbase.internal.storage;

import android.os.Bundle;

import com.moengage.core.SdkConfig;
import com.moengage.core.internal.PushState;
import com.moengage.pushbase.model.CampaignPayload;

/**
 * DelegatingLocalRepository provides local access to the data by delegating to another repository.
 *
 */
public final class DelegatingLocalRepository implements LocalRepository {

    /**
     * Target of every forwarded call; set once in the constructor and never replaced.
     */
    private final LocalRepository localRepository;

    public DelegatingLocalRepository(LocalRepository localRepository, SdkConfig sdkConfig) {
        this.localRepository = localRepository;
    }

    @Override
    public PushState getState() {
        return localRepository.getState();
    }

    @Override
    public int getCount() {
        return localRepository.getCount();
    }

    /**
     * The returned long comes straight from the wrapped repository, with no checking or mapping
     * here.
     */
    @Override
    public long insertCampaign(CampaignPayload campaignPayload) {
        return localRepository.insertCampaign(campaignPayload);
    }

    @Override
    public long getCampaignTtl(String campaignId) {
        return localRepository.getCampaignTtl(campaignId);
    }

    @Override
    public int getPayloadStatus(Bundle pushPayload) {
        return localRepository.getPayloadStatus(pushPayload);
    }

    /**
     * Takes no campaign id, so which stored data changes is decided entirely by the wrapped
     * repository.
     */
    @Override
    public void setMsgClicked(boolean isClicked) {
        localRepository.setMsgClicked(isClicked);
    }

    @Override
    public boolean hasCampaign(String campaignId) {
        return localRepository.hasCampaign(campaignId);
    }

    @Override
    public void setState(int state) {
        localRepository.setState(state);
    }
}
