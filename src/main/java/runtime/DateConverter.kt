/*
 * Implements a flag supplier whose get reads the flag registry and then returns a value from
 * another object, and a stack-trace trimmer that caps runs of a repeating block of frames. trim
 * only reads its input and returns either that same array or a new, shorter one. The companion
 * holds a shared instance and standalone static helpers for name building, suppressed exceptions,
 * array and index checks, primitive and wrapper class conversion, error-type checks, animator
 * grouping, stack-trace text, integer ranges and string comparison. None of the helpers reads or
 * writes the companion's registry field.
 */
package runtime

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.text.TextUtils
import callables.Callable
import collections.CollectionHelpers
import com.google.android.gms.internal.measurement.p9_2
import dispatch.DispatcherExecutor
import dispatch.ExecutorDispatcher
import errors.ErrorType
import flags.FlagRegistry
import flags.FlagValueSupplier
import names.Name
import names.QualifiedName
import names.UnsafeQualifiedName
import platform.Platform
import providers.ValueProvider
import ranges.IntegerProgression
import ranges.IntegerRange
import reflect.KotlinClass
import registry.Registry
import scopes.Scope
import stacktrace.TrimmingStrategy
import types.FlexibleType
import types.KotlinType
import types.UnwrappedType
import java.io.PrintWriter
import java.io.StringWriter
import java.lang.annotation.Annotation
import java.util.Date
import java.util.concurrent.Executor

/**
 * Supplies a flag value and trims repeated sections of stack traces; also holds shared
 * helpers for dates, classes, ranges and collections.
 */
open class DateConverter : FlagValueSupplier, TrimmingStrategy {


    override fun get(): Any? {
        // Touches the flag registry before the value is read.
        val allFlags = FlagRegistry.allFlags
        return p9_2.r.a().O()
    }



    /**
     * Walks the trace once, remembering the latest index of each frame. When a frame was seen
     * before at lastIndex, the block from lastIndex up to i is compared with the equally long
     * block starting at i; a match means the block repeats right after itself. The first nine
     * repeats in a row are copied out and later ones dropped, so a block appears at most ten times
     * per run. Example: a two-frame cycle A,B occurring 12 times (24 frames) comes out as 20
     * frames.
     */
    override fun trim(displayTrace: Array<StackTraceElement>): Array<StackTraceElement> {
        val uniqueStackElements = HashMap<StackTraceElement, Int>()
        // A buffer the size of the input suffices, because each step writes at most as many frames
        // as it consumes.
        val reducedStackTrace = displayTrace.copyOf()
        var reducedStackTraceIndex = 0
        // Counts repeats copied in the current run, starting at 1; any non-repeating frame resets
        // it.
        var lastDuplicateIndexLength = 1
        var i = 0


        while (i < displayTrace.size) {

            val curStackElement = displayTrace[i]
            val stackIndex = uniqueStackElements[curStackElement]


            if (stackIndex != null) {
                val lastIndex = stackIndex
                val lookBehind = i - lastIndex
                var matchesPrevious = true

                // The block starting at i must fit in the array; a partial repeat at the end is
                // handled frame by frame as new frames.
                if (i + lookBehind <= displayTrace.size) {
                    for (j in 0..lookBehind - 1) {
                        if (displayTrace[lastIndex + j] != displayTrace[i + j]) {
                            matchesPrevious = false
                            break
                        }
                    }
                } else {
                    matchesPrevious = false
                }

                if (matchesPrevious) {
                    val duplicateIndexLength = i - lastIndex

                    // Copies while the count is 1 through 9; once it reaches 10 it stops growing
                    // and repeats are skipped, but i still advances past them.
                    if (lastDuplicateIndexLength < MAX_DUPLICATE_SIZE) {
                        // Copy duplicates to reducedStackTrace.
                        displayTrace.copyInto(
                            reducedStackTrace, reducedStackTraceIndex, i, i + duplicateIndexLength
                        )

                        reducedStackTraceIndex += duplicateIndexLength
                        lastDuplicateIndexLength++
                    }

                    // Only the first frame's index moves to this occurrence, so the next
                    // comparison is made against this repeat.
                    uniqueStackElements.put(curStackElement, i)
                    // Set i past the end of this occurrence to avoid scanning for stack elements in the
                    // middle of this occurrence.
                    i += duplicateIndexLength
                    continue
                }
            }

            // Add this stack element to the map. If a value already exists at key, update to the
            // latest index.
            uniqueStackElements.put(curStackElement, i)
            // Reinstate the length of the last duplicate section back to 1.
            lastDuplicateIndexLength = 1
            reducedStackTrace[reducedStackTraceIndex++] = displayTrace[i]
            i++
        }

        // At this point, the first reducedStackTraceIndex elements of reducedStackTrace has the
        // reduced stack trace.
        val trimmedStackTrace = Array(reducedStackTraceIndex, {reducedStackTrace[it]})

        // Returns the input itself when nothing was dropped, for example a trace with no adjacent
        // repeats or with at most nine repeats of each block.
        return if (reducedStackTraceIndex < displayTrace.size) {
            trimmedStackTrace
        } else {
            // If the size hasn't reduced size, then don't make a copy since nothing was removed.
            displayTrace
        }
    }

    companion object {
        /**
         * Caps how many times a repeating block appears in a trimmed trace, counting its first
         * occurrence.
         */
        private const val MAX_DUPLICATE_SIZE = 10

        @JvmField
        var registry: Registry? = null

        @JvmField
        val instance = DateConverter()

        @JvmStatic
        fun safeChild(parent: UnsafeQualifiedName, name: String): QualifiedName =
            parent.child(Name.identifier(name)).toSafe()

        @JvmStatic
        fun addSuppressed(e: Throwable, exception: Throwable) {
            // Java does not let a throwable suppress itself, so the same object is skipped.
            if (e !== exception) {
                Platform.implementation.addSuppressed(e, exception)
            }
        }

        @JvmStatic
        fun newArray(size: Int): Array<Any?> {
            if (size < 0) {
                throw IllegalArgumentException("capacity must be non-negative.")
            }
            return arrayOfNulls(size)
        }

        @JvmStatic
        fun checkToIndex(toIndex: Int, size: Int) {
            // toIndex equal to size passes, since the end index is exclusive.
            if (toIndex > size) {
                throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
            }
        }

        /** Gathers the names of all scopes, or returns null as soon as one scope has none. */
        @JvmStatic
        fun collectNames(scopes: Iterable<Scope>): HashSet<Name>? {
            // A set, so names repeated across scopes appear once.
            val result = HashSet<Name>()
            for (scope in scopes) {
                val names = scope.names() ?: return null
                CollectionHelpers.addAll(names, result)
            }
            return result
        }

        @JvmStatic
        fun asDispatcher(executor: Executor): ExecutorDispatcher {
            if (executor is DispatcherExecutor) {
                val dispatcherExecutor = executor
            }
            // Every executor, whatever its type, is wrapped in a new ExecutorDispatcher.
            return ExecutorDispatcher(executor)
        }

        @JvmStatic
        fun annotationClass(annotation: Annotation): KotlinClass =
            Reflection.getOrCreateKotlinClass(annotation.annotationType())

        @JvmStatic
        fun parameterCount(callable: Callable): Int = callable.parameters().size

        /**
         * Throws ClassCastException if the KotlinClass is not also a ClassContainer.
         */
        @JvmStatic
        fun javaClassOf(kotlinClass: KotlinClass): Class<*> = (kotlinClass as ClassContainer).jClass

        /** Returns the wrapper class for a primitive class, or the class itself. */
        @JvmStatic
        fun objectType(kotlinClass: KotlinClass): Class<*> {
            val jClass = (kotlinClass as ClassContainer).jClass
            if (!jClass.isPrimitive) {
                return jClass
            }
            // Maps by the primitive's name, for example int to java.lang.Integer; all nine
            // primitive names are listed.
            return when (jClass.name) {
                "double" -> java.lang.Double::class.java
                "int" -> java.lang.Integer::class.java
                "byte" -> java.lang.Byte::class.java
                "char" -> java.lang.Character::class.java
                "long" -> java.lang.Long::class.java
                "void" -> java.lang.Void::class.java
                "boolean" -> java.lang.Boolean::class.java
                "float" -> java.lang.Float::class.java
                "short" -> java.lang.Short::class.java
                else -> jClass
            }
        }

        /** Returns the primitive class for a wrapper class, or null if there is none. */
        @JvmStatic
        fun primitiveType(kotlinClass: KotlinClass): Class<*>? {
            val jClass = (kotlinClass as ClassContainer).jClass
            if (jClass.isPrimitive) {
                return jClass
            }
            // Maps by the wrapper's fully qualified name, for example java.lang.Integer to int;
            // any other class, such as String, gives null.
            return when (jClass.name) {
                "java.lang.Integer" -> java.lang.Integer.TYPE
                "java.lang.Float" -> java.lang.Float.TYPE
                "java.lang.Short" -> java.lang.Short.TYPE
                "java.lang.Character" -> java.lang.Character.TYPE
                "java.lang.Boolean" -> java.lang.Boolean.TYPE
                "java.lang.Byte" -> java.lang.Byte.TYPE
                "java.lang.Long" -> java.lang.Long.TYPE
                "java.lang.Void" -> java.lang.Void.TYPE
                "java.lang.Double" -> java.lang.Double.TYPE
                else -> null
            }
        }

        @JvmStatic
        fun isError(type: KotlinType): Boolean {
            val unwrapped: UnwrappedType = type.unwrap()
            // A flexible type counts as an error when its delegate is an error type, even though
            // the flexible type itself is not.
            return unwrapped is ErrorType ||
                unwrapped is FlexibleType && unwrapped.delegate() is ErrorType
        }

        @JvmStatic
        fun isProcessCanceledException(e: Throwable): Boolean {
            var type: Class<*>? = e.javaClass
            // Walks the superclass chain comparing canonical names as strings, so subclasses also
            // match and the named class need not be on the classpath; implemented interfaces are
            // not checked.
            while (type != null) {
                if (type.canonicalName == "com.intellij.openapi.progress.ProcessCanceledException") {
                    return true
                }
                type = type.superclass
            }
            return false
        }

        /** Plays the animators together, led by an empty animator that lasts until the last one ends. */
        @JvmStatic
        fun playTogether(set: AnimatorSet, animators: ArrayList<Animator>) {
            val size = animators.size
            // Example: an animator lasting 300 ms after a 100 ms delay and one lasting 350 ms with
            // no delay give a 400 ms placeholder.
            var totalDuration = 0L
            for (i in 0 until size) {
                val animator = animators[i]
                val startDelay = animator.startDelay
                totalDuration = Math.max(totalDuration, animator.duration + startDelay)
            }
            val placeholder: Animator = ValueAnimator.ofInt(0, 0)
            placeholder.duration = totalDuration
            // Inserting at index 0 changes the caller's list, so the placeholder stays in it after
            // the call.
            animators.add(0, placeholder)
            set.playTogether(animators)
        }

        @JvmStatic
        fun resetRange(fromIndex: Int, toIndex: Int, array: Array<Any?>) {
            // Clears the half-open range fromIndex until toIndex; nothing happens when fromIndex
            // is not below toIndex.
            for (index in fromIndex until toIndex) {
                array[index] = null
            }
        }

        @JvmStatic
        fun getStackTraceString(exception: Exception): String {

            val sw = StringWriter()

            val pw = PrintWriter(sw)


            exception.printStackTrace(pw)

            // Flushing pushes buffered text into the StringWriter before it is read.
            pw.flush()

            return sw.toString()

        }

        @JvmStatic
        fun step(range: IntegerRange, step: Int): IntegerProgression {
            if (step <= 0) {
                throw IllegalArgumentException("Step must be positive, was: $step.")
            }
            // The given step follows the range's direction: for a descending range with step -1, a
            // step of 2 becomes -2.
            return IntegerProgression(range.first, range.last, if (range.step > 0) step else -step)
        }

        @JvmStatic
        fun until(start: Int, end: Int): IntegerRange {
            // Guards end - 1 from underflowing, since no Int is below Int.MIN_VALUE; otherwise
            // until(0, 5) gives 0..4.
            if (end <= Int.MIN_VALUE) {
                return IntegerRange.EMPTY
            }
            return IntegerRange(start, end - 1)
        }

        /** Returns the 1-based value that follows the given ordinal, or 1 if none matches. */
        @JvmStatic
        fun valueForOrdinal(ordinal: Int): Int {
            // Example: ordinal 1 matches value 2 and returns 2; ordinal 5 matches nothing and
            // falls back to 1.
            val values = intArrayOf(1, 2, 3)
            for (i in 0 until 3) {
                val value = values[i]
                if (value == 0) {
                    throw NullPointerException()
                }
                if (value - 1 == ordinal) {
                    return value
                }
            }
            return 1
        }

        @JvmStatic
        fun stringEquals(value: String?, other: Any?): Boolean {
            if (value === other) {
                return true
            }
            // A null value can only equal a null other, and the identity check above already
            // covered that case.
            if (value == null) {
                return false
            }
            return value.equals(other)
        }

        @JvmStatic
        fun addIfNotEmpty(keys: ArrayList<String?>, provider: ValueProvider) {

            // The cast throws ClassCastException if the provider returns a non-String value; null
            // passes.
            val value = provider.get() as String?

            if (!TextUtils.isEmpty(value)) {
                // TextUtils.isEmpty treats both null and the empty string as empty, so only
                // non-empty values are added.
                keys.add(value)
            }
        }
    }
}
