/*
 * Runs lists of Supplier tasks on one shared static thread pool and returns their results in input
 * order. executeTasks and executeTasksWithTimeout wrap each supplier in a Callable that writes its
 * value into a pre-sized list slot, run them all through invokeAll, and return that list. The
 * first rethrows a task failure, while the second prints failures and cancellations and leaves
 * those slots null. submitTasks and getResultsFromFutures split the work into two calls, submit
 * first and collect later, with null standing in for a failed or interrupted future.
 */
package np.edc.core.util;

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
 * Pool behaviour: up to 10 threads take tasks directly, then up to 100 tasks wait in the queue,
 * then extra threads are added up to 20; past that, CallerRunsPolicy runs the task on the
 * submitting thread.
 */
public class MultiThreadExecutor {
    /**
     * Shared by every thread the factory creates, so names count up from Task-Thread-1 for the
     * whole pool.
     */
    private static final AtomicInteger threadCounter = new AtomicInteger(1);

    // 定义线程池参数
    private static final int CORE_POOL_SIZE = 10; // 核心线程数，即线程池初始化时就创建的线程数
    private static final int MAX_POOL_SIZE = 20; // 最大线程池容量，即最大线程数
    private static final int QUEUE_CAPACITY = 100; // 阻塞队列容量，即存放待处理任务的队列
    private static final long KEEP_ALIVE_TIME = 30L; // 空闲线程存活时间，非核心线程空闲后，持续该时间会被回收

    // 使用ThreadPoolExecutor创建自定义线程池
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(
            CORE_POOL_SIZE, // 核心线程数
            MAX_POOL_SIZE,  // 最大线程数
            KEEP_ALIVE_TIME, // 空闲线程存活时间
            TimeUnit.SECONDS, // 时间单位
            new ArrayBlockingQueue<>(QUEUE_CAPACITY), // 阻塞队列
            r -> new Thread(r, "Task-Thread-" + threadCounter.getAndIncrement()), // 线程工厂，给每个线程起个名字
            new ThreadPoolExecutor.CallerRunsPolicy() // 拒绝策略，当任务队列和线程池都满时，由提交任务的线程执行任务
    );

    /**
     * 正确实现多线程并行执行一组任务并收集结果
     *
     * @param tasks 任务列表，每个任务返回类型为T
     * @param <T>   结果类型
     * @return 所有任务的执行结果列表
     */
    public static <T> List<T> executeTasks(List<Supplier<T>> tasks) {
        // Null or empty input returns an immutable empty list without touching the pool.
        if (tasks == null || tasks.isEmpty()) {
            return Collections.emptyList();
        }

        // 创建线程安全的结果集合，按任务顺序存放
        CopyOnWriteArrayList<T> results = new CopyOnWriteArrayList<>(Collections.<T>nCopies(tasks.size(), null));

        // 将Supplier<T>转换为Callable<Void>，因为我们不需要invokeAll返回的结果
        List<Callable<Void>> callableTasks = new ArrayList<>();
        for (Supplier<T> task : tasks) {
            // Read before the add, so the i-th supplier gets index i; the third supplier, for
            // example, writes slot 2.
            int index = callableTasks.size();
            // 为每个任务添加收集结果的逻辑
            Callable<Void> wrappedTask = () -> {
                // If the supplier throws, the set is skipped and the exception reaches the caller
                // through the future as an ExecutionException.
                T result = task.get();
                // 把结果放到该任务的位置
                results.set(index, result);
                return null;
            };
            callableTasks.add(wrappedTask);
        }

        // invokeAll blocks until every task is done, so the loop below never waits and only
        // rethrows. The first failed task in list order is reported, with its cause unwrapped.
        try {
            // 记录开始时间（可选，用于性能监控）
            LocalDateTime startTime = LocalDateTime.now();

            // 使用invokeAll执行所有任务并等待完成
            List<Future<Void>> futures = executor.invokeAll(callableTasks);

            // 记录结束时间（可选，用于性能监控）
            LocalDateTime endTime = LocalDateTime.now();

            // 等待所有任务完成并处理可能的异常
            for (Future<Void> future : futures) {
                // 这会确保如果任务抛出异常，我们能捕获到它
                future.get();
            }

            // The list holds a null for any supplier that returned null.
            return results;

        } catch (InterruptedException e) {
            // 恢复中断状态
            Thread.currentThread().interrupt();
            // 处理中断异常
            throw new RuntimeException("任务执行被中断", e);
        } catch (ExecutionException e) {
            // 处理任务执行异常
            throw new RuntimeException("任务执行失败", e.getCause());
        }
    }

    /**
     * 带超时机制的多线程任务执行
     * 如果在指定时间内未完成所有任务，则取消未完成的任务
     */
    public static <T> List<T> executeTasksWithTimeout(List<Supplier<T>> tasks,
                                                      long timeout, TimeUnit unit) {
        if (tasks == null || tasks.isEmpty()) {
            return Collections.emptyList();
        }

        CopyOnWriteArrayList<T> results = new CopyOnWriteArrayList<>(Collections.<T>nCopies(tasks.size(), null));

        // 将Supplier<T>转换为Callable<Void>
        List<Callable<Void>> callableTasks = new ArrayList<>();
        for (Supplier<T> task : tasks) {
            int index = callableTasks.size();
            Callable<Void> wrappedTask = () -> {
                T result = task.get();
                results.set(index, result);
                return null;
            };
            callableTasks.add(wrappedTask);
        }

        // Tasks not finished by the deadline are cancelled by invokeAll. Their futures throw
        // CancellationException, their slots stay null, and the list is still returned.
        try {
            // 使用带超时的invokeAll
            List<Future<Void>> futures = executor.invokeAll(callableTasks, timeout, unit);

            // 处理结果，包括超时和异常
            for (int i = 0; i < futures.size(); i++) {
                Future<Void> future = futures.get(i);
                try {
                    // 尝试获取结果，这会处理任务的执行异常
                    future.get();
                } catch (CancellationException e) {
                    // 任务被取消（超时）
                    System.err.println("任务 " + i + " 被取消: " + e.getMessage());
                } catch (ExecutionException e) {
                    // 任务执行异常
                    System.err.println("任务 " + i + " 执行失败: " + e.getCause().getMessage());
                }
            }

            // A null entry may mean a cancelled task, a failed task or a supplier that returned
            // null; the list does not tell them apart.
            return results;

        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new RuntimeException("任务执行被中断", e);
        }
    }

    /**
     * 提交任务并获取Future对象，可以灵活获取结果
     */
    public static <T> List<Future<T>> submitTasks(List<Supplier<T>> tasks) {
        if (tasks == null || tasks.isEmpty()) {
            return Collections.emptyList();
        }

        List<Future<T>> futures = new ArrayList<>();
        // When the pool and queue are full, CallerRunsPolicy runs the task on this thread, so this
        // loop can block for that task's duration.
        for (Supplier<T> task : tasks) {
            // 使用submit提交任务，返回Future
            Future<T> future = executor.submit(task::get);
            futures.add(future);
        }

        return futures;
    }

    /**
     * 从Future列表中获取结果
     */
    public static <T> List<T> getResultsFromFutures(List<Future<T>> futures) {
        List<T> results = new ArrayList<>();

        // Blocks on each future in list order, so total wait is set by the slowest task.
        for (Future<T> future : futures) {
            try {
                T result = future.get();
                results.add(result);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that the interrupted get cleared, so the caller can
                // still see it.
                Thread.currentThread().interrupt();
                // 可以设置一个默认值或跳过
                results.add(null);
            } catch (ExecutionException e) {
                // 可以记录异常，但返回默认值
                results.add(null);
            }
        }

        // One entry per future in the same order, with null where the task failed or the wait was
        // interrupted.
        return results;
    }

}
