/*
 * Integration tests that boot the whole host application and drive IkonGroupService both directly
 * and through the /group HTTP endpoints via MockMvc. Each test creates its own groups, with names
 * ending in a random suffix and with random account ids, so names saved by earlier tests or runs
 * never clash. The seeded static group must already exist from startup, and its software id is
 * read from the application properties so new groups share that software. Membership rows are read
 * straight from IkonGroupMembershipRepository, so the stored state is checked rather than what the
 * service reports.
 */
package com.tellario.appaccessmanagement;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.patch;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.tellario.app.IkonApplication;
import com.tellario.app.core.properties.IkonApplicationProperties;
import com.tellario.appaccessmanagement.dto.group.request.GroupMemberAdditionDto;
import com.tellario.appaccessmanagement.entity.group.IkonGroup;
import com.tellario.appaccessmanagement.entity.group.IkonGroupMembership;
import com.tellario.appaccessmanagement.enums.GroupType;
import com.tellario.appaccessmanagement.exception.DuplicateKeyException;
import com.tellario.appaccessmanagement.projection.GroupBasicView;
import com.tellario.appaccessmanagement.repository.IkonGroupMembershipRepository;
import com.tellario.appaccessmanagement.service.IkonGroupService;
import com.tellario.core.exception.NotFoundException;

import java.util.List;
import java.util.UUID;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.domain.PageRequest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest(classes = IkonApplication.class)
@AutoConfigureMockMvc
class GroupJobsTest {

    /**
     * Id of a static group that startup seeding is expected to create. The listing and lookup
     * tests assert that it appears.
     */
    private static final String SEEDED_GROUP = "0b6d1e2a-1111-4a7b-9c3d-000000000001";

    @Autowired
    private MockMvc mockMvc;

    @Autowired
    private IkonGroupService groupService;

    @Autowired
    private IkonGroupMembershipRepository membershipRepository;

    @Autowired
    private IkonApplicationProperties applicationProperties;

    private UUID softwareId;
    /**
     * JUnit builds a new instance for each test method, so these values are fresh in every test.
     * The suffix keeps group names unique across tests.
     */
    private final UUID account = UUID.randomUUID();
    private final UUID otherAccount = UUID.randomUUID();
    private final String suffix = UUID.randomUUID().toString();

    @BeforeEach
    void setUp() {
        // Taken from configuration rather than generated, so dynamic groups made here share a
        // software with the seeded static group, and software-filtered lookups see both.
        softwareId = applicationProperties.getSoftwareId();
    }

    /**
     * Creates a DYNAMIC group owned by accountId, with the suffix appended to the name. Callers
     * use the returned entity's generated groupId and stored name.
     */
    private IkonGroup dynamicGroup(String name, UUID accountId) {
        return groupService.createGroup(IkonGroup.builder().groupName(name + suffix).groupDescription("d")
                .softwareId(softwareId).accountId(accountId).groupType(GroupType.DYNAMIC).build());
    }

    @Test
    void postGroupCreatesAnActiveGroupAndRefusesEmptyOrTakenNames() throws Exception {
        // The group name is the only placeholder, so formatted("") yields a body whose name is
        // empty. That body must be refused with 400.
        String body = "{\"groupName\":\"%s\",\"accountId\":\"" + account + "\",\"softwareId\":\"" + softwareId
                + "\",\"groupType\":\"DYNAMIC\"}";
        mockMvc.perform(post("/group").contentType(MediaType.APPLICATION_JSON).content(body.formatted("new" + suffix)))
                .andExpect(status().isCreated())
                .andExpect(jsonPath("$.groupId").isNotEmpty())
                .andExpect(jsonPath("$.active").value(true))
                .andExpect(jsonPath("$.accountId").value(account.toString()));
        mockMvc.perform(post("/group").contentType(MediaType.APPLICATION_JSON).content(body.formatted("")))
                .andExpect(status().isBadRequest());
        // Reuses the name just posted but under another account. The DuplicateKeyException shows
        // that a group name is taken even when the owning account differs.
        assertThatThrownBy(() -> dynamicGroup("new", otherAccount)).isInstanceOf(DuplicateKeyException.class);
    }

    @Test
    void listsStaticGroupsAndTheTokensAccountGroups() throws Exception {
        // Three groups that differ in one scope each: own matches the token's account, foreign has
        // another account, and otherSoftware has a random software id. Only own should appear in
        // the account listing.
        IkonGroup own = dynamicGroup("own", account);
        IkonGroup foreign = dynamicGroup("foreign", otherAccount);
        IkonGroup otherSoftware = groupService.createGroup(IkonGroup.builder().groupName("elsewhere" + suffix)
                .softwareId(UUID.randomUUID()).accountId(account).groupType(GroupType.DYNAMIC).build());
        // The header value is not a JWT, yet the request succeeds, so this listing does not depend
        // on the token. Every returned entry must be STATIC.
        mockMvc.perform(get("/group/static").header("Authorization", "any"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$[*].groupId", Matchers.hasItem(SEEDED_GROUP)))
                .andExpect(jsonPath("$[*].groupType", Matchers.everyItem(Matchers.is("STATIC"))));
        // Only the activeAccountId claim is set. The expectations below show that /group scopes
        // the dynamic groups it returns by this account.
        String token = JWT.create().withClaim("activeAccountId", account.toString()).sign(Algorithm.HMAC256("test"));
        // Expected result: the seeded static group plus own. Foreign is dropped for its account
        // and otherSoftware for its software.
        mockMvc.perform(get("/group").header("Authorization", "Bearer " + token))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$[*].groupId", Matchers.hasItems(SEEDED_GROUP, own.getGroupId().toString())))
                .andExpect(jsonPath("$[*].groupId", Matchers.not(Matchers.hasItem(foreign.getGroupId().toString()))))
                .andExpect(jsonPath("$[*].groupId", Matchers.not(Matchers.hasItem(otherSoftware.getGroupId().toString()))));
    }

    @Test
    void activateAndDeactivateAnswerWithTheNewFlag() throws Exception {
        IkonGroup group = dynamicGroup("switch", account);
        // The PATCH responses carry the group's id and its new flag. Going false and then back to
        // true shows each call sets the flag instead of leaving it unchanged.
        mockMvc.perform(patch("/group/" + group.getGroupId() + "/deactivate"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.groupId").value(group.getGroupId().toString()))
                .andExpect(jsonPath("$.active").value(false));
        mockMvc.perform(patch("/group/" + group.getGroupId() + "/activate"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.active").value(true));
        // A random id matches no group, so the response is 404, and the error body repeats the
        // status as a number.
        mockMvc.perform(patch("/group/" + UUID.randomUUID() + "/activate"))
                .andExpect(status().isNotFound())
                .andExpect(jsonPath("$.status").value(404));
    }

    @Test
    void updateGroupChangesNameAndDescriptionOnly() {
        IkonGroup group = dynamicGroup("before", account);
        // Deactivates first so the stored row is inactive. That lets the test show that the active
        // flag in the update request is ignored.
        groupService.deactivateGroup(group.getGroupId());
        // The request asks for a new name, a new description, type STATIC and active true. Only
        // the name and description take effect: type stays DYNAMIC, active stays false and the
        // account is unchanged.
        IkonGroup updated = groupService.updateGroup(IkonGroup.builder().groupId(group.getGroupId())
                .groupName("after" + suffix).groupDescription("changed").groupType(GroupType.STATIC).active(true).build());
        assertThat(updated.getGroupName()).isEqualTo("after" + suffix);
        assertThat(updated.getGroupDescription()).isEqualTo("changed");
        assertThat(updated.getGroupType()).isEqualTo(GroupType.DYNAMIC);
        assertThat(updated.isActive()).isFalse();
        assertThat(updated.getAccountId()).isEqualTo(account);
        // An id with no stored row makes updateGroup throw NotFoundException instead of creating a
        // group.
        assertThatThrownBy(() -> groupService.updateGroup(IkonGroup.builder().groupId(UUID.randomUUID()).build()))
                .isInstanceOf(NotFoundException.class);
    }

    @Test
    void lookupsReturnTheMatchingGroupsOnly() {
        IkonGroup own = dynamicGroup("look", account);
        IkonGroup foreign = dynamicGroup("lookForeign", otherAccount);
        UUID seeded = UUID.fromString(SEEDED_GROUP);
        // The seeded name is read back rather than written here, so the by-name lookups below
        // follow whatever the init data sets.
        String seededName = groupService.getStaticGroupsBySoftwareIdAndGroupId(softwareId, seeded).orElseThrow().getGroupName();

        // The dynamic detail lookup needs software, account and id to match. The same id under
        // otherAccount is not found.
        assertThat(groupService.getDynamicSoftwareGroupDetails(softwareId, account, own.getGroupId()).getGroupId())
                .isEqualTo(own.getGroupId());
        assertThatThrownBy(() -> groupService.getDynamicSoftwareGroupDetails(softwareId, otherAccount, own.getGroupId()))
                .isInstanceOf(NotFoundException.class);
        assertThat(groupService.getStaticSoftwareGroupDetails(softwareId, seeded).getGroupName()).isEqualTo(seededName);
        assertThat(groupService.getStaticSoftwareGroupDetails(softwareId, seededName).getGroupId()).isEqualTo(seeded);
        // The static detail lookups, by id and by name, do not return a dynamic group even when it
        // shares the software.
        assertThatThrownBy(() -> groupService.getStaticSoftwareGroupDetails(softwareId, own.getGroupId()))
                .isInstanceOf(NotFoundException.class);
        assertThatThrownBy(() -> groupService.getStaticSoftwareGroupDetails(softwareId, own.getGroupName()))
                .isInstanceOf(NotFoundException.class);

        // The assignment lookups keep only static groups. For example, the input [seeded, own]
        // gives back exactly [seeded], whether the lookup is by ids or by names.
        assertThat(groupService.getStaticSoftwareGroupsByGroupIdsForAssignment(softwareId, List.of(seeded, own.getGroupId())))
                .extracting(GroupBasicView::getGroupId).containsExactly(seeded);
        assertThat(groupService.getStaticSoftwareGroupsByGroupNamesForAssignment(softwareId, List.of(seededName, own.getGroupName())))
                .extracting(GroupBasicView::getGroupName).containsExactly(seededName);
        // Mixes one static name, one dynamic name in this account and one in another account. Both
        // account-aware lookups return seeded and own and drop foreign.
        List<String> names = List.of(seededName, own.getGroupName(), foreign.getGroupName());
        assertThat(groupService.getSoftwareGroupsForAssignment(softwareId, account, names))
                .extracting(GroupBasicView::getGroupId).containsExactlyInAnyOrder(seeded, own.getGroupId());
        assertThat(groupService.getGroupsByAccountSoftwareAndGroupNames(account, softwareId, names))
                .extracting(IkonGroup::getGroupId).containsExactlyInAnyOrder(seeded, own.getGroupId());
        // With a page size of 1, exactly one row comes back. The 1000-row page is expected to hold
        // every group made here together with the seeded one.
        assertThat(groupService.getAllGroupDetails(PageRequest.of(0, 1)).getContent()).hasSize(1);
        assertThat(groupService.getAllGroupDetails(PageRequest.of(0, 1000)).getContent())
                .extracting(IkonGroup::getGroupId).contains(own.getGroupId(), foreign.getGroupId(), seeded);
    }

    @Test
    void saveUserMembershipToGroupKeepsAddsAndRemovesPerAccount() {
        // Membership trace: a is added under otherAccount, then [a, b] under account, then [b, c]
        // under account. The result is b and c for account while otherAccount still holds a, so
        // each save replaces members only within its own account.
        IkonGroup group = dynamicGroup("members", account);
        UUID a = UUID.randomUUID();
        UUID b = UUID.randomUUID();
        UUID c = UUID.randomUUID();
        groupService.saveUserMembershipToGroup(new GroupMemberAdditionDto(group.getGroupId(), List.of(a), otherAccount));
        groupService.saveUserMembershipToGroup(new GroupMemberAdditionDto(group.getGroupId(), List.of(a, b), account));
        // Keeps b's membership id so the test can prove that a user present in both saves keeps
        // the same row instead of being deleted and re-inserted.
        UUID keptMembership = members(group, account).stream().filter(m -> m.getUserId().equals(b)).findFirst()
                .orElseThrow().getMembershipId();

        groupService.saveUserMembershipToGroup(new GroupMemberAdditionDto(group.getGroupId(), List.of(b, c), account));

        assertThat(members(group, account)).extracting(IkonGroupMembership::getUserId).containsExactlyInAnyOrder(b, c);
        assertThat(members(group, account)).extracting(IkonGroupMembership::getMembershipId).contains(keptMembership);
        assertThat(members(group, otherAccount)).extracting(IkonGroupMembership::getUserId).containsExactly(a);
        // A random group id makes the save throw NotFoundException.
        assertThatThrownBy(() -> groupService.saveUserMembershipToGroup(
                new GroupMemberAdditionDto(UUID.randomUUID(), List.of(a), account))).isInstanceOf(NotFoundException.class);
    }

    /**
     * Reads the stored membership rows for one group and account directly from the repository.
     */
    private List<IkonGroupMembership> members(IkonGroup group, UUID accountId) {
        return membershipRepository.findByIkonGroupGroupIdAndAccountId(group.getGroupId(), accountId);
    }
}
