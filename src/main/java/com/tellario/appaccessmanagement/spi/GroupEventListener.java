package com.tellario.appaccessmanagement.spi;

import com.tellario.appaccessmanagement.event.GroupCreatedEvent;
import com.tellario.appaccessmanagement.event.GroupStatusChangedEvent;

/**
 * Callbacks for group creation and status changes. Both methods return void, so a listener reacts
 * to an event but gives no result back to the caller.
 */
public interface GroupEventListener {

    /**
     * Invoked when a new group is created.
     * <p>
     * This method is called whenever a new group is successfully created.
     * The implementation should define any necessary actions to be taken
     * in response to this event.
     * @param groupCreatedEvent event for group creation.
     */
    void onGroupCreated(GroupCreatedEvent groupCreatedEvent);


    /**
     * Invoked when a group's status changes.
     * <p>
     * This method is called whenever a group's status changes.
     * The implementation should define any necessary actions to be taken
     * in response to this event.
     *
     * @param groupStatusChangedEvent the group for which the status has changed
     */
    void onGroupStatusChanged(GroupStatusChangedEvent groupStatusChangedEvent);
}
