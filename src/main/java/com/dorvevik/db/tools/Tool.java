package com.dorvevik.db.tools;

import com.dorvevik.db.Objy;
import com.dorvevik.db.configuration.Specification;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The functionality of the Management layer is accessible through a series of
 * utility tools that are invoked through the Management layer. A management
 * tool is accessible by using a Tool instance.
 * <P>
 * A tool is similar in usage to a command-line tool, where the user can specify
 * a series of parameters. Some parameters are required, and others are optional.
 * Each parameter is either a simple switch - for example <i>-v</i> for turning
 * on verbose logging - or the parameter has a value associated with it - for
 * example, <i>-bootfile="production.boot"</i> - to indicate where the boot file
 * is to be written.
 */
public final class Tool {
  
  static {
    // The native layer must be started before any Binding method of this class can be called.
    Objy.startup();
  }

  /*
   * CONSTRUCTORS
   */
  /**
   * Creates a Tool that can be executed.
   * 
   * @param toolName
   *          The name of the tool.
   */
  public Tool(String toolName) {
    // The parameter map must exist before set() is called, so it is built before the native tool
    // is created.
    parameters = new Hashtable<String, ArrayList<String>>();
    // The returned handle is passed to every later Binding call. This constructor does not check
    // it for zero.
    mToolPtr = Binding.init(toolName);
  }


  /**
   * Adds an optional switch parameter to the tool.
   * 
   * @param parameterName
   *          The name of the parameter that is being set. This is specified
   *          without the leading '-' as the input is added automatically.
   * @return Itself.
   */
  public Tool set(String parameterName) {
    // Name checks come first, so a bad name never leaves a partly filled list behind.
    if (parameterName == null)
      throw new NullPointerException("parameterName must not be null");
    if (parameterName.isEmpty())
      throw new IllegalArgumentException("parameterName must not be empty");
    // A name may be set more than once. Each call appends to that name's list, so "-v" set twice
    // sends two entries.
    ArrayList<String> params = parameters.get(parameterName);
    if (params == null)
      params = new ArrayList<String>();
    // The switch has no value, so the NOVALUE marker stands in the value slot and the key and
    // value lists stay the same length.
    params.add(NOVALUE);
    // This put is needed when the list was created above. For an existing list it stores the same
    // object again.
    parameters.put(parameterName, params);
    return this;
  }

  /**
   * Adds an optional parameter to the tool. The parameter is specific by the
   * name and value.
   * 
   * @param parameterName
   *          The name of the parameter that is being set. This is specified
   *          without the leading '-' as the input is added automatically.
   * @param value
   *          The value of the parameter that is being set.
   * @return Itself.
   */
  public Tool set(String parameterName, String value) {
    // Only the name is checked. The value is not checked here and may be null.
    if (parameterName == null)
      throw new NullPointerException("parameterName must not be null");
    if (parameterName.isEmpty())
      throw new IllegalArgumentException("parameterName must not be empty");
    ArrayList<String> params = parameters.get(parameterName);
    if (params == null)
      params = new ArrayList<String>();
    // Values keep the order of the calls; set("f","a") then set("f","b") sends f=a, then f=b.
    params.add(value);
    parameters.put(parameterName, params);
    return this;
  }

  /**
   * Executes the tool. This method executes the tool returns when the tool has
   * completed running.
   * 
   * @param sink
   *          The sink to use to understand where output is supposed to go.
   * @returns The exit result of the tool. 0 indicates that the tool
   *          terminated normally. A tool that terminates normally might still
   *          have encountered failures. A non-zero value means the tool
   *          terminated with an unrecoverable failure.
   */
  public int execute(ToolOutputSink sink) {
    // Flattens the map into two parallel arrays. Index i of parameterKeys pairs with index i of
    // parameterValues.
    ArrayList<String> keys = new ArrayList<String>();
    ArrayList<String> values = new ArrayList<String>();
    // The key snapshot comes from a Hashtable, so the order of different names is unspecified.
    // Only the values under one name keep their insertion order.
    String[] allKeys = parameters.keySet().toArray(new String[0]);
    for (String key : allKeys) {
      ArrayList<String> vals = parameters.get(key);
      // A name with three values yields three entries, e.g. {f:[a,b], v:[NOVALUE]} gives keys
      // [f,f,v] and values [a,b,NOVALUE] (the order of f and v may vary).
      for (int i = 0; i < vals.size(); i++) {
        keys.add(key);
        values.add(vals.get(i));
      }
    }
    String[] parameterKeys = new String[keys.size()];
    parameterKeys = keys.toArray(parameterKeys);
    String[] parameterValues = new String[values.size()];
    parameterValues = values.toArray(parameterValues);
    // Blocks until the tool finishes. The parameters stay in the map, so a second execute sends
    // them again.
    return Binding.execute(mToolPtr, sink, parameterKeys, parameterValues);
  }

  /**
   * Executes the tool. This method executes the tool returns when the tool has
   * completed running.
   * 
   * @param listener
   *          The listener that receives the output of the tool.
   * @returns The exit result of the tool. 0 indicates that the tool
   *          terminated normally. A tool that terminates normally might still
   *          have encountered failures. A non-zero value means the tool
   *          terminated with an unrecoverable failure.
   */
  public int execute(ToolOutputListener listener) {
    // Builds the same flattening as the sink overload; only the output target passed to the native
    // call differs.
    ArrayList<String> keys = new ArrayList<String>();
    ArrayList<String> values = new ArrayList<String>();
    String[] allKeys = parameters.keySet().toArray(new String[0]);
    for (String key : allKeys) {
      ArrayList<String> vals = parameters.get(key);
      for (int i = 0; i < vals.size(); i++) {
        keys.add(key);
        values.add(vals.get(i));
      }
    }
    String[] parameterKeys = new String[keys.size()];
    parameterKeys = keys.toArray(parameterKeys);
    String[] parameterValues = new String[values.size()];
    parameterValues = values.toArray(parameterValues);
    // A null listener throws NullPointerException here, before the tool runs. The native side
    // receives the listener's handle, not the Java object.
    return Binding.execute(mToolPtr, listener.getInternalObject(), parameterKeys, parameterValues);
  }

  /**
   * Returns the name of the tool.
   */
  public String getName() {
    return Binding.getName(mToolPtr);
  }

  /**
   * Returns the title of the tool.
   */
  public String getTitle() {
    return Binding.getTitle(mToolPtr);
  }

  /**
   * Returns the description of the tool.
   */
  public String getDescription() {
    return Binding.getDescription(mToolPtr);
  }

  /**
   * Returns the usage message of the tool.
   */
  public String getUsageMessage() {
    return Binding.getUsageMessage(mToolPtr);
  }

  /**
   * Returns the detailed help message of the tool.
   */
   public String getHelpMessage() {
	    return Binding.getHelpMessage(mToolPtr);  
   }
  /**
   * Returns the banner message of the tool.
   */
  public String getBanner() {
    return Binding.getBanner(mToolPtr);
  }

  /**
   * Returns the specification of the tool.
   */
  public Specification getSpecification() {
    // Wraps the raw handle without checking it for zero.
    return new Specification(Binding.getSpecification(mToolPtr));
  }
  /*
   * VARIABLES
   */
  private final String NOVALUE = "<-<NOVALUE>->";
  private Hashtable<String, ArrayList<String>> parameters;
  private long mToolPtr;

  /*
   * PRIVATE BINDINGS
   */
  private static class Binding {
    public static native String getName(long toolPtr);

    public static native String getTitle(long toolPtr);

    public static native String getDescription(long toolPtr);

    public static native String getUsageMessage(long toolPtr);

    public static native String getHelpMessage(long toolPtr);

    public static native String getBanner(long toolPtr);

    public static native long getSpecification(long toolPtr);

    public static native long init(String toolName);
    
    public static native int execute(long toolPtr, ToolOutputSink sink, String[] parameterKeys, String[] parameterValues);
    
    public static native int execute(long toolPtr, long listenerPtr, String[] parameterKeys, String[] parameterValues);
  }

  /**
   * Package-private: wraps an existing native tool handle and starts with no parameters.
   */
  Tool(long toolptr) {
    mToolPtr = toolptr;
    parameters = new Hashtable<String, ArrayList<String>>();
  }
}
