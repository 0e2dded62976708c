/*
 * Request assigning one role to a list of users within a software and account; Lombok supplies
 * accessors and a builder, without validation.
 */
package com.tellario.appaccessmanagement.dto.role.request;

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
public class SaveUserRoleDto {
    private UUID       roleId;
    private List<UUID> userIds;
    private UUID       softwareId;
    private UUID       accountId;
}
