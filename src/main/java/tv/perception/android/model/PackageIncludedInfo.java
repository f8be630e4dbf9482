/*
 * Lists what a package includes, read from JSON: client, channel and VOD counts, a quota, and a
 * PLTV timespan in milliseconds. The "subscriptionVodsOnClient" key is ignored instead of being
 * bound.
 */
package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

@JsonIgnoreProperties("subscriptionVodsOnClient")
public class PackageIncludedInfo implements Serializable {

    private static final long serialVersionUID = 4458262207387280146L;

    @JsonProperty("ottClients")
    private int ottClients;
    @JsonProperty("pltvTimespan")
    private long pltvTimespan;
    @JsonProperty("quota")
    private long quota;
    @JsonProperty("subscriptionVods")
    private int subscriptionVods;
    @JsonProperty("tvChannels")
    private int tvChannels;

    public PackageIncludedInfo() {
    }

    public int getOttClients() {
        return ottClients;
    }

    public int getPltvHours() {
        // Converts milliseconds to whole hours and drops the remainder, so 5,400,000 ms (90
        // minutes) gives 1.
        return (int) TimeUnit.MILLISECONDS.toHours(getPltvTimespan());
    }

    public long getPltvTimespan() {
        return pltvTimespan;
    }

    public long getQuota() {
        return quota;
    }

    public int getSubscriptionVods() {
        return subscriptionVods;
    }

    public int getTvChannels() {
        return tvChannels;
    }
}
