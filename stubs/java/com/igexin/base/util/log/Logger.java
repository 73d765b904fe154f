// Stand-in for the push SDK's com.igexin.base.util.log.Logger, written from the packets' calls:
// one static log(String), sent to java.util.logging at FINE level.
package com.igexin.base.util.log;

public class Logger {
    private static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger("com.igexin");

    public static void log(String msg) {
        LOG.fine(msg);
    }
}
