package n0

/**
 * ReplaceFileCorruptionHandler: the store's file is rewritten with what produceNewData returns.
 */
class b_2(private val produceNewData: (m0.a_2) -> Any?) : m0.b_2 {
    override suspend fun a(exception: m0.a_2): Any? = produceNewData(exception)
}
