/*
 * Unchecked exception for this ORM; the formatting constructors pass the message through
 * String.format, and the package-private one takes its message from the cause.
 */
package top.weldenix.orm;

@SuppressWarnings("WeakerAccess")
public class SimpleException extends RuntimeException {
  /**
   * A call with only a message picks this overload, so a "%" in it is not formatted.
   */
  public SimpleException(String message) {
    super(message);
  }

  public SimpleException(String message, Object ... objects) {
    super(String.format(message, objects));
  }

  public SimpleException(Throwable throwable, String message) {
    super(message, throwable);
  }

  public SimpleException(Throwable throwable, String message, Object ... objects) {
    super(String.format(message, objects), throwable);
  }

  SimpleException(Throwable throwable) {
    super(throwable);
  }
}
