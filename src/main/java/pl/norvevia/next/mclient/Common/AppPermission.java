/*
 * Holds static int request codes numbered 1001 to 1006 and static boolean flags that all start
 * false. Every field is public and non-final, so any code can change them.
 */
package pl.norvevia.next.mclient.Common;

public class AppPermission {

    public static int PERMISSION_LOCATION   = 1001;
    public static int PERMISSION_WRITE      = 1002;
    public static int PERMISSION_READ       = 1003;
    public static int PERMISSION_CALL       = 1004;
    public static int PERMISSION_VIBRATE    = 1005;
    public static int PERMISSION_CAMERA     = 1006;

    public static boolean pLOCATION  = false;
    public static boolean pSTORAGE   = false;
    public static boolean pCALL      = false;
    public static boolean pCAMERA    = false;
    public static boolean pVIBRATE   = false;
}
