/*
 * Reports one membership save for a group within one account, listing the user ids added and the
 * user ids removed. Either list may be empty.
 */
package com.tellario.appaccessmanagement.event;

import java.util.List;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class GroupMembershipUpdatedEvent {
    private UUID groupId;
    private UUID accountId;
    private List<UUID> addedUserIds;
    private List<UUID> removedUserIds;
}
