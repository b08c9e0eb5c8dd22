package lifecycle;

/**
 * Provides an interface for querying the resumed state.
 */
public interface ResumeStateProvider {

    /**
     * Reports whether the owner is currently in the resumed state.
     */
    public boolean isResumed();

}
