/*
 * Subclasses supply computeValue. executeAction wraps it in a local handler, passes that handler
 * to service.c().getManager().execute, and returns an ActionResult for the service holding the
 * handler's result. The result is read right after execute returns, so it is whatever the handler
 * had set by then, or null if the handler never ran.
 */
package invocation;

import org.fourthline.cling.model.a_2;
import org.fourthline.cling.model.j_2;
import org.fourthline.cling.model.meta.e_2;

import upnp.ManagedService;

public abstract class ActionExecutor {

    public abstract Object computeValue(Object value) throws Exception;

    public ActionResult executeAction(final e_2<ManagedService> service, final Object value) throws Exception {
        class ValueHandler implements a_2 {
            Object result;
            public void a(j_2 actionInvocation) throws Exception {
                result = computeValue(value);
                if (service.c().isStringConvertible(result)) { // Values the service can convert are passed on as strings
                    result = result.toString();
                }
            }
        }
        ValueHandler valueHandler = new ValueHandler();
        service.c().getManager().execute(valueHandler);
        return new ActionResult(service, valueHandler.result);
    }

    @Override
    public String toString() {
        return "(" + getClass().getSimpleName() + ")";
    }
}
