/*
 * Spring component that builds a new IkonRole from a role-creation request, copying name, software
 * and description. Converting a role back into a request throws NotImplementedException.
 */
package com.tellario.appaccessmanagement.mapper;

import com.tellario.appaccessmanagement.dto.role.request.IkonCreateRoleRequestDto;
import com.tellario.appaccessmanagement.entity.role.IkonRole;
import com.tellario.core.exception.NotImplementedException;
import com.tellario.core.mapper.Mapper;

import org.springframework.stereotype.Component;

@Component
public class IkonCreateRoleRequestDtoToIkonRoleMapperImpl implements Mapper<IkonCreateRoleRequestDto, IkonRole> {

    @Override
    public IkonCreateRoleRequestDto mapFrom(IkonRole ikonRole) {
        throw new NotImplementedException();
    }

    @Override
    public IkonRole mapTo(IkonCreateRoleRequestDto ikonCreateRoleRequestDto) {
        // Every role built here starts active, whatever the request holds; roleId is left unset.
        return IkonRole.builder()
                .roleName(ikonCreateRoleRequestDto.getRoleName())
                .softwareId(ikonCreateRoleRequestDto.getSoftwareId())
                .roleDescription(ikonCreateRoleRequestDto.getRoleDescription())
                .active(true)
                .build();
    }
}
