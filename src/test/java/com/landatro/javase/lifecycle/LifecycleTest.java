/*
 * Tests Lifecycle's status sequence and listener events. A Component subclass records which
 * do-hook ran, and a Recorder listener stores each event's status and source. The first test
 * drives start, stop and destroy synchronously. The second polls for the effect of the async
 * variants.
 */
package com.landatro.javase.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class LifecycleTest {

    static class Component extends Lifecycle {
        List<String> calls = new ArrayList<String>();

        protected void doInit() {
            calls.add("init");
        }

        protected void doStart() {
            calls.add("start");
        }

        protected void doStop() {
            calls.add("stop");
        }

        protected void doDestroy() {
            calls.add("destroy");
        }
    }

    static class Recorder implements LifecycleListener {
        List<Integer> statuses = new ArrayList<Integer>();
        Object source;

        /**
         * The listener keeps the last event's source and appends each status in the order it
         * arrives.
         */
        public synchronized void handleEvent(LifecycleEvent event) {
            source = event.getSource();
            statuses.add(event.getStatus());
        }
    }

    @Test
    public void eachStatusReachesEveryListener() {
        Component component = new Component();
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        component.addLifecycleListener(first);
        component.addLifecycleListener(second);

        // On a fresh component, start() runs doInit first, so INITING and INITED precede STARTING
        // and STARTED.
        component.start();
        assertTrue(component.isStarted());
        component.removeLifecycleListener(second);
        component.stop();
        component.destroy();

        assertEquals(Arrays.asList("init", "start", "stop", "destroy"), component.calls);
        assertEquals(Arrays.asList(Lifecycle.STATUS_INITING, Lifecycle.STATUS_INITED, Lifecycle.STATUS_STARTING,
                Lifecycle.STATUS_STARTED, Lifecycle.STATUS_STOPPING, Lifecycle.STATUS_STOPPED,
                Lifecycle.STATUS_DESTROYED), first.statuses);
        // The second listener is removed after start, so it sees only the four statuses fired by
        // start.
        assertEquals(4, second.statuses.size());
        assertSame(component, first.source);
        // After destroy the status returns to STATUS_INACTIVE.
        assertEquals(Lifecycle.STATUS_INACTIVE, component.getStatus());
    }

    @Test
    public void asyncStartAndStopRunOnAnotherThread() throws InterruptedException {
        Component component = new Component();
        component.asyncStart();
        // This polls up to 200 times at 10 ms, about two seconds, for the other thread to finish
        // starting.
        for (int i = 0; i < 200 && !component.isStarted(); i++) Thread.sleep(10);
        assertTrue(component.isStarted());
        component.asyncStop();
        for (int i = 0; i < 200 && !component.isStopped(); i++) Thread.sleep(10);
        assertTrue(component.isStopped());
    }
}
