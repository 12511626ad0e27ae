/**
 * The start check that IMaster.init() runs right after its banner. It reports the Java runtime
 * in debug mode and stops nothing.
 */
public class Startup {

    public static void check() {
        if( Config.debug ) {
            System.out.println( "Java " + System.getProperty( "java.version" ) + ", " + System.getProperty( "os.name" ) );
        }
    }
}
