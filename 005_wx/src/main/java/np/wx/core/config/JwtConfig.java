/*
 * Issues and reads JWTs signed with HS512 under jwt.secret, with a lifetime of jwt.expire seconds.
 * createToken puts the author id in the jti claim and the author name in the subject, and returns
 * the token with its expiry in epoch milliseconds. Every reader parses through getTokenClaim,
 * which returns null for any token that fails to parse. Only getSubject checks for that null and
 * for expiry.
 */
package np.wx.core.config;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.util.Date;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

@Slf4j
@Configuration
public class JwtConfig {
    @Value("${jwt.secret}")
    private String secret;
    @Value("${jwt.expire}")
    private long expire;

    @Getter
    public static class TokenInfo {
        private String token;
        private long expireAt;
        private String id;
    }

    public TokenInfo createToken(String authorId, String authorName) {
        Date now = new Date();
        String id = authorId;
        // expire is in seconds, so jwt.expire 7200 puts the expiry 7,200,000 ms after now.
        Date expirationDate = new Date(now.getTime() + expire * 1000);
        String token=Jwts.builder()
                .setId(id)
                .setHeaderParam("typ", "JWT")
                .setSubject(authorName)
                .setIssuedAt(now)
                .setExpiration(expirationDate)
                .signWith(SignatureAlgorithm.HS512, secret)
                .compact();
        TokenInfo tokenInfo = new TokenInfo();
        tokenInfo.id = id;
        tokenInfo.token = token;
        // expireAt is epoch milliseconds taken from the same Date written into the token, so the
        // two always agree.
        tokenInfo.expireAt = expirationDate.getTime();
        return tokenInfo;
    }

    public Claims getTokenClaim(String token) {
        try {
            return Jwts.parser().setSigningKey(secret).parseClaimsJws(token).getBody();
        } catch (Exception e) {
            // Any parse failure yields null, whether the signature is bad, the string is malformed
            // or the token has expired.
            return null;
        }
    }
    public boolean isTokenExpired(Date expirationTime) {
        // A token with no expiration claim is treated as expired.
        return expirationTime == null || expirationTime.before(new Date());
    }
    /**
     * Expects a token that parses; getTokenClaim returns null otherwise, and the next line then
     * throws.
     */
    public Date getExpirationDate(String token) {
        Claims claims = getTokenClaim(token);
        return claims.getExpiration();
    }
    public String getSubject(String token) {
        Claims claims = getTokenClaim(token);
        // Returns null for an unparseable token as well as an expired one, so callers cannot tell
        // the two cases apart.
        if (claims != null && !isTokenExpired(claims.getExpiration())) {
            return claims.getSubject();
        } else {
            return null;
        }
    }
    public Date getIssuedAtDate(String token) {
        Claims claims = getTokenClaim(token);
        return claims.getIssuedAt();
    }

    public String getId(String token) {
        Claims claims = getTokenClaim(token);
        return claims.getId();
    }

}
