/*
 * Request that links one role to a list of groups, with bean-validation rules on the role and the
 * group list.
 */
package com.tellario.appaccessmanagement.dto.role.request;

import jakarta.validation.constraints.NotNull;

import java.util.List;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Data
@Builder
public class CreateRoleGroupAssociationDto {
    private UUID softwareId;
    @NotNull(message = "roleId cannot be nul")
    private UUID         roleId;
    /**
     * NotNull accepts an empty list; only a missing list fails validation.
     */
    @NotNull(message = "Choose group for role")
    private List<UUID>   groupIds;
}
