package app.util

/**
 * Shared result for empty collections.
 */
private val EMPTY_ARRAY: Array<Any?> = arrayOfNulls(0)

/**
 * See [Collection.toArray].
 */
public fun <T> Collection<T>.toObjectArray(): Array<Any?> {
    // Every empty result is this one shared instance, so callers must not expect a fresh array.
    val size = size
    if (size == 0) {
        return EMPTY_ARRAY
    }
    val iterator = iterator()
    // The reported size and the iterator can disagree, for example under concurrent change, so
    // emptiness is checked again.
    if (!iterator.hasNext()) {
        return EMPTY_ARRAY
    }
    var result = arrayOfNulls<Any?>(size)
    var index = 0
    while (true) {
        result[index++] = iterator.next()
        if (index >= result.size) {
            if (!iterator.hasNext()) {
                // Collection has exactly the number of elements the array can hold
                return result
            }
            // Collection has more elements than advertised: grow to size * 1.5, but not beyond `Int.MAX_VALUE-2`
            var newSize = (index * 3 + 1).ushr(1)
            // When index * 3 + 1 overflows, ushr gives a value no larger than index, e.g. 10 grows
            // to 15 but values near Int.MAX_VALUE do not; cap the size, and fail once the cap is
            // reached.
            if (newSize <= index) {
                newSize = Int.MAX_VALUE - 2
                if (index >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
            }
            result = result.copyOf(newSize)
        } else if (!iterator.hasNext()) {
            // Collection has fewer elements than initially said size
            return result.copyOf(index)
        }
    }
}

/**
 * See [Collection.toArray].
 */
public fun <T> Collection<T>.copyToArray(array: Array<T?>): Array<T?> {
    val size = size
    if (size == 0) {
        if (array.isNotEmpty()) {
            // Per the Collection.toArray contract, a null written after the last element marks the
            // end.
            array[0] = null
        }
        return array
    }
    val iterator = iterator()
    if (!iterator.hasNext()) {
        if (array.isNotEmpty()) {
            array[0] = null
        }
        return array
    }
    @Suppress("UNCHECKED_CAST")
    var result = if (size <= array.size) array else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<T?>
    var index = 0
    while (true) {
        result[index++] = iterator.next()
        if (index >= result.size) {
            if (!iterator.hasNext()) {
                // Collection has exactly the number of elements the array can hold
                return result
            }
            // Collection has more elements than advertised: grow to size * 1.5, but not beyond `Int.MAX_VALUE-2`
            var newSize = (index * 3 + 1).ushr(1)
            if (newSize <= index) {
                newSize = Int.MAX_VALUE - 2
                if (index >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
            }
            result = result.copyOf(newSize)
        } else if (!iterator.hasNext()) {
            // Collection has fewer elements than initially said size
            if (result === array) {
                // The caller's array is reused, so a null marks where the elements end.
                array[index] = null
                return array
            }
            return result.copyOf(index)
        }
    }
}
