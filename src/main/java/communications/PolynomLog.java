/*
 * Prints plain debug lines to standard output, with a "DBUG:" or "FUNC:" tag in front.
 */
package communications;

public class PolynomLog {
    
    public static final void outputMessage(String message) {
        System.out.println("DBUG: " + message);
    }
    
    /**
     * Prints the runtime class name of the given object in front of the function name.
     */
    public static final void outputFuncWithName(String functionName, Object parentClass) {
        System.out.println("FUNC: " + parentClass.getClass().getName() + "." + functionName);
    }
    
}
