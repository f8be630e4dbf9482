/*
 * Holds recordings from either a recordings array or a single recording object. After parsing, it
 * saves each recording's last played position to PlayPositionStore when play positions are enabled
 * and the profile is not restricted.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import settings.AppSettings;
import playback.PlayPositionStore;
import data.ProfileCache;

import java.util.ArrayList;

import types.Section;

import tv.perception.android.model.PvrRecording;

public class PvrRecordingsResponse extends ApiResponse {

    @JsonProperty("recordings")
    private ArrayList<PvrRecording> recordings;

    @Override
    public void afterProcess() {
        super.afterProcess();

        if (recordings == null) {
            return;
        }

        // Recordings with a last played position of zero are skipped, so only positions actually
        // reached are saved.
        for (PvrRecording recording : recordings) {
            if (AppSettings.isSectionEnabled(Section.PLAYBACK_POSITIONS) && !ProfileCache.isRestricted() && recording.getLastPlayedPosition() != 0) {
                PlayPositionStore.savePosition(recording, false);
            }
        }
    }

    public ArrayList<PvrRecording> getRecordings() {
        return recordings;
    }

    public void setRecordings(ArrayList<PvrRecording> recordings) {
        this.recordings = recordings;
    }

    /**
     * A single recording replaces any earlier list with a new one-element list, so both reply
     * shapes are read through getRecordings.
     */
    @JsonSetter("recording")
    public void setRecording(PvrRecording recording) {
        recordings = new ArrayList<>();
        recordings.add(recording);
    }
}
