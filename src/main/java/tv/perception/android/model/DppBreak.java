/*
 * Serializable break span that Jackson fills from the "startTime" and "endTime" long values, with
 * plain getters and setters and no check that end follows start.
 */
package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public final class DppBreak implements Serializable {
   @JsonProperty("endTime")
   private long endTime;
   @JsonProperty("startTime")
   private long startTime;

   public final long getEndTime() {
      return this.endTime;
   }

   public final long getStartTime() {
      return this.startTime;
   }

   public final void setEndTime(long value) {
      this.endTime = value;
   }

   public final void setStartTime(long value) {
      this.startTime = value;
   }
}
