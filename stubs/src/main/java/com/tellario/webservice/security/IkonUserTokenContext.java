// Stand-in for the maker's web service library (com.tellario.webservice), which can't be had: only the members this project calls.
package com.tellario.webservice.security;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class IkonUserTokenContext {
    private UUID activeAccountId;
}
