/*
 * Enum singleton holding one single-thread executor for the whole process, so submitted tasks run
 * one at a time, in the order they were submitted.
 */
package com.tortavo.androiddownloadsdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared background executor for file deletes.
 */
public enum ExecutorServiceHelper {
    instance;

    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    public ExecutorService getExecutorService() {
        return executorService;
    }
}
