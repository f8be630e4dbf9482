package tv.perception.android.model.devices;

import java.io.Serializable;

/**
 * Part of a server reply that no screen reads yet: the server's keys are skipped.
 */
public class ApiDevice implements Serializable {
}
