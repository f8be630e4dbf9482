package tv.perception.android.model.vod;

import java.io.Serializable;

/**
 * Part of a server reply that no screen reads yet: the server's keys are skipped.
 */
public class VodCategory implements Serializable {
}
