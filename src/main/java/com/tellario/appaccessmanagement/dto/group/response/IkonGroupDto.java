/*
 * Response shape for a group: its id, name, owning software and account, group type, active flag
 * and description. Lombok generates accessors, value equality, a builder and both constructors.
 */
package com.tellario.appaccessmanagement.dto.group.response;

import com.tellario.appaccessmanagement.enums.GroupType;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class IkonGroupDto {
    private UUID groupId;
    private String groupName;
    private UUID softwareId;
    private UUID accountId;
    private GroupType groupType;
    private boolean active;
    private String groupDescription;
}
