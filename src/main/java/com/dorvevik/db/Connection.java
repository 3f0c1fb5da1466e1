package com.dorvevik.db;

import com.dorvevik.db.internal.TransactionListenerManager;

import java.util.HashMap;
import java.util.Map;

/**
 * A Connection object represents a connection to a particular federation.
 * 
 *
 */
public class Connection {
	/**
	 * Maps native connection pointers to their Java wrappers so one pointer always yields the same
	 * Connection; it is not synchronized and entries are never removed.
	 */
	private static final Map<Long,Connection> mAllConnections = new HashMap<>();
	private final long mConnectionPtr;
	private final TransactionListenerManager connectionListenerManager = new TransactionListenerManager();

	static {
		// Native startup has to run before any Binding call in this class.
		Objy.startup();
	}

	private static class Binding {
		private static native long connection(String name);
		private static native long getFederation();	
		private static native String getBootFile(long ptr);
		private static native void addAlias(long ptr, String name);
		private static native void makeCurrent(long ptr);
		private static native void makeCurrent(String name);
		private static native long getCurrent();
		private static native boolean addListener(long ptr, long listenerHandle);
		private static native boolean removeListener(long ptr, long listenerHandle);
	}
	
	// Create a connection object using name, which can be a logical name defined by addAlias(), or the boot file name.
	/**
	 * Connection constructor requiring the name of a federation or the bootfile
	 * of the federation.
	 * @param fdNameOrBootFile federation name or bootfile of federation.
	 */
	public Connection(String fdNameOrBootFile) {
		// A second Connection opened on a name that resolves to the same pointer replaces the
		// earlier map entry.
		mConnectionPtr = Binding.connection(fdNameOrBootFile);
		Connection.mAllConnections.put(mConnectionPtr, this);
	}

	private Connection(long connectionPtr) {
		mConnectionPtr = connectionPtr;
		Connection.mAllConnections.put(mConnectionPtr, this);
	}
	
	/**
	 * Get the Federation corresponding to the current connection.
	 * @return Federation
	 */
	public static Federation getFederation() {
		// Static: returns the federation of the current connection, whichever Connection this is
		// called through.
		return new Federation(Binding.getFederation());
	}
	
	/**
	 * Get the boot file for this connection.
	 * @return The boot file name.
	 */
	public String getBootFile() {
		return Binding.getBootFile(mConnectionPtr);
	}
	
	/**
	 * Defines a logical name for a connection to a bootfile.
	 * 
	 * @param name The alias name
	 */
	public void addAlias(String name) {
		Binding.addAlias(mConnectionPtr, name);
	}
	
	/**
	 * Make this specified connection current.
	 */
	public void makeCurrent() {
		Binding.makeCurrent(mConnectionPtr);
	}
	
	/**
	 * Make the current connnection dependent on aliased federation name.
	 * @param name Alias name
	 */
	public static void makeCurrent(String name) {
		Binding.makeCurrent(name);
	}
	
	/**
	 * Static method to get the current connection.
	 * @return The current connection
	 */
	public static Connection getCurrent() {
		long connectionPtr = Binding.getCurrent();
		// A zero pointer means no connection is current.
		if ( connectionPtr==0 ) return null;
		if ( Connection.mAllConnections.containsKey(connectionPtr) ) {
			return Connection.mAllConnections.get(connectionPtr);
		} else {
			// Wraps a native connection made outside this class; the private constructor already
			// registers it, so the put below repeats that step.
			Connection connection = new Connection(connectionPtr);
			Connection.mAllConnections.put(connectionPtr, connection);
			return connection;
		}
	}
	
	/**
	 * Return the connection pointer 
	 * @return The connection pointer
	 */
	long getConnectionPtr() {
		return mConnectionPtr;
	}
	
	/**
	 * Add a listener to be invoked at the transaction boundaries.
	 * @param txListener The listener to be added
	 * @return True if the listener was added
	 */
	public boolean addListener(TransactionListener txListener) {
		// The listener is also recorded in the Java-side manager even when the native add returns
		// false.
		boolean listenerAdded = Binding.addListener(mConnectionPtr, txListener.getTransactionListenerPtr());
        connectionListenerManager.addListener(txListener);
		return listenerAdded;
	}
	
	/**
	 * Remove a listener to be invoked at the transaction boundaries.
	 * @param txListener The listener to be removed
	 * @return True if the listener was removed.
	 */
	public boolean removeListener(TransactionListener txListener) {
		// The listener is always dropped from the Java-side manager, whatever the native result.
		boolean listenerRemoved = Binding.removeListener(mConnectionPtr, txListener.getTransactionListenerPtr());
        connectionListenerManager.removeListener(txListener);

        return listenerRemoved;
	}
	
	@Override
	public boolean equals(Object connection) {
		// Null and other types are not equal; connections are equal when their pointers are.
		if (!(connection instanceof Connection)) return false;
		Connection co=(Connection)connection;
		return mConnectionPtr == co.mConnectionPtr;
	}	

	@Override
	public int hashCode() {
		return Long.valueOf(mConnectionPtr).hashCode();
	}
}
