/**
 * Stand-in for a Java 8-13 runtime, which Main.checkEnvironment requires and this machine lacks.
 * Run with the JDK's single-file source launcher, with the program's jar on the class path:
 * it reports java.specification.version 11 and starts the program.
 */
public class Java11Runtime {
    public static void main(String[] args) throws Exception {
        System.setProperty("java.specification.version", "11");
        mainPackage.Main.main(args);
    }
}
