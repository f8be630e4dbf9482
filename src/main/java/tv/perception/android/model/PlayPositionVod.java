/*
 * A play position of VOD content, kept together with that content. The constructor copies every
 * field of the given position, lastModified included.
 */
package tv.perception.android.model;

import tv.perception.android.model.vod.VodContent;

public class PlayPositionVod extends PlayPosition {

    private static final long serialVersionUID = 2017334626544829865L;

    private VodContent content;

    public PlayPositionVod(PlayPosition playPosition, VodContent content) {
        super(playPosition.getType(), playPosition.getContentId(), playPosition.getPosition(), playPosition.getValidUntil(),
                playPosition.getTimeAdded(), playPosition.getLastModified());

        setContent(content);
    }

    @Override
    public boolean canBeShown() {
        // Hidden when the VOD content needs a password. Content must have been set first.
        return !content.needsPassword();
    }

    public VodContent getContent() {
        return content;
    }

    public void setContent(VodContent content) {
        this.content = content;
    }
}
