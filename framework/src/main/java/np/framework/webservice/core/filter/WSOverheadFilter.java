/*
 * Times each request that passes through this filter and logs its method, URI, response status and
 * elapsed milliseconds.
 */
package np.framework.webservice.core.filter;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import lombok.extern.slf4j.Slf4j;
import org.springframework.web.filter.OncePerRequestFilter;

import java.io.IOException;

/**
 * Logs each WebService call with the time it took.
 */
@Slf4j
public class WSOverheadFilter extends OncePerRequestFilter {

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
            throws ServletException, IOException {
        long start = System.currentTimeMillis();
        try {
            chain.doFilter(request, response);
        } finally {
            // Logging sits in finally, so calls whose chain throws are logged as well, with
            // whatever status the response holds at that moment.
            log.info("[WebService] {} {} status {} in {} ms", request.getMethod(), request.getRequestURI(),
                    response.getStatus(), System.currentTimeMillis() - start);
        }
    }
}
