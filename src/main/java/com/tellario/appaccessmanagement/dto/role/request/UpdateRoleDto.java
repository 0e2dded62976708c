/*
 * Holds the data for editing an existing role, with Lombok generating accessors, equality, both
 * constructors and a builder.
 */
package com.tellario.appaccessmanagement.dto.role.request;

import jakarta.validation.constraints.NotEmpty;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class UpdateRoleDto {
    private UUID roleId;

    @NotEmpty(message = "Role name cannot be empty")
    private String roleName;

    private boolean active;

    private String roleDescription;
}
