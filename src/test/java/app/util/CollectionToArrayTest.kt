/*
 * Checks toObjectArray and copyToArray against a collection whose size disagrees with its
 * iterator. In every case the array follows the iterator, an empty result is the same array that
 * an empty list gives, and a larger given array is filled, marked with null after the last element
 * and returned.
 */
package app.util

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class CollectionToArrayTest {
    /** A collection whose size says otherwise than its iterator, as under a concurrent change. */
    private class Lying(private val items: List<String>, override val size: Int) : AbstractCollection<String>() {
        override fun iterator() = items.iterator()
    }

    @Test
    fun theArrayFollowsTheIteratorWhereTheSizeIsWrong() {
        // Size 2 but three items gives three; size 3 but one item gives one.
        assertArrayEquals(arrayOf("a", "b", "c"), Lying(listOf("a", "b", "c"), 2).toObjectArray())
        assertArrayEquals(arrayOf("a"), Lying(listOf("a"), 3).toObjectArray())
        // assertSame: the empty result is the very array an empty list returns, not a new one.
        assertSame(emptyList<String>().toObjectArray(), Lying(emptyList(), 2).toObjectArray())
    }

    @Test
    fun aLargerGivenArrayIsFilledAndMarkedWhereTheElementsEnd() {
        val given = arrayOf<String?>("x", "x", "x", "x")
        assertSame(given, Lying(listOf("a", "b"), 3).copyToArray(given))
        // The slot after the two elements is set to null and the slot beyond keeps its "x".
        assertArrayEquals(arrayOf("a", "b", null, "x"), given)
        assertArrayEquals(arrayOf("a", "b"), listOf("a", "b").copyToArray(arrayOfNulls<String>(0)))
        assertNull(emptyList<String>().copyToArray(given)[0])
    }
}
