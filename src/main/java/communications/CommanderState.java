/*
 * Stages of a command sent by Commander, from idle to done.
 */
package communications;

public enum CommanderState {
    NONE, STARTING, STARTED, STOPING, STOPED
}
