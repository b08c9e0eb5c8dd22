package lifecycle;

import java.util.EventListener;

/**
 * Interface for getting called when a lifecycle event occurs.
 */
public interface LifecycleListener extends EventListener {

    /**
     * Both callbacks receive the provider, so a listener can re-check the state.
     */
    public void onResumed(ResumeStateProvider provider);

    public void onPaused(ResumeStateProvider provider);

}
