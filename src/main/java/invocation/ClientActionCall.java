/*
 * Extends ActionCall for calls this side sends. It passes null client information to the parent
 * and carries instead an AgentInfo that holds only a user-agent string.
 */
package invocation;

import org.fourthline.cling.model.meta.a_2;

/**
 * A call of an action made by this side as a client; it names the agent that sends it.
 */
public class ClientActionCall extends ActionCall {

    private final AgentInfo agentInfo;

    public ClientActionCall(a_2 action, AgentInfo agentInfo) {
        super(action, null);
        this.agentInfo = agentInfo;
    }

    public AgentInfo getAgentInfo() {
        return agentInfo;
    }

    public static class AgentInfo {

        private final String userAgent;

        public AgentInfo(String userAgent) {
            this.userAgent = userAgent;
        }

        public String getUserAgent() {
            return userAgent;
        }
    }
}
