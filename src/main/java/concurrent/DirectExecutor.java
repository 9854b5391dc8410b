package concurrent;

import java.util.concurrent.Executor;

// Runs each task right away on the calling thread.
final class DirectExecutor implements Executor {
  public static final DirectExecutor INSTANCE = new DirectExecutor();

  /**
   * Private so that INSTANCE is the only instance this class creates.
   */
  private DirectExecutor() {
  }

  @Override
  public void execute(Runnable runnable) {
    runnable.run();
  }
}
