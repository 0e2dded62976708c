/*
 * Spring component that builds a new IkonGroup from a group-creation request, copying name,
 * account, software, type and description. The reverse direction is not supported and throws
 * NotImplementedException.
 */
package com.tellario.appaccessmanagement.mapper;

import com.tellario.appaccessmanagement.dto.group.request.IkonCreateGroupRequestDto;
import com.tellario.appaccessmanagement.entity.group.IkonGroup;
import com.tellario.core.exception.NotImplementedException;
import com.tellario.core.mapper.Mapper;

import org.springframework.stereotype.Component;

@Component
public class IkonCreateGroupRequestDtoToIkonGroupMapperImpl implements Mapper<IkonCreateGroupRequestDto, IkonGroup> {

    @Override
    @Deprecated
    public IkonCreateGroupRequestDto mapFrom(IkonGroup ikonGroup) {
        throw new NotImplementedException();
    }

    @Override
    public IkonGroup mapTo(IkonCreateGroupRequestDto requestDto) {
        // groupId and active are not set here, so the built group carries whatever the IkonGroup
        // builder leaves in them.
        return IkonGroup.builder()
                .groupName(requestDto.getGroupName())
                .accountId(requestDto.getAccountId())
                .softwareId(requestDto.getSoftwareId())
                .groupType(requestDto.getGroupType())
                .groupDescription(requestDto.getGroupDescription())
                .build();
    }
}
