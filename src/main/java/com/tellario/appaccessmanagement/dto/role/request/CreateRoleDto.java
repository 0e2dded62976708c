/*
 * Plain Lombok data holder for a new role's name, owning software and description, with no
 * validation constraints on any field.
 */
package com.tellario.appaccessmanagement.dto.role.request;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class CreateRoleDto {
	private String roleName;
	private UUID softwareId;
	private String roleDescription;
}
