package com.tellario.appaccessmanagement.spi;

import com.tellario.appaccessmanagement.event.GroupMembershipUpdatedEvent;
import com.tellario.appaccessmanagement.event.UserAddedToGroupEvent;
import com.tellario.appaccessmanagement.event.UserRemovedFromGroupEvent;

/**
 * Listener for events related to user group memberships. Implementing this
 * interface allows you to handle events where users are associated with
 * or removed from the groups they belong to.
 */
public interface UserGroupMembershipEventListener {

    /**
     * Invoked when a new user is associated with a group.
     * <p>
     * This method is called whenever a new user is successfully added to a group.
     * The implementation should define any necessary actions to be taken in response to this event.
     * @param userAddedToGroupEvent the association representing the user and their group membership
     */

    void onUserGroupMembershipAssociation(UserAddedToGroupEvent userAddedToGroupEvent);

    /**
     * Invoked when a user is removed from a group. An implementation might perform actions
     * such as cleanup or notifications when a user is removed from a group.
     * <p>
     * This method is called whenever a user is removed from a group, indicating the removal of the user-group association.
     * The implementation should define any necessary actions to be taken in response to this event.
     * @param userRemovedFromGroupEvent event for user removal.
     */
    void onUserGroupMembershipRemoval(UserRemovedFromGroupEvent userRemovedFromGroupEvent);


    /**
     * Invoked when a user group membership is updated.
     *
     * @param groupMembershipUpdatedEvent the event containing the user group membership update information
     */
    void onGroupMembershipUpdated(GroupMembershipUpdatedEvent groupMembershipUpdatedEvent);
}
