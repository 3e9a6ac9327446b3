/*
 * Values OperatingSystem.getSystemOS returns; UsbToken picks its module list by them.
 */
package os;

/**
 * The operating systems the program tells apart.
 */
public enum OperatingSystemNames {
    WINDOWS, LINUX, MACOS
}
