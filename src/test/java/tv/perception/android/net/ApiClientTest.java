/*
 * Runs ApiClient calls against a local Backend and checks what they leave in AppSettings,
 * AccountApi and ChannelRepository, plus two model checks that need no server. Each test starts a
 * fresh Backend and points the client at it through a system property, which is closed and cleared
 * again afterwards. The network-failure test closes the server early to make it unreachable.
 */
package tv.perception.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import backend.Backend;

import data.ChannelRepository;

import auth.AccountApi;
import settings.AppSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import types.ChannelType;
import types.PlayPositionType;

import tv.perception.android.model.Epg;
import tv.perception.android.model.PlayPosition;
import tv.perception.android.model.devices.AuthenticationType;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private Backend backend;

    @Before
    public void start() throws Exception {
        backend = new Backend();
        // The client reads the server address from this property, so it is set before any call.
        System.setProperty(Backend.SERVER_PROPERTY, backend.url());
    }

    @After
    public void stop() throws Exception {
        backend.close();
        // Cleared so other test classes do not try this closed server.
        System.clearProperty(Backend.SERVER_PROPERTY);
    }

    @Test
    public void initializeStoresThePlatformSettingsAndTheAccount() {
        // A session exists before initialise, so the call also loads the account and its play
        // positions.
        AccountApi.setSession(backend.session(101), null);

        ApiResponse response = ApiClient.initialize(true, true, true);

        // Error type 0 here, against ERROR_NETWORK in the unreachable case below.
        assertEquals(0, response.getErrorType());
        assertFalse(AppSettings.needsInitialization());
        assertTrue(AppSettings.isPushEnabled());
        assertEquals(backend.url().replace("http", "ws") + "push", AppSettings.getWebsocketUrl());
        assertEquals(ApiSsoParameters.GrantType.PASSWORD, AppSettings.getSsoParameters().getGrantType());
        assertEquals(PurchaseConfirmationType.PIN, AppSettings.getPurchaseConfirmationType());
        assertTrue(AppSettings.getAuthenticationTypes().contains(AuthenticationType.OTP));
        assertEquals(1, AppSettings.getStartupMessages().get(0).getId());
        assertEquals("Cinema", AppSettings.getPackage("cinema").getName());
        assertTrue(AccountApi.isLoggedIn());
        assertEquals("+44 7700 900123", AccountApi.getPhoneNumber());
        // One initialise fetches play positions exactly once.
        assertEquals(1, backend.calls("getPlayPositions"));
    }

    @Test
    public void channelsLoadIntoTheRepository() {
        ApiClient.getAllChannels(ChannelType.TV, 0);
        // TV is loaded first and radio second, so the radio channels come last in the repository.
        ApiClient.getAllChannels(ChannelType.RADIO, 0);

        assertFalse(ChannelRepository.needsRefresh());
        // Both calls together give six channels, and the repository no longer asks for a refresh.
        assertEquals(6, ChannelRepository.getChannels().size());
        // Index 5, the last entry, is the radio channel from the second call.
        assertEquals("Radio Talk", ChannelRepository.getChannels().get(5).getNameMedium(false));
        assertEquals("One HD", ChannelRepository.getChannel(1).getNameMedium(true));
        // The TV request also brings back channel 4 with type VOD.
        assertEquals(ChannelType.VOD, ChannelRepository.getChannel(4).getType());
    }

    @Test
    public void termsFillTheCacheAndUnknownTermsAreAnError() {
        assertEquals("Privacy", ApiClient.getTermsList().getTerms().get(1).getShortTitle());

        // Fetching one term by id puts it into the AppSettings cache.
        ApiClient.getTerms(2);
        assertEquals("We keep your viewing history to resume playback.", AppSettings.getCachedTerms(2).getDescription());

        // Id 9 does not exist on the backend: the call returns error type 29 and nothing is
        // cached.
        assertEquals(29, ApiClient.getTerms(9).getErrorType());
        assertNull(AppSettings.getCachedTerms(9));
    }

    @Test
    public void anUnreachableServerGivesANetworkErrorAndAsksForInitialisation() throws Exception {
        // Closing the server makes every request fail to connect.
        backend.close();

        ApiResponse response = ApiClient.initialize(true, true, true);

        assertEquals(ApiClient.ERROR_NETWORK, response.getErrorType());
        // A failed initialise leaves the flag set, so start-up tries again.
        assertTrue(AppSettings.needsInitialization());
    }

    @Test
    public void anEpgOfSeveralChannelsGivesTheAskedChannelsProgrammes() {
        EpgResponse response = new EpgResponse();
        // Two entries for channels 1 and 2; asking for channel 2 must skip the first.
        response.setEntries(new ArrayList<>(List.of(new Epg(0, 1, 0, 1000), new Epg(0, 2, 0, 1000))));

        assertEquals(2, response.getForChannel(2).get(0).getChannelId());
    }

    @Test
    public void playPositionsSortNewestFirstByTheirChangeOrElseTheirAddition() {
        // The sixth argument is the change time and the fifth the addition time: this sorts by
        // 30000.
        PlayPosition modifiedLast = new PlayPosition(PlayPositionType.VOD, 1, 0, 0, 1000, 30000L);
        // Sorts by its change at 10000, although its addition at 20000 would have put it before
        // added.
        PlayPosition modifiedFirst = new PlayPosition(PlayPositionType.VOD, 2, 0, 0, 20000, 10000L);
        // With no change time it sorts by its addition at 15000.
        PlayPosition added = new PlayPosition(PlayPositionType.VOD, 3, 0, 0, 15000);
        List<PlayPosition> positions = new ArrayList<>(List.of(modifiedLast, modifiedFirst, added));

        Collections.sort(positions);

        // Newest first: 30000, then 15000, then 10000.
        assertEquals(List.of(modifiedLast, added, modifiedFirst), positions);
    }
}
