/*
 * Pairs a value with the service it came from: the value and service.d().d() go to the m_2
 * constructor, and the service is kept for getService.
 */
package invocation;

import org.fourthline.cling.model.m_2;
import org.fourthline.cling.model.meta.d_2;
import org.fourthline.cling.model.meta.e_2;
import org.fourthline.cling.model.types.InvalidValueException;

public class ActionResult<S extends d_2> extends m_2 {
    private e_2<S> service;

    public ActionResult(e_2<S> service, Object value) throws InvalidValueException {
        super(service.d().d(), value);
        this.service = service;
    }

    public e_2<S> getService() {
        return service;
    }
}
