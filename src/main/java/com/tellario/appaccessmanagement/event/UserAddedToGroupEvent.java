/*
 * Names one user who joined one group within an account. Lombok equality lets tests match an
 * expected event field by field.
 */
package com.tellario.appaccessmanagement.event;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class UserAddedToGroupEvent {
    private UUID userId;
    private UUID groupId;
    private UUID accountId;
}
