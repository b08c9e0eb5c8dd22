/*
 * Checks that an ActionExecutor subclass's computeValue result comes back wrapped in an
 * ActionResult beside the very same service object. It also checks that a value the service cannot
 * convert passes through untouched.
 */
package invocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.List;

import org.fourthline.cling.model.meta.e_2;
import org.junit.Test;

import upnp.ManagedService;

public class ActionExecutorTest {

    @Test
    public void executeActionWrapsComputedValueAndService() throws Exception {
        e_2<ManagedService> service = new e_2<>("urn:schemas-upnp-org:service:Counter:1",
                new ManagedService(Integer.class), "Next");
        ActionExecutor next = new ActionExecutor() {
            @Override
            public Object computeValue(Object value) {
                return (Integer) value + 1;
            }
        };
        ActionResult result = next.executeAction(service, 41);
        // The result holds the string "42", not the Integer 42, so the computed value comes back
        // in text form.
        assertEquals("42", result.getValue());
        assertSame(service, result.getService());

        // A value the service cannot convert is handed on as it is.
        final List<String> list = Arrays.asList("a", "b");
        ActionExecutor same = new ActionExecutor() {
            @Override
            public Object computeValue(Object value) {
                return value;
            }
        };
        // assertSame proves the very same list instance is returned, not a copy or its text.
        assertSame(list, same.executeAction(service, list).getValue());
    }
}
