/*
 * Adds a recording bean that implements both listener interfaces to the Spring Boot test context
 * and checks which events IkonGroupService publishes and in what order. Creating a dynamic group,
 * or a static group through createStaticGroupInternal, produces a GroupCreatedEvent holding the
 * saved group. Deactivating the group, saving one member and then saving an empty member list must
 * produce exactly five events. In each save, the per-user events come before the summary event for
 * that save.
 */
package com.tellario.appaccessmanagement.service;

import static org.assertj.core.api.Assertions.assertThat;

import com.tellario.app.IkonApplication;
import com.tellario.appaccessmanagement.dto.group.request.GroupMemberAdditionDto;
import com.tellario.appaccessmanagement.entity.group.IkonGroup;
import com.tellario.appaccessmanagement.enums.GroupType;
import com.tellario.appaccessmanagement.event.GroupCreatedEvent;
import com.tellario.appaccessmanagement.event.GroupMembershipUpdatedEvent;
import com.tellario.appaccessmanagement.event.GroupStatusChangedEvent;
import com.tellario.appaccessmanagement.event.UserAddedToGroupEvent;
import com.tellario.appaccessmanagement.event.UserRemovedFromGroupEvent;
import com.tellario.appaccessmanagement.spi.GroupEventListener;
import com.tellario.appaccessmanagement.spi.UserGroupMembershipEventListener;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Listing Recorder among the context classes makes it a bean, so the service can find it as a
 * listener of both kinds.
 */
@SpringBootTest(classes = {IkonApplication.class, GroupListenersTest.Recorder.class})
class GroupListenersTest {

    /** A host's listener bean: records every event it is told of. */
    static class Recorder implements GroupEventListener, UserGroupMembershipEventListener {
        /**
         * CopyOnWriteArrayList allows adds from any thread while the assertions iterate over the
         * list.
         */
        final List<Object> events = new CopyOnWriteArrayList<>();

        public void onGroupCreated(GroupCreatedEvent event) { events.add(event); }
        public void onGroupStatusChanged(GroupStatusChangedEvent event) { events.add(event); }
        public void onUserGroupMembershipAssociation(UserAddedToGroupEvent event) { events.add(event); }
        public void onUserGroupMembershipRemoval(UserRemovedFromGroupEvent event) { events.add(event); }
        public void onGroupMembershipUpdated(GroupMembershipUpdatedEvent event) { events.add(event); }
    }

    @Autowired
    private Recorder recorder;

    @Autowired
    private IkonGroupService groupService;

    @Test
    void listenersAreToldOfGroupAndMembershipEvents() {
        UUID softwareId = UUID.randomUUID();
        UUID account = UUID.randomUUID();
        UUID user = UUID.randomUUID();
        IkonGroup group = groupService.createGroup(IkonGroup.builder().groupName("listened" + UUID.randomUUID())
                .softwareId(softwareId).accountId(account).groupType(GroupType.DYNAMIC).build());
        IkonGroup staticGroup = groupService.createStaticGroupInternal(IkonGroup.builder().groupId(UUID.randomUUID())
                .groupName("static" + UUID.randomUUID()).softwareId(softwareId).groupType(GroupType.STATIC).active(true).build());
        // Uses contains, not containsExactly, because only these two creations are checked.
        // Clearing the list afterwards makes the sequence below start from empty.
        assertThat(recorder.events).contains(new GroupCreatedEvent(group), new GroupCreatedEvent(staticGroup));
        recorder.events.clear();
        UUID id = group.getGroupId();

        // Expected trace: deactivation gives (id, false). Saving [user] gives one add event, then
        // the summary with added [user] and removed []. Saving [] gives one removal event, then
        // the summary with added [] and removed [user].
        groupService.deactivateGroup(id);
        groupService.saveUserMembershipToGroup(new GroupMemberAdditionDto(id, List.of(user), account));
        groupService.saveUserMembershipToGroup(new GroupMemberAdditionDto(id, List.of(), account));

        assertThat(recorder.events).containsExactly(
                new GroupStatusChangedEvent(id, false),
                new UserAddedToGroupEvent(user, id, account),
                new GroupMembershipUpdatedEvent(id, account, List.of(user), List.of()),
                new UserRemovedFromGroupEvent(user, id, account),
                new GroupMembershipUpdatedEvent(id, account, List.of(), List.of(user)));
    }
}
