/*
 * Syncs today's in-hospital patient data for each ward code in a comma-separated parameter, with
 * one manager call per code on a private fixed-size pool. Submissions are spaced by a configurable
 * pause. The caller then blocks in shutdown and awaitTermination until all work ends or the
 * timeout expires. Circuit breaker state is read only for logging.
 */
package np.edc.receive.common.task;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import np.edc.common.util.HisCircuitBreaker;
import np.edc.receive.common.service.PatientInfoManager;
import np.edc.receive.controller.admin.patientInfo.vo.PatientInHospInfoReqVO;
import np.framework.common.util.date.DateUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 同步住院患者信息定时任务（多线程处理版本）
 */
@Component("patientInHospTask")
public class PatientInHospTask {

	private static final Logger log = LoggerFactory.getLogger(PatientInHospTask.class);
	@Resource
	private PatientInfoManager patientInfoManager;

	/**
	 * 多线程任务提交间隔（毫秒）
	 */
	@Value("${job.sync-patient-in-hosp.submit-interval-ms:500}")
	private long submitIntervalMs;

	/**
	 * 线程池核心线程数
	 */
	@Value("${job.sync-patient-in-hosp.thread-pool-size:5}")
	private int threadPoolSize;

	/**
	 * 任务超时时间（分钟）
	 */
	@Value("${job.sync-patient-in-hosp.task-timeout-minutes:3}")
	private int taskTimeoutMinutes;

	/**
	 * 执行定时任务
	 *
	 * @param params 逗号分隔的病区代码列表
	 */
	public void execute(String params) {
		// 1. 生成时间参数
		String today = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
		// Parsing and reformatting yields today's bounds in a single pattern: today's date with
		// 00:00:00 and with 23:59:59. Both strings are shared by every task.
		String startDate = DateUtils.parseDate(today + " 00:00:00", "yyyy-MM-dd HH:mm:ss")
				.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		String endDate = DateUtils.parseDate(today + " 23:59:59", "yyyy-MM-dd HH:mm:ss")
				.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));

		// 2. 解析病区代码列表
		List<String> codes = Arrays.stream(params.split(","))
				.map(String::trim)
				.filter(s -> !s.isEmpty())
				.toList();

		// A blank or comma-only params string leaves no codes, so no pool is created.
		if (codes.isEmpty()) {
			log.warn("没有有效的病区参数需要处理");
			return;
		}

		log.info("开始处理 {} 个病区，提交间隔: {} 毫秒，并发线程: {}，熔断器状态: {}",
				codes.size(), submitIntervalMs, threadPoolSize, HisCircuitBreaker.getInstance().getState());

		// 3. 创建专用线程池（不是共享池）
		ExecutorService executorService = new ThreadPoolExecutor(
				threadPoolSize,                    // 核心线程数
				threadPoolSize,                    // 最大线程数
				0L, TimeUnit.MILLISECONDS,         // 空闲线程存活时间
				new LinkedBlockingQueue<>(codes.size()),  // 任务队列
				new ThreadPoolExecutor.AbortPolicy()      // 队列满时抛出异常
		);

		// The queue holds codes.size() entries, so every submission fits and AbortPolicy is never
		// reached. Core and maximum sizes are equal, so the pool stays fixed. Timing starts here
		// and includes the submit pauses.
		long startTime = System.currentTimeMillis();

		// ========================================
		// 第一步：提交所有任务到线程池
		// ========================================
		for (int i = 0; i < codes.size(); i++) {
			final String code = codes.get(i);
			final String start = startDate;
			final String end = endDate;

			// 提交任务到线程池
			executorService.submit(() -> {
				// Catching Exception keeps one ward's failure from stopping the others. Without
				// it, the error would stay inside the discarded Future that submit returns.
				try {
					// 检查任务是否被中断
					if (Thread.currentThread().isInterrupted()) {
						log.warn("任务已中断，跳过病区: {}", code);
						return;
					}

					// 执行实际的业务逻辑
					PatientInHospInfoReqVO vo = new PatientInHospInfoReqVO();
					vo.setStartDate(start);
					vo.setEndDate(end);
					vo.setCode(code);
					patientInfoManager.savePatientInHospInfo(vo);

					log.info("病区 {} 同步完成", code);
				} catch (Exception e) {
					// 单个任务失败不影响其他任务
					log.error("处理病区 {} 时发生异常: {}", code, e.getMessage(), e);
				}
			});

			// ========================================
			// 第二步：任务提交间隔
			// ========================================
			// 最后一个任务不需要等待
			if (i < codes.size() - 1 && submitIntervalMs > 0) {
				try {
					// Example: five codes at 500 ms give four pauses, so submission ends about
					// 2000 ms after the first task.
					TimeUnit.MILLISECONDS.sleep(submitIntervalMs);
				} catch (InterruptedException e) {
					// 如果线程被中断，恢复中断状态并退出循环
					Thread.currentThread().interrupt();
					// The count i + 1 includes the task submitted just before the interrupted
					// pause.
					log.warn("任务提交被中断，已提交 {} 个病区", i + 1);
					break;
				}
			}
		}

		// ========================================
		// 第三步：等待所有任务完成
		// ========================================
		executorService.shutdown();  // 不再接受新任务，但执行已提交的任务

		// The timeout counts from shutdown, after all the pauses. On expiry, shutdownNow
		// interrupts running tasks and returns the queued ones without running them. A running
		// manager call ends early only if it reacts to interruption.
		try {
			// 等待所有任务完成，但设置超时时间防止永久阻塞
			// 超时后会强制关闭线程池
			if (!executorService.awaitTermination(taskTimeoutMinutes, TimeUnit.MINUTES)) {
				// 超时后强制关闭
				// shutdownNow() 会尝试中断正在执行的任务
				List<Runnable> droppedTasks = executorService.shutdownNow();
				log.warn("任务超时（{}分钟）强制关闭，丢弃 {} 个待执行任务，熔断器状态: {}",
						taskTimeoutMinutes, droppedTasks.size(), HisCircuitBreaker.getInstance().getState());
			}
		} catch (InterruptedException e) {
			// 如果等待过程中被中断，恢复中断状态
			Thread.currentThread().interrupt();
			log.error("线程池关闭被中断: {}", e.getMessage(), e);
		} finally {
			// 验证线程池是否已关闭
			if (executorService.isTerminated()) {
				// Elapsed time is logged only when termination completed, and it covers both the
				// submission pauses and the task run time.
				long endTime = System.currentTimeMillis();
				log.info("所有病区任务处理完成，总耗时: {} 毫秒，熔断器状态: {}",
						(endTime - startTime), HisCircuitBreaker.getInstance().getState());
			} else {
				log.warn("线程池未完全关闭，熔断器状态: {}", HisCircuitBreaker.getInstance().getState());
			}
		}
	}
}
