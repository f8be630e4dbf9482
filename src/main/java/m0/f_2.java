package m0;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.Flow;

/**
 * Exposes data as a Flow; a takes a suspending transform.
 */
public interface f_2 {

    Object a(Function2 transform, Continuation continuation);

    Flow getData();
}
