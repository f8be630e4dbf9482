/*
 * After parsing, removes every schedule whose channel id has no entry in the channel map, so
 * callers see only schedules for known channels; a reply without schedules is left as null.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import data.ChannelRepository;

import java.util.ArrayList;
import java.util.Map;

import tv.perception.android.model.PvrSchedule;

public class PvrSchedulesResponse extends ApiResponse {

    @JsonProperty("schedules")
    private ArrayList<PvrSchedule> schedules;

    @Override
    public void afterProcess() {
        super.afterProcess();

        if (schedules == null) {
            return;
        }

        // Matches are collected first and removed afterward, since removing inside the for-each
        // loop would throw ConcurrentModificationException.
        ArrayList<PvrSchedule> schedulesWithoutChannel = new ArrayList<>();
        Map<?, ?> channels = ChannelRepository.getChannelMap();

        for (PvrSchedule schedule : schedules) {
            if (channels.get(schedule.getChannelId()) == null) {
                schedulesWithoutChannel.add(schedule);
            }
        }

        schedules.removeAll(schedulesWithoutChannel);
    }

    public ArrayList<PvrSchedule> getSchedules() {
        return schedules;
    }
}
