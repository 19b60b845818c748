/*
 * Uses LocalRepositoryImpl on its own to check how parsed sync campaigns are stored, which ids
 * count as active, and what removeExpiredCampaigns does with a time cutoff of 1000.
 */
package com.moengage.rtt.internal.repository.local;

import static com.moengage.rtt.internal.repository.RttRepositoryTest.campaign;
import static org.junit.Assert.assertEquals;

import com.moengage.core.SdkConfig;
import com.moengage.rtt.internal.repository.remote.ResponseParser;

import java.util.Arrays;
import java.util.LinkedHashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalRepositoryImplTest {
  private final LocalRepositoryImpl repository = new LocalRepositoryImpl(RuntimeEnvironment.getApplication(), SdkConfig.getConfig());

  @Test
  public void activeIdsAndExpiredRemoval() {
    repository.clearData();
    String json = "{\"campaigns\":[" + String.join(",", campaign("a", "e", 999, ""), campaign("b", "e", 1000, ""),
        campaign("b", "e", 5000, ""), campaign("c", "e", 5000, ",\"status\":\"paused\""),
        campaign("d", "e", 5000, ",\"status\":\"expired\"")) + "]}";
    // Five records go in: a (expiry 999), b twice (expiry 1000 and 5000), c paused and d expired.
    // Only a and b have active status, and the two b rows show up once in the id set.
    repository.addOrUpdateCampaigns(new ResponseParser().parseSyncResponse(true, json).getData().getCampaigns());
    assertEquals(new LinkedHashSet<>(Arrays.asList("a", "b")), repository.getActiveCampaignIds());
    // Two rows are removed and three remain, so both b rows were stored as separate rows (five in
    // all). A b row still active afterwards means the one expiring at 5000 survives.
    assertEquals(2, repository.removeExpiredCampaigns(1000L));
    assertEquals(new LinkedHashSet<>(Arrays.asList("b")), repository.getActiveCampaignIds());
    assertEquals(3, repository.getStoredCampaigns().size());
  }
}
