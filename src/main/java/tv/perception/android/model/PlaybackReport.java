/*
 * Turns the player statistics held by the library's report into multi-line text for a statistics
 * popup. Each metric is added as a localized label, a colon, the value and a unit, but only when
 * the value is positive or non-null. Blank lines separate groups of metrics. When no line is added
 * at all, a localized placeholder is returned instead.
 */
package tv.perception.android.model;

import app.resources.ResourceIds2;

import android.content.Context;

import java.io.Serializable;

import tv.perception.android.App;

public class PlaybackReport extends tv.perception.android.library.model.PlaybackReport implements Serializable {

    public PlaybackReport() {
        super();
    }

    /**
     * Labels come from the given context, but the empty-report placeholder is read through the
     * application context.
     */
    public CharSequence getPopupMessage(Context context) {
        StringBuilder popupMessage = new StringBuilder();

        // If either dimension is positive, both are printed, so a width of 1920 and a height of 0
        // prints "1920px x 0px".
        if (getVideoWidth() > 0 || getVideoHeight() > 0) {
            popupMessage
                    .append(context.getString(ResourceIds2.PLAYER_STREAM_RESOLUTION))
                    .append(": ")
                    .append(getVideoWidth())
                    .append("px x ")
                    .append(getVideoHeight())
                    .append("px\n");

        }
        if (getContentDuration() > 0) {
            popupMessage
                    .append(context.getString(ResourceIds2.PLAYER_STATISTICS_CONTENT_DURATION))
                    .append(": ")
                    .append(getContentDuration())
                    .append(" s\n");
        }


        // The double newline ends the duration group before the bitrate lines.
        if (getSessionDuration() > 0) {
            popupMessage
                    .append(context.getString(ResourceIds2.PLAYER_STATISTICS_SESSION_DURATION))
                    .append(": ")
                    .append(getSessionDuration())
                    .append(" s\n\n");
        }

        // The bitrate values from here to the download average are divided by 1000 before the kbps
        // unit is added.
        if (getMaxDeviceBitrate() > 0) {
            popupMessage
                    .append(context.getString(ResourceIds2.PLAYER_STATISTICS_MAX_DEVICE_BITRATE))
                    .append(": ")
                    .append((getMaxDeviceBitrate() / 1000))
                    .append(" kbps\n");
        }

        if (getCurrentBitrate() > 0) {
            popupMessage
                    .append(context.getString(ResourceIds2.PLAYER_STATISTICS_CURRENT_BITRATE))
                    .append(": ")
                    .append((getCurrentBitrate() / 1000))
                    .append(" kbps\n");
        }

        if (getAverageBitrateInSession() > 0) {
            popupMessage
                    .append(context.getString(ResourceIds2.PLAYER_STATISTICS_AVERAGE_BITRATE_IN_SESSION))
                    .append(": ")
                    .append((getAverageBitrateInSession() / 1000))
                    .append(" kbps\n");
        }

        if (getLastDownloadBitrate() > 0) {
            popupMessage
                    .append(context.getString(ResourceIds2.PLAYER_STATISTICS_LAST_DOWNLOAD_BITRATE))
                    .append(": ")
                    .append((getLastDownloadBitrate() / 1000))
                    .append(" kbps\n");
        }

        if (getAverageDownloadBitrate() > 0) {
            popupMessage
                    .append(context.getString(ResourceIds2.PLAYER_STATISTICS_AVERAGE_DOWNLOAD_BITRATE))
                    .append(": ")
                    .append((getAverageDownloadBitrate() / 1000))
                    .append(" kbps\n\n");
        }

        // If either counter is positive, both are printed, the higher-quality count first.
        if (getSwitchedToLowerQuality() > 0 || getSwitchedToHigherQuality() > 0) {
            popupMessage
                    .append(context.getString(ResourceIds2.PLAYER_STATISTICS_SWITCHED_TO_HIGHER))
                    .append(": ")
                    .append(getSwitchedToHigherQuality())
                    .append("x\n")
                    .append(context.getString(ResourceIds2.PLAYER_STATISTICS_SWITCHED_TO_LOWER))
                    .append(": ")
                    .append(getSwitchedToLowerQuality())
                    .append("x\n\n");
        }

        // Printed with a percent sign.
        if (getBufferFull() > 0) {
            popupMessage
                    .append(context.getString(ResourceIds2.PLAYER_STATISTICS_BUFFER_FULL))
                    .append(": ")
                    .append(getBufferFull())
                    .append("%\n");
        }

        if (getTimesInRebuffering() > 0) {
            popupMessage
                    .append(context.getString(ResourceIds2.PLAYER_STATISTICS_TIMES_IN_REBUFFERING))
                    .append(": ")
                    .append(getTimesInRebuffering())
                    .append("x\n");
        }

        if (getAverageTimeInRebuffering() > 0) {
            popupMessage
                    .append(context.getString(ResourceIds2.PLAYER_STATISTICS_AVERAGE_TIME_IN_REBUFFERING))
                    .append(": ")
                    .append(getAverageTimeInRebuffering())
                    .append(" s\n\n");
        }

        // The network type is printed exactly as the report holds it.
        if (getNetworkType() != null) {
            popupMessage
                    .append(context.getString(ResourceIds2.PLAYER_STATISTICS_NETWORK_TYPE))
                    .append(": ")
                    .append(getNetworkType())
                    .append("\n");
        }

        // Added after a blank line, with no label.
        if (getAdditionalInfo() != null) {
            popupMessage
                    .append("\n")
                    .append(getAdditionalInfo());
        }


        // An empty builder means no metric passed its check.
        return (popupMessage.length() == 0) ? App.getContext().getString(ResourceIds2.PLAYER_STATISTICS_EMPTY) : popupMessage.toString();
    }
}
