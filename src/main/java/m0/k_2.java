package m0;

import java.io.InputStream;
import java.io.OutputStream;

import kotlin.coroutines.Continuation;

/**
 * Serializer: c reads from an InputStream, b writes to an OutputStream.
 */
public interface k_2 {

    Object a();

    Object b(Object value, OutputStream output, Continuation continuation);

    Object c(InputStream input, Continuation continuation) throws a_2;
}
