/*
 * Spring Boot auto-configuration that brings this module into a host application. It
 * component-scans the module's package so its controllers, services and mappers become beans,
 * points JPA at the repository and entity subpackages, and supplies a fallback commons-logging Log
 * bean.
 */
package com.tellario.appaccessmanagement;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

@AutoConfiguration
@ComponentScan(basePackages = "com.tellario.appaccessmanagement")
@EnableJpaRepositories("com.tellario.appaccessmanagement.repository")
@EntityScan("com.tellario.appaccessmanagement.entity")
public class AppAccessManagementAutoConfigure {

    /**
     * The log that IkonGroupService autowires; a host that declares its own keeps it.
     */
    @Bean
    @ConditionalOnMissingBean
    public Log log() {
        // The logger category is the module's package name, so all module log output shares one
        // category.
        return LogFactory.getLog("com.tellario.appaccessmanagement");
    }
}
