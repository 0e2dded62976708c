/*
 * Validated request to create a role: the name and software must be given, while the description
 * is optional.
 */
package com.tellario.appaccessmanagement.dto.role.request;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@Builder
@NoArgsConstructor
@Data
public class IkonCreateRoleRequestDto {
    /**
     * NotEmpty rejects null and "" but accepts whitespace-only names such as " ".
     */
    @NotEmpty(message = "Role name cannot be empty")
    private String                  roleName;
    @NotNull(message = "softwareId cannot be null")
    private UUID                    softwareId;
    private String                  roleDescription;
}
