package norvora.omega3.texthelper;

import norvora.omega3.server.ApplicationServer;
import norvora.util.common.JDEException;
import norvora.util.type.struct.Struct;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The base of the generated helpers ({@code <Facade>_<operation>_TH}) that call one facade
 * operation on the application server: they hold its input structs, which the caller fills, and
 * its return struct, which the call fills.
 */
public abstract class TextHelper {

  private final String operationName;

  private final Struct<?> returnStruct;

  private final ArrayList<Struct<?>> inputStructs;

  private String instanceName;

  /**
   * @param operationName the facade operation
   * @param returnStruct the struct of its result, null when it has none
   * @param inputStructs the structs of its input, in their order
   */
  protected TextHelper(String operationName, Struct<?> returnStruct,
    Struct<?>... inputStructs) {
    this.operationName = operationName;
    this.returnStruct = returnStruct;
    this.inputStructs = new ArrayList<Struct<?>>(Arrays.asList(inputStructs));
  }

  /** Names the facade the operation is called on. */
  public void setInstanceName(String service) {
    this.instanceName = service;
  }

  /** The input structs; the same instances on every call. */
  public ArrayList<Struct<?>> getInputStructs() {
    return inputStructs;
  }

  /** The return struct; it holds the result once the server has been called. */
  public Object getReturnStruct() {
    return returnStruct;
  }

  /**
   * Calls the operation with the input structs and puts its result into the return struct.
   *
   * @param synchronous whether to wait for the reply; the server connection always does
   */
  public void callServer(boolean synchronous) throws JDEException {
    Object result = ApplicationServer.call(instanceName, operationName, inputStructs.toArray());
    if (returnStruct != null && result != null) {
      returnStruct.assign((Struct<?>) result);
    }
  }

  @Override
  public String toString() {
    return getClass().getName() + "[" + instanceName + "." + operationName + "]";
  }
}
