// Stand-in for the maker's web service library (com.tellario.webservice), which can't be had. It
// decodes the caller's JWT to read its claims; it does not check the signature or sign anyone in,
// as the maker's sign-in service is not rebuilt here.
package com.tellario.webservice.security;

import com.auth0.jwt.JWT;
import com.auth0.jwt.interfaces.DecodedJWT;

import java.util.UUID;

public final class IkonJwtTokenUtil {

    private IkonJwtTokenUtil() {
    }

    /**
     * Reads the user context from an Authorization header value ("Bearer " followed by the JWT).
     */
    public static IkonUserTokenContext withUserToken(String authorizationHeader) {
        String token = authorizationHeader.startsWith("Bearer ") ? authorizationHeader.substring(7) : authorizationHeader;
        DecodedJWT jwt = JWT.decode(token.trim());
        return new IkonUserTokenContext(UUID.fromString(jwt.getClaim("activeAccountId").asString()));
    }
}
