/*
 * Serialises a SenderModelPlayTv to JSON and parses it back with Jackson to check the field names
 * and values a cast receiver reads.
 */
package tv.perception.android.chromecast.models;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;

import tv.perception.android.chromecast.enums.ChromecastChannelType;

public class SenderModelTest {
    @Test
    public void playTvRequestCarriesTheFieldsTheReceiverReads() throws Exception {
        // The two nulls are left unset; 1000 comes back as startTimestamp and 2500 as bitrate.
        String json = new SenderModelPlayTv("play", "session-1", "guid-1", "en", 7,
                ChromecastChannelType.RADIO, 1000L, null, null, 2500L).toJson();

        JsonNode node = new ObjectMapper().readTree(json);
        assertEquals("play", node.get("castAction").asText());
        assertEquals(7, node.get("channelId").asInt());
        // The enum is written by its name, RADIO, not by its position.
        assertEquals("RADIO", node.get("channelType").asText());
        assertEquals(1000L, node.get("startTimestamp").asLong());
        assertEquals(2500L, node.get("bitrate").asLong());
        assertEquals("session-1", node.get("sessionId").asText());
        // Jackson's get returns a NullNode only when the key is present with a null value, so this
        // also requires that null fields are written out and not dropped.
        assertEquals(true, node.get("confirmFreePreview").isNull());
    }
}
