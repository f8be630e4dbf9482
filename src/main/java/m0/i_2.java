package m0;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/**
 * a runs the given block as a suspending call.
 */
public interface i_2 {

    Object a(Function2 block, Continuation continuation);
}
