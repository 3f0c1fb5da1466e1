/* Stand-in for the native kernel library objydb-java_core: empty on purpose, so that
   System.loadLibrary succeeds. The Java agent in stubs/agent binds every native method to the
   Java stand-in in stubs/kernel. */
