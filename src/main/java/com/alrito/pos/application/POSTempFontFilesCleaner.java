/*
 * Deletes files in the JVM temporary directory once they are more than two days old. initialize
 * schedules this on a single-thread executor to run immediately and then every two hours.
 */
package com.alrito.pos.application;

import com.alrito.pos.util.POSLogger;
import com.alrito.specialserialization.FolderCleanupUtil;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.filefilter.AgeFileFilter;

public class POSTempFontFilesCleaner implements Runnable {

    /**
     * Guards initialize so repeated calls do not start more schedulers.
     */
    private static boolean cleanerInitialized = false;
    private static File tempFolder = new File(System.getProperty("java.io.tmpdir"));

    public static void initialize() {
        if (cleanerInitialized) {
            return;
        }
        cleanerInitialized = true;

        Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(new POSTempFontFilesCleaner(), 0, 2,
                TimeUnit.HOURS);

    }

    @Override
    public void run() {
        try {
            // removes files older than two days
            FolderCleanupUtil.cleanFolder(tempFolder, new AgeFileFilter(System.currentTimeMillis() - (172800000L)));
        } catch (Exception e) {
            // Catching here keeps the fixed-rate schedule alive, since an exception escaping run
            // would cancel later executions.
            POSLogger.error(e);
        }
    }

}
