/*
 * Wraps a newly created IkonGroup for listeners. Lombok's @Data gives field-based equality, so
 * tests compare events by the group they hold.
 */
package com.tellario.appaccessmanagement.event;

import com.tellario.appaccessmanagement.entity.group.IkonGroup;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class GroupCreatedEvent {
    private IkonGroup group;
}
