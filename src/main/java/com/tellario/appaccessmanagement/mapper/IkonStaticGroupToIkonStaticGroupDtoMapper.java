/*
 * Spring component converting IkonGroup entities to IkonStaticGroupDto and back. Both directions
 * copy id, software, name, description, type and active flag, with no checks or defaults.
 * accountId is not carried in either direction, unlike the IkonGroupDto mapper.
 */
package com.tellario.appaccessmanagement.mapper;

import com.tellario.appaccessmanagement.dto.group.response.IkonStaticGroupDto;
import com.tellario.appaccessmanagement.entity.group.IkonGroup;
import com.tellario.core.mapper.Mapper;

import org.springframework.stereotype.Component;

/**
 * Mapper implementation for converting between IkonGroup and IkonStaticGroupDto.
 *
 */
@Component
public class IkonStaticGroupToIkonStaticGroupDtoMapper implements Mapper<IkonGroup, IkonStaticGroupDto> {
    @Override
    public IkonGroup mapFrom(IkonStaticGroupDto staticGroupDto) {
        // An entity built from this DTO has no accountId set, and groupType is copied as given
        // rather than forced to any value.
        return IkonGroup.builder()
                .groupId(staticGroupDto.getGroupId())
                .softwareId(staticGroupDto.getSoftwareId())
                .groupName(staticGroupDto.getGroupName())
                .groupDescription(staticGroupDto.getGroupDescription())
                .groupType(staticGroupDto.getGroupType())
                .active(staticGroupDto.isActive())
                .build();
    }

    @Override
    public IkonStaticGroupDto mapTo(IkonGroup ikonGroup) {
            // Nothing here checks groupType, so any IkonGroup, whatever its type, maps to this
            // DTO.
            return IkonStaticGroupDto.builder()
        .groupId(ikonGroup.getGroupId())
                .softwareId(ikonGroup.getSoftwareId())
                        .groupName(ikonGroup.getGroupName())
                        .groupType(ikonGroup.getGroupType())
                            .groupDescription(ikonGroup.getGroupDescription())
                            .active(ikonGroup.isActive())
                            .build();

    }
}
