/*
 * Logs an error's title and description to standard output only.
 */
package communications;

public class Dialogs
{
    public static void showError(String withTitle, String description)
    {
        System.out.println("Error: "+withTitle+" ("+description+")");
    }
}
