/*
 * Receives saved play positions, drops unusable ones in afterProcess and hands what is left to
 * PlayPositionStore, replacing what it held.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import data.ChannelRepository;
import playback.PlayPositionStore;

import java.util.ArrayList;
import java.util.Iterator;

import types.PlayPositionType;

import tv.perception.android.model.PlayPosition;

public class PlayPositionsResponse extends ApiResponse {

    @JsonProperty("positions")
    private ArrayList<PlayPosition> positions;

    @Override
    public void afterProcess() {
        super.afterProcess();

        // A reply without positions clears the store by setting an empty list.
        if (positions == null) {
            PlayPositionStore.setPositions(new ArrayList<>());
        } else {
            // The iterator's remove lets entries be dropped during the scan without a
            // ConcurrentModificationException.
            Iterator<PlayPosition> iterator = positions.iterator();

            while (iterator.hasNext()) {
                PlayPosition position = iterator.next();

                // A PLTV position is dropped when its channel content is unknown or its position
                // lies after the current time, e.g. a value 1000 ms past now; entries with no type
                // are dropped too.
                if (position.getType() == PlayPositionType.PLTV && (!ChannelRepository.hasContent(position.getContentId()) || position.getPosition() > System.currentTimeMillis())) {
                    iterator.remove();
                } else if (position.getType() == null) {
                    iterator.remove();
                }
            }

            PlayPositionStore.setPositions(positions);
        }
    }

    /**
     * Returns the filtered list once afterProcess has run, or null if the reply had none.
     */
    public ArrayList<PlayPosition> getPositions() {
        return positions;
    }
}
