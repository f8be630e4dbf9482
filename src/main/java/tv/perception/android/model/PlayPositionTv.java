/*
 * A play position whose content id is a channel id. Its display check and its programme lookup
 * both go to the channel and EPG repositories.
 */
package tv.perception.android.model;

import data.EpgRepository;
import data.ChannelRepository;

import types.PlayPositionType;

public class PlayPositionTv extends PlayPosition {


    private static final long serialVersionUID = 6028992133566333664L;

    public PlayPositionTv(PlayPositionType playPositionType, int channelId, long position, long validUntil, long timeAdded) {
        super(playPositionType, channelId, position, validUntil, timeAdded);
    }

    public PlayPositionTv(PlayPosition playPosition) {
        super(playPosition.getType(), playPosition.getContentId(), playPosition.getPosition(),
                playPosition.getValidUntil(), playPosition.getTimeAdded(), playPosition.getLastModified());
    }

    @Override
    public boolean canBeShown() {
        // Looks up the channel by content id, and hides the entry when that channel needs a
        // password.
        return !ChannelRepository.getChannel(getContentId()).needsPassword();
    }

    public Epg getEpg() {
        // A position of 0 means now, so the programme airing at the current time is returned.
        // Otherwise the position is passed as the time to look up.
        return EpgRepository.getEpgAt(getContentId(), (getPosition() == 0) ? System.currentTimeMillis() : getPosition());
    }
}
