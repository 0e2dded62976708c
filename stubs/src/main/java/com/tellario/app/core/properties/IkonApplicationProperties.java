// Stand-in for the maker's application core library (com.tellario.app.core), which can't be had:
// only the members this project calls.
package com.tellario.app.core.properties;

import java.util.UUID;

import lombok.Getter;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * The host application's identity: the software whose groups and roles this library manages.
 */
@Component
@Getter
public class IkonApplicationProperties {

    @Value("${ikon.application.software-id}")
    private UUID softwareId;
}
