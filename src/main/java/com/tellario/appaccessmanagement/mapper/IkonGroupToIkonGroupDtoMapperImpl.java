/*
 * Spring component converting IkonGroup entities to IkonGroupDto and back, field by field. Both
 * directions copy the same seven values: id, account, software, name, type, description and active
 * flag. Values are handed over as they are, with no checks or defaults, so a null id or account on
 * one side stays null on the other.
 */
package com.tellario.appaccessmanagement.mapper;

import com.tellario.appaccessmanagement.dto.group.response.IkonGroupDto;
import com.tellario.appaccessmanagement.entity.group.IkonGroup;
import com.tellario.core.mapper.Mapper;

import org.springframework.stereotype.Component;

@Component
//  Mapper bridge from Entity to Dto and the reverse

public class IkonGroupToIkonGroupDtoMapperImpl implements Mapper<IkonGroup, IkonGroupDto> {

    @Override
    public IkonGroup mapFrom(IkonGroupDto ikonGroupDto) {
        // Because groupId is copied, the entity built here keeps the identity given in the DTO.
        return IkonGroup.builder()
                .groupId(ikonGroupDto.getGroupId())
                .accountId(ikonGroupDto.getAccountId())
                .softwareId(ikonGroupDto.getSoftwareId())
                .groupName(ikonGroupDto.getGroupName())
                .groupType(ikonGroupDto.getGroupType())
                .groupDescription(ikonGroupDto.getGroupDescription())
                .active(ikonGroupDto.isActive())
                .build();
    }

    @Override
    public IkonGroupDto mapTo(IkonGroup ikonGroup) {
        // Nothing beyond the seven listed fields reaches the DTO.
        return IkonGroupDto.builder()
                .groupId(ikonGroup.getGroupId())
                .accountId(ikonGroup.getAccountId())
                .softwareId(ikonGroup.getSoftwareId())
                .groupName(ikonGroup.getGroupName())
                .groupType(ikonGroup.getGroupType())
                .groupDescription(ikonGroup.getGroupDescription())
                .active(ikonGroup.isActive())
                .build();
    }
}
