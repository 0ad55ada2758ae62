/* Stand-in for the device SDK's native libraries (gnustl_shared, Log, ConvertInterface, NameSolution):
   MyApplication loads them by name; the Java stand-ins in stubs/java do the work, so they hold nothing. */
