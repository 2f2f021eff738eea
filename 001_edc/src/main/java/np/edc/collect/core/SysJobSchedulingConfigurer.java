package np.edc.collect.core;

import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.SchedulingConfigurer;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;
import org.springframework.stereotype.Component;

/**
 * Spring定时任务配置类
 *
 * 启动springboot应用后，ScheduledAnnotationBeanPostProcessor会拦截被 @Scheduled 注解的方法，
 * 并调用ScheduledTaskRegistrar生成定时任务（任务Task）对象。
 *
 * springboot定时任务默认单线程执行，可使用ScheduledTaskRegistrar设置线程池
 * (ScheduledExecutorService或TaskScheduler)，
 * 也可以定义一个task scheduler线程池的Bean
 *
 * 当springboot应用启动完成后，会把所有的定时任务保存在ScheduledTaskRegistrar中，
 * 然后循环遍历ScheduledTaskRegistrar获取所有定时任务，并添加到线程池中进行调度。
 **/
@Component
@EnableScheduling
public class SysJobSchedulingConfigurer implements SchedulingConfigurer {
    private ScheduledTaskRegistrar registrar;
    /**
     * Callback allowing a {@link TaskScheduler
     * TaskScheduler} and specific {@link Task Task}
     * instances to be registered against the given the {@link ScheduledTaskRegistrar}
     *
     * @param taskRegistrar the registrar to be configured
     */
    @Override
    public void configureTasks(ScheduledTaskRegistrar taskRegistrar) {
        this.registrar = taskRegistrar;
    }

    public ScheduledTaskRegistrar getRegistrar() {
        return this.registrar;
    }
}
