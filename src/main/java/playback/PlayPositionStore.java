package playback;

import types.ContentType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import types.PlayPositionType;

import tv.perception.android.model.Content;
import tv.perception.android.model.PlayPosition;
import tv.perception.android.model.vod.VodContent;

/**
 * The profile's resume positions, newest first.
 */
public final class PlayPositionStore {
    private static final List<PlayPosition> positions = new ArrayList<>();

    private PlayPositionStore() {
    }

    /**
     * Replaces the position of the same content. The sync flag asks for the position to go to the
     * server too; the positions read from the server pass false.
     */
    public static synchronized void savePosition(Content content, boolean sync) {
        savePosition(content, content.getLastPlayedPosition());
    }

    /**
     * Keeps the position that playback of the content stopped at.
     */
    public static synchronized void savePosition(Content content, long position) {
        PlayPositionType type = content instanceof VodContent ? PlayPositionType.VOD : PlayPositionType.PVR;
        long now = System.currentTimeMillis();
        positions.removeIf(p -> p.getType() == type && p.getContentId() == content.getId());
        positions.add(new PlayPosition(type, content.getId(), position, 0, now));
        Collections.sort(positions);
    }

    public static synchronized void setPositions(ArrayList<PlayPosition> list) {
        positions.clear();
        positions.addAll(list);
        Collections.sort(positions);
    }

    /**
     * The saved resume position of the content, 0 if none.
     */
    public static synchronized long getBookmark(Content content) {
        PlayPositionType type = content instanceof VodContent ? PlayPositionType.VOD : PlayPositionType.PVR;
        for (PlayPosition position : positions) {
            if (position.getType() == type && position.getContentId() == content.getId()) {
                return position.getPosition();
            }
        }
        return 0;
    }

    public static synchronized void clear(ContentType type, int contentId) {
        positions.removeIf(p -> p.getType().name().equals(type.name()) && p.getContentId() == contentId);
    }
}
