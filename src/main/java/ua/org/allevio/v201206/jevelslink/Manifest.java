/*
 * Declares one permission name constant, C2D_MESSAGE, in a nested class.
 */
package ua.org.allevio.v201206.jevelslink;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "ua.org.allevio.v201206.jevelslink.permission.C2D_MESSAGE";
    }
}
