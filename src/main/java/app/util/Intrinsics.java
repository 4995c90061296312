/*
 * Runtime checks that throw NullPointerException or UninitializedPropertyException with a message
 * naming the failing parameter, property or expression. Before throwing, sanitizeStackTrace cuts
 * the trace so that it begins outside this class. roundFloat rounds a float to an int and rejects
 * NaN.
 */
package app.util;

import java.util.Arrays;

import app.errors.UninitializedPropertyException;

public class Intrinsics {
    public static boolean verbose;
    public static boolean enabled;
    public static int depth;
    public static int limit;

    public Intrinsics() {
    }

    /**
     * Returns silently for any non-null value. The caller's name comes from the live thread stack,
     * so this must be called directly by the method whose parameter is checked, or the message
     * names the wrong method.
     */
    public static void checkParameterIsNotNull(Object value, String paramName) {
        if (value == null) {
            // Frame 2 is the method whose parameter was checked
            StackTraceElement caller = Thread.currentThread().getStackTrace()[2];
            String errorMessage = "Parameter specified as non-null is null: method " + caller.getClassName() + "." + caller.getMethodName() + ", parameter " + paramName;
            NullPointerException exception = new NullPointerException(errorMessage);
            sanitizeStackTrace(exception);
            throw exception;
        }
    }

    // Drops every frame up to and including the last one from this class
    public static Throwable sanitizeStackTrace(Throwable exception) {
        StackTraceElement[] fullStackTrace = exception.getStackTrace();
        String intrinsicsClass = Intrinsics.class.getName();
        // Stays -1 if no frame belongs to this class, which makes fromIndex 0 and keeps the whole
        // trace. For frames [Intrinsics, Intrinsics, Game.run, Main], the last match is 1, so the
        // copy starts at 2.
        int startIndex = -1;
        int i = 0;

        for (int length = fullStackTrace.length; i < length; i++) {
            StackTraceElement element = fullStackTrace[i];
            String className = element.getClassName();
            if (intrinsicsClass.equals(className)) {
                startIndex = i;
            }
        }

        int fromIndex = startIndex + 1;
        StackTraceElement[] sanitizedStackTrace = Arrays.copyOfRange(fullStackTrace, fromIndex, fullStackTrace.length);
        exception.setStackTrace(sanitizedStackTrace);
        return exception;
    }

    public static void throwUninitializedProperty(String propertyName) {
        String errorMessage = "lateinit property " + propertyName + " has not been initialized";
        UninitializedPropertyException exception = new UninitializedPropertyException(errorMessage);
        sanitizeStackTrace(exception);
        throw exception;
    }

    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            // For the message "decodeResource(res, id)" this yields "decodeResource(res, id) must
            // not be null".
            String errorMessage = message + " must not be null";
            NullPointerException exception = new NullPointerException(errorMessage);
            sanitizeStackTrace(exception);
            throw exception;
        }
    }

    /**
     * Math.round rounds halves up, so 2.5 gives 3 and -2.5 gives -2. NaN is refused here because
     * Math.round would return 0 for it.
     */
    public static final int roundFloat(float value) {
        if (Float.isNaN(value)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        return Math.round(value);
    }
}
