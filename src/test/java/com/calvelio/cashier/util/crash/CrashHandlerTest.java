package com.calvelio.cashier.util.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    /** J24: MyApplication installs the handler; an uncaught exception leaves a log with the stack. */
    @Test
    public void uncaughtExceptionWritesTheCrashLog() throws Exception {
        assertTrue("MyApplication installs the crash handler",
                Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("cashier-crash-marker");
        });
        crashing.start();
        crashing.join(10000); // the handler pauses 2 s for its toast, then "kills" the process

        // The log directory is fixed when the class loads (the first test's storage here).
        Field path = CrashHandler.class.getDeclaredField("PATH");
        path.setAccessible(true);
        List<String> logs = new ArrayList<>();
        File[] files = new File((String) path.get(null)).listFiles();
        for (File file : files == null ? new File[0] : files) {
            String log = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            if (log.contains("cashier-crash-marker")) {
                assertTrue(file.getName(), file.getName().matches("crash\\d{4}-\\d\\d-\\d\\d \\d\\d-\\d\\d-\\d\\d\\.txt"));
                logs.add(log);
            }
        }
        assertEquals(1, logs.size());
        String log = logs.get(0);
        assertTrue(log, log.contains("app version:1.0.0_1"));
        assertTrue(log, log.contains("java.lang.IllegalStateException: cashier-crash-marker"));
        assertTrue(log, log.contains("CrashHandlerTest.lambda$uncaughtExceptionWritesTheCrashLog"));
    }
}
