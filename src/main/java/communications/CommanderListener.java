/*
 * Callback told of each state change of a Commander.
 */
package communications;

public interface CommanderListener
{
    public void didChangeState(CommanderState oldState, CommanderState newState);
}
