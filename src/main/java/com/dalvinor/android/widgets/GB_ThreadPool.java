/*
 * Fixed-size worker pool built on a ThreadGroup: the constructor starts poolSize workers that loop
 * taking tasks from a shared FIFO queue guarded by the pool's monitor. execute appends a task and
 * wakes one waiting worker, while getTask blocks as long as the queue is empty. waitFinish stops
 * new tasks, lets the workers drain the queue and joins them; closePool does the same and then
 * interrupts the group.
 */
package com.dalvinor.android.widgets;

import java.util.LinkedList;

/**
 * GeekBean框架线程池实现<br>
 * 可自定义池大小<br>
 * 有添加方法
 * 清空方法
 * 中断方法
 */
public class GB_ThreadPool extends ThreadGroup {
    // 表示线程是否已经停止
    private boolean isRun = true;

    // 任务队列
    private LinkedList<Runnable> workQueue;

    public GB_ThreadPool(int poolSize) {
        super("DalviNor");
        workQueue = new LinkedList<Runnable>();
        // 创建并且启动并发线程
        for (int i = 0; i < poolSize; i++) {
            // Workers are named "0" to poolSize - 1; with poolSize 0 queued tasks are never run.
            new WorkThread(i).start();
        }
        // Marks the group, not its threads, as daemon, so the group is destroyed once its last
        // thread ends.
        setDaemon(true);
    }

    /**
     * 加入任务到任务列表<br>
     * 已停止后不能加入任务<br>
     * 调用{@link #waitFinish}后不能
     *
     * @param task 自定义任务
     */
    public synchronized void execute(Runnable task) {
        // 如果已经停止，则抛出错误
        if (!isRun) {
            // Thrown after waitFinish or closePool has run.
            throw new IllegalStateException();
        }
        // Null tasks are ignored without notifying anyone.
        if (task != null) {
            workQueue.add(task);
            // 唤醒一个正在要去任务的线程
            notify();
        }
    }

    /**
     * 获取等待队列中的需要执行的任务<br>
     * 如果已停止,返回null
     */
    private synchronized Runnable getTask() throws InterruptedException {
        // Loops because a woken worker may find the queue already emptied; null is returned only
        // when the queue is empty and the pool is stopped, so remaining tasks are drained first.
        while (workQueue.size() == 0) {
            if (!isRun)
                return null;
            wait();
        }
        return workQueue.removeFirst();
    }

    /**
     * 关闭线程池
     */
    public void closePool() {
        // Returns at once if waitFinish already ran, so no interrupt happens in that case.
        if (!isRun)
            return;

        this.waitFinish();

        isRun = false;
        this.interrupt();
    }

    /**
     * 线程池完成它所有的工作并且关闭
     */
    public void waitFinish() {
        synchronized (this) {
            isRun = false;
            notifyAll();
        }
        Thread[] threads = new Thread[this.activeCount()];
        // enumerate may copy fewer threads than activeCount estimated, so its return value bounds
        // the loop.
        int count = this.enumerate(threads);
        for (int i = 0; i < count; i++) {
            try {
                // 等待所有线程完成
                threads[i].join();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 获取线程队列数量
     */
    public synchronized int getQueueCount() {
        return workQueue.size();
    }

    /**
     * 清空当前任务表中的未启动任务
     */
    public synchronized void clearList() {
        workQueue.clear();
    }

    private class WorkThread extends Thread {
        public WorkThread(int id) {
            super(GB_ThreadPool.this, String.valueOf(id));
        }

        public void run() {
            // 不停的去执行任务，不然线程就会中止。
            while (!isInterrupted()) {
                Runnable task = null;
                try {
                    // 取出任务
                    task = getTask();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                    // wait clears the interrupt flag when it throws, so the loop calls getTask
                    // again; a worker ends when getTask returns null or its flag is set between
                    // tasks.
                    continue;
                }
                // 如果getTask 返回null，则结束此线程
                if (task == null)
                    break;
                // 运行任务
                task.run();
            }
        }
    }
}
