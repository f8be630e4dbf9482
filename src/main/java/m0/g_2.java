package m0;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

public final class g_2 {

    public static final g_2 a = new g_2();

    private g_2() {
    }

    /**
     * Builds the m_2 returned as f_2; the migrations first go through e_2.a.b, then u6.n_2.d.
     */
    public final f_2 a(k_2 serializer, n0.b_2 corruptionHandler, List migrations, CoroutineScope scope, Function0 produceFile) {
        // falls back to the default handler when none is given
        b_2 handler = corruptionHandler == null ? new n0.a_2() : corruptionHandler;
        List list = u6.n_2.d(e_2.a.b(migrations));
        return new m_2(produceFile, serializer, list, handler, scope);
    }
}
