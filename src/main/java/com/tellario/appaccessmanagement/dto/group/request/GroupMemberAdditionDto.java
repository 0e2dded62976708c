package com.tellario.appaccessmanagement.dto.group.request;

import java.util.List;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * DTO used for the API that adds multiple Users as Members of a Group.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public
class GroupMemberAdditionDto {
    private UUID groupId;
    private List<UUID> userIds;
    private UUID accountId;
}
