/*
 * Returns a role together with its groups, built by Lombok as a plain data holder with a builder.
 */
package com.tellario.appaccessmanagement.dto.role.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.tellario.appaccessmanagement.entity.group.IkonGroup;

import java.util.Set;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class IkonRoleDto {
    private UUID roleId;

    private String roleName;

    /**
     * Being a primitive, active is false when the no-args constructor or builder leaves it unset.
     */
    private boolean active;

    private UUID softwareId;

    private String roleDescription;

    /**
     * Jackson skips each group's ikonRoles property here, so a group is not written out with its
     * roles again.
     */
    @JsonIgnoreProperties("ikonRoles")
    private Set<IkonGroup> ikonGroups;
}
