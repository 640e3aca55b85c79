package com.zenbelor.aitframework.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ThreadUtils {

    private static Executor executor;

    static {
        // A cached pool creates threads as needed with no upper bound and reuses idle ones.
        executor = Executors.newCachedThreadPool();
    }

    public static void execute(Runnable run){
        executor.execute(run);
    }

}
