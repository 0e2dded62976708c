/*
 * Spring component converting IkonRole entities to IkonRoleDto and back, copying id, name,
 * software, active flag and description in both directions, with no checks or defaults.
 */
package com.tellario.appaccessmanagement.mapper;

import com.tellario.appaccessmanagement.dto.role.response.IkonRoleDto;
import com.tellario.appaccessmanagement.entity.role.IkonRole;
import com.tellario.core.mapper.Mapper;

import org.springframework.stereotype.Component;

@Component
//  Mapper bridge from Entity to Dto and the reverse

public class IkonRoleToIkonRoleDtoMapperImpl implements Mapper<IkonRole, IkonRoleDto> {
    @Override
    public IkonRole mapFrom(IkonRoleDto ikonRoleDto) {
        // The DTO's ikonGroups are not read, so an entity built here has no groups set even when
        // the DTO carries them.
        return IkonRole.builder()
                .roleId(ikonRoleDto.getRoleId())
                .roleName(ikonRoleDto.getRoleName())
                .softwareId(ikonRoleDto.getSoftwareId())
                .active(ikonRoleDto.isActive())
                .roleDescription(ikonRoleDto.getRoleDescription())
                .build();
    }

    @Override
    public IkonRoleDto mapTo(IkonRole ikonRole) {
        // Only this direction carries ikonGroups, handing the entity's value straight to the DTO.
        return IkonRoleDto.builder()
                .roleId(ikonRole.getRoleId())
                .roleName(ikonRole.getRoleName())
                .softwareId(ikonRole.getSoftwareId())
                .active(ikonRole.isActive())
                .roleDescription(ikonRole.getRoleDescription())
                .ikonGroups(ikonRole.getIkonGroups())
                .build();
    }
}
