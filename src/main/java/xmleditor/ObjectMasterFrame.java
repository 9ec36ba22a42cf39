package xmleditor;

/**
 * Counts the user's actions of each kind.
 */
public class ObjectMasterFrame
{
    public static final int EDIT_ACTION = 0;
    public static final int FILE_OPERATION = 1;

    private static final int[] licenseAccount = new int[2];

    /**
     * kind must be EDIT_ACTION or FILE_OPERATION; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public static synchronized void incLicenseAccount(int kind)
    {
        licenseAccount[kind]++;
    }
}
