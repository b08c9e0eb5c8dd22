/*
 * Keeps a list of types for string-conversion checks and one Manager whose synchronized execute
 * calls each handler's a method with a new j_2. Handlers given to the same service therefore never
 * overlap; separate services hold separate managers and do not block each other.
 */
package upnp;

import java.util.Arrays;
import java.util.List;

import org.fourthline.cling.model.a_2;
import org.fourthline.cling.model.j_2;
import org.fourthline.cling.model.meta.d_2;

/**
 * A service implementation whose handlers run one at a time through its manager. Values of the
 * types given at construction can be converted to strings.
 */
public class ManagedService implements d_2 {

    private final List<Class<?>> stringConvertibleTypes;
    private final Manager manager = new Manager();

    public ManagedService(Class<?>... stringConvertibleTypes) {
        // Arrays.asList gives a fixed-size list over the varargs array; with no arguments, every
        // check returns false.
        this.stringConvertibleTypes = Arrays.asList(stringConvertibleTypes);
    }

    public boolean isStringConvertible(Object value) {
        for (Class<?> type : stringConvertibleTypes) {
            // isInstance is false for null, so a null value is never convertible.
            if (type.isInstance(value)) {
                return true;
            }
        }
        return false;
    }

    public Manager getManager() {
        return manager;
    }

    public static class Manager {

        /**
         * Runs the handler with a fresh invocation while holding the manager's lock.
         */
        public synchronized void execute(a_2 handler) throws Exception {
            handler.a(new j_2());
        }
    }
}
