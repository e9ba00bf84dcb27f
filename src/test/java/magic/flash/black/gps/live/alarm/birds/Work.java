package magic.flash.black.gps.live.alarm.birds;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.shadows.ShadowPausedAsyncTask;

/* AsyncTasks run one at a time on a real background thread, as AsyncTask.execute runs them; settle() waits
   until they and what they post to the main thread are done. */
class Work {
    /**
     * A single thread runs the tasks in the order they are handed over, so no two ever overlap.
     */
    private static final ExecutorService thread = Executors.newSingleThreadExecutor();
    private static final AtomicInteger pending = new AtomicInteger();

    static void track() {
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            // Counted before the hand-over, so settle() never sees zero between execute and the
            // task starting.
            pending.incrementAndGet();
            thread.execute(() -> {
                try {
                    task.run();
                } finally {
                    // In finally, so a task that throws stops being counted; a task that never
                    // ends keeps settle() waiting forever.
                    pending.decrementAndGet();
                }
            });
        });
    }

    static void settle() throws InterruptedException {
        // Loops because idling the main looper can start further tasks.
        do {
            while (pending.get() > 0)
                Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        } while (pending.get() > 0);
    }
}
