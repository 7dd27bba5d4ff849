/*
 * A coroutine context element registered under the CoroutineExceptionHandler key. Its
 * handleException body is empty, so any exception passed to it has no effect there.
 */
package coroutine;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

public final class ExceptionHandlerImpl extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
  private volatile Object _preHandler = this;

  public ExceptionHandlerImpl() {
    super(CoroutineExceptionHandler.Key);
  }

  @Override
  public void handleException(CoroutineContext coroutineContext, Throwable th) {
  }
}
