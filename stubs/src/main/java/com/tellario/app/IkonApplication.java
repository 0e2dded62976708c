// Stand-in for the host application, which can't be had: a plain Spring Boot main that loads the
// access management library through its auto-configuration imports file, as a real host does.
package com.tellario.app;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class IkonApplication {

    public static void main(String[] args) {
        SpringApplication.run(IkonApplication.class, args);
    }
}
