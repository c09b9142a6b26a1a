/*
 * Builds HS256-signed JSON Web Tokens carrying an app key, through one lazily created shared
 * instance. Callers chain setHeadClaims and setPayloadClaims on getInstance() and then call
 * getSignToken with the secret. The two claim maps live on that shared instance, so each token
 * carries whatever claims were set last.
 */
package com.drabefen.sdk.digest;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;
import io.jsonwebtoken.security.Keys;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.SecretKey;

/**
 *<p>描述：JWT生成器</p>
 */
public class JWTGenerator {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private volatile static JWTGenerator jwtGenerator;

    private JWTGenerator() {
    }

    /**
     * 请求头
     */
    private Map<String, Object> headerClaims = new HashMap<>();

    /**
     * 载荷
     */
    private Map<String, Object> payloadClaims = new HashMap<>();

    public JWTGenerator setHeadClaims() {
        headerClaims.clear();
        headerClaims.put("alg", "HS256");
        headerClaims.put("typ", "JWT");

        return this;
    }

    public JWTGenerator setPayloadClaims(String appKey) {
        payloadClaims.clear();
        payloadClaims.put("appKey", appKey);
        payloadClaims.put("version", 1);

        return this;
    }

    public static JWTGenerator getInstance() {
        if (jwtGenerator == null) {
            synchronized (JWTGenerator.class) {
                if (jwtGenerator == null) {
                    jwtGenerator = new JWTGenerator();
                }
            }
        }
        return jwtGenerator;
    }

    /**
     * 获取 json-web-token
     */
    public String getSignToken(String appSecret) {
        // The secret's UTF-8 bytes are used as the HMAC key unchanged; jjwt rejects keys shorter
        // than 256 bits, so the secret must encode to at least 32 bytes, and a null secret throws.
        SecretKey key = Keys.hmacShaKeyFor(appSecret.getBytes(StandardCharsets.UTF_8));
        // If neither setter has run, the token is built from empty claim maps; otherwise it holds
        // the claims left by the last setter calls.
        return Jwts.builder().setHeader(headerClaims)
                .addClaims(payloadClaims)
                .signWith(key, SignatureAlgorithm.HS256)
                .compact();
    }
}
