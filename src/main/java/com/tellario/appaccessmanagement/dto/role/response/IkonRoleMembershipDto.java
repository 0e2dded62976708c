/*
 * Ties one user and account to one role under a membership id, as a plain Lombok data holder.
 */
package com.tellario.appaccessmanagement.dto.role.response;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class IkonRoleMembershipDto {
    private UUID roleMembershipId;

    private UUID userId;

    private UUID accountId;

    private UUID roleId;

}
