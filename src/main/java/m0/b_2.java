package m0;

import kotlin.coroutines.Continuation;

/**
 * Handler that g_2 passes to m_2, receiving an a_2 exception.
 */
public interface b_2 {

    Object a(a_2 exception, Continuation continuation);
}
