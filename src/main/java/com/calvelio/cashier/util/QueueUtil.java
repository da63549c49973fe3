/*
 * Holds its own copy of the items plus one listener. Each `finishToNext` removes the head, so
 * calling it twice for one item skips the next item. When `runQueue` calls it synchronously, the
 * call stack grows with each item.
 */
package com.calvelio.cashier.util;

import java.util.LinkedList;

/**
 * 顺序任务队列：startQueue 执行第一项，每项完成后由调用方 finishToNext 进入下一项，全部完成回调 finishQueue。
 * 在调用方线程上同步执行。
 */
public class QueueUtil<T> {

    private final LinkedList<T> queue = new LinkedList<>();

    private QueueRunListener<T> listener;

    public QueueUtil<T> setQueueData(LinkedList<T> data) {
        // The queue is cleared and then filled from `data`, so later changes to the caller's list
        // do not affect it.
        queue.clear();
        queue.addAll(data);
        return this;
    }

    public QueueUtil<T> setQueueListener(QueueRunListener<T> listener) {
        this.listener = listener;
        return this;
    }

    public void startQueue() {
        if (listener != null) {
            listener.startQueue();
        }
        finishToNext();
    }

    /**
     * 执行下一项；队列已空时回调 finishQueue
     */
    public void finishToNext() {
        // Without a listener nothing is taken from the queue, and the items stay for a later call.
        if (listener == null) {
            return;
        }
        // `poll` returns null on an empty queue, and a null item in the data is treated the same
        // way, ending the run early.
        T data = queue.poll();
        if (data == null) {
            listener.finishQueue();
        } else {
            listener.runQueue(this, data);
        }
    }

    public interface QueueRunListener<T> {
        void startQueue();

        void runQueue(QueueUtil util, T data);

        void finishQueue();
    }
}
