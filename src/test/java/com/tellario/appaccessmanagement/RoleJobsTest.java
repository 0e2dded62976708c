/*
 * Integration tests for roles, run through the /role endpoints and IkonRoleService, with a focus
 * on how role membership and role-to-group association carry over into group membership. Each
 * instance uses a random software id, account and name suffix, so nothing it creates clashes with
 * seeded data or with other tests. Helpers create active roles and DYNAMIC groups in that software
 * and account, post associations as raw JSON and replace a role's member list. They read group
 * members from the repository and role members through the service. The tests show that a role's
 * members are mirrored into each group linked to the role and follow the role when its groups
 * change.
 */
package com.tellario.appaccessmanagement;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.patch;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.tellario.app.IkonApplication;
import com.tellario.appaccessmanagement.dto.role.request.SaveUserRoleDto;
import com.tellario.appaccessmanagement.dto.role.response.IkonRoleMembershipDto;
import com.tellario.appaccessmanagement.entity.group.IkonGroup;
import com.tellario.appaccessmanagement.entity.group.IkonGroupMembership;
import com.tellario.appaccessmanagement.entity.role.IkonRole;
import com.tellario.appaccessmanagement.enums.GroupType;
import com.tellario.appaccessmanagement.exception.DuplicateKeyException;
import com.tellario.appaccessmanagement.repository.IkonGroupMembershipRepository;
import com.tellario.appaccessmanagement.service.IkonGroupService;
import com.tellario.appaccessmanagement.service.IkonRoleService;

import java.util.List;
import java.util.UUID;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

@SpringBootTest(classes = IkonApplication.class)
@AutoConfigureMockMvc
class RoleJobsTest {

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private IkonRoleService roleService;

    @Autowired
    private IkonGroupService groupService;

    @Autowired
    private IkonGroupMembershipRepository groupMembershipRepository;

    /**
     * A random software id, unlike GroupJobsTest, so the roles and groups made here never share a
     * software with the seeded data.
     */
    private final UUID softwareId = UUID.randomUUID();
    private final UUID account = UUID.randomUUID();
    private final String suffix = UUID.randomUUID().toString();

    /**
     * Creates the role as active in this instance's software, with the suffix appended to its
     * name.
     */
    private IkonRole role(String name) {
        return roleService.createRole(IkonRole.builder().roleName(name + suffix).softwareId(softwareId).active(true).build());
    }

    private IkonGroup group(String name) {
        return groupService.createGroup(IkonGroup.builder().groupName(name + suffix).softwareId(softwareId)
                .accountId(account).groupType(GroupType.DYNAMIC).build());
    }

    private ResultActions send(MockHttpServletRequestBuilder request, String body) throws Exception {
        return mockMvc.perform(request.contentType(MediaType.APPLICATION_JSON).content(body));
    }

    /**
     * groupIds is a raw JSON fragment that starts with a comma when present. Passing "" leaves the
     * field out entirely, which the endpoint answers with 400.
     */
    private ResultActions associate(IkonRole role, String groupIds) throws Exception {
        return send(post("/role/group-association"), "{\"roleId\":\"" + role.getRoleId() + "\"" + groupIds + "}");
    }

    /**
     * Sends the full member list for the role in this account. Users not listed are removed, as
     * the membership test below shows.
     */
    private void setMembers(IkonRole role, UUID... users) {
        roleService.saveMembershipForUsers(new SaveUserRoleDto(role.getRoleId(), List.of(users), softwareId, account));
    }

    /**
     * Reads the user ids stored for the group under this test's account only.
     */
    private List<UUID> groupMembers(IkonGroup group) {
        return groupMembershipRepository.findByIkonGroupGroupIdAndAccountId(group.getGroupId(), account).stream()
                .map(IkonGroupMembership::getUserId).toList();
    }

    private List<UUID> roleMembers(IkonRole role) {
        return roleService.fetchMembershipForRole(role.getRoleId(), account).stream()
                .map(IkonRoleMembershipDto::getUserId).toList();
    }

    @Test
    void postRoleCreatesAnActiveRoleAndRefusesEmptyOrTakenNames() throws Exception {
        // The role name is the only placeholder. An empty name gets 400, and recreating the same
        // name through the service throws DuplicateKeyException.
        String body = "{\"roleName\":\"%s\",\"softwareId\":\"" + softwareId + "\",\"roleDescription\":\"d\"}";
        send(post("/role"), body.formatted("created" + suffix))
                .andExpect(status().isCreated())
                .andExpect(jsonPath("$.roleId").isNotEmpty())
                .andExpect(jsonPath("$.active").value(true));
        send(post("/role"), body.formatted("")).andExpect(status().isBadRequest());
        assertThatThrownBy(() -> role("created")).isInstanceOf(DuplicateKeyException.class);
    }

    @Test
    void putRoleOverwritesTheRoleAndAnswers404ForAnUnknownOne() throws Exception {
        IkonRole role = role("put");
        // The role was created active, and the body leaves active out. The response shows false,
        // so PUT overwrites the stored fields instead of merging the missing ones.
        send(put("/role"), "{\"roleId\":\"" + role.getRoleId() + "\",\"roleName\":\"put2" + suffix + "\",\"roleDescription\":\"new\"}")
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.roleName").value("put2" + suffix))
                .andExpect(jsonPath("$.roleDescription").value("new"))
                .andExpect(jsonPath("$.active").value(false));
        // A role id that matches nothing gives 404, with the status repeated as a number in the
        // error body.
        send(put("/role"), "{\"roleId\":\"" + UUID.randomUUID() + "\",\"roleName\":\"x\"}")
                .andExpect(status().isNotFound())
                .andExpect(jsonPath("$.status").value(404));
    }

    @Test
    void listsAndSwitchesRoles() throws Exception {
        IkonRole role = role("switch");
        IkonGroup group = group("switch");
        // The role is linked to a group first, so its entry in GET /role must list that group.
        associate(role, ",\"groupIds\":[\"" + group.getGroupId() + "\"]").andExpect(status().isCreated());
        String id = role.getRoleId().toString();
        // A JsonPath filter picks this role's entry out of a listing that also holds roles from
        // other tests. Because value() is given a single value, the match must yield exactly one
        // group id.
        String groupsOfRole = "$[?(@.roleId == '" + id + "')].ikonGroups[*].groupId";

        // Deactivation answers with plain text, not JSON. The inactive role still appears in GET
        // /role with its groups but not in /role/active until it is activated again.
        mockMvc.perform(patch("/role/" + id + "/deactivate"))
                .andExpect(status().isOk()).andExpect(content().string("Role deactivate successfully"));
        mockMvc.perform(get("/role")).andExpect(jsonPath(groupsOfRole).value(group.getGroupId().toString()));
        mockMvc.perform(get("/role/active")).andExpect(jsonPath("$[*].roleId", Matchers.not(Matchers.hasItem(id))));
        mockMvc.perform(patch("/role/" + id + "/activate"))
                .andExpect(status().isOk()).andExpect(content().string("Role activate successfully"));
        mockMvc.perform(get("/role/active")).andExpect(jsonPath("$[*].roleId", Matchers.hasItem(id)));
        mockMvc.perform(patch("/role/" + UUID.randomUUID() + "/activate")).andExpect(status().isNotFound());
    }

    @Test
    void groupAssociationReplacesTheGroupsAndMovesTheMembers() throws Exception {
        IkonRole role = role("assoc");
        IkonGroup old = group("old");
        IkonGroup first = group("first");
        IkonGroup second = group("second");
        UUID user = UUID.randomUUID();
        // Association trace: the role is linked to old and gets user as a member, so user lands in
        // old. Relinking the role to first and second empties old and puts user in both new
        // groups.
        associate(role, ",\"groupIds\":[\"" + old.getGroupId() + "\"]").andExpect(status().isCreated());
        setMembers(role, user);
        assertThat(groupMembers(old)).containsExactly(user);

        associate(role, ",\"groupIds\":[\"" + first.getGroupId() + "\",\"" + second.getGroupId() + "\"]")
                .andExpect(status().isCreated());
        mockMvc.perform(get("/role/group/" + role.getRoleId()))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$[*].groupId", Matchers.containsInAnyOrder(
                        first.getGroupId().toString(), second.getGroupId().toString())));
        assertThat(groupMembers(old)).isEmpty();
        assertThat(groupMembers(first)).containsExactly(user);
        assertThat(groupMembers(second)).containsExactly(user);

        // An empty groupIds list removes every group link. It also clears the role's members and
        // their rows in first.
        associate(role, ",\"groupIds\":[]").andExpect(status().isCreated());
        mockMvc.perform(get("/role/group/" + role.getRoleId())).andExpect(jsonPath("$").isEmpty());
        assertThat(roleMembers(role)).isEmpty();
        assertThat(groupMembers(first)).isEmpty();

        // Leaving out groupIds gives 400. An unknown role gives 404 both when posting an
        // association and when listing its groups.
        associate(role, "").andExpect(status().isBadRequest());
        send(post("/role/group-association"), "{\"roleId\":\"" + UUID.randomUUID() + "\",\"groupIds\":[]}")
                .andExpect(status().isNotFound());
        mockMvc.perform(get("/role/group/" + UUID.randomUUID())).andExpect(status().isNotFound());
    }

    @Test
    void membershipListsOnlyTheAccountsMembersOfTheRole() throws Exception {
        // Three kinds of member: user in this role and account, a user of another role, and a user
        // of this role under a random account. Only user may be listed.
        IkonRole role = role("listed");
        IkonRole other = role("unlisted");
        UUID user = UUID.randomUUID();
        setMembers(role, user);
        setMembers(other, UUID.randomUUID());
        roleService.saveMembershipForUsers(new SaveUserRoleDto(role.getRoleId(), List.of(UUID.randomUUID()), softwareId, UUID.randomUUID()));

        // value() given a single value makes the array match only when it has exactly one element,
        // here user's id.
        mockMvc.perform(get("/role/" + role.getRoleId() + "/membership").param("accountId", account.toString()))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$[*].userId").value(user.toString()))
                .andExpect(jsonPath("$[0].accountId").value(account.toString()))
                .andExpect(jsonPath("$[0].roleId").value(role.getRoleId().toString()));
    }

    @Test
    void saveMembershipForUsersKeepsAddsRemovesAndTakesNewMembersFromOtherRoles() throws Exception {
        // Each role is linked to its own group so that role membership can be observed as group
        // membership.
        IkonRole role = role("members");
        IkonRole previous = role("previous");
        IkonGroup group = group("members");
        IkonGroup previousGroup = group("previous");
        associate(role, ",\"groupIds\":[\"" + group.getGroupId() + "\"]").andExpect(status().isCreated());
        associate(previous, ",\"groupIds\":[\"" + previousGroup.getGroupId() + "\"]").andExpect(status().isCreated());
        UUID a = UUID.randomUUID();
        UUID b = UUID.randomUUID();
        UUID c = UUID.randomUUID();
        UUID d = UUID.randomUUID();
        // c joins the previous role, and d joins previousGroup directly rather than through a
        // role.
        setMembers(previous, c);
        groupService.assignUserToGroup(d, previousGroup, account);
        setMembers(role, a, b);
        // Keeps b's role membership id so the test can prove that a user kept across saves keeps
        // the same row.
        UUID keptMembership = roleService.fetchMembershipForRole(role.getRoleId(), account).stream()
                .filter(m -> m.getUserId().equals(b)).findFirst().orElseThrow().getRoleMembershipId();

        // Trace: [a, b] becomes [b, c, d], so a is removed and b is kept. c is taken from the
        // previous role, which loses c both as a role member and in previousGroup. d was only a
        // direct member of previousGroup and stays there while also joining this role and its
        // group.
        setMembers(role, b, c, d);

        assertThat(roleMembers(role)).containsExactlyInAnyOrder(b, c, d);
        assertThat(roleService.fetchMembershipForRole(role.getRoleId(), account))
                .extracting(IkonRoleMembershipDto::getRoleMembershipId).contains(keptMembership);
        assertThat(groupMembers(group)).containsExactlyInAnyOrder(b, c, d);
        assertThat(roleMembers(previous)).isEmpty();
        assertThat(groupMembers(previousGroup)).containsExactly(d);
    }
}
