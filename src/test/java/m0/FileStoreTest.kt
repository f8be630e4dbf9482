package m0

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.InputStream
import java.io.OutputStream

// Under Robolectric: on the plain JVM the coroutine scheduler loads android.os.Build, which fails there.
@RunWith(RobolectricTestRunner::class)
class FileStoreTest {
    @get:Rule
    val folder = TemporaryFolder()

    /** Text kept in the file; a file that starts with "#" is corrupt. */
    private val serializer = object : k_2 {
        override fun a(): Any = ""
        override suspend fun b(value: Any?, output: OutputStream): Any {
            output.write(value.toString().toByteArray())
            return Unit
        }
        override suspend fun c(input: InputStream): Any {
            val text = input.readBytes().decodeToString()
            if (text.startsWith("#")) throw a_2("corrupt", null)
            return text
        }
    }

    private fun <T> withStore(handler: n0.b_2?, block: suspend (f_2) -> T): T = runBlocking {
        val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
        val file = java.io.File(folder.root, "store.txt")
        try {
            block(g_2.a.a(serializer, handler, emptyList<Any>(), scope) { file })
        } finally {
            // the store gives up its file once its scope has ended
            scope.coroutineContext.job.cancelAndJoin()
        }
    }

    private suspend fun f_2.update(transform: suspend (Any?) -> Any?): Any? = a(transform as Function2<*, *, *>)

    @Test
    fun aStoreIsWrittenUpdatedAndReadBackFromItsFile() {
        withStore(null) { store ->
            assertEquals("", store.data.first())
            store.update { "one" }
            assertEquals("one, two", store.update { "$it, two" })
        }
        assertEquals("one, two", withStore(null) { it.data.first() })
    }

    @Test
    fun aCorruptFileIsReplacedByTheHandlersData() {
        java.io.File(folder.root, "store.txt").writeText("#broken")
        assertEquals("fresh", withStore(n0.b_2 { "fresh" }) { it.data.first() })
        assertEquals("fresh", java.io.File(folder.root, "store.txt").readText())
    }
}
