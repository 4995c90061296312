/*
 * Throws a NullPointerException naming the calling method and a parameter name when the given int
 * index is 0; any other index returns without effect.
 */
package app.util;

public final class ParameterChecks {
    public ParameterChecks() {
    }

    public static void checkIsNotNullParameter(int index, String name) {
        if (index == 0) {
            // Frame 2 is the method whose parameter was checked
            StackTraceElement caller = Thread.currentThread().getStackTrace()[2];
            String errorMessage = "Parameter specified as non-null is null: method " + caller.getClassName() + "." + caller.getMethodName() + ", parameter " + name;
            NullPointerException exception = new NullPointerException(errorMessage);
            // The exception is created in this class, so its trace holds no Intrinsics frame and
            // this call leaves it whole.
            Intrinsics.sanitizeStackTrace(exception);
            throw exception;
        }
    }
}
