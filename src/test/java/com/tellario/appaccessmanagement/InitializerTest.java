/*
 * Checks that groups and roles are seeded from an init file at startup. The first test relies on
 * the host's default init data: fixed ids for a STATIC admin group, a user group and an admin role
 * linked to both groups. The second test starts two extra non-web contexts against a temporary
 * file that keeps the same group and role ids but changes their names. Unchanged row counts and
 * updated names show that seeding updates rows by id instead of inserting new ones.
 */
package com.tellario.appaccessmanagement;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.tellario.app.IkonApplication;
import com.tellario.appaccessmanagement.enums.GroupType;
import com.tellario.appaccessmanagement.repository.IkonGroupRepository;
import com.tellario.appaccessmanagement.repository.IkonRoleRepository;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.WebApplicationType;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest(classes = IkonApplication.class)
@AutoConfigureMockMvc
class InitializerTest {

    /**
     * Ids the host's default init data is expected to seed. ADMIN_GROUP is the same id that
     * GroupJobsTest uses as its seeded group.
     */
    private static final String ADMIN_GROUP = "0b6d1e2a-1111-4a7b-9c3d-000000000001";
    private static final String USER_GROUP = "0b6d1e2a-1111-4a7b-9c3d-000000000002";
    private static final String ADMIN_ROLE = "0b6d1e2a-2222-4a7b-9c3d-000000000001";

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private IkonGroupRepository groupRepository;

    @Autowired
    private IkonRoleRepository roleRepository;

    @Test
    void startSeedsTheHostsInitFileUnderItsIds() throws Exception {
        assertThat(groupRepository.findById(UUID.fromString(ADMIN_GROUP)).orElseThrow().getGroupType())
                .isEqualTo(GroupType.STATIC);
        assertThat(roleRepository.findById(UUID.fromString(ADMIN_ROLE))).isPresent();
        // The role's group listing must contain both seeded groups, in any order, which shows that
        // the init file's role-to-group links were stored.
        mockMvc.perform(get("/role/group/" + ADMIN_ROLE))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$[*].groupId", Matchers.containsInAnyOrder(ADMIN_GROUP, USER_GROUP)));
    }

    @Test
    void secondStartUpdatesTheSameRows(@TempDir Path dir) throws Exception {
        UUID groupId = UUID.randomUUID();
        UUID roleId = UUID.randomUUID();
        Path file = dir.resolve("init.json");
        // %1$s is used twice, so the group and the role get the same name in each start. Putting
        // the random group id in that name keeps it unique across runs.
        String template = "{\"groups\":[{\"id\":\"" + groupId + "\",\"name\":\"%1$s\",\"description\":\"d\",\"active\":true}],"
                + "\"roles\":[{\"id\":\"" + roleId + "\",\"name\":\"%1$s\",\"description\":\"d\",\"active\":true,"
                + "\"groups\":[\"" + groupId + "\"]}]}";

        Files.writeString(file, template.formatted("first-" + groupId));
        // The context is closed right away, because only the seeding done while it starts matters
        // here.
        start(file).close();
        // Counts are taken after the first start, which may insert the new rows. The second start
        // must add none.
        long groups = groupRepository.count();
        long roles = roleRepository.count();

        Files.writeString(file, template.formatted("second-" + groupId));
        start(file).close();

        assertThat(groupRepository.count()).isEqualTo(groups);
        assertThat(roleRepository.count()).isEqualTo(roles);
        // Both rows keep their ids but now carry the second name. These reads go through this
        // test's repositories, so the extra contexts must write to the same store.
        assertThat(groupRepository.findById(groupId).orElseThrow().getGroupName()).isEqualTo("second-" + groupId);
        assertThat(roleRepository.findById(roleId).orElseThrow().getRoleName()).isEqualTo("second-" + groupId);
    }

    /**
     * WebApplicationType.NONE starts the context without a web server. The command-line argument
     * points the init file setting at the temporary file.
     */
    private ConfigurableApplicationContext start(Path initFile) {
        return new SpringApplicationBuilder(IkonApplication.class)
                .web(WebApplicationType.NONE)
                .run("--ikon.accessmanagement.init.file=" + initFile);
    }
}
