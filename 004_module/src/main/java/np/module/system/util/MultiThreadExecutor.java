/*
 * Runs batches of Supplier tasks on one shared static thread pool and collects their results.
 * executeTasks and executeTasksWithTimeout wrap each supplier in a Callable that writes its value
 * into a slot matching the task's position, then block in invokeAll until every task ends or the
 * timeout passes. submitTasks returns Futures at once, and getResultsFromFutures later drains them
 * in order, turning failures into nulls. Every caller shares the same pool.
 */
package np.module.system.util;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

/**
 * 多线程执行工具类
 */
public class MultiThreadExecutor {

    /**
     * Numbers pool threads from 1 upward (Task-Thread-1, Task-Thread-2, and so on); atomic because
     * several submitting threads may cause threads to be created at once.
     */
    private static final AtomicInteger threadCounter = new AtomicInteger(1);

    // 核心线程数
    private static final int CORE_POOL_SIZE = 10;

    // 最大线程数：核心线程数 × 2
    private static final int MAX_POOL_SIZE = 20;

    // 任务队列容量
    private static final int QUEUE_CAPACITY = 100;

    // 线程存活时间（秒）
    private static final long KEEP_ALIVE_TIME = 30;

    // 线程池执行器
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(
            CORE_POOL_SIZE,
            MAX_POOL_SIZE,
            KEEP_ALIVE_TIME,
            TimeUnit.SECONDS,
            new ArrayBlockingQueue<>(QUEUE_CAPACITY),
            // 线程工厂：创建自定义名称线程
            runnable -> {
                // Threads beyond the 10 core ones are made only when the 100-slot queue is full;
                // with 20 busy threads and a full queue, CallerRunsPolicy runs the task on the
                // submitting thread, so submitting can itself block.
                Thread thread = new Thread(runnable, "Task-Thread-" + threadCounter.getAndIncrement());
                return thread;
            },
            // 拒绝策略：调用者运行
            new ThreadPoolExecutor.CallerRunsPolicy()
    );

    /**
     * 执行多个任务，等待所有任务完成并返回结果
     *
     * @param tasks 任务列表
     * @return 所有任务的执行结果
     */
    public static <T> List<T> executeTasks(List<Supplier<T>> tasks) {
        if (tasks == null || tasks.isEmpty()) {
            return Collections.emptyList();
        }

        // 使用线程安全的列表保存结果，按任务顺序存放
        CopyOnWriteArrayList<T> results = new CopyOnWriteArrayList<>(Collections.<T>nCopies(tasks.size(), null));

        // 将任务转换为Callable
        List<Callable<Void>> callables = new ArrayList<>();
        for (Supplier<T> task : tasks) {
            // Read before add, so the first task gets slot 0 and the second gets slot 1; the
            // results list was pre-filled with nulls to the same size, so set(index) stays in
            // range.
            int index = callables.size();
            callables.add(() -> {
                T result = task.get();
                results.set(index, result);
                return null;
            });
        }

        try {
            // 记录开始时间
            LocalDateTime startTime = LocalDateTime.now();

            // 提交所有任务并等待完成
            List<Future<Void>> futures = executor.invokeAll(callables);

            // 记录结束时间
            LocalDateTime endTime = LocalDateTime.now();

            // 等待所有任务完成
            for (Future<Void> future : futures) {
                // Checked in task order, so if tasks 1 and 2 both fail, task 1's exception is the
                // one rethrown; invokeAll has already waited for all of them.
                future.get(); // 这会抛出任务执行中的异常
            }

            return results;
        } catch (InterruptedException e) {
            // Restores the interrupt flag before wrapping, so callers further up can still see it.
            Thread.currentThread().interrupt();
            throw new RuntimeException("任务执行被中断", e);
        } catch (ExecutionException e) {
            throw new RuntimeException("任务执行失败", e.getCause());
        }
    }

    /**
     * 执行多个任务，带超时控制
     *
     * @param tasks   任务列表
     * @param timeout 超时时间
     * @param unit    时间单位
     * @return 所有任务的执行结果
     */
    public static <T> List<T> executeTasksWithTimeout(List<Supplier<T>> tasks, long timeout, TimeUnit unit) {
        if (tasks == null || tasks.isEmpty()) {
            return Collections.emptyList();
        }

        CopyOnWriteArrayList<T> results = new CopyOnWriteArrayList<>(Collections.<T>nCopies(tasks.size(), null));
        List<Callable<Void>> callables = new ArrayList<>();

        for (Supplier<T> task : tasks) {
            int index = callables.size();
            callables.add(() -> {
                T result = task.get();
                results.set(index, result);
                return null;
            });
        }

        try {
            // 提交所有任务并等待完成，带超时
            List<Future<Void>> futures = executor.invokeAll(callables, timeout, unit);

            // 检查每个任务的状态
            for (int i = 0; i < futures.size(); i++) {
                Future<Void> future = futures.get(i);
                try {
                    // invokeAll cancels tasks not finished within the timeout; cancelled and
                    // failed tasks are only logged and their slots stay null, so null can mean
                    // timeout, failure or a supplier returning null.
                    future.get(); // 这会抛出任务执行中的异常
                } catch (CancellationException e) {
                    System.err.println("任务 " + i + " 被取消: " + e.getMessage());
                } catch (ExecutionException e) {
                    System.err.println("任务 " + i + " 执行失败: " + e.getCause().getMessage());
                }
            }

            return results;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new RuntimeException("任务执行被中断", e);
        }
    }

    /**
     * 批量提交任务到线程池
     */
    public static <T> List<Future<T>> submitTasks(List<Supplier<T>> tasks) {
        if (tasks == null || tasks.isEmpty()) {
            return Collections.emptyList();
        }

        List<Future<T>> futures = new ArrayList<>();
        for (Supplier<T> task : tasks) {
            // Futures keep the order of the tasks; when the pool is saturated, this submit may run
            // the supplier on the caller's thread.
            Future<T> future = executor.submit(task::get);
            futures.add(future);
        }
        return futures;
    }

    /**
     * 从Future列表中获取结果（忽略执行异常）
     */
    public static <T> List<T> getResultsFromFutures(List<Future<T>> futures) {
        List<T> results = new ArrayList<>();
        for (Future<T> future : futures) {
            try {
                // Blocks on each future in turn; an interrupt or failure adds null at that
                // position so the output stays aligned with the futures, which must not be null.
                results.add(future.get());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                results.add(null);
            } catch (ExecutionException e) {
                // 任务执行异常，返回null
                results.add(null);
            }
        }
        return results;
    }
}
