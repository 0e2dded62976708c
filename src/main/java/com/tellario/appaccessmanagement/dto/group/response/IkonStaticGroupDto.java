/*
 * Holds one group's fields for a response; Lombok generates accessors, equals/hashCode, a builder
 * and both constructors.
 */
package com.tellario.appaccessmanagement.dto.group.response;

import com.tellario.appaccessmanagement.enums.GroupType;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class IkonStaticGroupDto {
    private UUID       groupId;
    private String     groupName;
    private UUID       softwareId;
    private GroupType  groupType;
    /**
     * Primitive, so it defaults to false and is never null.
     */
    private boolean    active;
    private String     groupDescription;

}
