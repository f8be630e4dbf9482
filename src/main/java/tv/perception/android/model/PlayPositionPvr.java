/*
 * A play position of a PVR recording, kept together with that recording. The constructor copies
 * every field of the given position, lastModified included.
 */
package tv.perception.android.model;

public class PlayPositionPvr extends PlayPosition {

    private static final long serialVersionUID = 4046757213991429762L;

    private PvrRecording recording;
    public PlayPositionPvr(PlayPosition playPosition, PvrRecording recording) {
        super(playPosition.getType(), playPosition.getContentId(), playPosition.getPosition(), playPosition.getValidUntil(),
                playPosition.getTimeAdded(), playPosition.getLastModified());

        setRecording(recording);
    }

    @Override
    public boolean canBeShown() {
        // Shown when the recording belongs to the current profile or is shared, and does not need
        // a password. A recording must have been set first.
        return (recording.isFromCurrentProfile() || recording.isShared()) && !recording.needsPassword();
    }

    public PvrRecording getRecording() {
        return recording;
    }

    public void setRecording(PvrRecording recording) {
        this.recording = recording;
    }
}
