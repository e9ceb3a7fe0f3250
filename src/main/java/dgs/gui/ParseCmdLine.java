/*
 * Scans the leading dash-prefixed arguments and sets public fields for database connection
 * settings, debug flags and look-and-feel. It returns whether the whole argument list was
 * accepted. Callers read the fields after parse returns, and any option not given keeps its
 * default of null or false.
 */
package dgs.gui;

/*
 * Parses the command line arguments for the GUI.
 */
public class ParseCmdLine {
    public String dbhost = null;        // the database host, ip[:port] 
    public String dbname = null;        // the database
    public String dbuser = null;        // the database user
    public String dbpass = null;        // the database password
    public boolean dbcomp = false;      // compress database communication
    public String dbtout = null;        // timeout milliseconds
    public boolean verbose = false;
    public boolean debug = false;
    public boolean sql = false;
    /**
     * Holds the look-and-feel name exactly as given; it is not checked here against the names
     * listed in the usage text.
     */
    public String laf = null;

    /*
     * This method will assign all values that are present on
     * the command line.
     */
    public boolean parse(String[] args) {
        int i=0;
        while ((i < args.length) && (args[i].startsWith("-"))) {
            String arg = args[i++];
            // Pushing i past the end both exits the loop and guarantees the final check fails, so
            // a help request always prints usage and returns false.
            if (arg.equals("-help")) { i = args.length+1; break; }
            else if (arg.equals("-verbose")) {
                // Verbose echoes only options that come after it, because each later branch tests
                // the flag at the moment it runs.
                verbose = true; 
                System.out.println("verbose is on");
            }
            else if (arg.equals("-debug")) { 
                debug = true;
                if (verbose) System.out.println("debug is on");
            }
            else if (arg.equals("-sql")) {
                sql = true;        
                if (verbose) System.out.println("sql debug is on");
            }
            else if (arg.equals("-dbcomp")) {
                dbcomp = true;
                if (verbose) System.out.println("database compression is on");
            }
            else if (arg.equals("-laf")) {
                // A value option takes the next argument whatever it starts with. If none remains,
                // it only prints an error and the field keeps its prior value. Because i already
                // equals args.length, parse still returns true.
                if (i < args.length) laf = args[i++];
                else System.err.println("-laf requires an argument");
                if (verbose) System.out.println("laf is "+laf);
            }
            else if (arg.equals("-dbhost")) {
                if (i < args.length) dbhost = args[i++];
                else System.err.println("-dbhost requires an argument");
                if (verbose) System.out.println("dbhost is "+dbhost);
            }
            else if (arg.equals("-dbname")) {
                if (i < args.length) dbname = args[i++];
                else System.err.println("-dbname requires an argument");
                if (verbose) System.out.println("dbname is "+dbname);
            }
            else if (arg.equals("-dbuser")) {
                if (i < args.length) dbuser = args[i++];
                else System.err.println("-dbuser requires an argument");
                if (verbose) System.out.println("dbuser is "+dbuser);
            }
            else if (arg.equals("-dbpass")) {
                if (i < args.length) dbpass = args[i++];
                else System.err.println("-dbpass requires an argument");
                // never echo the password itself
                if (verbose) System.out.println("dbpass is "+(dbpass == null ? "null" : "********"));
            }
            else if (arg.equals("-dbtout")) {
                // The timeout stays as text; no number parsing happens here.
                if (i < args.length) dbtout = args[i++];
                else System.err.println("-dbtout requires an argument");
                if (verbose) System.out.println("dbtout is "+dbtout);
            }
            else {
                // Any other dash argument is read as a cluster of one-letter flags after the dash,
                // so "-ds" sets both debug and sql. Unknown letters are reported but do not make
                // parse fail, and verbose cannot be set this way.
                for (int j=1;j<arg.length();j++) {
                    char ch = arg.charAt(j);
                    switch (ch) {
                        case 'd' : debug = true;
                                   if (verbose) System.out.println("debug is on");
                                   break;
                        case 's' : sql = true;
                                   if (verbose) System.out.println("sql debug is on");
                                   break;
                        // 'h' uses the same past-the-end value of i as -help. Setting j to the
                        // length also skips the rest of the cluster.
                        case 'h' : i = args.length+1; j=arg.length(); break;
                        default  : System.err.println("illegal option " + ch);
                                   break;
                    }
                }
            }
        }

        // Success requires every argument to be consumed exactly. A stray non-option argument or a
        // help request leaves i different from args.length.
        if (i != args.length) {
            System.out.println("Usage: SellaNMS [-laf java|os|gtk|cde|win|mac] " + 
                "[-dbhost ip[:port]] [-dbname database] [-dbuser user] " + 
                "[-dbpass password] [-dbtout milliseconds] [-dbcomp] [-verbose] " + 
                "[-d|-debug] [-s|-sql] [-h|-help]");
            return false;
        }
        else return true;
    }
}
