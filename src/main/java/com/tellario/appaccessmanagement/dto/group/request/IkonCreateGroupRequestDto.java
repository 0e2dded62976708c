/*
 * Request body for creating a group. Its constraints are enforced only where the parameter is
 * marked @Validated, as in the group controller's create endpoint.
 */
package com.tellario.appaccessmanagement.dto.group.request;

import com.tellario.appaccessmanagement.enums.GroupType;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class IkonCreateGroupRequestDto {

    /**
     * NotEmpty rejects null and "", but a name of only spaces still passes.
     */
    @NotEmpty(message = "Group name cannot be empty.")
    private String groupName;

    @NotNull(message = "accountId cannot be null.")
    private UUID accountId;

    @NotNull(message = "softwareId cannot be null.")
    private UUID softwareId;

    @NotNull(message = "groupType cannot be null.")
    private GroupType groupType;

    /**
     * Description carries no constraint, so it may be null or empty.
     */
    private String groupDescription;

}
