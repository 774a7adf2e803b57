/*
 * Stand-in for FTDI's D2XX native library (libJD2XX). The device can't be had
 * here: this empty library only lets System.loadLibrary("JD2XX") succeed.
 * The Java stand-in in stubs/jd2xx does all the work.
 */
