package u6;

import java.util.Collections;
import java.util.List;

/**
 * Kotlin's collection builders.
 */
public final class n_2 {

    public static List d(Object element) {
        return Collections.singletonList(element);
    }
}
