/*
 * Registers MyBatis-Plus mapper interfaces from any np.wx package path containing a mapper or
 * mysql segment, turns on annotation-driven transactions, and provides one interceptor with MySQL
 * pagination. The pagination step rewrites paged queries into MySQL LIMIT form and adds the count
 * query.
 */
package np.wx.core.config;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Configuration
@MapperScan({"np.wx.**.mapper","np.wx.**.mysql"})
@EnableTransactionManagement
public class MybatisPlusConfig {

    @Bean
    public MybatisPlusInterceptor mybatisPlusInterceptor() {
        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        PaginationInnerInterceptor paginationInterceptor = new PaginationInnerInterceptor();
        // With overflow off, asking for a page past the last one returns an empty page instead of
        // going back to the first page.
        paginationInterceptor.setOverflow(false);
        paginationInterceptor.setDbType(DbType.MYSQL);
        interceptor.addInnerInterceptor(paginationInterceptor);
        return interceptor;
    }

}
