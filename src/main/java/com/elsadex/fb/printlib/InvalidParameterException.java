/*
 * Unchecked exception for bad arguments that carries only a message. It is separate from
 * java.security.InvalidParameterException, so imports must pick this package's class.
 */
package com.elsadex.fb.printlib;

/**
 * Exception thrown when an invalid parameter is passed.
 */
public class InvalidParameterException extends RuntimeException {

  /**
   * Creates a new InvalidParameterException with the specified detail message.
   *
   * @param message the detail message
   */
  public InvalidParameterException(final String message) {
    super(message);
  }

  private static final long serialVersionUID = -8707619686452411429L;
}
