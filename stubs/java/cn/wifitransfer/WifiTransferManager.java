/*
 * Stand-in for the Wi-Fi book transfer library, which can't be had here: starting it does nothing.
 */
package cn.wifitransfer;

public class WifiTransferManager {

    public static void init() {
    }
}
