/*
 * Maps the JVM's os.name property onto the three values of OperatingSystemNames.
 */
package os;

/**
 * Reads the running operating system from the os.name property.
 */
public class OperatingSystem {

    /**
     * Never null: any system that is neither Windows nor macOS counts as Linux.
     */
    public static OperatingSystemNames getSystemOS() {
        // The empty default and the lowercasing make a missing property count as Linux, and make
        // "Windows Server" or "Mac OS X" match the prefixes below.
        String name = System.getProperty("os.name", "").toLowerCase();
        if (name.startsWith("windows")) {
            return OperatingSystemNames.WINDOWS;
        }
        if (name.startsWith("mac")) {
            return OperatingSystemNames.MACOS;
        }
        return OperatingSystemNames.LINUX;
    }
}
