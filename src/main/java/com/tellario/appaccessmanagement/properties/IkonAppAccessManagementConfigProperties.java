/*
 * Spring component holding the access-management init file path, read from
 * ikon.accessmanagement.init.file.
 */
package com.tellario.appaccessmanagement.properties;

import java.nio.file.Path;

import lombok.Getter;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class IkonAppAccessManagementConfigProperties {
    @Getter
    private Path initFilePath;

    public IkonAppAccessManagementConfigProperties(@Value("${ikon.accessmanagement.init.file}") String initFilePath) {
        // A relative value is resolved against the working directory and . and .. segments are
        // removed, so the getter returns an absolute path.
        this.initFilePath = Path.of(initFilePath).toAbsolutePath().normalize();
    }
}
