package m0;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import androidx.datastore.core.CorruptionException;
import androidx.datastore.core.CorruptionHandler;
import androidx.datastore.core.DataStore;
import androidx.datastore.core.Serializer;
import androidx.datastore.core.SingleProcessDataStore;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;

/**
 * SingleProcessDataStore: the file store of datastore-core, reached through this package's
 * serializer (k_2) and corruption handler (b_2).
 */
public final class m_2 implements f_2 {

    private final DataStore store;

    public m_2(Function0<File> produceFile, k_2 serializer, List initTasks, b_2 handler, CoroutineScope scope) {
        store = new SingleProcessDataStore(produceFile, new Serializer() {
            @Override
            public Object getDefaultValue() {
                return serializer.a();
            }

            @Override
            public Object readFrom(InputStream input, Continuation continuation) {
                try {
                    return serializer.c(input, continuation);
                } catch (a_2 e) {
                    throw m_2.<RuntimeException>rethrow(new CorruptionException(e.getMessage(), e));
                }
            }

            @Override
            public Object writeTo(Object value, OutputStream output, Continuation continuation) {
                return serializer.b(value, output, continuation);
            }
        }, initTasks, (CorruptionHandler) (exception, continuation) -> handler.a(
                exception.getCause() instanceof a_2 ? (a_2) exception.getCause() : new a_2(exception.getMessage(), exception),
                continuation), scope);
    }

    @Override
    public Object a(Function2 transform, Continuation continuation) {
        return store.updateData(transform, continuation);
    }

    @Override
    public Flow getData() {
        return store.getData();
    }

    /**
     * Throws a checked exception where the Kotlin interface declares none.
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrow(Throwable exception) throws E {
        throw (E) exception;
    }
}
