/*
 * Process-wide singleton that runs Runnables on a cached thread pool, which reuses idle threads
 * and starts new ones with no upper limit; results meant for the UI must go back through a
 * main-thread Handler.
 */
package cn.dalvotor.sdk.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池(线程没有 Looper)
 */
public class ThreadManager {

    private static ThreadManager instance;

    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static synchronized ThreadManager getInstance() {
        if (instance == null) {
            instance = new ThreadManager();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        pool.execute(runnable);
    }
}
