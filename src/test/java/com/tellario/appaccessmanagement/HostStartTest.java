/*
 * Boots the host application and checks that the library's auto-configuration class, its two
 * controllers, its services, its initializer and its four repositories are each registered as
 * exactly one bean. Asserting a count of one fails both when a type is missing from the context
 * and when it is registered more than once.
 */
package com.tellario.appaccessmanagement;

import static org.assertj.core.api.Assertions.assertThat;

import com.tellario.app.IkonApplication;
import com.tellario.appaccessmanagement.controller.IkonAppGroupController;
import com.tellario.appaccessmanagement.controller.IkonAppRoleController;
import com.tellario.appaccessmanagement.repository.IkonGroupMembershipRepository;
import com.tellario.appaccessmanagement.repository.IkonGroupRepository;
import com.tellario.appaccessmanagement.repository.IkonRoleMembershipRepository;
import com.tellario.appaccessmanagement.repository.IkonRoleRepository;
import com.tellario.appaccessmanagement.service.IkonAppAccessInitializer;
import com.tellario.appaccessmanagement.service.IkonGroupService;
import com.tellario.appaccessmanagement.service.IkonRoleService;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;

@SpringBootTest(classes = IkonApplication.class)
@AutoConfigureMockMvc
class HostStartTest {

    @Autowired
    private ApplicationContext context;

    @Test
    void hostLoadsTheLibraryThroughItsAutoConfiguration() {
        // AppAccessManagementAutoConfigure resolves without an import, so it is declared in this
        // test's package.
        for (Class<?> type : new Class<?>[] {AppAccessManagementAutoConfigure.class,
                IkonAppGroupController.class, IkonAppRoleController.class,
                IkonGroupService.class, IkonRoleService.class, IkonAppAccessInitializer.class,
                IkonGroupRepository.class, IkonGroupMembershipRepository.class,
                IkonRoleRepository.class, IkonRoleMembershipRepository.class}) {
            // getBeanNamesForType also counts beans of subtypes. The label puts the type's simple
            // name in the failure message, so the failing type is identified.
            assertThat(context.getBeanNamesForType(type)).as(type.getSimpleName()).hasSize(1);
        }
    }
}
