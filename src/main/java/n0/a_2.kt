package n0

/**
 * NoOpCorruptionHandler: passes the corruption on to the reader.
 */
class a_2 : m0.b_2 {
    override suspend fun a(exception: m0.a_2): Any? = throw exception
}
