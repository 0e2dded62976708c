package com.tellario.appaccessmanagement;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;

@AutoConfiguration
@ComponentScan(basePackages = "com.tellario.appaccessmanagement")
@EnableJpaRepositories("com.tellario.appaccessmanagement.repository")
@EntityScan("com.tellario.appaccessmanagement.entity")
public class AppAccessManagementAutoConfigure {
}
