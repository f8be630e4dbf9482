package androidx.datastore.core

import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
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
    private val serializer = object : Serializer<Any> {
        override val defaultValue: Any = ""
        override suspend fun writeTo(t: Any, output: OutputStream) {
            output.write(t.toString().toByteArray())
        }
        override suspend fun readFrom(input: InputStream): Any {
            val text = input.readBytes().decodeToString()
            if (text.startsWith("#")) throw CorruptionException("corrupt", null)
            return text
        }
    }

    private fun <T> withStore(handler: ReplaceFileCorruptionHandler<Any>?, block: suspend (DataStore<Any>) -> T): T = runBlocking {
        val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
        val file = java.io.File(folder.root, "store.txt")
        try {
            block(DataStoreFactory.create(serializer, handler, emptyList(), scope) { file })
        } finally {
            // the store gives up its file once its scope has ended
            scope.coroutineContext.job.cancelAndJoin()
        }
    }

    @Test
    fun aStoreIsWrittenUpdatedAndReadBackFromItsFile() {
        withStore(null) { store ->
            assertEquals("", store.data.first())
            store.updateData { "one" }
            assertEquals("one, two", store.updateData { "$it, two" })
        }
        assertEquals("one, two", withStore(null) { it.data.first() })
    }

    @Test
    fun aCorruptFileIsReplacedByTheHandlersData() {
        java.io.File(folder.root, "store.txt").writeText("#broken")
        assertEquals("fresh", withStore(ReplaceFileCorruptionHandler { "fresh" }) { it.data.first() })
        assertEquals("fresh", java.io.File(folder.root, "store.txt").readText())
    }
}
